/*
 * Stand-in for com.google.android.gms.internal.zzca (Google Play services internal code, not
 * served): the bit-vector state that unnamed.BitsliceCipher, CipherRound and StateMixer read and
 * rewrite in place. It holds only the fields those rounds use, each one 64-bit lane word.
 */
package com.google.android.gms.internal;

public final class zzca {
    public long a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p;
    public long q, r, s, t, u, v, w, x, y, z, A, B, C, D, E, F;
    public long G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V;
    public long W, X, Y, Z, aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak, al;
    public long am, an, ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az, aA, aB;
    public long aC, aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR;
    public long aS, aT, aU, aV, aW, aX, aY, aZ, ba, bb, bc, bd, be, bf, bg, bh;
    public long bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bt, bu, bv, bw, bx;
    public long by, bz, bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN;
    public long bO, bP, bQ, bR, bS, bT, bU, bV, bW, bX, bY, bZ, ca, cb, cc, cd;
    public long ce, cf, cg, ch, ci, cj, ck, cl, cm, cn, co, cp, cq, cr, cs, ct;
    public long cu, cv, cw, cx, cy, cz, cA, cB, cC, cD, cE, cF, cG;
}

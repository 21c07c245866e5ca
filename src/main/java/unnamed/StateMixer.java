/*
 * Runs a fixed network of bitwise AND, OR, XOR and complement steps over the fields of a shared
 * zzca object, reading and overwriting those fields in place with no local variables. StateMixer
 * keeps the one reference it is constructed with. Each processBlock call advances that object from
 * whatever values the previous call, or the caller, left in it. Only bitwise operators appear, so
 * bit position i of every result depends only on bit position i of the fields read, and nothing
 * carries or shifts between positions. Many fields serve in turn as input, temporary and output,
 * so the order of the assignments is itself part of the computation.
 */
package unnamed;

import com.google.android.gms.internal.zzca;

/**
 * Holds no data of its own beyond the state reference. Two instances built on the same zzca object
 * read and write the same fields, so their processBlock calls act as one sequence on shared
 * values.
 */
public final class StateMixer implements BlockProcessor {
   /**
    * Holds the reference it was given, not a copy. Each processBlock call alters this same object,
    * and whoever passed it in sees the new field values.
    */
   private zzca state;

   /**
    * Only records the reference; no field of the state object is read or changed until
    * processBlock runs.
    */
   private StateMixer(final zzca state) {
      this.state = state;
   }

   /**
    * Does no null check on state, so a null argument is accepted here and shows up later as a
    * NullPointerException at the first field access in processBlock.
    */
   public StateMixer(final zzca state, final CipherParams cipherParams) {
      this(state);
   }

   /**
    * Works as one straight-line sequence of assignments with no branches or loops, so the same
    * operations run in the same order on every call, whatever the field values. The result is the
    * set of field values left in the state object. Calling it twice differs from calling it once,
    * because later steps read fields that earlier steps of the same or a previous call rewrote.
    * Calls on one state object must not overlap, since the steps read and write shared fields with
    * no synchronization.
    */
   @Override
   public void processBlock(final byte[] buff, final byte[] outBuff) {
       // These three steps turn aF into bK ^ (ci & ~(aF ^ aD)), using the incoming aF and aD.
       // Traced on four bits with aF=1010, aD=0110, ci=1100, bK=0001: aF^aD=1100, ci & ~1100 =
       // 0000, and the XOR with bK gives 0001.
       this.state.aF ^= this.state.aD;
       this.state.aF = this.state.ci & ~this.state.aF;
       this.state.aF ^= this.state.bK;
       // F absorbs that term here and is not written again, so every later read of F sees this
       // value. aF is reused at once for p | F and keeps that value until the cw step in the x
       // part folds it into aD.
       this.state.F ^= this.state.aF;
       this.state.aF = this.state.p | this.state.F;
       // From here to cF, the updated F is combined with al and N into helper values that the ad
       // part further down consumes, such as bX, W, ce, aR, ag, cw, cx, cy, cA, cz, bR, cB, cD,
       // cE, cF and aH. Several names (bK, aD, bZ, cz, cx, cD) are written more than once in this
       // run. Each read takes the most recent write above it, so swapping two lines can silently
       // change a helper.
       this.state.bK = this.state.al | this.state.F;
       this.state.aD = this.state.F & this.state.al;
       this.state.s = this.state.N & this.state.aD;
       this.state.bZ = this.state.al ^ this.state.F;
       this.state.bX = this.state.N & ~this.state.bZ;
       // bX reads bK while bK still holds al | F. The rewrite of bK to (N & F) ^ aD a few lines
       // below must stay after this line and after the cw step, which also reads al | F.
       this.state.bX ^= this.state.bK;
       this.state.W = this.state.N & this.state.bZ;
       // Equivalent to bZ & ~N: where N is 1 the XOR cancels bZ, and where N is 0 bZ passes
       // through. With bZ=1, N=1 gives 1^1=0 and N=0 gives 1^0=1. W keeps this value until the ad
       // part XORs it into s.
       this.state.W = this.state.bZ ^ this.state.W;
       this.state.ce = this.state.N & ~this.state.bZ;
       this.state.aR = this.state.bZ ^ this.state.N;
       this.state.ag = this.state.N & ~this.state.F;
       this.state.cw = this.state.N & this.state.F;
       this.state.cw ^= this.state.bK;
       // bK is rebuilt as (N & F) ^ aD while aD still holds F & al. The next line replaces aD with
       // F & p, which is the value the h step reads later, so these two lines cannot swap.
       this.state.bK = this.state.N & this.state.F;
       this.state.bK ^= this.state.aD;
       this.state.aD = this.state.F & this.state.p;
       this.state.cx = this.state.al & ~this.state.F;
       this.state.cy = this.state.N & ~this.state.cx;
       // cz becomes (al & ~F) | F, which equals al | F. bR must absorb this value before cz is
       // turned into bZ ^ (N & cz). Both that step and the cx rewrite just after need cx and bZ
       // not yet reassigned, with bZ still al ^ F.
       this.state.cz = this.state.cx | this.state.F;
       this.state.cA = this.state.N & this.state.cz;
       this.state.cA = this.state.cx ^ this.state.cA;
       this.state.bR = this.state.cz ^ this.state.bR;
       this.state.cz = this.state.N & this.state.cz;
       this.state.cz = this.state.bZ ^ this.state.cz;
       this.state.cx = this.state.N & ~this.state.cx;
       // bZ is replaced with al ^ (N & F) only after every read of its earlier value al ^ F (bX,
       // W, ce, aR and cz above). This second value is the one the ad part reads.
       this.state.bZ = this.state.N & this.state.F;
       this.state.bZ = this.state.al ^ this.state.bZ;
       this.state.cB = this.state.N & ~this.state.F;
       this.state.cC = this.state.F & ~this.state.al;
       // cD becomes F & ~(F & ~al), which simplifies to F & al. Example: F=1, al=1 gives cC=0,
       // cD=1; F=1, al=0 gives cC=1, cD=0. The next two lines read this cD before it is rebuilt as
       // cC ^ (N & ~cC).
       this.state.cD = this.state.F & ~this.state.cC;
       this.state.cy = this.state.cD ^ this.state.cy;
       this.state.aH = this.state.cD ^ this.state.aH;
       this.state.cD = this.state.N & ~this.state.cC;
       this.state.cD = this.state.cC ^ this.state.cD;
       this.state.cB = this.state.cC ^ this.state.cB;
       this.state.cE = this.state.N & ~this.state.cC;
       this.state.cE = this.state.F ^ this.state.cE;
       this.state.cF = this.state.cC ^ this.state.N;
       // A separate chain starts here from y, bP, bT, ak, O and co and reaches bd and then L. None
       // of its inputs come from the F, al and N helpers above, though L later meets h.
       this.state.bP = this.state.y ^ this.state.bP;
       this.state.cG = this.state.bP & this.state.bT;
       this.state.cG = this.state.ak ^ this.state.cG;
       this.state.cG = this.state.O & ~this.state.cG;
       this.state.cG = this.state.co ^ this.state.cG;
       this.state.bd = this.state.cG ^ this.state.bd;
       this.state.L = this.state.bd ^ this.state.L;
       this.state.bq = this.state.bP ^ this.state.bq;
       this.state.bq = this.state.O & ~this.state.bq;
       this.state.bq = this.state.az ^ this.state.bq;
       // Clears bq wherever the incoming G has a 1 bit, before aZ is mixed in. G is rewritten much
       // later from cB, so this read uses the value present at entry. The AND-NOT with bz on a
       // just below does the same with bz.
       this.state.bq &= ~this.state.G;
       this.state.z = this.state.bP ^ this.state.z;
       this.state.aZ = this.state.z ^ this.state.aZ;
       this.state.bq = this.state.aZ ^ this.state.bq;
       this.state.aL = this.state.bq ^ this.state.aL;
       // a is masked with the incoming bz and then read by three chains: cn here, the t chain that
       // leads into M, and the at chain that leads into S. a is overwritten only after S is
       // formed, so all three see this masked value.
       this.state.a &= ~this.state.bz;
       this.state.cn = this.state.a ^ this.state.cn;
       this.state.bf = this.state.cn ^ this.state.bf;
       this.state.bf = this.state.ax & ~this.state.bf;
       this.state.bf = this.state.q ^ this.state.bf;
       this.state.Q = this.state.bf ^ this.state.Q;
       // bf is reused right after it feeds Q. From here on it holds bW ^ Q, and the ck step later
       // in this Q block reads that value, not the one that built Q.
       this.state.bf = this.state.bW ^ this.state.Q;
       this.state.aC = this.state.Q & ~this.state.aC;
       // Most steps down to v follow one shape: AND a field with Q or ~Q, XOR in a partner, gate
       // the result with A, then fold it in with bu by OR or AND-NOT. With Q=0 the first AND
       // yields 0, so the field takes the partner's value alone. Here bL becomes bV when Q=0 and
       // bV ^ bL when Q=1.
       this.state.bL = this.state.Q & this.state.bL;
       this.state.bL = this.state.bV ^ this.state.bL;
       this.state.bL = this.state.A & ~this.state.bL;
       this.state.bV = this.state.Q & ~this.state.I;
       this.state.bV = this.state.n ^ this.state.bV;
       this.state.bV &= this.state.A;
       this.state.n = this.state.Q & this.state.Y;
       this.state.n = this.state.ah ^ this.state.n;
       this.state.bO = this.state.Q & this.state.bO;
       this.state.bO &= this.state.A;
       this.state.bO = this.state.aC ^ this.state.bO;
       this.state.bO = this.state.bu | this.state.bO;
       this.state.aA = this.state.Q & this.state.aA;
       this.state.aA = this.state.bI ^ this.state.aA;
       this.state.B = this.state.Q & this.state.B;
       this.state.B = this.state.A & ~this.state.B;
       this.state.cj = this.state.Q & ~this.state.cj;
       this.state.cj = this.state.bW ^ this.state.cj;
       this.state.cj = this.state.A & ~this.state.cj;
       this.state.cj = this.state.aA ^ this.state.cj;
       this.state.cj = this.state.bu | this.state.cj;
       this.state.aa = this.state.Q & ~this.state.aa;
       this.state.aa = this.state.bH ^ this.state.aa;
       this.state.bL = this.state.aa ^ this.state.bL;
       this.state.cj = this.state.bL ^ this.state.cj;
       // h collects the bL, aa and cj results of this block, and those three names are reused as
       // temporaries on the next lines. aD then becomes h & ~aD, using the F & p value set near
       // the top.
       this.state.h = this.state.cj ^ this.state.h;
       this.state.aD = this.state.h & ~this.state.aD;
       // These five lines split h and L into their bitwise cases: cj = h & ~L, bL = h | L, aa = (h
       // | L) & ~L (which equals h & ~L), bH = h & L and aA = L & ~h. For h=1, L=0: cj=1, bL=1,
       // aa=1, bH=0, aA=0. cj and aa start equal, but each is later changed in its own way, so
       // both copies are needed.
       this.state.cj = this.state.h & ~this.state.L;
       this.state.bL = this.state.L | this.state.h;
       this.state.aa = this.state.bL & ~this.state.L;
       this.state.bH = this.state.h & this.state.L;
       this.state.aA = this.state.L & ~this.state.h;
       this.state.aB = this.state.Q & this.state.aB;
       this.state.aB = this.state.bc ^ this.state.aB;
       this.state.bV = this.state.aB ^ this.state.bV;
       this.state.bV = this.state.bu | this.state.bV;
       this.state.bg = this.state.Q & ~this.state.bg;
       this.state.bg = this.state.bm ^ this.state.bg;
       this.state.bg &= this.state.A;
       this.state.bg = this.state.n ^ this.state.bg;
       this.state.bV = this.state.bg ^ this.state.bV;
       this.state.V = this.state.bV ^ this.state.V;
       // aH becomes V & ~aH, where aH was set earlier as (F & al) ^ aH. It waits for the ad part,
       // which XORs cx into it.
       this.state.aH = this.state.V & ~this.state.aH;
       this.state.ck = this.state.Q & this.state.ck;
       this.state.ck = this.state.J ^ this.state.ck;
       this.state.ck &= this.state.A;
       this.state.ck = this.state.bf ^ this.state.ck;
       this.state.bM = this.state.Q & ~this.state.bM;
       this.state.bM = this.state.bo ^ this.state.bM;
       this.state.av = this.state.Q & ~this.state.av;
       this.state.av = this.state.ar ^ this.state.av;
       this.state.av = this.state.A & ~this.state.av;
       this.state.av = this.state.bM ^ this.state.av;
       this.state.av &= ~this.state.bu;
       this.state.av = this.state.ck ^ this.state.av;
       this.state.cf = this.state.av ^ this.state.cf;
       // Once cf is updated, av is reused for cf | bE. This value waits until the bR step in the
       // bn block XORs into it.
       this.state.av = this.state.cf | this.state.bE;
       this.state.d &= ~this.state.Q;
       this.state.d = this.state.bI ^ this.state.d;
       this.state.B = this.state.d ^ this.state.B;
       this.state.bO = this.state.B ^ this.state.bO;
       this.state.v = this.state.bO ^ this.state.v;
       this.state.t &= ~this.state.a;
       this.state.t = this.state.bn & ~this.state.t;
       this.state.t = this.state.bB ^ this.state.t;
       this.state.by = this.state.t ^ this.state.by;
       // M is updated from the t and by chain. It then drives a long run of lines that combine it
       // with ci, R, E, ao, ac, ay, bC and U. All those reads see this value, since M is written
       // only once more, from the cr chain.
       this.state.M = this.state.by ^ this.state.M;
       this.state.by = this.state.M & ~this.state.ao;
       this.state.by = this.state.R ^ this.state.by;
       this.state.t = this.state.by & ~this.state.ac;
       this.state.by = this.state.ac | this.state.by;
       this.state.bB = this.state.cb ^ this.state.M;
       this.state.bO = this.state.bB & ~this.state.ac;
       this.state.bh = this.state.bB ^ this.state.bh;
       this.state.B = this.state.bv ^ this.state.M;
       this.state.B &= ~this.state.ac;
       this.state.d = this.state.M & this.state.ci;
       this.state.d = this.state.R ^ this.state.d;
       this.state.aK |= this.state.M;
       this.state.aK = this.state.r ^ this.state.aK;
       this.state.bN |= this.state.M;
       this.state.bN = this.state.ba ^ this.state.bN;
       this.state.bN |= this.state.bC;
       this.state.ba = this.state.af ^ this.state.M;
       this.state.aW = this.state.ba ^ this.state.aW;
       this.state.ba = this.state.M & ~this.state.ci;
       this.state.ba = this.state.cb ^ this.state.ba;
       this.state.aM |= this.state.M;
       this.state.aM = this.state.aS ^ this.state.aM;
       this.state.r = this.state.aq | this.state.M;
       this.state.r |= this.state.bC;
       this.state.bI = this.state.M & this.state.R;
       this.state.ck = this.state.bI & ~this.state.ac;
       this.state.bM = this.state.M & this.state.E;
       // Equivalent to E & ~M: the XOR removes E wherever M & E is set. For E=1, M=1 gives 0 and
       // M=0 gives 1. The same pattern appears below for other pairs of fields.
       this.state.bM = this.state.E ^ this.state.bM;
       this.state.bO = this.state.bM ^ this.state.bO;
       this.state.bM = this.state.M & ~this.state.aN;
       this.state.bM = this.state.R ^ this.state.bM;
       this.state.t = this.state.bM ^ this.state.t;
       this.state.t |= this.state.ay;
       this.state.bQ = this.state.M & this.state.bQ;
       this.state.bQ = this.state.bw ^ this.state.bQ;
       this.state.bM = this.state.bD & ~this.state.M;
       this.state.bM = this.state.aO ^ this.state.bM;
       this.state.bM &= ~this.state.bC;
       this.state.bM = this.state.bj ^ this.state.bM;
       this.state.bM = this.state.ae & ~this.state.bM;
       this.state.bM = this.state.aW ^ this.state.bM;
       this.state.bi = this.state.bM ^ this.state.bi;
       this.state.bM = this.state.M & this.state.E;
       this.state.bM &= ~this.state.ac;
       this.state.aW = this.state.M & ~this.state.E;
       this.state.aW = this.state.R ^ this.state.aW;
       this.state.aW &= ~this.state.ac;
       this.state.aW = this.state.ba ^ this.state.aW;
       this.state.aW &= ~this.state.ay;
       this.state.aW = this.state.d ^ this.state.aW;
       // The OR with U forces aW to 1 at every bit position where U is 1, so only positions where
       // U is 0 keep the chain just built. B is treated the same way further down, while af is
       // cleared at those positions by AND-NOT U.
       this.state.aW = this.state.U | this.state.aW;
       this.state.d = this.state.M & this.state.bw;
       this.state.r = this.state.d ^ this.state.r;
       this.state.r = this.state.ae & this.state.r;
       this.state.d = this.state.M & ~this.state.ci;
       this.state.d = this.state.bJ ^ this.state.d;
       this.state.ba = this.state.ac | this.state.d;
       this.state.bM = this.state.d ^ this.state.bM;
       this.state.bU |= this.state.M;
       this.state.bU = this.state.aJ ^ this.state.bU;
       this.state.bU &= ~this.state.bC;
       this.state.bU = this.state.aK ^ this.state.bU;
       this.state.aK = this.state.M & this.state.ci;
       this.state.aK = this.state.bJ ^ this.state.aK;
       this.state.B = this.state.aK ^ this.state.B;
       this.state.B |= this.state.ay;
       this.state.B = this.state.bO ^ this.state.B;
       this.state.B |= this.state.U;
       this.state.bO = this.state.M & this.state.cb;
       this.state.bO = this.state.bJ ^ this.state.bO;
       this.state.an = this.state.M & this.state.an;
       this.state.an = this.state.as ^ this.state.an;
       this.state.bN = this.state.an ^ this.state.bN;
       this.state.an = this.state.M & ~this.state.bJ;
       this.state.an = this.state.cb ^ this.state.an;
       this.state.bS = this.state.an ^ this.state.bS;
       this.state.ck = this.state.an ^ this.state.ck;
       this.state.ck &= ~this.state.ay;
       this.state.af = this.state.af | this.state.M;
       this.state.af = this.state.as ^ this.state.af;
       this.state.af |= this.state.bC;
       this.state.af = this.state.aM ^ this.state.af;
       this.state.af = this.state.ae & this.state.af;
       this.state.af = this.state.bN ^ this.state.af;
       this.state.Z = this.state.af ^ this.state.Z;
       this.state.af = this.state.M & this.state.E;
       this.state.af = this.state.aN ^ this.state.af;
       this.state.aN = this.state.ac & ~this.state.af;
       this.state.aN = this.state.an ^ this.state.aN;
       this.state.aN &= ~this.state.ay;
       this.state.aN = this.state.bM ^ this.state.aN;
       this.state.aN = this.state.U | this.state.aN;
       this.state.af = this.state.ac | this.state.af;
       this.state.af = this.state.bI ^ this.state.af;
       this.state.af |= this.state.ay;
       this.state.af = this.state.bS ^ this.state.af;
       this.state.af &= ~this.state.U;
       this.state.bS = this.state.M & ~this.state.ao;
       this.state.bS |= this.state.ac;
       this.state.bS = this.state.bO ^ this.state.bS;
       this.state.t = this.state.bS ^ this.state.t;
       this.state.aW = this.state.t ^ this.state.aW;
       this.state.j = this.state.aW ^ this.state.j;
       // With j updated, these lines take the bitwise cases of j and bE. aW = j ^ bE, bS and bI
       // both equal bE & ~j, and bM = j ^ (bE & j), which is j & ~bE. Example j=1, bE=0: aW=1,
       // bS=0, bI=0, bM=1. bS and bI are separate copies because each is rewritten differently
       // later.
       this.state.aW = this.state.j ^ this.state.bE;
       this.state.t = this.state.aW & ~this.state.al;
       this.state.bS = this.state.bE & ~this.state.j;
       this.state.bO = this.state.bS & this.state.al;
       this.state.bI = this.state.bE & ~this.state.j;
       this.state.bM = this.state.bE & this.state.j;
       this.state.bM = this.state.j ^ this.state.bM;
       this.state.t = this.state.bM ^ this.state.t;
       this.state.t = this.state.aL & ~this.state.t;
       this.state.bD = this.state.M & ~this.state.bD;
       this.state.bD = this.state.bw ^ this.state.bD;
       this.state.bD |= this.state.bC;
       this.state.bD = this.state.bQ ^ this.state.bD;
       this.state.bD = this.state.ae & ~this.state.bD;
       this.state.bD = this.state.bU ^ this.state.bD;
       this.state.ad = this.state.bD ^ this.state.ad;
       // From here the updated ad gates the F, al and N helpers built at the top. Each is ANDed
       // with ad or ~ad, XORed with a partner helper, then masked by V and aL. For example, over
       // these three lines bK becomes V & ~(bX ^ (ad & ((N & F) ^ (F & al)))).
       this.state.bK &= this.state.ad;
       this.state.bK = this.state.bX ^ this.state.bK;
       this.state.bK = this.state.V & ~this.state.bK;
       this.state.cx = this.state.ad | this.state.cx;
       this.state.cx = this.state.bX ^ this.state.cx;
       this.state.aH = this.state.cx ^ this.state.aH;
       this.state.ag &= ~this.state.ad;
       this.state.ag = this.state.bR ^ this.state.ag;
       this.state.ag &= this.state.V;
       this.state.cx = this.state.cy & this.state.ad;
       this.state.cx = this.state.ce ^ this.state.cx;
       this.state.bK = this.state.cx ^ this.state.bK;
       this.state.bK = this.state.aL & ~this.state.bK;
       this.state.bK = this.state.aH ^ this.state.bK;
       this.state.aI = this.state.bK ^ this.state.aI;
       this.state.bK = this.state.ad & this.state.bR;
       this.state.bK = this.state.al ^ this.state.bK;
       this.state.cF = this.state.ad & ~this.state.cF;
       this.state.cF = this.state.i ^ this.state.cF;
       this.state.cF = this.state.V & ~this.state.cF;
       this.state.cC = this.state.cC & this.state.ad;
       this.state.cC = this.state.cA ^ this.state.cC;
       this.state.cC = this.state.V & ~this.state.cC;
       this.state.cC = this.state.bK ^ this.state.cC;
       this.state.bK = this.state.cB & this.state.ad;
       this.state.bK = this.state.cD ^ this.state.bK;
       this.state.bK &= this.state.V;
       this.state.cD = this.state.ad | this.state.al;
       this.state.cD = this.state.aR ^ this.state.cD;
       this.state.cA = this.state.ad & ~this.state.aR;
       this.state.cA = this.state.bZ ^ this.state.cA;
       this.state.cA &= this.state.V;
       this.state.cA = this.state.cD ^ this.state.cA;
       this.state.cE &= ~this.state.ad;
       this.state.cE = this.state.bR ^ this.state.cE;
       this.state.cy = this.state.ad & ~this.state.cy;
       this.state.cy = this.state.al ^ this.state.cy;
       this.state.cF = this.state.cy ^ this.state.cF;
       this.state.cF = this.state.aL & ~this.state.cF;
       this.state.cF = this.state.cA ^ this.state.cF;
       this.state.cF = this.state.cF ^ this.state.ae;
       this.state.cw = this.state.ad & ~this.state.cw;
       this.state.cw = this.state.aR ^ this.state.cw;
       this.state.ag = this.state.cw ^ this.state.ag;
       this.state.s &= this.state.ad;
       this.state.s = this.state.W ^ this.state.s;
       this.state.bK = this.state.s ^ this.state.bK;
       this.state.bK = this.state.aL & ~this.state.bK;
       this.state.bK = this.state.cC ^ this.state.bK;
       this.state.k = this.state.bK ^ this.state.k;
       this.state.cB &= this.state.ad;
       this.state.cB = this.state.cz ^ this.state.cB;
       this.state.cB = this.state.V & ~this.state.cB;
       this.state.cB = this.state.cE ^ this.state.cB;
       this.state.cB &= this.state.aL;
       this.state.cB = this.state.ag ^ this.state.cB;
       // bu is updated here from the cB chain. The Q block above read its incoming value, and the
       // later reads in the aw and A parts read this new one, so moving this assignment changes
       // both groups.
       this.state.bu = this.state.cB ^ this.state.bu;
       this.state.aS = this.state.M & ~this.state.aS;
       this.state.aS = this.state.aq ^ this.state.aS;
       this.state.aS &= ~this.state.bC;
       this.state.aq = this.state.M & ~this.state.E;
       this.state.aq = this.state.bJ ^ this.state.aq;
       this.state.aq &= this.state.ac;
       this.state.aq = this.state.bB ^ this.state.aq;
       this.state.bB = this.state.M & ~this.state.ci;
       this.state.bB = this.state.bv ^ this.state.bB;
       this.state.ba = this.state.bB ^ this.state.ba;
       this.state.ck = this.state.ba ^ this.state.ck;
       this.state.af = this.state.ck ^ this.state.af;
       // bz is updated from af and ck. The AND-NOT with bz near the top used the incoming value.
       // The bn block below, which masks b, au, cm, aw, aP, bp, cr and cp with bz, sees this one.
       this.state.bz = this.state.af ^ this.state.bz;
       this.state.bv &= this.state.M;
       this.state.bv = this.state.E ^ this.state.bv;
       this.state.bv = this.state.ac | this.state.bv;
       this.state.bv = this.state.d ^ this.state.bv;
       this.state.bv &= ~this.state.ay;
       this.state.bv = this.state.aq ^ this.state.bv;
       this.state.aN = this.state.bv ^ this.state.aN;
       this.state.br = this.state.aN ^ this.state.br;
       this.state.aN = this.state.br | this.state.H;
       this.state.bv = this.state.bY & ~this.state.br;
       this.state.ao = this.state.M & ~this.state.ao;
       this.state.ao = this.state.bx ^ this.state.ao;
       this.state.by = this.state.ao ^ this.state.by;
       this.state.by |= this.state.ay;
       this.state.by = this.state.bh ^ this.state.by;
       this.state.B = this.state.by ^ this.state.B;
       // aj is updated from the B and by chain. It is then paired with h, L, bH, aA, cj, F and p
       // to build the helpers the D part needs.
       this.state.aj = this.state.B ^ this.state.aj;
       this.state.B = this.state.aj & ~this.state.h;
       this.state.by = this.state.aj & this.state.h;
       this.state.by = this.state.L ^ this.state.by;
       this.state.bh = this.state.aj & this.state.bH;
       this.state.ao = this.state.aj & this.state.h;
       this.state.ao = this.state.bL ^ this.state.ao;
       this.state.bx = this.state.F & ~this.state.aj;
       this.state.aq = this.state.aj & ~this.state.p;
       this.state.d = this.state.aj & this.state.aA;
       this.state.d = this.state.bH ^ this.state.d;
       this.state.af = this.state.aj & ~this.state.h;
       this.state.af = this.state.bH ^ this.state.af;
       this.state.ck = this.state.aj & ~this.state.L;
       this.state.ck = this.state.bL ^ this.state.ck;
       this.state.ba = this.state.aa ^ this.state.aj;
       this.state.bB = this.state.aj | this.state.F;
       // bJ = (aj | F) & ~F reduces to aj & ~F. A few lines on, cz = F & ~(aj & F) reduces to F &
       // ~aj. Example aj=1, F=0: bB=1, bJ=1, cE=0, cz=0. These values feed the x part after D.
       this.state.bJ = this.state.bB & ~this.state.F;
       this.state.cB = this.state.p | this.state.bB;
       this.state.ag = this.state.bB & ~this.state.p;
       this.state.cE = this.state.aj & this.state.F;
       this.state.cz = this.state.F & ~this.state.cE;
       this.state.bK = this.state.cz & ~this.state.p;
       this.state.cC = this.state.p | this.state.cz;
       this.state.s = this.state.bL ^ this.state.aj;
       this.state.W = this.state.aj & this.state.h;
       this.state.cw = this.state.aj ^ this.state.F;
       this.state.aR = this.state.aj & ~this.state.bH;
       this.state.aR = this.state.h ^ this.state.aR;
       this.state.aa = this.state.aj & ~this.state.aa;
       this.state.aa = this.state.L ^ this.state.aa;
       this.state.cA = this.state.aj & this.state.aA;
       this.state.cA = this.state.h ^ this.state.cA;
       this.state.cy = this.state.aj & ~this.state.F;
       this.state.cy &= ~this.state.p;
       this.state.bR = this.state.aj & this.state.cj;
       this.state.bR = this.state.bH ^ this.state.bR;
       this.state.cD = this.state.aj & this.state.h;
       this.state.cD = this.state.bH ^ this.state.cD;
       this.state.bH = this.state.M & ~this.state.E;
       this.state.bH = this.state.bj ^ this.state.bH;
       this.state.aS = this.state.bH ^ this.state.aS;
       this.state.r = this.state.aS ^ this.state.r;
       // D is updated and then splits most of the aj and h helpers into D and ~D cases. ab then
       // either clears bits (AND-NOT) or forces them (OR), and T gates the result before it folds
       // into c, cd, e and w.
       this.state.D = this.state.r ^ this.state.D;
       this.state.r = this.state.D & ~this.state.h;
       this.state.r = this.state.by ^ this.state.r;
       this.state.cA &= ~this.state.D;
       this.state.cA = this.state.s ^ this.state.cA;
       this.state.s = this.state.bh & ~this.state.D;
       this.state.s = this.state.L ^ this.state.s;
       this.state.s &= ~this.state.ab;
       this.state.bR &= ~this.state.D;
       this.state.bR = this.state.W ^ this.state.bR;
       this.state.bL |= this.state.D;
       this.state.bL = this.state.ao ^ this.state.bL;
       this.state.bL &= ~this.state.ab;
       this.state.ao = this.state.cD & ~this.state.D;
       this.state.ao = this.state.aA ^ this.state.ao;
       this.state.ao &= ~this.state.ab;
       this.state.aA = this.state.cj & ~this.state.D;
       this.state.aA = this.state.cD ^ this.state.aA;
       this.state.aA &= ~this.state.ab;
       this.state.aA = this.state.bR ^ this.state.aA;
       this.state.aA = this.state.T & ~this.state.aA;
       this.state.bR = this.state.D & ~this.state.h;
       this.state.bR = this.state.cj ^ this.state.bR;
       this.state.cj = this.state.d & ~this.state.D;
       this.state.cj = this.state.aa ^ this.state.cj;
       this.state.ao = this.state.cj ^ this.state.ao;
       this.state.ao = this.state.T & ~this.state.ao;
       this.state.cj = this.state.v & ~this.state.D;
       this.state.aa = this.state.D | this.state.ba;
       this.state.aa &= ~this.state.ab;
       this.state.ck |= this.state.D;
       this.state.ck = this.state.af ^ this.state.ck;
       this.state.ck |= this.state.ab;
       this.state.ck = this.state.r ^ this.state.ck;
       this.state.aA = this.state.ck ^ this.state.aA;
       this.state.c = this.state.aA ^ this.state.c;
       this.state.aA = this.state.D & this.state.B;
       this.state.aA &= ~this.state.ab;
       this.state.aA = this.state.bR ^ this.state.aA;
       this.state.aA = this.state.T & ~this.state.aA;
       this.state.bR = this.state.aR & ~this.state.D;
       this.state.bR = this.state.by ^ this.state.bR;
       this.state.aa = this.state.bR ^ this.state.aa;
       this.state.ao = this.state.aa ^ this.state.ao;
       this.state.cd = this.state.ao ^ this.state.cd;
       this.state.bh = this.state.D & ~this.state.bh;
       this.state.bh = this.state.aR ^ this.state.bh;
       this.state.s = this.state.bh ^ this.state.s;
       this.state.ba = this.state.D & ~this.state.ba;
       this.state.ba = this.state.by ^ this.state.ba;
       this.state.bL = this.state.ba ^ this.state.bL;
       // bL ends here as s ^ (T & ~(ba ^ bL)), where ab has already cleared some positions of the
       // incoming bL. e absorbs the result on the next line.
       this.state.bL = this.state.T & ~this.state.bL;
       this.state.bL = this.state.s ^ this.state.bL;
       this.state.e = this.state.bL ^ this.state.e;
       this.state.B = this.state.D & this.state.B;
       this.state.B = this.state.d ^ this.state.B;
       this.state.B |= this.state.ab;
       this.state.B = this.state.cA ^ this.state.B;
       this.state.aA = this.state.B ^ this.state.aA;
       this.state.w = this.state.aA ^ this.state.w;
       // With w updated, the cases of cF and w are formed: aA = cF | w, B = cF ^ w, cA = cF & ~w,
       // d = (cF & ~w) | w (which equals cF | w), bL = w & ~cF, and both s and ba equal w & cF.
       // For cF=1, w=0: aA=1, B=1, cA=1, d=1, bL=0, s=0, ba=0.
       this.state.aA = this.state.cF | this.state.w;
       this.state.B = this.state.cF ^ this.state.w;
       this.state.cA = this.state.cF & ~this.state.w;
       this.state.d = this.state.cA | this.state.w;
       this.state.bL = this.state.w & ~this.state.cF;
       this.state.s = this.state.w & ~this.state.bL;
       this.state.ba = this.state.w & this.state.cF;
       this.state.at = this.state.a ^ this.state.at;
       this.state.bk = this.state.at ^ this.state.bk;
       this.state.bk = this.state.bn & ~this.state.bk;
       this.state.bk = this.state.aQ ^ this.state.bk;
       this.state.aY = this.state.bk ^ this.state.aY;
       this.state.S = this.state.aY ^ this.state.S;
       this.state.aY = this.state.S & ~this.state.bC;
       // bk and aY both become S & ~bC & ~bs here. Two copies are kept because each is changed
       // differently later. The at steps that follow compute bs & ~(bC | S): (bs | aQ) ^ aQ keeps
       // only bits of bs outside aQ, so bs=1, aQ=0 gives 1 and bs=1, aQ=1 gives 0.
       this.state.bk = this.state.aY & ~this.state.bs;
       this.state.aY &= ~this.state.bs;
       this.state.aQ = this.state.bC | this.state.S;
       this.state.at = this.state.bs | this.state.aQ;
       this.state.at = this.state.aQ ^ this.state.at;
       this.state.aE = this.state.at ^ this.state.aE;
       this.state.aE = this.state.K | this.state.aE;
       this.state.at = this.state.aQ & ~this.state.bC;
       this.state.at = this.state.bs | this.state.at;
       this.state.aY = this.state.aQ ^ this.state.aY;
       this.state.aY = this.state.ae & ~this.state.aY;
       this.state.aY = this.state.bC ^ this.state.aY;
       this.state.cg = this.state.aY ^ this.state.cg;
       this.state.cg = this.state.be | this.state.cg;
       this.state.aY = this.state.bC & ~this.state.S;
       this.state.aV = this.state.aY ^ this.state.aV;
       this.state.aV = this.state.ae & this.state.aV;
       this.state.aE = this.state.aV ^ this.state.aE;
       this.state.aE = this.state.aE & ~this.state.be;
       this.state.aV = this.state.aY & ~this.state.bs;
       this.state.aV = this.state.aV & ~this.state.ae;
       this.state.aV = this.state.K | this.state.aV;
       this.state.aY = this.state.aY & ~this.state.bs;
       this.state.aY = this.state.aQ ^ this.state.aY;
       this.state.aX = this.state.aY ^ this.state.aX;
       this.state.aX = this.state.K | this.state.aX;
       this.state.aY = this.state.S ^ this.state.bC;
       this.state.a = this.state.bs | this.state.aY;
       this.state.a = this.state.aQ ^ this.state.a;
       this.state.by = this.state.ae & ~this.state.a;
       this.state.bk = this.state.aY ^ this.state.bk;
       this.state.bk = this.state.ae | this.state.bk;
       this.state.bh = this.state.S & this.state.bC;
       this.state.au = this.state.bh ^ this.state.au;
       this.state.au = this.state.K | this.state.au;
       this.state.aR = this.state.bh & ~this.state.bs;
       this.state.aR = this.state.aQ ^ this.state.aR;
       this.state.aR = this.state.K | this.state.aR;
       this.state.ao = this.state.bs | this.state.bh;
       this.state.ao = this.state.bh ^ this.state.ao;
       this.state.ch = this.state.ao ^ this.state.ch;
       this.state.ch = this.state.K | this.state.ch;
       this.state.ao = this.state.bh & this.state.ae;
       this.state.aa = this.state.bs | this.state.bh;
       this.state.aa = this.state.aY ^ this.state.aa;
       this.state.ao = this.state.aa ^ this.state.ao;
       this.state.aV = this.state.ao ^ this.state.aV;
       this.state.ao = this.state.bC & ~this.state.bh;
       this.state.aa = this.state.bs | this.state.ao;
       this.state.aa = this.state.ae & ~this.state.aa;
       this.state.bR = this.state.bs | this.state.ao;
       this.state.bR = this.state.aQ ^ this.state.bR;
       this.state.aa = this.state.bR ^ this.state.aa;
       this.state.aR = this.state.aa ^ this.state.aR;
       this.state.aR &= ~this.state.be;
       this.state.at = this.state.ao ^ this.state.at;
       this.state.ca = this.state.at ^ this.state.ca;
       this.state.au = this.state.ca ^ this.state.au;
       this.state.cg = this.state.au ^ this.state.cg;
       // x collects the whole S, bC, bs, ae, K and be chain. It is then combined with aj, bB, cE,
       // cw, p and h on the way to G, Y and ac.
       this.state.x = this.state.cg ^ this.state.x;
       this.state.cg = this.state.bJ ^ this.state.x;
       this.state.au = this.state.p | this.state.cg;
       this.state.ca = this.state.cg & this.state.p;
       this.state.ca = this.state.cg ^ this.state.ca;
       this.state.ca = this.state.h & ~this.state.ca;
       this.state.cg = this.state.x & ~this.state.cE;
       this.state.cg = this.state.bB ^ this.state.cg;
       this.state.aq = this.state.cg ^ this.state.aq;
       this.state.aq = this.state.h & ~this.state.aq;
       this.state.ao = this.state.x & this.state.cw;
       this.state.ao = this.state.bB ^ this.state.ao;
       this.state.ao |= this.state.p;
       this.state.aa = this.state.x & ~this.state.bB;
       this.state.aa = this.state.bx ^ this.state.aa;
       this.state.au = this.state.aa ^ this.state.au;
       this.state.au = this.state.h & ~this.state.au;
       this.state.aa = this.state.x & this.state.aj;
       this.state.ao = this.state.aa ^ this.state.ao;
       this.state.au = this.state.ao ^ this.state.au;
       this.state.au = this.state.N & this.state.au;
       this.state.ao = this.state.x & ~this.state.cE;
       this.state.ao = this.state.bx ^ this.state.ao;
       this.state.cy = this.state.ao ^ this.state.cy;
       this.state.aq = this.state.cy ^ this.state.aq;
       this.state.aq = this.state.N & this.state.aq;
       this.state.cy = this.state.x & this.state.aj;
       this.state.cy = this.state.F ^ this.state.cy;
       this.state.bK = this.state.cy ^ this.state.bK;
       this.state.bK = this.state.h & this.state.bK;
       this.state.cy = this.state.x & ~this.state.bB;
       this.state.cy = this.state.bJ ^ this.state.cy;
       this.state.bK = this.state.cy ^ this.state.bK;
       this.state.bK = this.state.N & ~this.state.bK;
       this.state.cw = this.state.x & ~this.state.cw;
       this.state.cw = this.state.cE ^ this.state.cw;
       this.state.ag = this.state.cw ^ this.state.ag;
       this.state.cw = this.state.x & this.state.bB;
       this.state.cw = this.state.cz ^ this.state.cw;
       this.state.cC = this.state.cw ^ this.state.cC;
       this.state.cC = this.state.h & this.state.cC;
       this.state.aF = this.state.cw ^ this.state.aF;
       this.state.aD = this.state.aF ^ this.state.aD;
       this.state.bK = this.state.aD ^ this.state.bK;
       this.state.bK = this.state.bK ^ this.state.bs;
       this.state.aD = this.state.x & this.state.aj;
       this.state.aD = this.state.aj ^ this.state.aD;
       this.state.aD &= this.state.p;
       this.state.aD = this.state.h & ~this.state.aD;
       this.state.aD = this.state.ag ^ this.state.aD;
       this.state.ag = this.state.x & ~this.state.bB;
       this.state.ag = this.state.bB ^ this.state.ag;
       // cB becomes N & ~(h & (ag ^ (p | (aj | F)))) over these three lines, with ag = (aj | F) ^
       // (x & ~(aj | F)). G then absorbs aD ^ cB.
       this.state.cB = this.state.ag ^ this.state.cB;
       this.state.cB = this.state.h & this.state.cB;
       this.state.cB = this.state.N & ~this.state.cB;
       this.state.cB = this.state.aD ^ this.state.cB;
       this.state.G = this.state.cB ^ this.state.G;
       // Three copies of G & ~cd are taken because cB, aD and ag are each reshaped differently in
       // the ay and y parts below. Sharing one field would make those later updates overwrite each
       // other.
       this.state.cB = this.state.G & ~this.state.cd;
       this.state.aD = this.state.G & ~this.state.cd;
       this.state.ag = this.state.G & ~this.state.cd;
       // (cd | G) ^ G equals cd & ~G: cd=1, G=0 gives 1, cd=1, G=1 gives 0, and cd=0 gives 0. aF
       // then takes cd | G, replacing the value it held from the cw step.
       this.state.bB = this.state.cd | this.state.G;
       this.state.bB = this.state.G ^ this.state.bB;
       this.state.aF = this.state.cd | this.state.G;
       this.state.cw = this.state.x & ~this.state.aj;
       this.state.cw = this.state.bJ ^ this.state.cw;
       this.state.bJ = this.state.cw ^ this.state.p;
       this.state.cC = this.state.bJ ^ this.state.cC;
       this.state.aq = this.state.cC ^ this.state.aq;
       this.state.Y = this.state.aq ^ this.state.Y;
       // Once Y is updated, the cases of Y and e are formed: aq and ao both equal e | Y, cC = Y &
       // e, bJ = Y ^ e, cz = e & ~Y, cE = e & ~cz (which equals e & Y), and cy = Y & ~e. For Y=1,
       // e=0: aq=1, cC=0, bJ=1, cz=0, cE=0, cy=1, ao=1. The A part at the end reads these.
       this.state.aq = this.state.e | this.state.Y;
       this.state.cC = this.state.Y & this.state.e;
       this.state.bJ = this.state.Y ^ this.state.e;
       this.state.cz = this.state.e & ~this.state.Y;
       this.state.cE = this.state.e & ~this.state.cz;
       this.state.cy = this.state.Y & ~this.state.e;
       this.state.ao = this.state.e | this.state.cy;
       this.state.cw = this.state.p | this.state.cw;
       this.state.cw = this.state.cg ^ this.state.cw;
       this.state.ca = this.state.cw ^ this.state.ca;
       this.state.au = this.state.ca ^ this.state.au;
       this.state.ac = this.state.au ^ this.state.ac;
       this.state.at = this.state.ae | this.state.at;
       this.state.at = this.state.a ^ this.state.at;
       this.state.at &= ~this.state.K;
       this.state.bh = this.state.ae | this.state.bh;
       this.state.ch = this.state.bh ^ this.state.ch;
       this.state.ch = this.state.be | this.state.ch;
       this.state.ch = this.state.aV ^ this.state.ch;
       // bn is updated from ch and becomes the pivot of the next block, which combines it with bE,
       // l, cf and P. ch is reused at once for bn & ~bE.
       this.state.bn = this.state.ch ^ this.state.bn;
       this.state.ch = this.state.bn & ~this.state.bE;
       this.state.aV = this.state.ch & ~this.state.l;
       this.state.aV = this.state.bn ^ this.state.aV;
       this.state.bh = this.state.cf | this.state.aV;
       this.state.bh = this.state.bn ^ this.state.bh;
       this.state.bh = this.state.P | this.state.bh;
       this.state.ae = this.state.ch & ~this.state.cf;
       this.state.a = this.state.ch & ~this.state.cf;
       this.state.cc = this.state.bn & ~this.state.cc;
       this.state.cc = this.state.b ^ this.state.cc;
       this.state.b = this.state.bz & this.state.cc;
       this.state.au = this.state.bn | this.state.ap;
       this.state.au &= ~this.state.bz;
       this.state.au = this.state.cc ^ this.state.au;
       this.state.cc = this.state.bE & ~this.state.bn;
       this.state.ca = this.state.cc & ~this.state.l;
       this.state.cw = this.state.ca & ~this.state.cf;
       this.state.ca = this.state.cf | this.state.ca;
       this.state.bA = this.state.bn | this.state.bA;
       this.state.bA = this.state.am ^ this.state.bA;
       this.state.b = this.state.bA ^ this.state.b;
       this.state.bA = this.state.bE | this.state.bn;
       this.state.cg = this.state.l | this.state.bA;
       this.state.bx = this.state.cf | this.state.bA;
       this.state.bx = this.state.bA ^ this.state.bx;
       // bA & ~l is taken four times, into aa, aa again, bR and r. Each copy is steered
       // differently: one is mixed with bE into a, one is XORed with cu, one with aS, and one is
       // ORed with cf. None can stand in for another.
       this.state.aa = this.state.bA & ~this.state.l;
       this.state.aa = this.state.bE ^ this.state.aa;
       this.state.a = this.state.aa ^ this.state.a;
       this.state.a = this.state.P | this.state.a;
       this.state.aa = this.state.bA & ~this.state.l;
       this.state.bR = this.state.bA & ~this.state.l;
       this.state.aQ = this.state.bA & ~this.state.bn;
       this.state.ck = this.state.l | this.state.aQ;
       this.state.ck = this.state.ch ^ this.state.ck;
       this.state.r = this.state.bA & ~this.state.l;
       this.state.r = this.state.cf | this.state.r;
       this.state.cm = this.state.bn & this.state.cm;
       this.state.cm = this.state.bz & ~this.state.cm;
       this.state.af = this.state.bE & this.state.bn;
       this.state.cD = this.state.af & ~this.state.l;
       this.state.cD = this.state.bn ^ this.state.cD;
       this.state.W = this.state.cf | this.state.cD;
       this.state.cD &= this.state.cf;
       this.state.cD = this.state.bn ^ this.state.cD;
       this.state.cD = this.state.P | this.state.cD;
       this.state.aS = this.state.bn & ~this.state.af;
       this.state.bH = this.state.l | this.state.aS;
       this.state.bH = this.state.bA ^ this.state.bH;
       this.state.ca = this.state.bH ^ this.state.ca;
       this.state.bh = this.state.ca ^ this.state.bh;
       this.state.bR = this.state.aS ^ this.state.bR;
       this.state.av = this.state.bR ^ this.state.av;
       this.state.av &= ~this.state.P;
       this.state.av = this.state.bx ^ this.state.av;
       this.state.av = this.state.bi & ~this.state.av;
       this.state.cw = this.state.af ^ this.state.cw;
       this.state.bx = this.state.af & ~this.state.l;
       this.state.bx = this.state.cc ^ this.state.bx;
       this.state.cc = this.state.l | this.state.bn;
       this.state.cc = this.state.bA ^ this.state.cc;
       this.state.cc = this.state.cf & ~this.state.cc;
       this.state.cc = this.state.bn ^ this.state.cc;
       this.state.cc &= ~this.state.P;
       this.state.g &= ~this.state.bn;
       // aw serves here as a temporary for Q. It starts as bn & aw, mixes in aU, bz, cu, cf and b,
       // and is XORed into Q at the end of the chain.
       this.state.aw = this.state.bn & this.state.aw;
       this.state.aw = this.state.aU ^ this.state.aw;
       this.state.aw = this.state.bz & this.state.aw;
       this.state.aw = this.state.cu ^ this.state.aw;
       this.state.aw = this.state.cf | this.state.aw;
       this.state.aw = this.state.b ^ this.state.aw;
       // Q is updated a second time, now from the aw chain. The first Q block read the value set
       // near the top, while the reads below, in the aw and A parts, see this one. aw is then
       // reused for bu | (Y ^ (Q & ~cE)).
       this.state.Q = this.state.aw ^ this.state.Q;
       this.state.aw = this.state.Q & ~this.state.cE;
       this.state.aw = this.state.Y ^ this.state.aw;
       this.state.aw = this.state.bu | this.state.aw;
       this.state.b = this.state.Q & ~this.state.cy;
       this.state.cu = this.state.bE ^ this.state.bn;
       this.state.aU = this.state.cu & ~this.state.l;
       this.state.aU = this.state.af ^ this.state.aU;
       this.state.W = this.state.aU ^ this.state.W;
       this.state.cD = this.state.W ^ this.state.cD;
       this.state.cg = this.state.cu ^ this.state.cg;
       this.state.r = this.state.cg ^ this.state.r;
       this.state.a = this.state.r ^ this.state.a;
       this.state.av = this.state.a ^ this.state.av;
       // o absorbs the av chain. It is then paired with cF, w and the cases formed from them in
       // the w step.
       this.state.o = this.state.av ^ this.state.o;
       this.state.av = this.state.o & this.state.cF;
       this.state.av = this.state.cF ^ this.state.av;
       this.state.a = this.state.aA ^ this.state.o;
       this.state.r = this.state.o & this.state.cF;
       this.state.r = this.state.w ^ this.state.r;
       this.state.cg = this.state.o & this.state.bL;
       this.state.W = this.state.o & ~this.state.cF;
       this.state.W = this.state.cF ^ this.state.W;
       this.state.aU = this.state.o & this.state.w;
       this.state.aU = this.state.bL ^ this.state.aU;
       this.state.af = this.state.o & this.state.cA;
       this.state.af = this.state.d ^ this.state.af;
       this.state.d = this.state.o & this.state.d;
       this.state.d = this.state.ba ^ this.state.d;
       this.state.bA = this.state.o & ~this.state.B;
       this.state.bA = this.state.bL ^ this.state.bA;
       this.state.bR = this.state.o & ~this.state.cF;
       this.state.bR = this.state.w ^ this.state.bR;
       this.state.aS = this.state.o & ~this.state.cF;
       this.state.aS = this.state.cA ^ this.state.aS;
       this.state.ca = this.state.o & this.state.B;
       this.state.ca = this.state.B ^ this.state.ca;
       this.state.bH = this.state.o & ~this.state.aA;
       this.state.bH = this.state.ba ^ this.state.bH;
       this.state.ba = this.state.o & this.state.cF;
       this.state.ba = this.state.cA ^ this.state.ba;
       this.state.cA = this.state.cu & ~this.state.l;
       this.state.cA = this.state.ch ^ this.state.cA;
       this.state.ae = this.state.cA ^ this.state.ae;
       this.state.ae &= ~this.state.P;
       this.state.ae = this.state.bi & ~this.state.ae;
       this.state.cA = this.state.cf | this.state.cu;
       this.state.cA = this.state.aV ^ this.state.cA;
       this.state.cA &= ~this.state.P;
       this.state.cA = this.state.cw ^ this.state.cA;
       this.state.cA = this.state.bi & this.state.cA;
       this.state.cA = this.state.bh ^ this.state.cA;
       this.state.bb = this.state.cA ^ this.state.bb;
       this.state.aa = this.state.cu ^ this.state.aa;
       this.state.aa = this.state.cf | this.state.aa;
       this.state.aa = this.state.ck ^ this.state.aa;
       this.state.cc = this.state.aa ^ this.state.cc;
       this.state.ae = this.state.cc ^ this.state.ae;
       this.state.K = this.state.ae ^ this.state.K;
       this.state.cq &= ~this.state.bn;
       this.state.aP = this.state.bn & this.state.aP;
       this.state.aP = this.state.bz & this.state.aP;
       this.state.bp = this.state.bn & ~this.state.bp;
       this.state.bp = this.state.cv ^ this.state.bp;
       this.state.bp = this.state.bz & this.state.bp;
       this.state.bp = this.state.g ^ this.state.bp;
       this.state.bp = this.state.cf | this.state.bp;
       this.state.cr = this.state.bn & this.state.cr;
       this.state.cr = this.state.aT ^ this.state.cr;
       this.state.cr = this.state.bz & this.state.cr;
       this.state.cr = this.state.cq ^ this.state.cr;
       this.state.cr = this.state.cf | this.state.cr;
       this.state.cr = this.state.au ^ this.state.cr;
       // M is written a second time, from the cr chain built with bn, bz and cf. r, cr and ai are
       // then reused for new work.
       this.state.M = this.state.cr ^ this.state.M;
       this.state.cr = this.state.cf | this.state.bn;
       this.state.cr = this.state.bx ^ this.state.cr;
       this.state.cr = this.state.P | this.state.cr;
       this.state.cs = this.state.bn & ~this.state.cs;
       this.state.cs = this.state.ai ^ this.state.cs;
       this.state.ai = this.state.l | this.state.bn;
       this.state.ai = this.state.cf | this.state.ai;
       this.state.ai = this.state.aQ ^ this.state.ai;
       this.state.cr = this.state.ai ^ this.state.cr;
       this.state.cr = this.state.bi & ~this.state.cr;
       this.state.cr = this.state.cD ^ this.state.cr;
       this.state.ay = this.state.cr ^ this.state.ay;
       // cr and cD both become cd | G | ay here. cr is then XORed with ay, which gives 0 where ay
       // is 1 and cd | G where ay is 0, so cr ends as (cd | G) & ~ay.
       this.state.cr = this.state.G | this.state.ay;
       this.state.cD = this.state.cd | this.state.cr;
       this.state.cr = this.state.cd | this.state.cr;
       this.state.cr = this.state.ay ^ this.state.cr;
       // The cases of ay, G and cd follow: ai = ay ^ G, cq = G & ~ay, aT starts as G & ~cq (which
       // equals G & ay), g = (ay & G) ^ cd, cv = ay & ~G, and ae first holds G | (ay & ~G), which
       // equals G | ay. Example ay=1, G=0, cd=0: ai=1, cq=0, aT=0, g=0, cv=1, ae=1.
       this.state.ai = this.state.ay ^ this.state.G;
       this.state.aQ = this.state.cd | this.state.ai;
       this.state.bx = this.state.ai & ~this.state.cd;
       this.state.au = this.state.ai ^ this.state.cd;
       this.state.cq = this.state.G & ~this.state.ay;
       this.state.aT = this.state.G & ~this.state.cq;
       this.state.aT = this.state.cd | this.state.aT;
       this.state.aT = this.state.cq ^ this.state.aT;
       this.state.cB = this.state.cq ^ this.state.cB;
       this.state.bx = this.state.cq ^ this.state.bx;
       this.state.g = this.state.ay & this.state.G;
       this.state.g = this.state.g ^ this.state.cd;
       this.state.cv = this.state.ay & ~this.state.G;
       this.state.ae = this.state.G | this.state.cv;
       this.state.aQ = this.state.ae ^ this.state.aQ;
       this.state.ae &= ~this.state.cd;
       this.state.ae = this.state.ay ^ this.state.ae;
       this.state.cc = this.state.cd | this.state.cv;
       this.state.cc = this.state.ai ^ this.state.cc;
       this.state.ai = this.state.cv & ~this.state.cd;
       this.state.ag = this.state.cv ^ this.state.ag;
       this.state.cp = this.state.bn & ~this.state.cp;
       this.state.cp = this.state.bY ^ this.state.cp;
       this.state.cp = this.state.bz & ~this.state.cp;
       this.state.cp = this.state.cs ^ this.state.cp;
       this.state.bp = this.state.cp ^ this.state.bp;
       // y is updated from bp and cp. The lines that follow test each ay, G and cd case against y
       // or ~y and then gate it with aI. For example, aF ends as ae ^ (aI & ~(bx ^ (y & ~aF))).
       this.state.y = this.state.bp ^ this.state.y;
       this.state.cr = this.state.cr & ~this.state.y;
       this.state.cr = this.state.au ^ this.state.cr;
       this.state.bp = this.state.bB & this.state.y;
       this.state.bp = this.state.aF ^ this.state.bp;
       this.state.bp = this.state.aI & ~this.state.bp;
       this.state.ae = this.state.y | this.state.ae;
       this.state.aD = this.state.y & ~this.state.aD;
       this.state.aD = this.state.aQ ^ this.state.aD;
       this.state.bB &= this.state.y;
       this.state.bB = this.state.cD ^ this.state.bB;
       this.state.bp = this.state.bB ^ this.state.bp;
       this.state.bB = this.state.cq & ~this.state.y;
       this.state.bB = this.state.cq ^ this.state.bB;
       this.state.bB = this.state.aI & ~this.state.bB;
       this.state.bB = this.state.aD ^ this.state.bB;
       this.state.cc = this.state.y & ~this.state.cc;
       this.state.cc = this.state.au ^ this.state.cc;
       this.state.aF = this.state.y & ~this.state.aF;
       this.state.aF = this.state.bx ^ this.state.aF;
       this.state.aF = this.state.aI & ~this.state.aF;
       this.state.aF = this.state.ae ^ this.state.aF;
       this.state.cq = this.state.y & ~this.state.cq;
       this.state.cq = this.state.ay ^ this.state.cq;
       this.state.cq = this.state.aI & ~this.state.cq;
       this.state.cq = this.state.cr ^ this.state.cq;
       this.state.aT = this.state.aT ^ this.state.y;
       this.state.cr = this.state.y & ~this.state.g;
       this.state.cr = this.state.ay ^ this.state.cr;
       this.state.cr &= this.state.aI;
       this.state.cr = this.state.aT ^ this.state.cr;
       this.state.g = this.state.y | this.state.g;
       this.state.g = this.state.au ^ this.state.g;
       this.state.g = this.state.aI & ~this.state.g;
       this.state.au = this.state.G | this.state.y;
       this.state.ag &= this.state.y;
       this.state.ag = this.state.cB ^ this.state.ag;
       this.state.ag = this.state.aI & ~this.state.ag;
       this.state.ag = this.state.cc ^ this.state.ag;
       this.state.cc = this.state.y & ~this.state.G;
       this.state.ai &= this.state.y;
       this.state.ai = this.state.G ^ this.state.ai;
       this.state.g = this.state.ai ^ this.state.g;
       this.state.ai = this.state.y & ~this.state.G;
       this.state.ct = this.state.bn & this.state.ct;
       this.state.ct = this.state.bG ^ this.state.ct;
       // aP is built from ct, cleared wherever cf is 1, then XORed with cm and finally with S, the
       // value S took in the S block.
       this.state.aP = this.state.ct ^ this.state.aP;
       this.state.aP = this.state.aP & ~this.state.cf;
       this.state.am = this.state.bn & ~this.state.am;
       this.state.am = this.state.cl ^ this.state.am;
       this.state.cm = this.state.am ^ this.state.cm;
       this.state.aP = this.state.cm ^ this.state.aP;
       this.state.aP = this.state.aP ^ this.state.S;
       this.state.bs = this.state.S & ~this.state.bs;
       // bs is rebuilt as aY ^ (S & ~bs), where aY still holds S ^ bC from the S block. The result
       // runs through bk, at and aR into bl.
       this.state.bs = this.state.aY ^ this.state.bs;
       this.state.bk = this.state.bs ^ this.state.bk;
       this.state.at = this.state.bk ^ this.state.at;
       this.state.aR = this.state.at ^ this.state.aR;
       this.state.bl = this.state.aR ^ this.state.bl;
       // The cases of j and bl are taken next and masked by bE and al: aR = j & ~bl, bk = bl & j,
       // and later aW = bl & ~j. Example j=1, bl=0: aR=1, bk=0, and aY becomes al | (aR ^ (bE &
       // bk)), which is al | 1 = 1.
       this.state.aR = this.state.j & ~this.state.bl;
       this.state.at = this.state.bE & this.state.aR;
       this.state.bk = this.state.bl & this.state.j;
       this.state.aY = this.state.bE & this.state.bk;
       this.state.aY = this.state.aR ^ this.state.aY;
       this.state.aY = this.state.al | this.state.aY;
       this.state.aR = this.state.j | this.state.bl;
       this.state.aR = this.state.bE & ~this.state.aR;
       this.state.aR &= this.state.al;
       this.state.aR = this.state.aW ^ this.state.aR;
       this.state.aW = this.state.bl & ~this.state.j;
       this.state.S = this.state.bE & this.state.aW;
       this.state.S = this.state.aW ^ this.state.S;
       this.state.S &= this.state.al;
       this.state.at = this.state.aW ^ this.state.at;
       this.state.cm = this.state.al | this.state.at;
       this.state.at &= this.state.al;
       this.state.aW = this.state.j | this.state.aW;
       this.state.am = this.state.bE & this.state.aW;
       this.state.am = this.state.bk ^ this.state.am;
       this.state.at = this.state.am ^ this.state.at;
       this.state.aW = this.state.aW ^ this.state.bE;
       this.state.aW &= this.state.al;
       this.state.aW = this.state.bM ^ this.state.aW;
       this.state.aW = this.state.aL & ~this.state.aW;
       this.state.bM = this.state.bl & ~this.state.al;
       this.state.bM = this.state.bS ^ this.state.bM;
       this.state.bM = this.state.aL & ~this.state.bM;
       this.state.bM = this.state.at ^ this.state.bM;
       this.state.bM = this.state.bM & ~this.state.bi;
       this.state.at = this.state.bl ^ this.state.j;
       this.state.bO = this.state.at ^ this.state.bO;
       this.state.bO = this.state.aL & this.state.bO;
       this.state.bO = this.state.aR ^ this.state.bO;
       this.state.aR = this.state.bE & ~this.state.at;
       this.state.aR = this.state.j ^ this.state.aR;
       this.state.bS = this.state.al | this.state.aR;
       this.state.aR = this.state.al | this.state.aR;
       this.state.am = this.state.bE & ~this.state.at;
       this.state.am = this.state.bl ^ this.state.am;
       this.state.aR = this.state.am ^ this.state.aR;
       this.state.aR = this.state.aL & ~this.state.aR;
       this.state.aR = this.state.cm ^ this.state.aR;
       this.state.aR = this.state.aR & ~this.state.bi;
       this.state.cm = this.state.bE & ~this.state.at;
       this.state.cm = this.state.al | this.state.cm;
       this.state.bk = this.state.bE & ~this.state.bl;
       this.state.bk = this.state.at ^ this.state.bk;
       this.state.bk = this.state.bk ^ this.state.al;
       this.state.bI = this.state.bl ^ this.state.bI;
       this.state.aY = this.state.bI ^ this.state.aY;
       this.state.t = this.state.aY ^ this.state.t;
       this.state.aR = this.state.t ^ this.state.aR;
       this.state.E = this.state.aR ^ this.state.E;
       this.state.r &= ~this.state.E;
       this.state.aR = this.state.aL & this.state.bI;
       this.state.aR = this.state.bk ^ this.state.aR;
       this.state.bM = this.state.aR ^ this.state.bM;
       // O is updated from the bM chain that passed through E. The lines that follow build the
       // cases of O, y and G.
       this.state.O = this.state.bM ^ this.state.O;
       this.state.bM = this.state.O ^ this.state.y;
       this.state.aR = this.state.G | this.state.O;
       this.state.aR = this.state.bM ^ this.state.aR;
       // bk = O & ~y is copied into t, aY and cB as bk & ~G. cl = y | bk reduces to y | O, and bx
       // = y & ~(y & ~O) reduces to y & O. Example O=1, y=0, G=0: bk=1, cl=1, bx=0. aQ, built as O
       // ^ (O & ~G), ends up as O & G.
       this.state.bk = this.state.O & ~this.state.y;
       this.state.t = this.state.bk & ~this.state.G;
       this.state.aY = this.state.bk & ~this.state.G;
       this.state.cl = this.state.y | this.state.bk;
       this.state.ct = this.state.cl & ~this.state.G;
       this.state.bG = this.state.cl & ~this.state.G;
       this.state.bG = this.state.y ^ this.state.bG;
       this.state.ai = this.state.bk ^ this.state.ai;
       this.state.cB = this.state.bk & ~this.state.G;
       this.state.cB = this.state.y ^ this.state.cB;
       this.state.aT = this.state.O | this.state.y;
       this.state.au = this.state.aT ^ this.state.au;
       this.state.aT = this.state.O & ~this.state.G;
       this.state.ae = this.state.y & ~this.state.O;
       this.state.aY = this.state.ae ^ this.state.aY;
       this.state.bx = this.state.y & ~this.state.ae;
       this.state.ct = this.state.bx ^ this.state.ct;
       this.state.aD = this.state.G | this.state.bx;
       this.state.aD = this.state.ae ^ this.state.aD;
       this.state.cD = this.state.ae & ~this.state.G;
       this.state.cD = this.state.cl ^ this.state.cD;
       this.state.cl = this.state.ae ^ this.state.G;
       this.state.aQ = this.state.O & ~this.state.G;
       this.state.aQ = this.state.O ^ this.state.aQ;
       this.state.cp = this.state.O & this.state.y;
       this.state.cp &= ~this.state.G;
       this.state.cp = this.state.bx ^ this.state.cp;
       this.state.bS = this.state.bI ^ this.state.bS;
       this.state.bS = this.state.aL & this.state.bS;
       this.state.cm = this.state.bI ^ this.state.cm;
       this.state.bS = this.state.cm ^ this.state.bS;
       this.state.bS = this.state.bS | this.state.bi;
       this.state.bS = this.state.bO ^ this.state.bS;
       // m takes the bS chain, which mixes bI, cm, aL, bi and bO. bS is reused right away for bE &
       // bl.
       this.state.m = this.state.bS ^ this.state.m;
       this.state.bS = this.state.bE & this.state.bl;
       this.state.bS = this.state.at ^ this.state.bS;
       this.state.at = this.state.al & this.state.bS;
       this.state.at = this.state.bI ^ this.state.at;
       this.state.aW = this.state.at ^ this.state.aW;
       this.state.bS = this.state.al & ~this.state.bS;
       this.state.bS = this.state.am ^ this.state.bS;
       this.state.bS = this.state.aL & this.state.bS;
       this.state.bS = this.state.S ^ this.state.bS;
       this.state.bS = this.state.bi | this.state.bS;
       this.state.bS = this.state.aW ^ this.state.bS;
       // A is updated from the bS chain. The final part combines it with e, Y, cy, cz, cE and bJ
       // from the Y step, with Q as a mask and bu as a last AND-NOT or OR.
       this.state.A = this.state.bS ^ this.state.A;
       this.state.bS = this.state.A & this.state.e;
       // bS = e ^ (A & e) equals e & ~A. It is then inverted and masked by Q, so bS = Q & ~(e &
       // ~A). For A=0, e=1, e & ~A is 1, and bS becomes 0 whatever Q is.
       this.state.bS = this.state.e ^ this.state.bS;
       this.state.bS = this.state.Q & ~this.state.bS;
       this.state.aW = this.state.A & this.state.cy;
       this.state.aW = this.state.e ^ this.state.aW;
       this.state.S = this.state.Q & ~this.state.aW;
       this.state.aW = this.state.Q & ~this.state.aW;
       this.state.am = this.state.e ^ this.state.A;
       this.state.am = this.state.Q & ~this.state.am;
       this.state.at = this.state.A & this.state.bJ;
       this.state.at = this.state.bJ ^ this.state.at;
       this.state.bI = this.state.Q & ~this.state.A;
       this.state.bO = this.state.A & this.state.e;
       this.state.bO = this.state.cE ^ this.state.bO;
       this.state.bO = this.state.Q & ~this.state.bO;
       this.state.cm = this.state.A & ~this.state.cy;
       this.state.cm = this.state.cz ^ this.state.cm;
       this.state.bI = this.state.cm ^ this.state.bI;
       this.state.bS = this.state.cm ^ this.state.bS;
       this.state.bS &= ~this.state.bu;
       this.state.cm = this.state.A & ~this.state.e;
       this.state.cm = this.state.cz ^ this.state.cm;
       this.state.cm = this.state.Q & this.state.cm;
       this.state.bx = this.state.A & this.state.cz;
       this.state.bx = this.state.cz ^ this.state.bx;
       this.state.cs = this.state.A & ~this.state.cz;
       this.state.cs = this.state.Y ^ this.state.cs;
       this.state.am = this.state.cs ^ this.state.am;
       this.state.am &= ~this.state.bu;
       this.state.aq = this.state.A & ~this.state.aq;
       this.state.aq &= ~this.state.Q;
       this.state.aq = this.state.bu | this.state.aq;
       this.state.aq = this.state.bI ^ this.state.aq;
       this.state.bI = this.state.A & this.state.Y;
       this.state.bI = this.state.cE ^ this.state.bI;
       this.state.bI = this.state.Q & ~this.state.bI;
       this.state.cs = this.state.A & this.state.e;
       this.state.cs = this.state.Q & ~this.state.cs;
       this.state.cs = this.state.at ^ this.state.cs;
       this.state.cs &= ~this.state.bu;
       // cv = e ^ (A & ~cz), where cz = e & ~Y from the Y step. cv is XORed into b, which still
       // holds Q & ~cy from the step right after the second Q update.
       this.state.cv = this.state.A & ~this.state.cz;
       this.state.cv = this.state.e ^ this.state.cv;
       this.state.b = this.state.cv ^ this.state.b;
       // The final step leaves aw = b ^ (bu | (Y ^ (Q & ~cE))), with b = (Q & ~cy) ^ e ^ (A &
       // ~cz). Every input here comes from fields already rewritten in this call, so aw depends on
       // the whole sequence above.
       this.state.aw = this.state.b ^ this.state.aw;
    }
}

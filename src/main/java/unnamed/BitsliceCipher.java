/*
 * Advances a set of bit-vector fields held in a zzca object through one fixed sequence of AND, OR,
 * XOR and NOT steps each time processBlock runs. The zzca object is handed in at construction and
 * kept by reference, so the round changes it in place and each call starts from whatever the
 * previous call left. Only bitwise operators are used, so every bit position of the fields evolves
 * independently of the others, as a separate lane. Most fields serve briefly as scratch values
 * that are overwritten before being read again. Others are updated by XOR-ing new material into
 * their old value and so carry state forward into the next call.
 */
package unnamed;

import com.google.android.gms.internal.zzca;

/**
 * Implements BlockProcessor by running its round on a single zzca instance; the class keeps no
 * other fields, so all of its behaviour lives in that object and in the step order inside
 * processBlock.
 */
public final class BitsliceCipher implements BlockProcessor
{
	/**
	 * This is the same object the constructor received, not a copy, so any other holder of it sees
	 * every update; if it is null, the first statement of processBlock throws
	 * NullPointerException.
	 */
	private zzca state;
	
	/**
	 * Stores the reference without checking it; the object's field values at this moment are the
	 * starting point for the first round.
	 */
	private BitsliceCipher(zzca initializedState)
	{
		//Initialize state stuffs
		this.state = initializedState;
	}
	
	/**
	 * Delegates to the private constructor to bind the state object that every later processBlock
	 * call reads and rewrites.
	 */
	public BitsliceCipher(zzca initializedState, CipherParams p) {
		this(initializedState);
	}

	/**
	 * Runs one fixed round with no loops or branches, so the same steps execute on every call
	 * whatever the field values are. Each step may read a value written a few statements earlier,
	 * so the order cannot be changed or steps merged without changing the result. Throughout, the
	 * form ~x & y keeps the bits of y where x is 0.
	 */
	@Override
	public final void processBlock(byte[] inData, byte[] outData)
	{
		//Begin state transition code
		state.ap &= ~state.I; //ap &= ~I
		state.ap ^= state.bJ;
		state.ap |= state.bb;
		state.ap ^= state.ar;

		// Accumulates with XOR, so T keeps its old bits and flips exactly where am is 1; for
		// example T 0110 with am 0011 becomes 0101.
		state.am ^= state.ap;
		state.T ^= state.am;

		state.bk |= state.c;
		state.bk ^= state.aQ;
		state.bk |= state.I;
		state.bk ^= state.bW;

		// After the AND with k, lanes where k is 0 hold bL alone when aS is folded into R.
		state.aS ^= state.bk;
		state.aS &= state.k;
		state.aS ^= state.bL;

		state.R ^= state.aS;
		// E receives aA after aA has absorbed bm; aA is then immediately overwritten with E & a,
		// so the old aA survives only inside E.
		state.aA ^= state.bm;
		state.E ^= state.aA;
		// Many temporaries below are built from E, a, ak and ac. For one lane with E=1, a=1, ak=1
		// and ac=0: aA=1, bm=0, aS=1, bL becomes ac & ~1 = 0, and bk=0.
		state.aA = state.E & state.a;
		state.bm = ~state.aA & state.ak;
		// aS and bL start from the same product aA & ak; only bL is then narrowed by ac, so both
		// copies are needed.
		state.aS = state.aA & state.ak;
		state.bL = state.aA & state.ak;
		state.bL = ~state.bL & state.ac;
		state.bk = state.aA & state.ac;
		state.bW = ~state.aA & state.a;
		state.aQ = ~state.bW & state.ak;
		state.am = ~state.bW & state.ak;
		state.am ^= state.E;
		state.ap = ~state.bW & state.ak;
		state.ap ^= state.aA;
		state.ap |= state.ac; //ap |= ac
		// Overwrites bW only after aQ, am and ap have all read ak & ~bW with the earlier bW;
		// moving this statement up would change those three values.
		state.bW = ~state.bW & state.ak;
		// ar is assigned fresh here, built up, and consumed by bJ before it is reassigned twice
		// more, so each assignment starts over instead of accumulating.
		state.ar = state.E | state.ce;
		state.ar ^= state.ch;
		state.ar ^= state.M;

		// bJ is narrowed in stages, and lanes where g is 1 are cleared before ar is XORed in.
		// Tracing E=0, be=1, M=1, ch=0, g=0 gives bJ values 1, 1, 1, 1, and then 1 ^ ar.
		state.bJ = ~state.E & state.be;
		state.bJ = state.bJ&state.M;
		state.bJ = state.bJ ^ state.ch;
		state.bJ = ~state.g & state.bJ;
		state.bJ ^= state.ar;

		state.ar = ~state.E & state.ce;
		state.ar = state.ar ^ state.ah;
		state.ar = state.ar & state.M;

		// aT starts as E | a and serves as the base for aJ, bh, cg and bm before it is replaced by
		// bm ^ ac, so every read of E | a must come before that replacement.
		state.aT = state.E | state.a;
		state.aJ = ~state.aT & state.ak;
		// aT ^ (ak & ~aT) equals aT | ak, so aJ ends up keeping only the ac bits that lie outside
		// both aT and ak.
		state.aJ = state.aT ^ state.aJ;
		state.aJ = ~state.aJ & state.ac;

		state.bh = state.aT & state.ak;
		state.bh = state.E ^ state.bh;
		state.bk = state.bh ^ state.bk;
		state.bk = state.bk | state.M;
		state.bh = state.bh&state.ac;
		state.cg = state.aT | state.ac; 
		state.bm = state.aT ^ state.bm; 
		state.aT = state.bm ^ state.ac; 

		// s holds the lanes where E is 1 and a is 0; bW, bA, aS and bm read it before s itself is
		// rebuilt further down.
		state.s = state.E & ~state.a; 
		state.bW = state.s ^ state.bW;
		state.bW = ~state.ac & state.bW;
		// bX still holds its value from before this call here; it is not reassigned until after
		// its second read.
		state.bW = state.bW^state.bX;

		state.bA = state.s ^ state.ak;
		state.bh = state.bA ^ state.bh;
		state.bA = ~state.ac & state.s;
		state.bA = state.bm ^ state.bA;
		state.bA = state.M | state.bA;

		state.aS = state.s ^ state.aS;
		state.bm = state.ak & state.s;
		state.bm = state.aA ^ state.bm;
		state.bm = ~state.bm & state.ac;
		state.bm = state.aS^state.bm;

		// In lanes where M is 1 the mask clears bm, so bm reduces to aT alone.
		state.bm = ~state.M & state.bm;
		state.bm = state.aT^state.bm;

		state.s = state.ak & state.s;
		// aT is reassigned to E ^ a only after its previous value was last read, so the bm result
		// above is unaffected.
		state.aT = state.E ^ state.a;
		state.s = state.aT^state.s;
		state.ap = state.s^state.ap;
		state.ap = ~state.M & state.ap;
		state.aS = state.ak & state.aT;
		state.aS = state.aA^state.aS;
		state.aV = ~state.aT & state.ak;
		state.aV = state.aA^state.aV;

		state.aA = ~state.E & state.ai;
		// ai ^ (ai & ~E) equals ai & E: with ai=1 and E=1 it gives 1 ^ 0 = 1, and with ai=1 and
		// E=0 it gives 1 ^ 1 = 0.
		state.aA = state.ai ^ state.aA;
		state.aA = state.aA&state.M;
		state.aA = state.E ^ state.aA;
		state.aA = ~state.g & state.aA;
		state.aA = state.E ^ state.aA;
		// Because the last step is an AND with o, lanes where o is 0 end with aA = 0, whatever E,
		// ai, M and g were.
		state.aA = ~state.aA & state.o;

		// bR is a & ~E and bO is ak & bR; ao reads the complement of bO before bO is narrowed by
		// ac.
		state.bR = ~state.E & state.a;
		state.bO = state.ak & state.bR;
		state.ao = ~state.bO & state.ac;
		state.ao = state.am^state.ao;
		state.ao = state.M | state.ao;
		state.ao = state.bh^state.ao;

		state.bO = state.bO&state.ac;
		state.bO = state.aV^state.bO;
		state.aV = state.ak & state.bR;
		state.aV = state.aT^state.aV;
		state.bL = state.aV^state.bL;
		state.bL = state.M | state.bL;
		state.aV = state.ak & state.bR;

		state.aV = state.bR^state.aV;
		state.aV = state.aV&state.ac;
		state.aV = state.s^state.aV;
		state.bA = state.aV^state.bA;
		// Masking by U before ao is XORed in means that in lanes where U is 0, bA equals ao.
		state.bA = state.bA&state.U;

		state.bA = state.ao^state.bA;
		// br is accumulated and then read in its new form: cf gains every set bit of br, and ay
		// loses those bits.
		state.br = state.bA^state.br;
		state.cf = state.br | state.cf;
		state.ay = ~state.br & state.ay;

		// bA restarts as br | cb; its earlier value was last read by the br update above.
		state.bA = state.br | state.cb;
		state.ao = state.bR & state.ac;
		state.ao = state.bX^state.ao;
		state.ao = ~state.M & state.ao;
		state.ao = state.bO^state.ao;
		state.ao = ~state.ao & state.U;
		state.ao = state.bm^state.ao;
		// j is updated by XOR; the whole block that follows is built from this new j together with
		// bE, bl and aL.
		state.j = state.ao^state.j;

		// bm and bO both start as ao & ~bl; they diverge later, when bm is XORed with aw and bO
		// with bV.
		state.ao = state.j&state.bE;
		state.bm = ~state.bl & state.ao;
		state.bO = ~state.bl & state.ao;
		state.bH = state.ao^state.bH;

		state.ao = ~state.bE & state.j;
		state.bX = ~state.bl & state.ao;
		// ao ^ (ao & ~bl) equals ao & bl. With j=1, bE=0 and bl=0 this gives ao=1, then bX = 1 ^ 1
		// = 0 and aV = 1.
		state.bX = state.ao^state.bX;
		state.aV = state.ao^state.bl;
		state.s = ~state.aV & state.aL;
		state.aT = state.aV&state.aL;
		state.aT = state.bH^state.aT;
		state.ao = state.ao&state.aL;
		state.ao = state.bX^state.ao;
		// bX is reused as bE ^ j; its previous value was last read just above.
		state.bX = state.bE^state.j;
		state.bH = ~state.aL&state.bX;
		state.bV = state.bV^state.bX;
		state.bh = state.bV&state.aL;

		state.am = ~state.bV & state.aL;
		state.am = state.j^state.am;
		state.aw = state.bE | state.j;
		state.bu = ~state.j & state.aw;
		state.bN = state.aL | state.bu;
		state.bN = state.aV^state.bN;
		// ci is accumulated with bu and then split: bu becomes j ^ (ci & aL), while ci keeps only
		// ci & aL for the later XOR with bm.
		state.ci = state.bu^state.ci;
		state.bu = state.ci&state.aL;
		state.bu = state.j^state.bu;
		state.ci = state.ci&state.aL;
		state.bm = state.aw^state.bm;
		state.ci = state.bm^state.ci;
		state.aI = state.aw^state.aI;
		state.aI = ~state.aL & state.aI;
		state.bm = ~state.bl & state.j;
		state.bm = state.bE^state.bm;
		state.bm = ~state.aL & state.bm;
		state.bm = state.bV^state.bm;
		// bV is reassigned to bE & ~j; the following updates to bO, bh, bH and cc all read this
		// new bV.
		state.bV = ~state.j & state.bE;
		state.bO = state.bV^state.bO;
		state.s = state.bO^state.s;
		state.bO = ~state.bl & state.bV;
		state.bO = state.aw^state.bO;
		state.bh = state.bO^state.bh;
		state.bH = state.bO^state.bH;

		state.bV = ~state.bl & state.bV;
		state.bV = state.j^state.bV;
		state.cc = state.bV^state.cc;
		state.bV = state.bl^state.j;
		state.bV = state.aL | state.bV;

		state.bV = state.bX^state.bV;
		// aQ folds in bR, is masked by ac and reaches ap before aQ is rebuilt from bw and E.
		state.aQ = state.bR^state.aQ;
		state.aQ = state.aQ&state.ac;
		state.aQ = state.aS^state.aQ;
		state.ap = state.aQ^state.ap;
		// aQ is bw ^ ((bw ^ E) & ~M), then ORed with g; in a lane with M=1 the middle term is 0,
		// so aQ becomes bw | g.
		state.aQ = state.bw ^state.E;
		state.aQ = ~state.M & state.aQ;
		state.aQ = state.bw^state.aQ;
		state.aQ = state.g | state.aQ;
		state.bw = ~state.E & state.ai;
		state.an = state.bw^state.an;
		state.an = state.g | state.an;
		state.aS = state.bw&state.M;
		state.aS = state.ch^state.aS;
		state.aS = state.g | state.aS;
		state.aS = state.bw^state.aS;
		state.aS = state.o & state.aS;
		state.aS = state.bJ^state.aS;
		// The XOR with H gives the aS that drives the long chain of d, af and P masks below; H is
		// rewritten later in the call, so this read uses its incoming value.
		state.aS = state.aS^state.H;
		state.ci = ~state.aS & state.ci;
		state.ci = state.bH^state.ci;
		// bH is aS & ~P, bJ keeps af & bH, and bH then becomes af ^ bH; with aS=1, P=0 and af=1
		// this gives bJ=1 and bH=0.
		state.bH = ~state.P & state.aS;
		state.bJ = state.af & state.bH;
		state.bH = state.af^state.bH;
		state.n = state.bH^state.n;
		state.cc = state.cc|state.aS;
		// bH is rebuilt as aS | P; ch, bR, by, bO and the bB chain below all read this version.
		state.bH = state.aS|state.P;
		state.bw = ~state.bH & state.af;
		state.bw = state.aS^state.bw;
		state.bw = state.d&state.bw;
		state.ch = state.af&state.bH;
		state.bR = ~state.bH & state.af;
		state.bX = ~state.bR & state.d;
		state.bX = state.by^state.bX;
		state.by = ~state.aS & state.bH;
		state.bO = state.af^state.bH;
		state.aw = state.d | state.bO;
		state.bB = state.bH^state.bB;
		state.bw = state.bB^state.bw;
		// bB is replaced by P & aS only after bB ^ bH has been folded into bw, and this order is
		// what keeps the old bB inside bw.
		state.bB = state.P & state.aS;
		state.aV = state.bB | state.d;
		state.aW = state.af^state.bB;
		state.aW = state.aW^state.d;
		state.bI = ~state.bB & state.aS;
		state.bJ = state.bI^state.bJ;
		state.au = state.bI^state.au;
		state.au = state.d|state.au;
		state.au = state.af^state.au;
		state.bU = state.bI^state.bU;
		state.bI = ~state.bU & state.d;
		// bc = P ^ aS seeds ch, bZ and bU; bc is only overwritten after all three have read it.
		state.bc = state.P^state.aS;
		state.ch = state.bc^state.ch;
		state.ch = state.d|state.ch;
		state.bZ = state.bc&state.af;
		state.bZ = state.bB^state.bZ;
		state.bZ = ~state.d & state.bZ;
		state.bZ = state.bU^state.bZ;
		state.bU = state.bc&state.af;
		state.bU = state.by^state.bU;
		state.bU = ~state.bU & state.d;
		state.bc = ~state.bc & state.af;
		state.bc = state.bH^state.bc;
		state.bc = state.d|state.bc;
		state.bc = state.bR^state.bc;
		state.aB = state.aB^state.aS;
		state.ch = state.aB^state.ch;
		state.bx = state.aB^state.bx;
		state.bu = state.aS|state.bu;
		state.bu = state.ao^state.bu;
		state.ao = ~state.aS & state.d;
		state.ao = state.bJ^state.ao;
		// Each of these pairs first clears a temporary where aS is 1 and then XORs in a partner,
		// so in lanes with aS=1, s becomes aT, am becomes bV and bh becomes bm.
		state.s = ~state.aS & state.s;
		state.s = state.aT^state.s;
		state.am = ~state.aS & state.am;
		state.am = state.bV^state.am;
		state.bV = ~state.aS & state.af;
		state.bV = state.aS^state.bV;
		state.bU = state.bV^state.bU;
		state.bV = state.d | state.bV;
		state.bh = ~state.aS & state.bh;
		state.bh = state.bm^state.bh;
		state.aI = state.aS|state.aI;
		state.aI = state.bN^state.aI;
		// bN is ah ^ (ax & ~E), which is ah ^ ax when E=0 and just ah when E=1; at takes its XOR
		// with bN before bN is reassigned.
		state.bN = ~state.E & state.ax;
		state.bN = state.ah^state.bN;
		state.ah = state.M & state.bN;
		state.at = state.bN^state.at;
		state.bN = ~state.E & state.be;
		state.bN = state.ce^state.bN;
		state.ah = state.bN^state.ah;
		state.ah = state.g | state.ah;
		state.ax = ~state.E & state.ax;
		state.ax = state.be^state.ax;
		state.ax = state.ax&state.M;
		// ce is reassigned to E ^ ak only after bN has read the earlier ce just above; moving this
		// statement up would change bN.
		state.ce = state.E^state.ak;
		state.cg = state.ce^state.cg;

		state.bL = state.cg^state.bL;
		state.aJ = state.ce^state.aJ;
		state.bk = state.aJ^state.bk;
		state.bk = ~state.bk & state.U;

		state.bk = state.ap^state.bk;
		// l is accumulated with the bk result; bk is then reused as aO ^ (ai | E).
		state.l = state.bk^state.l;
		state.bk = state.ai | state.E;
		state.bk = state.aO^state.bk;

		state.ar = state.bk^state.ar;
		state.ax = state.bk^state.ax;
		state.ah = state.ax^state.ah;
		state.ax = state.ai | state.E;
		state.ax = state.w^state.ax;
		state.ax = ~state.M & state.ax;
		state.ax = state.g | state.ax;
		state.ax = state.ar^state.ax;
		state.ax = ~state.ax & state.o;
		// ar becomes bN ^ (M & (be | E)) and passes through aQ and aA into the value XORed into D.
		state.ar = state.be | state.E; 
		state.ar = state.M & state.ar;
		state.ar = state.bN^state.ar;

		state.aQ = state.ar^state.aQ;
		state.aA = state.aQ^state.aA;
		// D is updated and immediately drives aA = D ^ T and the aR, bj and bP chains, all of
		// which read the new D.
		state.D = state.aA^state.D;
		state.aA = state.D^state.T;
		state.aR = state.D | state.aR;
		state.aR = state.av^state.aR;

		// Splits the incoming aR by br: av keeps the aR bits outside br, and aR keeps the br bits
		// outside aR. For example aR 1100 and br 1010 give av 0100 and aR 0010.
		state.av = ~state.br & state.aR;
		state.aR = ~state.aR & state.br;
		state.bj = ~state.D & state.bj;
		state.bj = state.bg^state.bj;
		state.av = state.bj^state.av;
		state.I = state.av^state.I;
		state.aR = state.bj^state.aR;
		state.bT = state.aR^state.bT;


		// bP and aH are split by br in the same way as av and aR above.
		state.bP = ~state.D & state.bP;
		state.bP = state.aH^state.bP;
		state.aH = ~state.br & state.bP;
		state.bP = ~state.bP & state.br;
		state.aR = ~state.D & state.T;
		state.bj = ~state.L & state.aR;
		state.av = ~state.L & state.aR;
		state.bg = state.D & state.T;
		state.aQ = ~state.bg & state.D;
		state.ar = state.L | state.aQ;
		state.bN = state.D | state.T;
		state.bN = ~state.D & state.bN;
		state.bd = state.D | state.bd;
		state.bd = state.bq^state.bd;
		state.aH = state.bd^state.aH;
		// ak is updated here; all of this call's reads of ak came earlier and used its incoming
		// value.
		state.ak = state.aH^state.ak;
		state.bP = state.bd^state.bP;
		state.aa = state.bP^state.aa;

		state.bP = ~state.T & state.D;
		// aj is built from bs and E, masked by M and U, and XORed into its old value; the
		// following block derives its temporaries from the new aj together with p, x, F and h.
		state.bs = state.E ^ state.bs;
		state.aq = state.bs^state.aq;
		state.aq = ~state.M & state.aq;
		state.aq = state.bW^state.aq;
		state.aq = state.U & state.aq;
		state.aq = state.bL^state.aq;
		state.aj = state.aq^state.aj;

		state.aq = state.F | state.aj;
		// bL and bW both start as p & ~aj and diverge later.
		state.bL = ~state.aj & state.p;
		state.bW = ~state.aj & state.p;
		state.bs = state.p&state.aj;
		state.bs = state.F&(~state.bs);
		state.bD = state.aj^state.bD;

		state.bd = (~state.x) & state.aj;
		state.aH = state.p & state.bd;

		// aj & ~(aj & ~x) equals aj & x; with aj=1 and x=1 this gives bd=0 and bq=1.
		state.bq = state.aj&(~state.bd);
		state.bk = ~state.bq&state.F;

		state.aO = ~state.bd & state.p;
		// bd ^ (p & ~bd) equals bd | p.
		state.aO = state.bd^state.aO;
		state.ap = state.aj&state.x;
		state.aJ = state.ap^state.p;
		state.aq = state.aJ^state.aq;
		state.aJ = state.aJ&state.F;

		state.ce = state.p&state.aj;
		state.cg = ~state.aj & state.p;
		state.cg = state.cg&state.F;
		state.cg = state.bK^state.cg;
		state.cg = ~state.cg & state.h;

		state.bK = ~state.aj & state.p;
		state.bK = state.bd^state.bK;
		// bd is set to p & aj more than once in this block; each copy is needed because bd is
		// changed between its uses.
		state.bd = state.p&state.aj;
		state.bd = state.ap^state.bd;
		state.bm = state.F&state.bd;
		state.aT = ~state.F & state.bd;
		state.aT = state.bd^state.aT;
		state.aT = state.h&state.aT;
		state.aT = state.N | state.aT;
		state.bd = state.p&state.aj;

		state.bJ = ~state.aj & state.p;
		state.bJ = state.ap^state.bJ;
		state.bJ = state.F&state.bJ;
		state.bJ = state.bD^state.bJ;
		state.bJ = state.h&state.bJ;
		// bD's accumulated value was read by bJ just above; only after that is it replaced with aj
		// ^ x.
		state.bD = state.aj^state.x;
		state.bd = state.bD^state.bd;
		state.bd = ~state.F & state.bd;
		state.bd = state.bK^state.bd;
		state.ap = ~state.bD & state.p;
		state.ap = state.F&state.ap;
		state.bL = state.bD^state.bL;
		state.bm = state.bL^state.bm;
		state.bm = state.h&state.bm;
		state.bm = state.aq^state.bm;

		state.aJ = state.bD^state.aJ;
		state.bG = state.aJ^state.bG;
		state.aJ = ~state.bg & state.aj;

		state.bD = ~state.aj & state.x;
		state.aq = ~state.bD & state.F;
		state.aq = state.bK^state.aq;
		state.aq = state.h&state.aq;
		state.bW = state.bD^state.bW;
		state.bK = ~state.bW & state.F;
		state.bK = state.bq^state.bK;
		state.aq = state.bK^state.aq;
		state.aq = ~state.N & state.aq;
		state.aq = state.bm^state.aq;
		// Y is accumulated with aq; the A, e and Y masks formed after the m update read this new
		// Y.
		state.Y = state.aq^state.Y;

		state.bW = ~state.bW & state.F;
		state.bW = state.aO^state.bW;
		state.cg = state.bW^state.cg;

		state.bW = state.bD|state.aj;
		state.ce = state.bW^state.ce;
		state.bs = state.ce^state.bs;
		state.bs = state.h&state.bs;
		state.bs = state.bk^state.bs;
		state.bs = state.bs | state.N;
		state.bs = state.bG^state.bs;
		// The XOR with C finishes bs, which is read later when aU and the g update are formed.
		state.bs = state.bs^state.C;
		state.aH = state.bW^state.aH;
		state.ap = state.aH^state.ap;
		state.bJ = state.ap^state.bJ;

		state.bJ = ~state.N & state.bJ;
		state.bJ = state.cg^state.bJ;
		// ac is updated; the earlier reads used its incoming value, while the a-based masks near
		// the end read this new one.
		state.ac = state.bJ^state.ac;
		state.bJ = state.bD&state.p;


		state.bJ = state.bD^state.bJ;
		state.bJ = ~state.bJ & state.h;
		state.bJ = state.bd^state.bJ;
		state.aT = state.bJ^state.aT;
		state.G = state.aT^state.G;
		// be becomes ai ^ (be & ~E), is masked by M and ORed with g, and then has at folded in.
		state.be = ~state.E & state.be;
		state.be = state.ai^state.be;

		state.be = state.be&state.M;
		state.be = state.g | state.be;
		state.be = state.at ^ state.be;
		state.ax = state.be^state.ax;
		// ad is accumulated; W then loses every bit set in ad, and aN keeps the ad bits that were
		// not already in aN.
		state.ad = state.ax^state.ad;
		state.W = state.W&(~state.ad);
		state.aN = state.ad&(~state.aN);
		state.ax = state.E | state.ai;
		state.ax = ~state.ax & state.M;
		state.an = state.ax^state.an;
		state.an = state.o&state.an;
		state.an = state.ah^state.an;
		// Z is updated and combined with f, B and br into many similar masks; aH, bG and bJ are
		// recomputed from ~B more than once because they are changed in between.
		state.Z = state.an^state.Z;
		state.bM = state.Z^state.bM;
		state.an = state.f | state.Z;
		state.ah = state.B | state.an;
		state.ah = state.br | state.ah;
		state.an = state.B | state.an;
		// ax = Z & ~f; with Z=1 and f=0 it is 1, so be and at simply follow the complements of B
		// and br.
		state.ax = state.Z & (~state.f);
		state.be = ~state.B & state.ax;
		state.at = ~state.br & state.ax;
		state.aT = state.ax^state.B;
		state.aT = state.aT^state.br;
		state.bJ = ~state.ax & state.Z;
		state.bd = state.br | state.bJ;
		state.bd = state.Z^state.bd;
		state.bD = state.B^state.bJ;
		state.bD = ~state.br & state.bD;
		state.bD = state.cb^state.bD;
		state.an = state.bJ^state.an;
		state.an = ~state.br & state.an;
		state.an = state.Z^state.an;
		state.bJ = ~state.B & state.ax;
		state.cb = state.B | state.ax;
		state.ay = state.cb ^state.ay;
		state.cb = ~state.B & state.Z;
		state.cg = state.Z & state.f;
		state.ap = state.f^state.Z;
		state.aH = ~state.B & state.ap;
		state.aH = state.cg^state.aH;
		state.cf = state.aH^state.cf;
		state.aH = ~state.B & state.ap;
		state.aH = state.ax^state.aH;
		state.cb = state.ap^state.cb;
		state.cb = state.br | state.cb;
		// ax is reused as f & ~Z, the mirror of its earlier Z & ~f; cg and bG below read this
		// version.
		state.ax = ~state.Z & state.f;
		state.cg = state.B | state.ax;
		state.cg = state.ap^state.cg;
		state.cb = state.cg^state.cb;
		state.cg = state.B | state.ax;
		state.cg = state.f^state.cg;
		state.bW = state.br | state.cg;
		state.at = state.cg^state.at;
		state.cg = state.ax | state.Z;
		state.bG = ~state.B & state.cg;
		state.bA = state.bG^state.bA;
		state.ah = state.bG^state.ah;
		state.bG = ~state.B & state.cg;
		state.bG = state.Z^state.bG;
		state.bW = state.bG^state.bW;
		state.bG = ~state.B & state.cg;
		state.bG = state.ap^state.bG;
		state.bG = state.br | state.bG;
		state.bJ = state.cg^state.bJ;
		state.bG = state.bJ^state.bG;
		state.bJ = ~state.B & state.ax;
		state.bJ = state.ap^state.bJ;
		state.bJ = state.br | state.bJ;
		state.bJ = state.bM^state.bJ;
		state.be = state.ax^state.be;
		state.be = state.be^state.br;

		// b, z and z again are each computed from the value just written. With r=1, b=0, z=0 and
		// H=1 they give b=1, z=1 and then z=0, because the third step reads the z just set.
		state.b = ~state.b&state.r;
		state.z = ~state.z&state.b;
		state.z = ~state.z&state.H;
		state.aC = state.z^state.aC;
		state.aC = state.aC|state.al;
		state.aC = state.aZ^state.aC;
		// m is accumulated with aC and then feeds aZ, z, H, b, as, ba, bz and bQ, almost all
		// through an AND with m or its complement.
		state.m = state.aC^state.m;
		state.aC = ~state.aX&state.m;
		state.aC = ~state.K&state.aC;
		state.aZ = state.m&state.e;
		state.aZ = state.u^state.aZ;
		state.z = state.e^state.m;
		state.H = ~state.bi&state.m;
		// bi ^ (m & ~bi) equals bi | m, which is then ORed with K.
		state.H = state.bi^state.H;
		state.H = state.H|state.K;
		state.b = state.m&state.e;
		state.b = state.as^state.b;
		state.as = ~state.bQ&state.m;
		state.as = state.bi^state.as;
		state.r = state.as|state.K;
		state.r = state.z^state.r;
		state.as = state.as|state.K;
		state.as = state.b^state.as;
		state.as = state.C|state.as;
		state.b = ~state.u&state.m;
		state.b = state.aU^state.b;
		state.H = state.b^state.H;
		state.ba = state.m&state.ba;
		state.ba = state.K|state.ba;
		state.b = ~state.e&state.m;
		state.b = state.bQ^state.b;
		state.ba = state.b^state.ba;
		state.as = state.ba^state.as;
		state.bz = ~state.bz&state.m;
		state.bz = state.aX^state.bz;
		state.aC = state.bz^state.aC;
		state.bz = ~state.bQ&state.m;
		state.bz = ~state.K&state.bz;
		state.bz = state.aZ^state.bz;
		state.bz = ~state.C&state.bz;
		state.bz = state.r^state.bz;
		state.bQ = state.m&state.bQ;
		state.bQ = state.bi^state.bQ;
		state.az = state.bQ^state.az;
		state.az = state.C|state.az;
		state.az = state.H^state.az;
		// H becomes as ^ (ag & ~az), and al accumulates it; the block that follows crosses al and
		// F with N and ad.
		state.H = ~state.az&state.ag;
		state.H = state.as^state.H;
		state.al = state.H^state.al;
		// H is rewritten as F & ~al; bi, r, aZ, aX, b, z and aU read this value before H is
		// reassigned to N & ~al further down.
		state.H = ~state.al&state.F;
		state.bi = ~state.H&state.N;
		state.r = state.H^state.N;
		state.r = ~state.ad&state.r;
		state.aZ = state.N&state.H;
		state.aZ = ~state.ad&state.aZ;
		state.aZ = state.H^state.aZ;
		state.aX = ~state.H&state.F;
		state.ba = ~state.aX&state.N;
		state.ba = state.aX^state.ba;
		state.aX = ~state.aX&state.N;
		state.aX = state.ad|state.aX;
		state.b = ~state.H&state.N;
		state.aU = state.al^state.F;
		state.z = state.N&state.aU;
		state.z = state.H^state.z;
		state.bM = state.N&state.aU;
		state.ap = state.aU^state.N;
		state.ap = ~state.ad&state.ap;
		state.bi = state.aU^state.bi;
		state.aX = state.bi^state.aX;
		state.aU = ~state.aU&state.N;
		state.aU = state.H^state.aU;
		state.W = state.aU^state.W;
		state.W = ~state.W&state.V;
		state.aU = state.al&state.F;
		state.aU = state.N&state.aU;
		state.aU = state.F^state.aU;
		state.aU = state.ad|state.aU;
		state.H = ~state.al&state.N;
		state.aU = state.H^state.aU;
		state.bu = ~state.bu&state.al;
		state.bu = state.am^state.bu;
		state.m = state.bu^state.m;
		state.ci = ~state.al&state.ci;
		state.ci = state.aI^state.ci;
		// E is updated only after the heavy use in the first part of the round; every later step
		// reads this new E.
		state.E = state.ci^state.E;
		state.ci = state.al|state.F;
		state.bo = state.ci^state.bo;
		state.bu = ~state.bo&state.ad;
		state.bu = state.ba^state.bu;
		state.bu = ~state.bu&state.V;
		state.bo = state.ad|state.bo;
		state.am = ~state.ci&state.ad;
		state.am = state.bi^state.am;
		state.am = state.V&state.am;
		state.bi = state.N&state.al;
		state.bh = ~state.bh&state.al;
		state.bh = state.aI^state.bh;
		// A is accumulated and then crossed with I. bk is A | (I & ~A), which equals A | I, the
		// same value as aO.
		state.A = state.bh^state.A;
		state.bh = state.Y&state.A;
		state.aI = state.I^state.A;
		state.H = state.I&state.A;
		state.cg = ~state.A&state.I;
		state.bk = state.A|state.cg;
		state.ce = ~state.I&state.A;
		state.aO = state.A|state.I;
		state.aq = ~state.al&state.N;
		state.aq = state.al^state.aq;
		state.bm = ~state.ad&state.aq;
		state.cc = state.al&state.cc;
		// cc keeps only its al bits before s is folded in, and the result goes into O.
		state.cc = state.s^state.cc;
		state.O = state.cc^state.O;
		state.bt = state.al^state.bt;
		state.aN = state.bt^state.aN;
		state.ap = state.bt^state.ap;
		state.ap = state.V&state.ap;
		state.ap = state.aN^state.ap;
		state.aN = ~state.F&state.al;
		state.bM = state.aN^state.bM;
		state.r = state.bM^state.r;
		state.W = state.r^state.W;
		state.bv = state.aN^state.bv;
		state.bv = ~state.ad&state.bv;
		state.bv = state.z^state.bv;
		state.bv = state.V&state.bv;
		state.bv = state.aZ^state.bv;
		state.bv = state.aL|state.bv;
		state.bi = state.aN^state.bi;
		state.bi = ~state.bi&state.V;
		state.bi = state.aX^state.bi;
		state.bv = state.bi^state.bv;
		// i is accumulated with bv, which was assembled from aN, ad, z, V, aZ, aL and bi; bv is
		// then rebuilt from aN for bu.
		state.i = state.bv^state.i;
		state.bv = state.N&state.aN;
		state.bv = state.aN^state.bv;
		state.bv = ~state.ad&state.bv;
		state.bv = state.ci^state.bv;
		state.bu = state.bv^state.bu;
		state.bu = ~state.aL&state.bu;
		state.bu = state.W^state.bu;
		state.bu = state.bu^state.ag;
		state.b = state.aN^state.b;
		state.bm = state.b^state.bm;
		state.am = state.bm^state.am;
		state.aN = state.F|state.aN;
		state.bm = state.aN^state.N;
		state.bm = ~state.ad&state.bm;
		state.bm = state.aq^state.bm;
		state.bm = ~state.bm&state.V;
		state.bm = state.aU^state.bm;
		state.bm = state.aL|state.bm;
		state.bm = state.ap^state.bm;
		state.ai = state.bm^state.ai;
		state.bm = state.E|state.ai;
		// ai ^ (E | ai) equals E & ~ai.
		state.bm = state.ai^state.bm;
		// ap, aq and W all start as ai & ~E; they are kept separate because each is later combined
		// differently.
		state.ap = ~state.E&state.ai;
		state.aU = ~state.bs&state.ai;
		state.aq = ~state.E&state.ai;
		state.b = state.E|state.ai;
		state.W = ~state.E&state.ai;
		state.aN = state.N&state.aN;
		state.aN = state.ci^state.aN;
		state.bo = state.aN^state.bo;
		state.bo = state.V&state.bo;
		state.aN = state.ad|state.aN;
		state.aN = state.ba^state.aN;
		state.bo = state.aN^state.bo;
		state.bo = ~state.aL&state.bo;
		state.bo = state.am^state.bo;
		// k is accumulated with bo; the c and bb blocks below read the new k.
		state.k = state.bo^state.k;
		state.az = ~state.ag&state.az;
		state.az = state.as^state.az;
		// ab is accumulated and then crossed with D, T, L, bg, bP and aA; many of these
		// temporaries are overwritten several times, so each read depends on exactly where the
		// last write sits.
		state.ab = state.az^state.ab;
		state.az = state.D^state.ab;
		state.az = ~state.L&state.az;
		state.as = state.ab&state.bg;
		state.as = ~state.L&state.as;
		state.bo = state.ab&state.bP;
		state.bo = state.aA^state.bo;
		state.bo = ~state.L&state.bo;
		state.am = state.ab&state.aA;
		state.am = state.aA^state.am;
		state.aN = ~state.D&state.ab;
		state.aN = state.aN&state.L;
		state.ba = ~state.T&state.ab;
		state.bj = state.ba^state.bj;
		state.bj = state.aj&state.bj;
		state.ba = ~state.T&state.ab;
		state.ba = state.aQ^state.ba;
		state.bo = state.ba^state.bo;
		state.bj = state.bo^state.bj;
		state.bj = state.bj|state.h;
		state.bo = state.aR^state.ab;
		state.bo = state.bo^state.L;
		state.ba = ~state.D&state.ab;
		state.ba = state.D^state.ba;
		state.ci = ~state.L&state.ba;
		state.ci = state.aA^state.ci;
		state.ba = state.L|state.ba;
		state.ba = state.ab^state.ba;
		state.ba = state.aj&state.ba;
		state.ba = state.ci^state.ba;
		state.bj = state.ba^state.bj;
		// c is updated, and bj, ba and bv all start as c & ~bT; bv then becomes c ^ (c & ~bT),
		// which equals c & bT.
		state.c = state.bj^state.c;
		state.bj = ~state.bT&state.c;
		state.ba = ~state.bT&state.c;
		state.ci = state.cg&state.c;
		state.ci = state.k|state.ci;
		state.bv = ~state.bT&state.c;
		state.bv = state.c^state.bv;
		state.bi = ~state.c&state.aI;
		state.aX = ~state.ce&state.c;
		state.aX = ~state.k&state.aX;
		state.aZ = ~state.D&state.ab;
		state.aZ = state.bg^state.aZ;
		state.av = state.aZ^state.av;
		state.av = state.aj&state.av;
		state.aZ = state.ab&state.bg;
		state.aZ = state.aA^state.aZ;
		state.z = state.ab&state.T;
		state.aN = state.z^state.aN;
		state.aN = state.aj&state.aN;
		state.aN = state.as^state.aN;
		state.aN = state.h|state.aN;
		state.z = state.L|state.z;
		state.z = state.am^state.z;
		state.av = state.z^state.av;
		state.aR = state.ab&state.aR;
		state.aR = state.D^state.aR;
		state.ar = state.aR^state.ar;
		state.ar = ~state.ar&state.aj;
		state.bP = state.bP^state.ab;
		state.aR = ~state.bg&state.ab;
		state.aR = state.bN^state.aR;
		state.aR = ~state.aR&state.L;
		state.aR = state.aZ^state.aR;
		state.aJ = state.aR^state.aJ;
		state.aN = state.aJ^state.aN;
		// e is updated and crossed with A and Y into many masks. With A=1, e=1 and Y=1: aJ=1,
		// aR=1, bN=0, z=1 and bt = A ^ (Y & bN) = 1.
		state.e = state.aN^state.e;
		state.aN = state.m&state.e;
		state.aJ = state.e&state.A;
		state.aR = state.Y&state.aJ;
		state.bh = state.aJ^state.bh;
		state.bN = ~state.A&state.e;
		state.z = ~state.bN&state.e;
		state.am = ~state.z&state.Y;
		state.as = ~state.bN&state.Y;
		state.r = state.Y&state.bN;
		state.bM = state.Y&state.bN;
		state.bt = state.Y&state.bN;
		state.bt = state.A^state.bt;
		state.aR = state.bN^state.aR;
		state.cc = state.Y&state.bN;
		state.bN = ~state.bN&state.Y;
		state.bN = state.A^state.bN;
		state.s = ~state.e&state.Y;
		state.s = state.e^state.s;
		state.bK = state.A^state.e;
		state.as = state.bK^state.as;
		state.bq = ~state.bK&state.Y;
		state.bq = state.aJ^state.bq;
		state.aJ = state.Y&state.bK;
		state.aJ = state.z^state.aJ;
		state.z = state.A|state.e;
		state.cc = state.z^state.cc;
		state.am = state.z^state.am;
		state.bL = ~state.e&state.Y;
		state.bL = state.bK^state.bL;
		state.aB = ~state.e&state.Y;
		state.aB = state.z^state.aB;
		state.z = ~state.e&state.A;
		state.bR = state.Y&state.z;
		state.bM = state.z^state.bM;
		state.bH = state.z|state.e;
		state.by = state.Y&state.bH;
		state.by = state.bK^state.by;
		state.bB = state.Y&state.bH;
		state.bB = state.A^state.bB;
		state.bY = ~state.aQ&state.ab;
		state.bY = state.aA^state.bY;
		state.bY = state.L|state.bY;
		state.bY = state.aZ^state.bY;
		state.ar = state.bY^state.ar;
		state.ar = ~state.h&state.ar;
		state.ar = state.av^state.ar;
		// q is accumulated and split against G: ar = G ^ (q & ~G) equals G | q, av is q & ~G, bY
		// is G ^ q and aZ is q & G.
		state.q = state.ar^state.q;
		state.ar = ~state.G&state.q;
		state.ar = state.G^state.ar;
		state.av = ~state.G&state.q;
		state.bY = state.G^state.q;
		state.aZ = state.q&state.G;
		state.aQ = ~state.aQ&state.ab;
		state.aQ = state.bg^state.aQ;
		state.az = state.aQ^state.az;
		state.aQ = ~state.az&state.aj;
		state.aQ = state.bo^state.aQ;
		state.az = state.aj&state.az;
		state.bo = state.T^state.ab;
		state.bo = ~state.L&state.bo;
		state.bo = state.bP^state.bo;
		state.az = state.bo^state.az;
		state.az = ~state.h&state.az;
		state.az = state.aQ^state.az;
		// w is accumulated and crossed with ai and E; az is reused in turn as ai | w, as w & ~ai,
		// and finally as aE ^ (az & ~E).
		state.w = state.az^state.w;
		state.az = state.ai|state.w;
		state.W = state.az^state.W;
		state.aQ = ~state.ai&state.az;
		state.aQ = state.E|state.aQ;
		state.bo = state.w&state.ai;
		state.bP = state.E|state.bo;
		state.bP = state.az^state.bP;
		state.bg = state.E|state.bo;
		state.aA = ~state.bo&state.ai;
		state.bC = state.aA^state.E;
		state.aq = state.w^state.aq;
		state.aE = state.w^state.ai;
		state.aD = state.E|state.aE;
		state.aD = state.bo^state.aD;
		state.aY = ~state.E&state.aE;
		state.aY = state.az^state.aY;
		state.az = ~state.ai&state.w;
		state.bg = state.az^state.bg;
		state.ae = ~state.E&state.az;
		state.ae = state.ai^state.ae;
		state.bp = ~state.E&state.az;
		state.az = ~state.E&state.az;
		state.az = state.aE^state.az;
		state.aK = state.bQ^state.aK;
		state.aK = state.C|state.aK;
		state.aK = state.aC^state.aK;
		state.aC = ~state.aK&state.ag;
		state.aC = state.bz^state.aC;
		// X is accumulated with aC; bI, au, bU, bO, aw, bZ, n and bV then each take an X-based OR
		// or mask.
		state.X = state.aC^state.X;
		state.bI = state.X|state.bI;
		state.bI = state.aV^state.bI;
		state.bI = state.bE|state.bI;
		state.au = state.X|state.au;
		state.au = state.bx^state.au;
		state.bU = state.X|state.bU;
		state.bU = state.ao^state.bU;
		state.bU = ~state.bE&state.bU;
		state.bO = ~state.X&state.bO;
		state.bO = state.aW^state.bO;
		state.aw = state.X|state.aw;
		state.aw = state.bc^state.aw;
		state.aw = state.bE|state.aw;
		state.aw = state.bO^state.aw;
		// o is updated here; earlier steps, such as the final AND in the aA chain, used its
		// incoming value.
		state.o = state.aw^state.o;
		state.aw = state.o|state.E;
		state.bO = ~state.o&state.b;
		state.bZ = state.X|state.bZ;
		state.bZ = state.ch^state.bZ;
		state.bI = state.bZ^state.bI;
		// a is updated; the ac-based masks below read the new value, while everything before read
		// the incoming one.
		state.a = state.bI^state.a;
		state.bI = ~state.a&state.G;
		state.bI = ~state.bI&state.i;
		state.bZ = ~state.a&state.ac;
		state.ch = ~state.a&state.ac;
		state.bc = state.ac&state.a;
		state.aW = state.ac&state.a;
		state.aW = ~state.aW&state.E;
		state.ao = ~state.a&state.ac;
		state.av = state.a&state.av;
		state.bY = ~state.a&state.bY;
		state.bx = ~state.a&state.ac;
		state.bx = state.bx&state.E;
		state.aV = ~state.a&state.ac;
		state.n = ~state.X&state.n;
		state.n = state.bX^state.n;
		state.n = state.bE|state.n;
		state.n = state.au^state.n;
		// K is accumulated with n, whose chain reads the new X and bE.
		state.K = state.n^state.K;
		state.bV = ~state.X&state.bV;
		state.bV = state.bw^state.bV;
		state.bU = state.bV^state.bU;
		// bb is updated and then crossed with ce, I, c, k, aI and A to build the values that reach
		// N, T, bE and H.
		state.bb = state.bU^state.bb;
		state.bU = state.bb&state.ce;
		state.bU = ~state.c&state.bU;
		state.bV = state.ce^state.bb;
		state.bV = state.c|state.bV;
		state.bw = state.bb&state.I;
		state.bw = state.H^state.bw;
		state.H = ~state.c&state.bw;
		state.n = state.bb&state.bk;
		state.n = state.c|state.n;
		state.au = ~state.aO&state.bb;
		state.au = state.aI^state.au;
		state.bi = state.au^state.bi;
		state.bi = ~state.k&state.bi;
		state.bi = state.bU^state.bi;
		state.bU = ~state.I&state.bb;
		state.bU = state.aI^state.bU;
		state.n = state.bU^state.n;
		state.bU = state.bb&state.I;
		state.bU = state.I^state.bU;
		state.bU = state.c|state.bU;
		state.cg = state.bb&state.cg;
		state.bV = state.cg^state.bV;
		state.bV = state.bV|state.k;
		state.cg = state.bb&state.I;
		state.cg = state.ce^state.cg;
		state.cg = ~state.c&state.cg;
		state.cg = state.bw^state.cg;
		state.cg = ~state.k&state.cg;
		state.cg = state.n^state.cg;
		state.n = state.c|state.bb;
		state.n = state.k&state.n;
		state.bw = ~state.aI&state.bb;
		state.bw = state.I^state.bw;
		state.bX = state.c|state.bw;
		state.aC = ~state.I&state.bb;
		state.aC = state.c|state.aC;
		state.aC = state.bw^state.aC;
		state.aO = ~state.aO&state.bb;
		state.aO = state.ce^state.aO;
		state.bw = state.bb&state.ce;
		state.bw = state.A^state.bw;
		state.bw = state.c|state.bw;
		state.bw = state.au^state.bw;
		state.aX = state.bw^state.aX;
		state.bw = ~state.A&state.bb;
		state.bw = state.aI^state.bw;
		state.bU = state.bw^state.bU;
		state.n = state.bU^state.n;
		state.bU = state.k|state.bU;
		state.bU = state.aC^state.bU;
		state.H = state.bw^state.H;
		state.H = state.H|state.k;
		state.H = state.aO^state.H;
		state.aO = ~state.ce&state.bb;
		state.aO = state.I^state.aO;
		state.aO = ~state.c&state.aO;
		state.bV = state.aO^state.bV;
		state.bk = state.bb&state.bk;
		state.bk = state.ce^state.bk;
		state.bX = state.bk^state.bX;
		state.ci = state.bX^state.ci;
		state.ag = ~state.ag&state.aK;
		state.ag = state.bz^state.ag;
		// J is accumulated with ag and then drives cf, an, ax, aT and, through t, B and af, the
		// values that end in bA.
		state.J = state.ag^state.J;
		state.cf = state.J|state.cf;
		state.cf = state.bD^state.cf;
		state.cf = state.cf&state.R;
		state.an = ~state.J&state.an;
		state.an = state.be^state.an;
		state.ax = state.J|state.ax;
		state.ax = state.aT^state.ax;
		state.aT = ~state.J&state.t;
		state.be = ~state.aT&state.t;
		state.bD = state.d|state.be;
		state.ag = state.B|state.be;
		state.be = state.B|state.be;
		state.be = state.af&state.be;
		state.bz = ~state.B&state.aT;
		state.bz = state.aT^state.bz;
		state.bz = state.af&state.bz;
		state.cb = ~state.J&state.cb;
		state.cb = state.bW^state.cb;
		state.cf = state.cb^state.cf;
		// g changes only here, near the end, so every earlier OR or mask with g in this call used
		// its incoming value.
		state.g = state.cf^state.g;
		state.cf = state.g|state.bs;
		state.cf = state.bs^state.cf;
		state.cb = state.cf&state.ai;
		state.cf = state.cf&state.ai;
		state.bW = ~state.g&state.ai;
		// bW is aa & ~(ai & ~g): with g=1 this is aa, and with g=0 and ai=1 it is 0.
		state.bW = ~state.bW&state.aa;
		state.aK = state.g|state.bs;
		state.bX = ~state.ai&state.aK;
		state.aK = state.ai|state.aK;
		state.bk = state.J^state.B;
		state.bk = state.af&state.bk;
		state.ce = ~state.B&state.J;
		state.ce = state.t^state.ce;
		state.ce = ~state.ce&state.af;
		state.ce = state.t^state.ce;
		state.ce = state.d|state.ce;
		state.ce = state.bz^state.ce;
		state.ce = ~state.l&state.ce;
		state.bA = state.J|state.bA;
		state.bA = state.ah^state.bA;
		state.bA = ~state.bA&state.R;
		state.bA = state.an^state.bA;
		state.bF = state.bA^state.bF;
		// Where bF is 1, bV reduces to n before it goes into N, and aX reduces to ci before it
		// goes into T; bi instead becomes 1, so bE receives the inverse of cg.
		state.bV = ~state.bF&state.bV;
		state.bV = state.n^state.bV;
		state.N = state.bV^state.N;
		state.aX = ~state.bF&state.aX;
		state.aX = state.ci^state.aX;
		state.T = state.aX^state.T;
		state.aX = ~state.bF&state.c;
		state.bi = state.bF|state.bi;
		state.bi = state.cg^state.bi;
		state.bE = state.bi^state.bE;
		state.H = state.bF|state.H;
		state.H = state.bU^state.H;
		state.H = state.H^state.R;
		state.bv = ~state.bF&state.bv;
		state.ay = state.J|state.ay;
		state.ay = state.bd^state.ay;
		state.ay = state.ay&state.R;
		// bd = J ^ t is accumulated into cd; bU reads cd before cd is ORed with af.
		state.bd = state.J^state.t;
		state.cd = state.bd^state.cd;
		state.bU = state.cd^state.af;
		state.cd = state.af|state.cd;
		state.bi = ~state.t&state.J;
		state.cg = state.bi^state.B;
		state.cg = state.cg^state.af;
		state.aP = state.bi^state.aP;
		state.be = state.aP^state.be;
		state.be = ~state.d&state.be;
		state.ci = ~state.B&state.bi;
		state.bV = ~state.B&state.bi;
		state.bV = state.aT^state.bV;
		state.ag = state.bi^state.ag;
		state.n = ~state.ag&state.af;
		state.n = state.bV^state.n;
		state.be = state.n^state.be;
		state.ag = state.af&state.ag;
		state.n = ~state.B&state.J;
		state.n = state.aT^state.n;
		state.bk = state.n^state.bk;
		state.bk = ~state.d&state.bk;
		// n is set to J & ~B again because the first copy was changed by the XOR with aT before
		// this one is needed.
		state.n = ~state.B&state.J;
		state.n = ~state.n&state.af;
		state.bV = state.B|state.J;
		state.bV = state.aT^state.bV;
		// Like every field written in this round, bA persists in state; the next call reassigns it
		// from s and ak before reading it.
		state.bA = state.bV|state.af;
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.android.gms.internal.zzca;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

/**
 * Each round runs twice on one known state. A few fields are checked against what the round's own
 * steps give for them, and the second run against the values the first one left.
 */
public class BitsliceRoundsTest {

    private static zzca knownState(long seed) throws Exception {
        zzca state = new zzca();
        Random random = new Random(seed);
        for (Field field : zzca.class.getFields()) {
            field.setLong(state, random.nextLong());
        }
        return state;
    }

    private static zzca copy(zzca from) throws Exception {
        zzca to = new zzca();
        for (Field field : zzca.class.getFields()) {
            field.setLong(to, field.getLong(from));
        }
        return to;
    }

    @Test
    public void cipherRoundMixesStateInPlaceRoundAfterRound() throws Exception {
        zzca state = knownState(1);
        zzca s0 = copy(state);
        BlockProcessor round = new CipherRound(state, new ConstructorTag());

        round.processBlock(null, null);
        zzca s1 = copy(state);
        // z = c ^ (A & I) ^ bD ^ av ^ aH ^ z, and bI = (bZ ^ (bn & ~I) ^ bC ^ af) | P.
        assertEquals(s0.c ^ (s0.A & s0.I) ^ s0.bD ^ s0.av ^ s0.aH ^ s0.z, s1.z);
        assertEquals((s0.bZ ^ (s0.bn & ~s0.I) ^ s0.bC ^ s0.af) | s0.P, s1.bI);

        round.processBlock(null, null);
        assertEquals(s1.c ^ (s1.A & s1.I) ^ s1.bD ^ s1.av ^ s1.aH ^ s1.z, state.z);
        assertEquals((s1.bZ ^ (s1.bn & ~s1.I) ^ s1.bC ^ s1.af) | s1.P, state.bI);
        assertNotEquals(s1.bI, state.bI);
    }

    @Test
    public void bitsliceCipherMixesStateInPlaceRoundAfterRound() throws Exception {
        zzca state = knownState(2);
        zzca s0 = copy(state);
        BlockProcessor round = new BitsliceCipher(state, new CipherParams());

        round.processBlock(null, null);
        zzca s1 = copy(state);
        // R ^= ((aS ^ (((bk | c) ^ aQ) | I) ^ bW) & k) ^ bL, with aS, bk, c, aQ, bW, bL as found.
        assertEquals(s0.R ^ (((s0.aS ^ ((((s0.bk | s0.c) ^ s0.aQ) | s0.I) ^ s0.bW)) & s0.k) ^ s0.bL),
                s1.R);
        // bQ = bi ^ ((aZ ^ (((~(~z & ~b & r) & H) ^ aC) | al) ^ m) & bQ).
        assertEquals(s0.bi ^ ((s0.aZ ^ (((~(~s0.z & ~s0.b & s0.r) & s0.H) ^ s0.aC) | s0.al) ^ s0.m)
                & s0.bQ), s1.bQ);

        round.processBlock(null, null);
        assertEquals(s1.R ^ (((s1.aS ^ ((((s1.bk | s1.c) ^ s1.aQ) | s1.I) ^ s1.bW)) & s1.k) ^ s1.bL),
                state.R);
        assertEquals(s1.bi ^ ((s1.aZ ^ (((~(~s1.z & ~s1.b & s1.r) & s1.H) ^ s1.aC) | s1.al) ^ s1.m)
                & s1.bQ), state.bQ);
    }

    @Test
    public void stateMixerMixesStateInPlaceRoundAfterRound() throws Exception {
        zzca state = knownState(3);
        zzca s0 = copy(state);
        BlockProcessor round = new StateMixer(state, new CipherParams());

        round.processBlock(null, null);
        zzca s1 = copy(state);
        // F ^= (ci & ~(aF ^ aD)) ^ bK; bP ^= y; z ^= the new bP; aZ ^= the new z.
        assertEquals(s0.F ^ ((s0.ci & ~(s0.aF ^ s0.aD)) ^ s0.bK), s1.F);
        assertEquals(s0.y ^ s0.bP, s1.bP);
        assertEquals(s1.bP ^ s0.z, s1.z);
        assertEquals(s1.z ^ s0.aZ, s1.aZ);

        round.processBlock(null, null);
        assertEquals(s1.F ^ ((s1.ci & ~(s1.aF ^ s1.aD)) ^ s1.bK), state.F);
        // The first round rewrote y further down, so bP takes that y, not the one it began with.
        assertNotEquals(s0.y, s1.y);
        assertEquals(s1.y ^ s1.bP, state.bP);
        assertEquals(state.bP ^ s1.z, state.z);
    }
}

package unnamed;

/**
 * One round of BitsliceCipher, CipherRound or StateMixer. Each runs in place on the zzca state it
 * was built with; the two byte arrays only make up the signature and are neither read nor written.
 */
public interface BlockProcessor {
   void processBlock(byte[] inData, byte[] outData);
}

package unnamed;

/**
 * The second constructor argument of BitsliceCipher and StateMixer. The rounds neither store nor
 * read it; all they work on is the zzca state.
 */
public final class CipherParams {
}

package unnamed;

/**
 * The second constructor argument of CipherRound. It is neither stored nor read; it only gives the
 * public constructor a signature distinct from the private one.
 */
public final class ConstructorTag {
}

/*
 * The same two states, source and adjusted, as the other text-mode enums.
 */
package unnamed;

public enum TextSourceMode {
        source,
        adjusted
}

/*
 * Text states that PaperTextToggleListener flips on each long press.
 */
package unnamed;

public enum PaperTextMode {
    source,
    adjusted
}

/*
 * Text states that TblTextToggleListener flips on each long press.
 */
package unnamed;

public enum TblTextMode {
        source,
        adjusted
}

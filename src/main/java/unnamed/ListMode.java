/*
 * Three list states; ErrorSwitchMapHolder maps them to cases 1, 2 and 3.
 */
package unnamed;

public enum ListMode {
	normal, select, search
}

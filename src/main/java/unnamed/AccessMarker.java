package unnamed;

/**
 * Marker type of the constructors that MainListActivity uses to build its list helpers
 * (DelayedRefreshHandler, ListScrollListener, ListTouchListener); it carries nothing.
 */
public class AccessMarker {
}

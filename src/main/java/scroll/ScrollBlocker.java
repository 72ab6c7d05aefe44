package scroll;

/**
 * Marks a view that handles horizontal drags itself, so a DroidViewPager leaves them to it.
 */
public interface ScrollBlocker {
}

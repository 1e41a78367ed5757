package unnamed;

/**
 * Follows the calendar folding between month and week: alpha goes from 0 (month open) to 255
 * (folded to one week), offset is the top of the list below the calendar in pixels.
 */
public interface ScrollChangeCallback {
    void onScroll(boolean isDragging, boolean isSettling, int alpha, int offset);
}

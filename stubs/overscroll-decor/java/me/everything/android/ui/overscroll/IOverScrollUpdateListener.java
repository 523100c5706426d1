// Stands in for overscroll-decor's update listener (see IOverScrollDecor).
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {
    /** offset: positive past the start, negative past the end, 0 once the view is back. */
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}

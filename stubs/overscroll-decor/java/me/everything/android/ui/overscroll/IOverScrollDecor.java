// Stands in for overscroll-decor (me.everything:overscroll-decor-android), which no registry
// reached here serves: only what the app calls. A decorated view bounces when dragged past its
// start or end and reports the offset to a listener.
package me.everything.android.ui.overscroll;

import android.view.View;

public interface IOverScrollDecor {
    View getView();

    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);

    void detach();
}

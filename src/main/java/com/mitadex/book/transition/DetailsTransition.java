/*
 * Groups a bounds change and a transform change into one transition set that plays both at the
 * same time, whether built in code or inflated from XML attributes.
 */
package com.mitadex.book.transition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.transition.ChangeBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.TransitionSet;

public class DetailsTransition extends TransitionSet {

    public DetailsTransition() {
        init();
    }

    public final void init() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).
            addTransition(new ChangeTransform());
    }

    /**
     * Both constructors call init, so the two child transitions are added on either creation path.
     */
    public DetailsTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}

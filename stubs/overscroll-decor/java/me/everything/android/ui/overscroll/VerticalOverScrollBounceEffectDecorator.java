// Stands in for overscroll-decor's vertical bounce effect (see IOverScrollDecor): a drag past the
// start or end moves the view by the drag divided by the drag ratio and reports that offset; on
// release the view slides back and 0 is reported.
package me.everything.android.ui.overscroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public class VerticalOverScrollBounceEffectDecorator implements IOverScrollDecor, View.OnTouchListener {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_START_SIDE = 1;
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    private final IOverScrollDecoratorAdapter adapter;
    private final float touchDragRatioFwd;
    private final float touchDragRatioBck;
    private IOverScrollUpdateListener listener;
    private float downY;
    private int state = STATE_IDLE;

    @SuppressLint("ClickableViewAccessibility")
    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter adapter,
            float touchDragRatioFwd, float touchDragRatioBck, float decelerateFactor) {
        // decelerateFactor is dropped; the library uses it to slow the bounce back.
        this.adapter = adapter;
        this.touchDragRatioFwd = touchDragRatioFwd;
        this.touchDragRatioBck = touchDragRatioBck;
        adapter.getView().setOnTouchListener(this);
    }

    @Override
    public View getView() {
        return adapter.getView();
    }

    @Override
    public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void detach() {
        getView().setOnTouchListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (state == STATE_IDLE) {
                    if (dy > 0 && adapter.isInAbsoluteStart()) state = STATE_DRAG_START_SIDE;
                    else if (dy < 0 && adapter.isInAbsoluteEnd()) state = STATE_DRAG_END_SIDE;
                    else {
                        downY = event.getY();
                        return false;
                    }
                }
                float offset = state == STATE_DRAG_START_SIDE ? Math.max(0f, dy) : Math.min(0f, dy);
                offset /= offset > 0 ? touchDragRatioFwd : touchDragRatioFwd + touchDragRatioBck - 1f;
                v.setTranslationY(offset);
                report(offset);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_IDLE) return false;
                state = STATE_BOUNCE_BACK;
                // Fixed at 200 ms with no offsets reported on the way, while the library times the
                // slide by its distance and reports each step.
                v.animate().translationY(0f).setDuration(200).withEndAction(() -> {
                    state = STATE_IDLE;
                    report(0f);
                }).start();
                return true;
            default:
                return false;
        }
    }

    private void report(float offset) {
        if (listener != null) listener.onOverScrollUpdate(this, state, offset);
    }
}

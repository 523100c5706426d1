// Stand-in for SimpleRatingBar (com.iarcuschin:simpleratingbar), which no registry serves in a form
// that runs here: a small working star bar with only the members the app calls (the rating, and
// the fill-up animation builder of the rate-us dialog).
package com.iarcuschin.simpleratingbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * XML attributes go to View unread, so the bar always has five stars, fixed colors and a starting
 * rating of 5, and it fills whole stars only (a rating of 3.6 rounds to 4 filled stars); the real
 * SimpleRatingBar reads its styled attributes and can fill a star in part.
 */
public class SimpleRatingBar extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int numberOfStars = 5;
    private float rating = 5f;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.parseColor("#FFC107"));
        empty.setColor(Color.parseColor("#E0E0E0"));
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(rating, numberOfStars));
        invalidate();
    }

    public int getNumberOfStars() {
        return numberOfStars;
    }

    public AnimationBuilder getAnimationBuilder() {
        return new AnimationBuilder(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getHeight(), getWidth() / (float) numberOfStars);
        if (size <= 0) return;
        for (int i = 0; i < numberOfStars; i++) {
            float cx = size * i + size / 2f;
            float cy = getHeight() / 2f;
            buildStar(cx, cy, size * 0.45f);
            canvas.drawPath(star, i < Math.round(rating) ? fill : empty);
        }
    }

    private void buildStar(float cx, float cy, float r) {
        star.reset();
        for (int k = 0; k < 10; k++) {
            double a = Math.PI / 2 + k * Math.PI / 5;
            float rr = (k % 2 == 0) ? r : r * 0.45f;
            float x = cx + (float) (rr * Math.cos(a));
            float y = cy - (float) (rr * Math.sin(a));
            if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }

    /** Animates the rating from 0 up to the bar's rating. */
    public static class AnimationBuilder {
        private final SimpleRatingBar bar;
        private long duration = 2000;
        private int repeatCount = 1;
        private int repeatMode = ValueAnimator.RESTART;
        private Interpolator interpolator;

        AnimationBuilder(SimpleRatingBar bar) {
            this.bar = bar;
        }

        public AnimationBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public AnimationBuilder setRepeatMode(int repeatMode) {
            this.repeatMode = repeatMode;
            return this;
        }

        public AnimationBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public void start() {
            final float target = bar.getRating();
            ValueAnimator animator = ValueAnimator.ofFloat(0f, target);
            animator.setDuration(duration);
            animator.setRepeatCount(repeatCount);
            animator.setRepeatMode(repeatMode);
            if (interpolator != null) animator.setInterpolator(interpolator);
            animator.addUpdateListener(a -> bar.setRating((Float) a.getAnimatedValue()));
            animator.start();
        }
    }
}

/*
 * Shows a shower of small coloured pieces that fall across a full-screen frame. A runnable posted
 * on the view's handler builds one small filled four-sided child view with a random shape and
 * colour. It then moves that view with a ValueAnimator along a cubic Bezier curve, from a random
 * point above the top edge to a random point on the bottom edge. Each piece is removed when its
 * 3000 ms animation ends, and the runnable posts itself again every 40 ms. The display size read
 * in the constructor sets this view's measured size and bounds every random draw.
 */
package com.mitadex.book.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.Random;

public class WorkDoneFireworkAnimView extends FrameLayout {
    public Context context;
    /**
     * Display width in pixels, set by the three-argument constructor; it is used as a nextInt
     * bound, so it must be positive before the launcher runs.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * The constructor fills this with exactly four interpolators, and the launcher picks one with
     * nextInt(4), so the array must keep at least four entries.
     */
    public Interpolator[] interpolators = null;
    // Cubic Bezier curve between the start and end points, using two control points
    public final class BezierEvaluator implements TypeEvaluator {
        public PointF controlPoint1;
        public PointF controlPoint2;
        @Override
        public final Object evaluate(float fraction, Object object, Object object2) {
            PointF startPoint = (PointF) object;
            PointF endPoint = (PointF) object2;
            float t = fraction;
            // A new PointF is made per frame, so the returned value is never the start or end
            // object the animator holds.
            PointF middlePoint = new PointF();
            // Bernstein form (1-t)^3 P0 + 3t(1-t)^2 C1 + 3t^2(1-t) C2 + t^3 P3, giving the start
            // point at t=0 and the end point at t=1. At t=0.5 the weights are 0.125, 0.375, 0.375,
            // 0.125, so x values 0, 100, 200, 300 give 0 + 37.5 + 75 + 37.5 = 150.
            float x = startPoint.x * (float)Math.pow((1-t),3) +
                    3*controlPoint1.x*t*(float)Math.pow((1-t),2) +
                    3*controlPoint2.x*t*t*(1-t) + endPoint.x*(float)Math.pow(t,3);
            middlePoint.x = x;
            float y = startPoint.y * (float)Math.pow((1-t),3) +
                    3*controlPoint1.y*t*(float)Math.pow((1-t),2) +
                    3*controlPoint2.y*t*t*(1-t) + endPoint.y*(float)Math.pow(t,3);
            middlePoint.y = y;
            return middlePoint;
        }
    }
    public final class FireworkPieceView extends View {
        public int width;
        public int height;

        public PointF[] points;
        public String[] colors;
        public Paint paint;
        public Context context;
        public FireworkPieceView(Context context, AttributeSet attributeSet, int defaultStyle) {
            super(context, attributeSet, defaultStyle);
        }
        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Path path = new Path();
            // Needs at least four points; they are joined in order and close() adds the edge back
            // to the first, so some random orders give a crossed bow-tie shape.
            path.moveTo(points[0].x,points[0].y);
            path.lineTo(points[1].x,points[1].y);
            path.lineTo(points[2].x,points[2].y);
            path.lineTo(points[3].x,points[3].y);
            path.close();
            canvas.drawPath(path, paint);
        }
        @Override
        public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Always measures to the fixed width and height set by the launcher, whatever the
            // parent allows.
            setMeasuredDimension(width, height);
        }
    }
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * view, so the launcher and its addView calls run on that thread.
     */
    public final Handler handler = new Handler();
    // Spawns one firework piece and schedules the next one
    public final Runnable launcher = new Runnable() {
        @Override
        public final void run() {
            final FireworkPieceView piece = new FireworkPieceView(context,null,0);
            // piece width and height
            piece.width = 30;
            piece.height = 30;
            piece.paint = null;
            piece.context = context;
            piece.colors = new String[]{"#ef56c3","#fffd6d","#e7efff","#8c9ae4","#98e9f4", "#7697ff"};
            piece.points = new PointF[4];
            piece.points[0] = new PointF(new Random().nextInt(10),new Random().nextInt(20));
            piece.points[1] = new PointF(new Random().nextInt(20)+10,new Random().nextInt(10));
            piece.points[2] = new PointF(new Random().nextInt(10)+20,new Random().nextInt(20)+10);
            // x here spans -10 to 19, so this corner can fall left of the 30 by 30 box; the other
            // points stay within 0 to 29.
            piece.points[3] = new PointF(new Random().nextInt(30)-10,new Random().nextInt(10)+20);
            piece.paint = new Paint();
            piece.paint.setDither(true);
            piece.paint.setAntiAlias(true);
            piece.paint.setColor(Color.parseColor(piece.colors[new Random().nextInt(piece.colors.length)]));
            piece.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            piece.context = context;
            addView(piece);
            // y of -50 starts the piece above the visible top, and the end y of screenHeight lands
            // it on the bottom edge.
            PointF point1Position = new PointF(new Random().nextInt(screenWidth),-50);
            PointF point2Position = new PointF(new Random().nextInt(screenWidth),screenHeight);
            // With times 1 the control y lies in the upper half of the screen; with times 2 it can
            // reach the whole height.
            PointF p1 = randomPoint(1);
            PointF p2 = randomPoint(2);
            BezierEvaluator bezierEvaluator = new BezierEvaluator();
            bezierEvaluator.controlPoint1 = p1;
            bezierEvaluator.controlPoint2 = p2;
            ValueAnimator valueAnimator = ValueAnimator.ofObject(bezierEvaluator, point1Position,point2Position);
            valueAnimator.addUpdateListener(animation -> {
                // The piece follows the curve point of this frame.
                PointF point = (PointF) animation.getAnimatedValue();
                piece.setX(point.x);
                piece.setY(point.y);
            });
            // One of the four pacings is chosen at random for each piece, so pieces launched
            // together still move at different speeds along their curves.
            valueAnimator.setInterpolator(interpolators[new Random().nextInt(4)]);
            valueAnimator.setTarget(piece);
            valueAnimator.setDuration(3000);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A piece that has landed is removed.
                    removeView(piece);
                }
            });
            valueAnimator.start();
            // Reposting every 40 ms against a 3000 ms lifetime keeps about 75 pieces alive at
            // once.
            handler.postDelayed(this, 40);
        }
    };
    public final PointF randomPoint(int times){
        PointF point = new PointF();
        // For a width of 1080, nextInt(2160) - 540 gives -540 to 1619, so control points can sit
        // off either side and curves swing outward.
        point.x = new Random().nextInt(screenWidth*2) - screenWidth/2;
        // screenHeight/2 is computed before the multiply: for a height of 1920 and times 2, this
        // is nextInt(1920), giving 0 to 1919.
        point.y = new Random().nextInt(screenHeight/2*times);
        return point;
    }
    public WorkDoneFireworkAnimView(Context context) {
        this(context, null);
        this.context = context;
    }

    public WorkDoneFireworkAnimView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        this.context = context;
    }

    public WorkDoneFireworkAnimView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        LinearInterpolator linearInterpolator = new LinearInterpolator();// 匀速
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();// 加速
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();// 减速
        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();// 先加速后减速
        this.context = context;
        // Size comes from the whole display rather than from the parent layout, so pieces span the
        // full screen.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        interpolators = new Interpolator[]{linearInterpolator,accelerateInterpolator,decelerateInterpolator,accelerateDecelerateInterpolator};
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always takes the display size, whatever the parent's measure spec allows.
        setMeasuredDimension(screenWidth,screenHeight);
    }
}

/*
 * An image view that draws its drawable through one transform matrix and lets the user pinch-zoom,
 * pan, fling and tap it. It also supports animated zoom, recentring and return to the fitted
 * position. The fitted matrix in baseMatrix is rebuilt whenever the drawable, frame, padding or
 * scale type changes. The live matrix in suppMatrix is what every gesture, fling and animation
 * edits. Touch events go to the scale detector and gesture detector, and the view implements the
 * IPhotoView callbacks (onScale, onDrag, onFling and the drag start/end hooks). Every change ends
 * in updateDisplayMatrix, which clamps the translation, applies suppMatrix and schedules a delayed
 * notification to the display-update listener.
 */
package com.mitadex.book.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import support.photo.gesture.input.AnimationPoster;
import support.photo.gesture.input.FlingHelper;
import support.photo.gesture.input.IPhotoView;
import support.photo.gesture.input.ScaleDetectorHelper;
import support.photo.gesture.input.DragListener;
import support.photo.gesture.input.GestureListener;

public class PhotoView extends AppCompatImageView implements IPhotoView {
	public static final String TAG = PhotoView.class.getSimpleName();

	public boolean interactionEnabled = true;
	public ViewMode mode = ViewMode.MODE_NORMAL;
	public float minScale;
	public float midScale;
	public float maxScale;
	/**
	 * Transform that fits the drawable, centred, into the inset viewport; updateBaseMatrix
	 * rebuilds it and the reset and animate-to-base paths return to it.
	 */
	public final Matrix baseMatrix = new Matrix();

	/**
	 * Live transform edited by gestures and animations and applied as the image matrix; the scale,
	 * display-rect and coordinate-mapping methods read it.
	 */
	public final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch matrix that mapViewToDrawable overwrites on each call.
	 */
	public final Matrix inverseMatrix = new Matrix();

	public ScaleType scaleType = ScaleType.FIT_CENTER;
	/**
	 * Shared buffer for getMatrixValue, so a value read from it holds only until the next call.
	 */
	public final float[] matrixValues = new float[9];
	/**
	 * Reused by getDisplayRect, so callers receive the same object each time.
	 */
	public final RectF displayRect = new RectF();
	public boolean isDragging = false;
	public ScaleDetectorHelper scaleDetector;
	public float scaleFactor = 2.0f;
	public static int DEFAULT_ZOOM_DURATION = 200;

	public int zoomDuration = DEFAULT_ZOOM_DURATION;

	public boolean keepPosition;
	public DragListener photoViewDragListener = null;
	public GestureListener photoViewGestureListener = null;
	@Nullable
	public Rect inset = null;
	/**
	 * Drawable-space rectangle visible in the view, reused and handed to the display-update
	 * listener.
	 */
	public RectF lastViewportRect = new RectF();
	/**
	 * True from the moment a notification is scheduled until notifyDisplayUpdate runs, which
	 * limits listener calls to one per delay window.
	 */
	public boolean updatePending = false;
	public OnDisplayUpdateListener displayUpdateListener;
	/**
	 * Current fling, kept so a new touch-down can stop it through cancelFling.
	 */
	public FlingRunnable flingRunnable;
	public GestureDetector gestureDetector;

	public enum ViewMode {
		MODE_NORMAL,
		MODE_DRAW
	}

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize();
	}

	public void initialize() {
		try {
			Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The view itself always draws in MATRIX mode; the scale type requested by callers is only
		// stored in the scaleType field.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleDetectorHelper(getContext(), this);
		new FlingHelper(getContext(), this);
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				try {
					if (photoViewGestureListener != null) {
						float x = e.getX();
						float y = e.getY();
						float[] loc = mapViewToDrawable(x, y);
						photoViewGestureListener.onTap(loc[0], loc[1], x, y);
						return true;
					}
					return false;
				} catch (Exception exp) {
					exp.printStackTrace();
				}
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}

		});
	}

	/**
	 * Maps the drawable's intrinsic bounds through suppMatrix, giving where the image sits in the
	 * view; with no drawable it yields an all-zero rectangle.
	 */
	public RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			displayRect.set(0, 0, 0, 0);
			return displayRect;
		}

		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

		suppMatrix.mapRect(displayRect);
		return displayRect;
	}

	public float getMaxScale() {
		return maxScale;
	}

	public float getMinScale() {
		return minScale;
	}

	public ViewMode getMode() {
		return mode;
	}

	/**
	 * Length of the matrix's first column, so it stays the zoom factor even if the matrix carries
	 * a rotation; with scaleX 2 and skewY 0 it is 2.
	 */
	public float getScale() {
		return (float) Math.sqrt((float) Math.pow(getMatrixValue(suppMatrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getMatrixValue(suppMatrix, Matrix.MSKEW_Y), 2));
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	/**
	 * Y of the drawable's bottom edge in the view: translateY plus height times scaleY, e.g. 150 +
	 * 1000 × 0.5 = 650; -1 when there is no drawable.
	 */
	public float getScaledDrawableBottomToTop() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		float y = values[Matrix.MTRANS_Y];
		float scaleY = values[Matrix.MSCALE_Y];

		Drawable d = getDrawable();
		if (d == null) {
			return -1;
		}

		float dh = d.getIntrinsicHeight();
		return y + (dh * scaleY);
	}

	/**
	 * Y of the drawable's vertical centre in the view; with the numbers above, 150 + 500 = 400.
	 */
	public float getScaledDrawableCenterToTop() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		float y = values[Matrix.MTRANS_Y];
		float scaleY = values[Matrix.MSCALE_Y];

		Drawable d = getDrawable();
		if (d == null) {
			return -1;
		}

		float dh = d.getIntrinsicHeight();
		return y + (dh * scaleY) / 2;
	}

	public RectF getViewportRect() {
		int w = getWidth();
		int h = getHeight();
		return new RectF(0, 0, w, h);
	}

	/**
	 * Shrinks the full view rectangle by the inset on each side; a 1000×800 view with inset 20 all
	 * round gives (20, 20, 980, 780).
	 */
	public RectF getViewportRectWithInsets() {
		RectF vpr = getViewportRect();
		if (inset != null) {
			vpr.set(vpr.left + inset.left, vpr.top + inset.top, vpr.right - inset.right, vpr.bottom - inset.bottom);
		}
		return vpr;
	}

	public final boolean hasDrawable() {
		return getDrawable() != null;
	}

	/**
	 * Discards all user zoom and pan, and still passes through the clamping and notification in
	 * updateDisplayMatrix.
	 */
	public final void resetMatrix() {
		suppMatrix.set(baseMatrix);
		updateDisplayMatrix();
	}

	/**
	 * Fits the drawable into the viewport, unless the current position is kept.
	 */
	public final void updateBaseMatrix() {
		// With keepPosition set, layout, drawable and padding changes keep the current zoom and
		// pan instead of refitting.
		if (keepPosition) {
			return;
		}
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}

		if (baseMatrix == null) {
			return;
		}
		baseMatrix.reset();
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		setCropToPadding(false);
		RectF viewportRect = getViewportRectWithInsets();
		RectF drawableRect = new RectF(0, 0, drawableWidth, drawableHeight);

		// Fits with aspect ratio kept and centred: a 2000×1000 drawable in a 1000×800 viewport
		// gets scale 0.5 and translateY (800 − 500) / 2 = 150.
		baseMatrix.setRectToRect(drawableRect, viewportRect, Matrix.ScaleToFit.CENTER);

		suppMatrix.set(baseMatrix);

		// The fitted scale becomes the minimum; with scale 0.5 and scaleFactor 2, midScale is 1.0.
		minScale = getMatrixValue(suppMatrix, Matrix.MSCALE_X);
		midScale = maxScale = minScale * scaleFactor;
		// maxScale is at least 8 here and never below midScale, replacing the value just assigned.
		maxScale = Math.max(8, midScale);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!interactionEnabled) {
			return false;
		} else if (!hasDrawable()) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops an enclosing scrolling parent from taking over the gesture once the finger
				// is down on the image.
				ViewParent p = getParent();
				if (p != null) {
					p.requestDisallowInterceptTouchEvent(true);
				}
				// A new touch stops any running fling, so the finger takes over the image at once.
				cancelFling();
				isDragging = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The release callback runs only while isDragging is true and receives view
				// coordinates.
				if (isDragging && photoViewGestureListener != null) {
					float[] loc = mapViewToDrawable(ev.getX(), ev.getY());
					photoViewGestureListener.onRelease(ev.getX(), ev.getY());
				}
				// On release, a zoom outside [minScale, maxScale] animates back to the nearest
				// limit about the view centre, with no extra translation.
				if (getScale() < minScale) {
					RectF rect = getViewportRect();

					if (rect != null) {
						post(new SmoothScaleRunnable(getScale(), minScale, rect.centerX(), rect.centerY()));
					}
				} else if (getScale() > maxScale) {
					RectF rect = getViewportRect();

					if (rect != null) {
						post(new SmoothScaleRunnable(getScale(), maxScale, rect.centerX(), rect.centerY()));
					}
				}
				break;
		}

		boolean wasScaling = scaleDetector.onTouchEvent(ev);
		boolean wasDragging = gestureDetector != null && gestureDetector.onTouchEvent(ev);
		// The event counts as handled if the scale detector used it, otherwise it is whatever the
		// tap gesture detector returned.
		return wasScaling ? true : wasDragging;
	}


	public void setDisplayUpdateListener(OnDisplayUpdateListener onDisplayUpdateListener) {
		displayUpdateListener = onDisplayUpdateListener;
	}

	@Override
	public boolean setFrame(int l, int t, int r, int b) {
		// The fitted matrix is rebuilt only when the view's bounds actually changed, so a layout
		// pass with the same frame keeps the user's zoom.
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			updateBaseMatrix();
		}
		return changed;
	}

	@Override
	public void setImageDrawable(@Nullable Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	public void setImageURI(@Nullable Uri uri) {
		super.setImageURI(uri);
		updateBaseMatrix();
	}

	public void setInset(Rect inset) {
		this.inset = inset;
	}

	public void setInteraction(boolean interactionEnabled) {
		this.interactionEnabled = interactionEnabled;
	}

	public void setKeepPosition(boolean keepPosition) {
		this.keepPosition = keepPosition;
	}


	public void setMode(ViewMode mode) {
		this.mode = mode;
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Refits only if some side of the padding differs, so setting the same padding again
		// leaves the zoom untouched.
		boolean has_changed = false;
		if (left != getPaddingLeft() || right != getPaddingRight()) {
			has_changed |= true;
		}
		if (top != getPaddingTop() || bottom != getPaddingBottom()) {
			has_changed |= true;
		}
		if (has_changed) {
			super.setPadding(left, top, right, bottom);
			updateBaseMatrix();
		}
	}

	public void setPhotoViewDragListener(DragListener photoViewDragListener) {
		this.photoViewDragListener = photoViewDragListener;
	}

	public void setPhotoViewGestureListener(GestureListener photoViewGestureListener) {
		this.photoViewGestureListener = photoViewGestureListener;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Records the value that getScaleType returns and refits; the underlying ImageView keeps
		// the MATRIX type set in initialize.
		this.scaleType = scaleType;
		updateBaseMatrix();
	}

	/**
	 * Returns a new matrix fitting the drawable, centred and aspect-kept, into dstRect; it can be
	 * passed to animateToMatrix. Returns null when there is no drawable.
	 */
	public Matrix computeRectMatrix(RectF dstRect) {
		Matrix regionMatrix = null;

		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}

		int h = drawable.getIntrinsicHeight();
		int w = drawable.getIntrinsicWidth();

		RectF drawableRect = new RectF(0, 0, w, h);

		regionMatrix = new Matrix();
		regionMatrix.setRectToRect(drawableRect, dstRect, Matrix.ScaleToFit.CENTER);

		return regionMatrix;
	}

	/**
	 * Returns false only when the displayed image has zero width (for example with no drawable),
	 * in which case updateDisplayMatrix applies nothing.
	 */
	public boolean clampTranslation() {
		float deltaX = 0;
		float deltaY = 0;

		RectF displayrect = getDisplayRect();
		if (displayrect.width() == 0) {
			return false;
		}

		// The viewport is collapsed to its center point
		RectF viewportrect = getViewportRect();
		float right = viewportrect.right;
		viewportrect.left = right / 2;
		viewportrect.right = right / 2;
		float bottom = viewportrect.bottom;
		viewportrect.top = bottom / 2;
		viewportrect.bottom = bottom / 2;
		float width = displayrect.width();

		// The collapsed viewport has zero width, and the zero-width case already returned, so in
		// practice the wider-than-viewport branches below decide the shift.
		if (width <= viewportrect.width()) {
			if (displayrect.left < viewportrect.left) {
				deltaX = viewportrect.left - displayrect.left;
			} else if (displayrect.right > viewportrect.right) {
				deltaX = viewportrect.right - displayrect.right;
			}
		}

		// The image must cover the view centre horizontally: in a 1000-wide view (centre 500), a
		// display rect with left 600 gives deltaX = 500 − 600 = −100.
		if (displayrect.width() > viewportrect.width()) {
			if (displayrect.left > viewportrect.left) {
				deltaX = viewportrect.left - displayrect.left;
			}
			if (displayrect.right < viewportrect.right) {
				deltaX = viewportrect.right - displayrect.right;
			}
		}

		if (displayrect.height() <= viewportrect.height()) {
			if (displayrect.top < viewportrect.top) {
				deltaY = viewportrect.top - displayrect.top;
			}
			if (displayrect.bottom > viewportrect.bottom) {
				deltaY = viewportrect.bottom - displayrect.bottom;
			}
		}

		// Same rule vertically: a bottom edge above the centre is pulled down until it reaches the
		// centre.
		if (displayrect.height() > viewportrect.height()) {
			if (displayrect.top > viewportrect.top) {
				deltaY = viewportrect.top - displayrect.top;
			}
			if (displayrect.bottom < viewportrect.bottom) {
				deltaY = viewportrect.bottom - displayrect.bottom;
			}
		}

		if (deltaX != 0 || deltaY != 0) {
			// The correction is folded into suppMatrix itself, so later reads of the matrix see
			// the clamped position.
			suppMatrix.postTranslate(deltaX, deltaY);
		}
		return true;
	}

	public float[] mapViewToDrawable(float x, float y) {
		// Padding is removed first, so the input is a view coordinate and the output is in the
		// drawable's own pixels.
		float px = x - getPaddingLeft();
		float py = y - getPaddingTop();
		// If suppMatrix cannot be inverted (zero scale), invert returns false and leaves
		// inverseMatrix with its previous contents.
		suppMatrix.invert(inverseMatrix);
		float[] pts = {px, py};
		inverseMatrix.mapPoints(pts);
		return pts;
	}

	/**
	 * Padding is added after mapping, so the result is in view coordinates.
	 */
	public float[] mapDrawableToView(float x, float y) {
		float[] points = new float[]{x, y};
		suppMatrix.mapPoints(points);
		points[0] = points[0] + (float) getPaddingLeft();
		points[1] = points[1] + (float) getPaddingTop();
		return points;
	}

	public final void updateDisplayMatrix() {
		// The matrix is applied and the listener scheduled only when clamping succeeded.
		if (clampTranslation()) {
			setImageMatrix(suppMatrix);
			// Coalesces display updates into one delayed notification
			if (displayUpdateListener != null) {
				if (!updatePending) {
					updatePending = true;
					// Notifies 33 ms after the first change of a burst; later changes in that
					// window only change the matrix, and notifyDisplayUpdate reads the state as it
					// is when it runs.
					postDelayed(() -> notifyDisplayUpdate(), 33L);
				}
			}
		}
	}

	public void zoomTo(float scale, float focalX, float focalY, boolean animate) {
		// Callers must pass a scale inside the current limits, which updateBaseMatrix sets;
		// anything else throws.
		if (scale < this.minScale || scale > this.maxScale) {
			throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
		}
		if (animate) {
			// The animated path zooms relative to the current matrix about the focal point and
			// adds no translation.
			post(new SmoothScaleRunnable(getScale(), scale, focalX, focalY, 0, 0));
		} else {
			// The non-animated path replaces the whole matrix with a pure scale about the focal
			// point, so any earlier pan is dropped before clamping.
			suppMatrix.setScale(scale, scale, focalX, focalY);
			updateDisplayMatrix();
		}
	}

	public final void notifyDisplayUpdate() {
		// The reported scale is the raw scaleX entry, not the column length that getScale uses.
		float scale = getMatrixValue(suppMatrix, Matrix.MSCALE_X);
		// The view's corners (0, 0) and (width, height) mapped back give the part of the drawable
		// currently on screen.
		float[] topleftdrawable = mapViewToDrawable(0, 0);
		float[] bottomrightdrawable = mapViewToDrawable(getWidth(), getHeight());
		lastViewportRect.set(topleftdrawable[0], topleftdrawable[1], bottomrightdrawable[0], bottomrightdrawable[1]);
		if (displayUpdateListener != null) {
			displayUpdateListener.onDisplayUpdate(this, scale, lastViewportRect, minScale, maxScale);
		}
		// Clearing the flag here lets the next matrix change schedule a new notification.
		updatePending = false;
	}

	public final float getMatrixValue(Matrix matrix, int valueIndex) {
		matrix.getValues(matrixValues);
		return matrixValues[valueIndex];
	}

	/**
	 * Callbacks for the matrix animations; animateToMatrix calls both, while animateToBaseMatrix
	 * calls only onAnimationEnd2.
	 */
	public interface AnimationListener {
		void onAnimationStart2();

		void onAnimationEnd2();
	}

	public final void cancelFling() {
		if (flingRunnable != null) {
			flingRunnable.cancel();
			flingRunnable = null;
		}
	}

	/**
	 * Linearly interpolates scale and translation from the live matrix to baseMatrix. The same
	 * value goes to both axis scales, and every other entry keeps its starting value. Each frame
	 * still goes through clamping.
	 */
	public void animateToBaseMatrix(AnimationListener listener) {
		cancelFling();
		final float startValues[] = new float[9];
		final float endValues[] = new float[9];
		final float currentValues[] = new float[9];
		suppMatrix.getValues(startValues);
		// currentValues starts as a copy of the live matrix so that skew and perspective entries
		// survive setValues on each frame.
		suppMatrix.getValues(currentValues);
		baseMatrix.getValues(endValues);
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = animation.getAnimatedFraction();
				float scale = startValues[Matrix.MSCALE_X] + (endValues[Matrix.MSCALE_X] - startValues[Matrix.MSCALE_X]) * t;
				float transX = startValues[Matrix.MTRANS_X] + (endValues[Matrix.MTRANS_X] - startValues[Matrix.MTRANS_X]) * t;
				float transY = startValues[Matrix.MTRANS_Y] + (endValues[Matrix.MTRANS_Y] - startValues[Matrix.MTRANS_Y]) * t;
				currentValues[Matrix.MSCALE_X] = currentValues[Matrix.MSCALE_Y] = scale;
				currentValues[Matrix.MTRANS_X] = transX;
				currentValues[Matrix.MTRANS_Y] = transY;
				suppMatrix.setValues(currentValues);
				updateDisplayMatrix();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (listener != null) {
					listener.onAnimationEnd2();
				}
			}
		});
		animator.start();
	}

	/**
	 * Same interpolation as animateToBaseMatrix but toward an arbitrary target, and it also
	 * reports the start; a null target does nothing.
	 */
	public void animateToMatrix(Matrix targetMatrix, AnimationListener listener) {
		if (targetMatrix == null) {
			return;
		}

		cancelFling();
		final float startValues[] = new float[9];
		final float endValues[] = new float[9];
		final float currentValues[] = new float[9];
		suppMatrix.getValues(startValues);
		suppMatrix.getValues(currentValues);
		targetMatrix.getValues(endValues);
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = animation.getAnimatedFraction();
				float scale = startValues[Matrix.MSCALE_X] + (endValues[Matrix.MSCALE_X] - startValues[Matrix.MSCALE_X]) * t;
				float transX = startValues[Matrix.MTRANS_X] + (endValues[Matrix.MTRANS_X] - startValues[Matrix.MTRANS_X]) * t;
				float transY = startValues[Matrix.MTRANS_Y] + (endValues[Matrix.MTRANS_Y] - startValues[Matrix.MTRANS_Y]) * t;
				currentValues[Matrix.MSCALE_X] = currentValues[Matrix.MSCALE_Y] = scale;
				currentValues[Matrix.MTRANS_X] = transX;
				currentValues[Matrix.MTRANS_Y] = transY;
				suppMatrix.setValues(currentValues);
				updateDisplayMatrix();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (listener != null) {
					listener.onAnimationEnd2();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				if (listener != null) {
					listener.onAnimationStart2();
				}
			}
		});
		animator.start();
	}

	/**
	 * Pans until the drawable point (x, y) sits at the centre of the inset viewport, then animates
	 * a zoom to maxScale about that point.
	 */
	public void animateCenterTo(float x, float y) {
		float[] points = mapDrawableToView(x, y);

		float pointX = points[0];
		float pointY = points[1];
		RectF destinationRect = getViewportRectWithInsets();
		// Total shift in view pixels: a point that maps to (300, 200) with centre (500, 400) needs
		// (200, 200).
		float deltaX = destinationRect.centerX() - pointX;
		float deltaY = destinationRect.centerY() - pointY;
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		final float lastValues[] = new float[]{0, 0};
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float tx = deltaX * animation.getAnimatedFraction();
				float ty = deltaY * animation.getAnimatedFraction();
				// Each frame applies only the shift added since the previous frame, so at fraction
				// 0.5 followed by 0.75 it translates 100 and then 50. Clamping can cut these steps
				// short.
				float factorX = tx - lastValues[0];
				float factorY = ty - lastValues[1];
				suppMatrix.postTranslate(factorX, factorY);
				updateDisplayMatrix();
				lastValues[0] = tx;
				lastValues[1] = ty;
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The point is mapped again after the pan, since clamping may have left it
				// off-centre, and zoomTo then zooms about its actual position.
				float[] loc = mapDrawableToView(x, y);
				zoomTo(maxScale, loc[0], loc[1], true);
			}
		});
		animator.start();
	}

	public interface OnDisplayUpdateListener {
		void onDisplayUpdate(PhotoView view, float scale, RectF viewportRect, float minscale, float maxscale);
	}

	/**
	 * Runnable that eases the zoom from startScale to targetScale over zoomDuration milliseconds,
	 * reposting itself each animation frame until done.
	 */
	public class SmoothScaleRunnable implements Runnable {
		public final float focalY;
		public final float focalX;
		public final long startTime;
		public final float startScale;
		public final float targetScale;
		public Interpolator interpolator = new AccelerateDecelerateInterpolator();
		public float lastTranslateX;
		public float lastTranslateY;
		public float deltaX;
		public float deltaY;

		public SmoothScaleRunnable(float currentScale, float scaleTo, float focalX, float focalY) {
			this.focalX = focalX;
			this.focalY = focalY;
			startTime = System.currentTimeMillis();
			this.startScale = currentScale;
			this.targetScale = scaleTo;
		}

		public SmoothScaleRunnable(float currentScale, float scaleTo, float focalX, float focalY, float endX, float endY) {
			this.focalX = focalX;
			this.focalY = focalY;
			startTime = System.currentTimeMillis();
			this.startScale = currentScale;
			this.targetScale = scaleTo;
			deltaX = endX;
			deltaY = endY;
		}

		public final float getInterpolatedProgress() {
			// Elapsed time as a fraction of zoomDuration, capped at 1, then eased by the
			// interpolator.
			float t = Math.min((float) (System.currentTimeMillis() - startTime) * 1.0f / (float) zoomDuration, 1f);
			return interpolator.getInterpolation(t);
		}

		@Override
		public void run() {
			float t = getInterpolatedProgress();
			// Target scale for this frame; onScale applies the ratio to the current scale. From 1
			// to 3 at t = 0.5 the target is 2, so a current scale of 1.5 gets factor 2 / 1.5 ≈
			// 1.33.
			float newScale = startScale + (targetScale - startScale) * t;
			// deltaX and deltaY are totals spread over the animation; only the increase since the
			// last frame is applied.
			float dx = t * deltaX - lastTranslateX;
			float dy = t * deltaY - lastTranslateY;
			lastTranslateX = t * deltaX;
			lastTranslateY = t * deltaY;
			onScale(newScale / getScale(), focalX, focalY, dx, dy);
			// Stops reposting once progress reaches 1, the frame that lands on targetScale.
			if (t < 1f) {
				AnimationPoster.postOnAnimation(PhotoView.this, this);
			}
		}
	}

	@Override
	public void onDrag(float dx, float dy, float fx, float fy) {
		// While isDragging is true and a drag listener is set, drag movement goes to the listener
		// instead of panning the image.
		if (isDragging && photoViewDragListener != null) {
			float[] translatedloc = mapViewToDrawable(fx, fy);
			photoViewDragListener.onDrag(dx, dy, translatedloc[0], translatedloc[1], fx, fy);
		} else {
			suppMatrix.postTranslate(dx, dy);
			updateDisplayMatrix();
		}
	}

	@Override
	public void onFling(float fx, float fy, float velocityX, float velocityY) {
		String message = "onFling..." + new PointF(velocityX, velocityY);
		// Replaces flingRunnable with a new fling started from the current display rect and runs
		// it on the next message-loop pass.
		flingRunnable = new FlingRunnable(getContext());
		flingRunnable.fling((int) velocityX, (int) velocityY);
		post(flingRunnable);
	}

	@Override
	public void onDragStart(float fx, float fy) {
		if (isDragging && photoViewDragListener != null) {
			float[] loc = mapViewToDrawable(fx, fy);
			photoViewDragListener.onDragStart(loc[0], loc[1], fx, fy);
		}
	}

	@Override
	public void onDragEnd(float fx, float fy) {
		if (isDragging && photoViewDragListener != null) {
			float[] loc = mapViewToDrawable(fx, fy);
			photoViewDragListener.onDragEnd(loc[0], loc[1], fx, fy);
		}
	}

	/**
	 * Drives a fling with an OverScroller and turns each change in its position into a translation
	 * of suppMatrix.
	 */
	public class FlingRunnable implements Runnable {

		public final OverScroller scroller;
		public float lastX;
		public float lastY;

		public FlingRunnable(Context context) {
			scroller = new OverScroller(context);
		}

		public void cancel() {
			scroller.forceFinished(true);
		}

		@Override
		public void run() {
			// A scroller that was never started or has been force-finished stops the loop here.
			if (scroller.isFinished()) {
				return;
			}
			if (scroller.computeScrollOffset()) {
				final int newX = scroller.getCurrX();
				final int newY = scroller.getCurrY();
				// Applies only the movement since the previous frame, then reposts itself while
				// the scroller is still moving.
				suppMatrix.postTranslate(newX - lastX, newY - lastY);
				updateDisplayMatrix();
				lastX = newX;
				lastY = newY;
				// Post On animation
				AnimationPoster.postOnAnimation(PhotoView.this, this);
			}
		}

		public void fling(int velocityX, int velocityY) {
			final RectF rect = getDisplayRect();
			final RectF viewportRect = getViewportRect();
			if (rect.width() == 0) {
				return;
			}
			final int startX = Math.round(rect.left);
			final int startY = Math.round(rect.top);
			final int minX, maxX, minY, maxY;
			// Each axis may move freely only when the image is larger than the view on that axis;
			// otherwise both bounds equal the start position, pinning that axis.
			if (rect.width() > viewportRect.width()) {
				minX = Integer.MIN_VALUE;
				maxX = Integer.MAX_VALUE;
			} else {
				minX = maxX = startX;
			}
			if (rect.height() > viewportRect.height()) {
				minY = Integer.MIN_VALUE;
				maxY = Integer.MAX_VALUE;
			} else {
				minY = maxY = startY;
			}
			// The velocities are negated before being handed to the scroller.
			velocityX = velocityX * -1;
			velocityY = velocityY * -1;
			lastX = startX;
			lastY = startY;

			// The fling is started unless both axes are pinned at their start position.
			if (startX != maxX || startY != maxY) {
				scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}
	}

	@Override
	public void onScale(float scaleFactor, float focalX, float focalY, float dx, float dy) {
		suppMatrix.postScale(scaleFactor, scaleFactor, focalX, focalY);
		suppMatrix.postTranslate(dx, dy);
		updateDisplayMatrix();
	}
}

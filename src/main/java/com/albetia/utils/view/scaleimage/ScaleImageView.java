/*
 * Shows an image through its matrix, fitted and centred by fitImage, while the scale field tracks
 * zoom relative to that fit, 1 meaning fitted. Pinches and double taps go through zoom, which
 * post-scales the current matrix around a focus point and multiplies scale. Drags translate the
 * matrix only while zoomed. A new drawable or a new view size refits the image, and onTouchEvent
 * feeds every event to both detectors.
 */
package com.albetia.utils.view.scaleimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大或还原，放大后可拖动
 */
public class ScaleImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private float scale;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ScaleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is clamped so scale stays between 1 and MAX_SCALE: at scale 3 a pinch
				// factor of 1.5 becomes min(4/3, 1.5) = 4/3, ending at 4.
				float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
				zoom(factor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap while zoomed restores the fit; otherwise it doubles the zoom around
				// the tapped point.
				if (scale > 1f) {
					fitImage();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale > 1f) {
					Matrix matrix = new Matrix(getImageMatrix());
					matrix.postTranslate(-distanceX, -distanceY);
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// fitImage returns early while the view has no size, so this call fits an image that was
		// set before layout.
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大时自己处理拖动，不让ViewPager翻页
		getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		// Returning true keeps the rest of the gesture coming here even when a detector ignored
		// the down event.
		return true;
	}

	/**
	 * 按比例居中显示整张图片
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// The smaller ratio fits the whole image: a 540x540 image in a 1080x1920 view gets s = 2
		// and a vertical offset of (1920 - 1080) / 2 = 420.
		float s = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
		Matrix matrix = new Matrix();
		matrix.setScale(s, s);
		matrix.postTranslate((getWidth() - dw * s) / 2, (getHeight() - dh * s) / 2);
		setImageMatrix(matrix);
		scale = 1f;
	}

	private void zoom(float factor, float focusX, float focusY) {
		Matrix matrix = new Matrix(getImageMatrix());
		matrix.postScale(factor, factor, focusX, focusY);
		setImageMatrix(matrix);
		scale *= factor;
	}
}

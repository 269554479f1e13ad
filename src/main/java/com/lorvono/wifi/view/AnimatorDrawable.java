/*
 * Base for a drawable whose frames are driven by value animators that a subclass supplies.
 * createAnimators runs lazily on the first start, and its list is kept from then on. Listeners
 * registered through putUpdateListener are attached on every start and stripped by stop, so start
 * and stop can repeat without listeners piling up. A listener changes subclass state and calls
 * refresh; the redraw then hands the shared white, filled, anti-aliased paint to drawContent.
 */
package com.lorvono.wifi.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AnimatorDrawable extends Drawable implements Animatable {
	/**
	 * Shared placeholder, so width and height read as zero before any bounds arrive; updateBounds
	 * always replaces it with a new Rect rather than changing it.
	 */
	private static final Rect EMPTY_RECT = new Rect();
	/**
	 * Keyed by animator instance; a second put for the same animator replaces its earlier
	 * listener.
	 */
	private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
	private int alpha = 255;
	protected Rect bounds = EMPTY_RECT;
	private Paint paint = new Paint();

	public AnimatorDrawable() {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	private ArrayList<ValueAnimator> animators;
	/**
	 * Set even when createAnimators returns null, so createAnimators is never called a second
	 * time.
	 */
	private boolean animatorsCreated;

	private void startAnimators() {
		for (int i = 0; i < animators.size(); i++) {
			ValueAnimator anim = animators.get(i);
			ValueAnimator.AnimatorUpdateListener listener = updateListeners.get(anim);
			if (listener != null)
				anim.addUpdateListener(listener);
			anim.start();
		}
	}

	private void stopAnimators() {
		if (animators != null) {
			for (ValueAnimator a : animators) {
				if (a != null) {
					if (a.isStarted()) {
						// Paired with startAnimators re-adding listeners: without this removal, a
						// later start would attach the same listener again and every update would
						// fire twice.
						a.removeAllUpdateListeners();
						a.end();
					}
				}
			}
		}
	}

	private void ensureAnimators() {
		if (!animatorsCreated) {
			animators = createAnimators();
			animatorsCreated = true;
		}
	}

	public abstract ArrayList<ValueAnimator> createAnimators();


	public void updateBounds(int left, int top, int right, int bottom) {
		bounds = new Rect(left, top, right, bottom);
	}

	public void putUpdateListener(ValueAnimator anim, ValueAnimator.AnimatorUpdateListener listener) {
		updateListeners.put(anim, listener);
	}

	public abstract void drawContent(Canvas canvas, Paint paint);


	public void updateBounds(Rect bounds) {
		updateBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}

	public void refresh() {
		invalidateSelf();

	}

	public int getBoundsWidth() {
		return bounds.width();
	}

	public int getBoundsHeight() {
		return bounds.height();
	}

	public void draw(Canvas canvas) {
		drawContent(canvas, paint);
	}

	public int getAlpha() {
		return alpha;
	}

	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	@Override
	public boolean isRunning() {
		if (animators == null) {
			return false;
		}
		Iterator<ValueAnimator> iterator = animators.iterator();
		if (iterator.hasNext()) {
			return iterator.next().isRunning();
		}
		return false;
	}

	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Framework bounds changes flow into the bounds field, which is what getBoundsWidth and
		// getBoundsHeight report to drawContent.
		updateBounds(bounds);
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public void start() {
		ensureAnimators();
		if (animators == null)
			return;
		// The first animator's started state decides for the whole list, so a repeated start while
		// running does nothing.
		if (isFirstStarted()) {
			return;
		}
		startAnimators();
		invalidateSelf();
	}

	@Override
	public void stop() {
		stopAnimators();
	}

	private boolean isFirstStarted() {
		Iterator<ValueAnimator> iterator = animators.iterator();
		if (iterator.hasNext()) {
			return iterator.next().isStarted();
		}
		return false;
	}
}

/*
 * Draws a bitmap whose top-left corner travels round a circle in an endless 2-second loop.
 * setupOrbit, run from the constructor, builds the circle as a Path, measures it with PathMeasure
 * and drives a ValueAnimator across its length; each update turns the distance into a point in
 * position and asks for a redraw. startOrbit shows the view and starts the loop, and stopOrbit
 * hides it and cancels the animator.
 */
package com.lorvono.storage.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.xingqi.qlxzs.R;

import unnamed.DensityUtils2;

public class MagnifyingGlassView extends View {


    private Bitmap bitmap; //放大镜的图片

    private PathMeasure pathMeasure;

    private Paint paint;

    /**
     * Bitmap's top-left corner in view coordinates; stays at 0, 0 until the first animation
     * update.
     */
    private float[] position = new float[2];

    private ValueAnimator lastAnimator;

    private ValueAnimator orbitAnimator;

    private Animator.AnimatorListener visibilityListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };


    public MagnifyingGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupOrbit();
    }


    /**
     * 设置这个View 放大镜公转轨迹的动画.
     */
    private void setupOrbit() {

        //获取放大镜的图片
        BitmapDrawable magnifyingGlassDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.bigfile_magnifyingglass);
        // The cast requires the resource to be a bitmap drawable; any other drawable type throws
        // ClassCastException here.
        bitmap = magnifyingGlassDrawable.getBitmap();

        //设置公转的轨迹圆的大
        RectF targetCircle = new RectF(DensityUtils2.dpToPx(100), DensityUtils2.dpToPx(100), DensityUtils2.dpToPx(150), DensityUtils2.dpToPx(150));
        Path circlePath = new Path();
        // A 360-degree arc over the square from dpToPx(100) to dpToPx(150) gives a full circle
        // whose diameter is the difference of those two values.
        circlePath.addArc(targetCircle, 0, 360);

        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);


        pathMeasure = new PathMeasure();
        pathMeasure.setPath(circlePath, true);

        position = new float[2];

        // Animates distance along the path from 0 to the full circumference; the decelerate
        // interpolator makes each lap start fast and slow down before the next repeat.
        orbitAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        orbitAnimator.setDuration(2000);
        orbitAnimator.setRepeatCount(ValueAnimator.INFINITE);
        orbitAnimator.setInterpolator(new DecelerateInterpolator());
        orbitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                lastAnimator = animator;
                float animatedValue = (float) animator.getAnimatedValue();

                if (pathMeasure != null) {
                    // Writes the point at that distance into position; the tangent is not needed,
                    // hence null.
                    pathMeasure.getPosTan(animatedValue, position, null);
                    postInvalidate();
                }
            }
        });

    }

    /**
     * 开始公转
     */
    public void startOrbit() {
        setVisibility(View.VISIBLE);
        orbitAnimator.start();
    }

    /**
     * 停止公转
     */
    public void stopOrbit() {
        setVisibility(View.GONE);
        if (orbitAnimator != null) {
            orbitAnimator.cancel();
            // This removes Animator listeners only; the update listener from setupOrbit stays
            // attached, so a later startOrbit still moves the bitmap.
            orbitAnimator.removeAllListeners();
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT); // 默认背景是透明的
        //用正方形的左上角坐标来表示x，y轴
        canvas.drawBitmap(bitmap, position[0], position[1], null);
    }


}

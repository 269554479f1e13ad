/*
 * Draws a rounded horizontal bar split into coloured segments for picture, video, music, app and
 * other storage, with the rest in the empty colour. setPercents turns byte sizes into whole
 * percentages, animatePercents also grows the filled width from 30 to 100 percent of the view, and
 * onDraw stacks six colour layers whose right edges end at running totals of those percentages,
 * then paints them through a shader to round the corners.
 */
package com.lorvono.storage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorvono.CustomApplication;
import com.xingqi.qlxzs.R;

public class SpacePercentView extends View {
    private float viewWidth;
    private float viewHeight;
    private long picPercent, videoPercent, musicPercent, appPercent, otherPercent ;
    /**
     * Pixel width that 100 percent of space maps to in the current frame; 0 until animatePercents
     * runs, so every layer but the empty one has zero width.
     */
    private float animatedWidth ;

    private Paint paint ;

    public SpacePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 设置各个部分的百分比
     *
     * @param totalSpace      总空间
     * @param picSize         图片大小
     * @param musicSize       音乐大小
     * @param videoSize       视频大小
     * @param appSize         应用大小
     * @param otherSize       其它文件
     */
    public void setPercents(long totalSpace, long picSize, long musicSize ,long videoSize ,
                            long appSize ,long otherSize  ) {
        // Float division, then truncation: 255 of 1000 bytes gives 25.5, stored as 25. With
        // totalSpace 0 a positive size becomes Infinity and casts to Integer.MAX_VALUE, while a
        // zero size gives NaN, which casts to 0.
        picPercent = (int)((picSize/(float) totalSpace )*100);
        musicPercent = (int)((musicSize/(float) totalSpace )*100);
        appPercent = (int)((appSize/(float) totalSpace )*100);
        videoPercent = (int)((videoSize/(float) totalSpace )*100);
        otherPercent = (int)((otherSize/(float) totalSpace )*100);
    }

    /**
     * 动画设置百分比
     * @param totalSpace
     * @param picSize
     * @param musicSize
     * @param videoSize
     * @param appSize
     * @param otherSize
     */
    public void animatePercents( long totalSpace, long picSize, long musicSize ,long videoSize ,
                                  long appSize ,long otherSize ){
        setPercents(totalSpace,picSize,musicSize,videoSize,appSize,otherSize);
        // Scales the filled width from 30 to 100 percent of viewWidth over one second; with a
        // repeat count of 0 the reverse mode has no effect.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(30, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentWidth = (Integer) animation.getAnimatedValue();
                animatedWidth = viewWidth / 100 * currentWidth;
                invalidate();
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PaintDrawable emptyDrawable = new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.space_empty));
        PaintDrawable otherDrawable = new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.space_other));
        PaintDrawable appDrawable = new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.space_app));
        PaintDrawable musicDrawable = new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.space_music));
        PaintDrawable videoDrawable = new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.space_video));
        PaintDrawable picDrawable = new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.space_pic));

        // Later layers draw on top, so picture, the last, is always visible and each earlier layer
        // shows only beyond the layers above it.
        Drawable[] layers = {emptyDrawable,otherDrawable, appDrawable, musicDrawable, videoDrawable, picDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0,0,0,0,0);
        // Each right inset is the view width minus the running share. For a 400 px view at full
        // animation with picture 20, video 10, music 5, app 15 and other 10, segments end at 80,
        // 120, 140, 200 and 240 px, and empty fills 240 to 400.
        layerDrawable.setLayerInset(1,0,0,(int)viewWidth-(int)(animatedWidth/100f*(picPercent+videoPercent+musicPercent+appPercent+otherPercent)),0);
        layerDrawable.setLayerInset(2,0,0,(int)viewWidth-(int)(animatedWidth/100f*(picPercent+videoPercent+musicPercent+appPercent)),0);
        layerDrawable.setLayerInset(3,0,0,(int)viewWidth-(int)(animatedWidth/100f*(picPercent+videoPercent+musicPercent)),0);
        layerDrawable.setLayerInset(4,0,0,(int)viewWidth-(int)(animatedWidth/100f*(picPercent+videoPercent)),0);
        layerDrawable.setLayerInset(5,0,0,(int)viewWidth-(int)(animatedWidth/100f*(picPercent)),0);



        // Bitmap.createBitmap needs a width and height above zero, so drawing relies on
        // onSizeChanged having stored the view's size first.
        Bitmap bitmap = Bitmap.createBitmap((int)viewWidth,(int)viewHeight, Bitmap.Config.RGB_565);
        Canvas bitmapCanvas = new Canvas(bitmap);
        layerDrawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
        layerDrawable.draw(bitmapCanvas);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setColor(CustomApplication.getInstance().getResources().getColor(R.color.space_pic));
        // The shader supplies the pixels, so drawRoundRect below clips the square-cornered layer
        // image to corners of radius 20.
        paint.setShader(bitmapShader);
        RectF rectF = new RectF(0 , 0 ,viewWidth,viewHeight);
        canvas.drawRoundRect( rectF , 20,20,paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();

    }
}

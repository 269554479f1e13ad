/*
 * Draws a circle and a date line from the device clock. refresh formats today's date in Chinese
 * month-day-weekday form and picks a yellow or pale color by hour. onDraw then paints the circle
 * in a square at the left edge with the text beside it.
 */
package com.lorvono.main_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Today's card on the "me" page: a sun by day or a moon at night, with the date. No weather
 * service is used; refresh redraws it for the current time.
 */
public class WeatherView extends View {

    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String dateText = "";
    private boolean daytime = true;

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        refresh();
    }

    public void refresh() {
        Date now = new Date();
        dateText = new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Day runs from 06:00 up to but not including 18:00, so hour 17 counts as day and hour 18
        // as night.
        daytime = hour >= 6 && hour < 18;
        iconPaint.setColor(daytime ? 0xFFFFC107 : 0xFFECEFF1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getHeight(), getWidth()) / 4f;
        // The circle is centered in a square as wide as the view is tall, and the text starts at x
        // = height, right after it. The baseline is lowered by a third of the text size so the
        // text sits roughly centered.
        canvas.drawCircle(getHeight() / 2f, getHeight() / 2f, radius, iconPaint);
        canvas.drawText(dateText, getHeight(), getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}

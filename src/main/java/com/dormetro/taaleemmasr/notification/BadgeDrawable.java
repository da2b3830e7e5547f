/*
 * setCount keeps the number as text along with a draw flag, then asks for a redraw. draw sizes the
 * circle from the current bounds, so the badge scales with whatever bounds its host sets.
 */
package com.dormetro.taaleemmasr.notification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dormetro.taaleemmasr.R;

/**
 * The unread count drawn in a red circle at the top right of the icon; nothing when it is zero.
 */
public class BadgeDrawable extends Drawable {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * Starts empty with willDraw false, so nothing appears before the first setCount.
     */
    private String count = "";
    private boolean willDraw;

    public BadgeDrawable(Context context) {
        circlePaint.setColor(ContextCompat.getColor(context, R.color.colorRed));
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Ten scaled pixels, so the digits follow the user's font scale.
        textPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 10);
    }

    public void setCount(int count) {
        this.count = Integer.toString(count);
        willDraw = count > 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) return;
        Rect bounds = getBounds();
        // A quarter of the shorter side: for 48 by 32 bounds the radius is 8, and the centre sits
        // 8 in from the right and top edges, so the circle touches both.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        // Align.CENTER centres the text on centerX; adding half the measured text height moves the
        // baseline down so the digits sit about the circle's centre.
        canvas.drawText(count, centerX, centerY + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}

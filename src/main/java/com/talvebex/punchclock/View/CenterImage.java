/*
 * Draws its picture and, once setCenterImgShow(true) is called, a white disc with a green tick
 * centred over it. That flag is its only state, and each change asks for a redraw.
 */
package com.talvebex.punchclock.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can draw a centre mark over its picture: a white disc with a green tick,
 * shown on a habit that is punched today.
 */
public class CenterImage extends ImageView {
    private final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tick = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean centerImgShow;

    public CenterImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        disc.setColor(Color.WHITE);
        tick.setColor(Color.rgb(0x2E, 0x9E, 0x4F));
        tick.setStyle(Paint.Style.STROKE);
        tick.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCenterImgShow(boolean show) {
        centerImgShow = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mark is drawn after the picture so that it sits on top.
        super.onDraw(canvas);
        if (centerImgShow) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The radius is a fifth of the shorter side. For a 100×100 view, r is 20 and the
            // stroke 5, and the tick runs from (40,50) to (47.5,58) to (60,43.3).
            float r = Math.min(getWidth(), getHeight()) / 5f;
            canvas.drawCircle(cx, cy, r, disc);
            tick.setStrokeWidth(r / 4);
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 2.5f, tick);
            canvas.drawLine(cx - r / 8, cy + r / 2.5f, cx + r / 2, cy - r / 3, tick);
        }
    }
}

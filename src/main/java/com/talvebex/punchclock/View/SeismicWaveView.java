/*
 * Animates three rings spreading outward from the centre. A looping 3-second animator moves phase
 * from 0 to 1, and each update stores it and redraws. onDraw spaces the rings a third of a cycle
 * apart and draws only while the animator runs.
 */
package com.talvebex.punchclock.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that spread from the centre and fade, like a seismic wave, while the timer runs.
 * start() sets them going, stop() stops them and clears the view.
 */
public class SeismicWaveView extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public SeismicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x4A, 0x90, 0xE2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (float) a.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void start() {
        // The guard stops a second call from restarting the cycle at zero.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        // Cancelling stops the updates. The redraw then finds the animator idle and paints no
        // rings.
        animator.cancel();
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After stop() nothing is drawn, which is how the view gets cleared.
        if (!animator.isRunning()) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // Each ring's progress f sets both its size and its fade. At phase 0.5 in a 200 px
            // square (max 100), f is 0.5, 0.83 and 0.17, giving radii 50, 83 and 17 and alphas
            // 127, 42 and 212.
            float f = (phase + (float) i / RINGS) % 1f;
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
    }
}

/*
 * Draws one rectangle in a fixed colour from the bottom edge up to progress percent of the view's
 * height, and setProgress stores the value and redraws.
 */
package com.jalteno.safetyguard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the view from the bottom up to the given percent.
 */
public class WaveView extends View {
    private Paint paint = new Paint();
    private int progress = 0;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#BF360C"));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer arithmetic: a height of 400 at 25 gives top = 400 - 100 = 300. Values outside 0
        // to 100 are not clamped.
        int top = getHeight() - getHeight() * progress / 100;
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}

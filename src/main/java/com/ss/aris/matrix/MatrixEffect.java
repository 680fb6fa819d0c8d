/*
 * Draws columns of random characters falling down the view. start posts a runnable that steps,
 * invalidates and reposts itself every 60 ms while running is true; stop clears the flag and
 * removes the pending post. step sizes the grid from the view on each frame and moves each
 * column's head down one row, and onDraw paints each head with a fading trail above it.
 */
package com.ss.aris.matrix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Falling characters: columns of green characters, each column's head moving down one row a frame
 * and leaving a fading trail.
 */
public class MatrixEffect extends View {
    private static final long FRAME = 60;
    private static final int TRAIL = 12;
    private static final String CHARS = "01ABCDEFGHIJKLMNOPQRSTUVWXYZ@#$%&*+=<>";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float size;
    /**
     * Head row of each column; it stays empty until a step runs with a non-zero view size.
     */
    private int[] heads = new int[0];
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
            invalidate();
            if (running) postDelayed(this, FRAME);
        }
    };

    public MatrixEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = 14 * context.getResources().getDisplayMetrics().density;
        paint.setTextSize(size);
        paint.setTypeface(android.graphics.Typeface.MONOSPACE);
    }

    public void start() {
        running = true;
        // Removing any pending post first keeps repeated start calls from running two loops.
        removeCallbacks(frame);
        post(frame);
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    private void step() {
        int columns = (int) (getWidth() / size);
        int rows = (int) (getHeight() / size);
        // Before layout the width or height is 0, so nothing is stepped.
        if (columns <= 0 || rows <= 0) return;
        if (heads.length != columns) {
            heads = new int[columns];
            for (int i = 0; i < columns; i++) heads[i] = random.nextInt(rows);
        }
        for (int i = 0; i < columns; i++) {
            heads[i]++;
            // A column restarts only after its whole trail has left the screen, and then with a
            // one-in-four chance per frame, which staggers the columns. With 40 rows, a head at 53
            // qualifies because 53 - 12 = 41 > 40.
            if (heads[i] - TRAIL > rows && random.nextInt(4) == 0) heads[i] = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        for (int i = 0; i < heads.length; i++) {
            for (int t = 0; t < TRAIL; t++) {
                int row = heads[i] - t;
                if (row < 0) break;
                // Alpha falls from 170 at the head to 170 * 1 / 12 = 14 at the last trail cell.
                int alpha = 170 * (TRAIL - t) / TRAIL;
                paint.setColor(t == 0 ? Color.argb(alpha, 200, 255, 200) : Color.argb(alpha, 0, 200, 70));
                // Characters are picked again on every draw, so the trail flickers.
                char c = CHARS.charAt(random.nextInt(CHARS.length()));
                // The baseline is at (row + 1) * size, so each glyph stays inside its row.
                canvas.drawText(String.valueOf(c), i * size, (row + 1) * size, paint);
            }
        }
    }
}

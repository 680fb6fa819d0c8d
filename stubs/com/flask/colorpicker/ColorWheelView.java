// Replacement for the QuadFlask colorpicker (com.flask.colorpicker): the colour wheel of its dialog.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * A square view showing a colour wheel: the angle is the hue, the distance from the centre the
 * saturation; the brightness is set from outside. Touching it picks the colour under the finger.
 */
public class ColorWheelView extends View {

    private final float[] hsv = new float[3];
    private final int alpha;
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public ColorWheelView(Context context, int initialColor) {
        super(context);
        Color.colorToHSV(initialColor, hsv);
        alpha = Color.alpha(initialColor);
        shadePaint.setColor(Color.BLACK);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public float getBrightness() {
        return hsv[2];
    }

    public void setBrightness(float value) {
        hsv[2] = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = Math.round(260 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(max, widthMeasureSpec), max);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f, cy = h / 2f;
        radius = Math.min(w, h) / 2f - markerPaint.getStrokeWidth() * 4;
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(360f * i / 6) % 360, 1f, 1f});
        }
        Shader sweep = new SweepGradient(cx, cy, hues, null);
        Shader fade = new RadialGradient(cx, cy, Math.max(radius, 1), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, fade, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        shadePaint.setAlpha(Math.round((1 - hsv[2]) * 255));
        canvas.drawCircle(cx, cy, radius, shadePaint);

        double angle = Math.toRadians(hsv[0]);
        float mx = cx + (float) Math.cos(angle) * hsv[1] * radius;
        float my = cy + (float) Math.sin(angle) * hsv[1] * radius;
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(mx, my, markerPaint.getStrokeWidth() * 3, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            hsv[0] = hue < 0 ? hue + 360 : hue;
            hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}

// Replacement for WheelPicker (com.aigestudio.wheelpicker): only the members this app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing its items' toString(), the current one in the middle between two
 * lines; it scrolls and flings by touch and always comes to rest on an item.
 */
public class WheelPicker extends View {

    private static final int VISIBLE_ITEMS = 5;

    private List data = new ArrayList();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int itemHeight;
    private final int minFlingVelocity, maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastY;
    // Scroll offset in pixels: item i is centred at offset i * itemHeight.
    private int offset;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size, colours and the count of visible items are fixed here. WheelPicker reads them
        // from its XML attributes, which this stub only passes on to View.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF888888);
        linePaint.setColor(0xFF888888);
        itemHeight = Math.round(textSize * 2);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        // A null list becomes an empty one here, where WheelPicker's setData throws a
        // NullPointerException.
        this.data = data == null ? new ArrayList() : data;
        scroller.forceFinished(true);
        offset = Math.min(offset, maxOffset());
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        // Here this is the middle item, also while the wheel scrolls. In WheelPicker it is the
        // position last given to setSelectedItemPosition, and the item the wheel comes to rest on
        // is read with getCurrentItemPosition.
        return getCurrentItemPosition();
    }

    /** Shows the item at this position; a position outside the list selects the nearest end. */
    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        offset = Math.max(0, Math.min(position, data.size() - 1)) * itemHeight;
        invalidate();
    }

    /** The item in the middle of the wheel. */
    public int getCurrentItemPosition() {
        int position = Math.round(offset / (float) itemHeight);
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private int maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : data) textWidth = Math.max(textWidth, textPaint.measureText(String.valueOf(item)));
        int width = Math.round(textWidth) + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int first = Math.max(0, (offset - (int) centerY) / itemHeight - 1);
        int last = Math.min(data.size() - 1, (offset + (int) centerY) / itemHeight + 1);
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - offset;
            float distance = Math.min(1f, Math.abs(y - centerY) / centerY);
            textPaint.setAlpha(Math.round(255 * (1 - 0.7f * distance)));
            canvas.drawText(String.valueOf(data.get(i)), centerX, y - textOffset, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(maxOffset(), offset + Math.round(lastY - event.getY())));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = Math.round(velocityTracker.getYVelocity());
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                    scroller.setFinalY(snap(scroller.getFinalY()));
                } else {
                    scroller.startScroll(0, offset, 0, snap(offset) - offset);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                invalidate();
                break;
        }
        return true;
    }

    private int snap(int y) {
        return Math.max(0, Math.min(maxOffset(), Math.round(y / (float) itemHeight) * itemHeight));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        }
    }
}

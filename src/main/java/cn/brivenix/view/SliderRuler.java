/*
 * Draws count marks gap pixels apart, shifted so the selected mark sits at the middle of the view,
 * and reports the selected mark times 100 to a listener. init must run before the view draws. A
 * touch that moves half a gap or more becomes a drag that shifts the selection by whole gaps; a
 * shorter touch is a tap that jumps to the mark under the finger. Each change is clamped to 0
 * through last, redrawn and reported.
 */
package cn.brivenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Mark i stands for i x 100; the middle mark is selected, and a drag or tap moves the ruler under it. */
public class SliderRuler extends View {
    public interface SliderChangedListener {
        void onSliderChanged(int sum);
    }

    /**
     * last is the highest selectable mark; selected is the mark drawn at the middle.
     */
    private int count, gap, shortBetween, last, selected;
    private Drawable high, shortMark, highlight;
    private SliderChangedListener listener;
    /**
     * Gesture state from the last DOWN: where it landed, the selection then, and whether it has
     * become a drag.
     */
    private float downX;
    private int downSelected;
    private boolean dragged;

    public SliderRuler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A high mark every shortBetween + 1; marks after count - tail can't be selected. */
    public void init(int count, Drawable high, Drawable shortMark, Drawable highlight, int gap, int shortBetween, int tail, int start) {
        this.count = count;
        this.high = high;
        this.shortMark = shortMark;
        this.highlight = highlight;
        this.gap = gap;
        this.shortBetween = shortBetween;
        // With count 61 and tail 10, last is 51, so marks 52 to 60 are drawn but can't be chosen.
        last = count - tail;
        selected = Math.max(0, Math.min(start, last));
        invalidate();
    }

    /** Reports the current value at once, then every change. */
    public void setSliderChangedListener(SliderChangedListener listener) {
        this.listener = listener;
        // listener must not be null here; select checks for null, this call does not.
        listener.onSliderChanged(selected * 100);
    }

    private void select(int mark) {
        mark = Math.max(0, Math.min(mark, last));
        // Skipping an unchanged mark keeps a drag from reporting the same value again on every
        // event.
        if (mark == selected) return;
        selected = mark;
        invalidate();
        if (listener != null) listener.onSliderChanged(selected * 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downSelected = selected;
            dragged = false;
        } else if (dragged || Math.abs(event.getX() - downX) >= gap / 2f) {
            dragged = true;
            // Moving left raises the selection, as the marks follow the finger; with gap 50, downX
            // 300 and x 200 this is downSelected + 2.
            select(downSelected + Math.round((downX - event.getX()) / gap));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap picks the mark nearest the touch point; with gap 50 and width 600, x 250 gives
            // downSelected - 1.
            select(downSelected + Math.round((event.getX() - getWidth() / 2f) / gap));
        }
        // Claiming every event keeps MOVE and UP coming after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // The selected mark uses highlight even where a high mark would fall; with
            // shortBetween 4, high marks fall on 0, 5, 10.
            Drawable mark = i == selected ? highlight : i % (shortBetween + 1) == 0 ? high : shortMark;
            // Centres mark i on width / 2 + (i - selected) * gap, so the selected one sits
            // mid-view.
            int x = getWidth() / 2 + (i - selected) * gap - mark.getIntrinsicWidth() / 2;
            // Each mark is top-aligned at y 0 and keeps its drawable's own size.
            mark.setBounds(x, 0, x + mark.getIntrinsicWidth(), mark.getIntrinsicHeight());
            mark.draw(canvas);
        }
    }
}

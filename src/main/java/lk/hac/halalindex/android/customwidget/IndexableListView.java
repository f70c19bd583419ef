/*
 * Replaces the framework fast scroller with a hand-drawn index bar. draw paints one label per
 * section in equal vertical slots along a strip mBarWidth wide at the right edge. A touch that
 * starts in that strip is intercepted, and onTouchEvent maps each move's Y to a slot and selects
 * that section's position until the finger lifts. getSections returns null unless the bar is
 * enabled and the adapter is a SectionIndexer, which turns off both drawing and touch handling.
 */
package lk.hac.halalindex.android.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView whose fast scroll is an index bar: the adapter's SectionIndexer sections are drawn down
 * the right edge, and touching or dragging over one scrolls to getPositionForSection.
 */
public class IndexableListView extends ListView {

    // No initializers: AbsListView's constructor already calls setFastScrollEnabled.
    private boolean mIndexBarEnabled;
    /**
     * True while a gesture that began on the bar is in progress. It is decided only at
     * ACTION_DOWN, so a drag that leaves the strip keeps scrolling.
     */
    private boolean mIndexing;
    private Paint mPaint;
    private float mBarWidth;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is 24dp wide and the labels 12sp, both converted to pixels.
        mBarWidth = 24 * getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Shows or hides the index bar in place of the framework's fast scroller.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mIndexBarEnabled = enabled;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        float sectionHeight = (float) getHeight() / sections.length;
        float x = getWidth() - mBarWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            // Each baseline sits at the slot top plus (slot height + text size) / 2, which roughly
            // centres the label. With height 260 and 26 sections, the slot is 10 and label 0's
            // baseline is at (10 + textSize) / 2.
            float y = sectionHeight * i + (sectionHeight + mPaint.getTextSize()) / 2;
            canvas.drawText(String.valueOf(sections[i]), x, y, mPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the DOWN here keeps children from taking the gesture, so it all arrives at
        // onTouchEvent.
        return isOnIndexBar(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mIndexing = isOnIndexBar(ev);
        }
        if (!mIndexing) {
            return super.onTouchEvent(ev);
        }
        // getSections comes first: the adapters build the index that getPositionForSection reads.
        Object[] sections = getSections();
        // For example, Y 135 over height 260 with 26 sections gives slot 13. The clamp keeps drags
        // above or below the view within the first and last section.
        int section = (int) (ev.getY() * sections.length / getHeight());
        section = Math.max(0, Math.min(section, sections.length - 1));
        setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mIndexing = false;
        }
        return true;
    }

    private boolean isOnIndexBar(MotionEvent ev) {
        Object[] sections = getSections();
        // Only a DOWN counts, so interception and mIndexing are decided at the start of a gesture.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && sections != null && sections.length > 0
                && ev.getX() >= getWidth() - mBarWidth;
    }

    private Object[] getSections() {
        ListAdapter adapter = getAdapter();
        return mIndexBarEnabled && adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
    }
}

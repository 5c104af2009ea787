package com.yy.mobile.ui.widget.indexablelist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The index bar of an {@link IndexableListView}: the sections of the list's adapter (a
 * {@link SectionIndexer}) in a column on the right; touching or dragging on it jumps the list to
 * the section under the finger.
 */
public class FastScrollOverlay {
    private final ListView listView;
    private final float density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private SectionIndexer indexer;
    private Object[] sections = new Object[0];
    private boolean visible;
    private boolean dragging;

    public FastScrollOverlay(Context context, ListView listView) {
        this.listView = listView;
        this.density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(0x40000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setAdapter(listView.getAdapter());
        onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
    }

    public void setAdapter(ListAdapter adapter) {
        indexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
        sections = indexer != null && indexer.getSections() != null ? indexer.getSections() : new Object[0];
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        float margin = 8 * density;
        bar.set(w - margin - 20 * density, margin, w - margin, h - margin);
    }

    public void show() {
        visible = true;
        listView.invalidate();
    }

    public void hide() {
        visible = false;
        listView.invalidate();
    }

    public void draw(Canvas canvas) {
        if (!visible || sections.length == 0) {
            return;
        }
        canvas.drawRoundRect(bar, 10 * density, 10 * density, barPaint);
        float step = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(), bar.top + step * (i + 0.7f), textPaint);
        }
    }

    public boolean isPointInside(float x, float y) {
        return visible && bar.contains(x, y);
    }

    public boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isPointInside(ev.getX(), ev.getY())) {
                    return false;
                }
                dragging = true;
                jumpTo(ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    jumpTo(ev.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void jumpTo(float y) {
        if (indexer == null || sections.length == 0) {
            return;
        }
        int section = (int) ((y - bar.top) / bar.height() * sections.length);
        section = Math.max(0, Math.min(sections.length - 1, section));
        listView.setSelection(indexer.getPositionForSection(section));
    }
}

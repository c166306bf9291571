package com.dravonor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravonor.android.R;

/**
 * A ListView whose rows are dragged to a new place by their handle (the row's view with id
 * drag_handle; a row without one is dragged from anywhere on it). The dragged row follows the
 * finger; on release the move is reported through {@link DropListener#drop(int, int)} and the
 * listener reorders the adapter's data itself.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private ListAdapter mInputAdapter;

    private View mDragView;
    /**
     * The dragged row's index among the data rows, headers excluded. INVALID_POSITION when no drag
     * is running.
     */
    private int mDragFrom = INVALID_POSITION;
    /**
     * The y where the drag began. The row moves by the finger's distance from it.
     */
    private float mDownY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        mDropListener = dropListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mInputAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * The adapter given to setAdapter, not the wrapper ListView may put around it.
     */
    public ListAdapter getInputAdapter() {
        return mInputAdapter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press on a handle takes the whole gesture from the children, so the row gets no click
        // or press.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        // Keeps intercepting for as long as a drag runs.
        return mDragView != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the drawn position moves. The row keeps its layout slot until release.
                mDragView.setTranslationY(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
                int from = mDragFrom;
                // Reset before the drop position is read, so the shifted row no longer sits under
                // the finger and the listener sees rows at rest.
                stopDrag();
                int to = positionAt(ev.getY());
                // from and to are data positions. A drop on the row it started from reports
                // nothing.
                if (mDropListener != null && to != INVALID_POSITION && to != from) {
                    mDropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    private boolean startDrag(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = pointToPosition(x, y);
        // Headers and footers cannot be dragged.
        if (position == INVALID_POSITION || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return false;
        }
        // The child index is the adapter position minus the first visible position.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row.findViewById(R.id.drag_handle);
        // A row with no handle, or whose handle is the row itself, drags from any point.
        if (handle != null && handle != row) {
            // The handle's bounds in the list's coordinates.
            int left = row.getLeft() + handle.getLeft();
            int top = row.getTop() + handle.getTop();
            // getLeft and getTop are relative to the direct parent, so every view between the
            // handle and the row adds its offset.
            for (View p = (View) handle.getParent(); p != row && p != null; p = (View) p.getParent()) {
                left += p.getLeft();
                top += p.getTop();
            }
            if (x < left || x >= left + handle.getWidth() || y < top || y >= top + handle.getHeight()) {
                return false;
            }
        }
        mDragView = row;
        mDragFrom = position - getHeaderViewsCount();
        mDownY = ev.getY();
        row.setAlpha(0.7f);
        // Keeps a scrolling parent from taking the gesture during the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void stopDrag() {
        mDragView.setTranslationY(0);
        mDragView.setAlpha(1f);
        mDragView = null;
        mDragFrom = INVALID_POSITION;
    }

    /**
     * The data position under y; above the first row or below the last, the nearest row's.
     */
    private int positionAt(float y) {
        int first = getHeaderViewsCount();
        // last is the adapter position of the last data row. With no data rows, the result is
        // INVALID_POSITION.
        int last = getCount() - getFooterViewsCount() - 1;
        if (last < first || getChildCount() == 0) {
            return INVALID_POSITION;
        }
        // Probes the middle of the width, so only y matters.
        int position = pointToPosition(getWidth() / 2, (int) y);
        if (position == INVALID_POSITION) {
            // Outside every row: above the first child gives the first visible position, anything
            // else gives the last.
            position = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        // Clamped into the data rows, then shifted past the headers. With 1 header, 5 data rows
        // and 1 footer, the header gives 0 and the footer gives 4.
        return Math.max(first, Math.min(last, position)) - first;
    }
}

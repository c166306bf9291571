/*
 * Adds spacing around items of a RecyclerView laid out by a GridLayoutManager. The Builder
 * collects two dimension resource ids and an outer-spacing flag, and the constructor resolves
 * those ids to pixels once. getItemOffsets runs for each item during layout and picks insets from
 * its span index and adapter position. With outer spacing every item gets left and top gaps, the
 * last column a right gap and the last row a bottom gap, so the grid edges are spaced too; without
 * it, only the gaps between columns and rows are set.
 */
package com.tallevio.recyclerview.utils.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridInsetDecoration extends RecyclerView.ItemDecoration {

  private int insetHorizontal;
  private int insetVertical;

  private boolean hasOuterSpacing;

   /**
    * The horizontal value is rounded and the vertical one truncated, so one resource can give
    * different pixels, for example 2.5px gives 3 here and 2 below.
    */
   private GridInsetDecoration(Context context, int horizontalSpacingRes, int verticalSpacingRes,
       boolean hasOuterSpacing) {
    insetHorizontal = context.getResources().getDimensionPixelSize(horizontalSpacingRes);
    insetVertical = context.getResources().getDimensionPixelOffset(verticalSpacingRes);
     this.hasOuterSpacing = hasOuterSpacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    // Both this cast and the layout manager cast require a GridLayoutManager.
    GridLayoutManager.LayoutParams layoutParams =
        (GridLayoutManager.LayoutParams) view.getLayoutParams();
    int position = layoutParams.getViewLayoutPosition();
    int itemCount = parent.getAdapter().getItemCount();
    int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

    // Items without a layout position get no offsets.
    if (position == RecyclerView.NO_POSITION) {
      outRect.set(0, 0, 0, 0);
      return;
    }

    int spanIndex = layoutParams.getSpanIndex();

    if (hasOuterSpacing) {
      outRect.left = insetHorizontal;
      outRect.top = insetVertical;
      // Span indexes run from 0 to spanCount - 1, so with 3 spans only spanIndex 2 gets the right
      // gap.
      outRect.right = spanIndex == (spanCount - 1) ? insetHorizontal : 0;
      // The bottom gap goes only to items of the last row. Example: 7 items, 3 spans gives
      // 3 * (6 / 3) = 6, so only position 6 gets it; 6 items give 3, so positions 3 to 5.
      outRect.bottom = (position >= spanCount * ((itemCount - 1) / spanCount)) ? insetVertical : 0;
    } else {
      // Only columns after the first get a left gap, so each gap between columns is a single inset
      // and the outer edges get none.
      outRect.left = spanIndex == 0 ? 0 : insetHorizontal;
      // When every item takes one span, spanIndex equals position only in the first row, for
      // example with 3 spans positions 0 to 2 get no top gap while position 3 has spanIndex 0 and
      // gets one.
      outRect.top = spanIndex == position ? 0 : insetVertical;
      outRect.right = 0;
      outRect.bottom = 0;
    }
  }

  public static class Builder {

    private int verticalSpacing;
    private int horizontalSpacing;
    private boolean hasOuterSpacing;

    private Context mContext;

    public Builder(Context context) {
      mContext = context;
      // Outer spacing is off unless setHasOuterSpacing is called.
      hasOuterSpacing = false;
    }

    /**
     * The spacing values are dimension resource ids, not pixels; one left unset stays 0, which is
     * not a valid id, so build throws Resources.NotFoundException.
     */
    public Builder setSpacing(int spacing) {
      horizontalSpacing = spacing;
      verticalSpacing = horizontalSpacing;
      return this;
    }

    public Builder setHorizontalSpacing(int spacing) {
      horizontalSpacing = spacing;
      return this;
    }

    public Builder setVerticalSpacing(int spacing) {
      verticalSpacing = spacing;
      return this;
    }

    public Builder setHasOuterSpacing(boolean hasOuterSpacing) {
      this.hasOuterSpacing = hasOuterSpacing;
      return this;
    }


    public GridInsetDecoration build() {
      return new GridInsetDecoration(mContext, horizontalSpacing, verticalSpacing, hasOuterSpacing);
    }
  }
}

/*
 * Adds spacing around items of a RecyclerView laid out by a LinearLayoutManager. Every item gets
 * its left and top gaps, and on the axis across the scroll direction both sides are spaced. The
 * trailing edge in the scroll direction is spaced only for the last item, so each gap between
 * neighbours is one inset and the far end also gets one. The orientation is read from the layout
 * manager on the first offset call and kept afterwards.
 */
package com.tallevio.recyclerview.utils.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearInsetDecoration extends RecyclerView.ItemDecoration {

  private int insetHorizontal;
  private int insetVertical;
  /**
   * Integer.MIN_VALUE marks that the orientation has not been read yet; once read it is not read
   * again, so a later orientation change on the layout manager keeps the old value.
   */
  private int mOrientation = Integer.MIN_VALUE;

  /**
   * Size rounds while offset truncates, so one resource can give pixel values that differ by one.
   */
  private LinearInsetDecoration(Context context, int horizontalSpacingRes, int verticalSpacingRes) {
    insetHorizontal = context.getResources().getDimensionPixelSize(horizontalSpacingRes);
    insetVertical = context.getResources().getDimensionPixelOffset(verticalSpacingRes);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
    int position = layoutParams.getViewLayoutPosition();
    int itemCount = parent.getAdapter().getItemCount();

    // Items without a layout position get no offsets.
    if (position == RecyclerView.NO_POSITION) {
      outRect.set(0, 0, 0, 0);
      return;
    }

    if (mOrientation == Integer.MIN_VALUE) {
      mOrientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
    }

    if(mOrientation == LinearLayoutManager.HORIZONTAL) {
      outRect.left = insetHorizontal;
      outRect.top = insetVertical;
      // Only the last item gets a right gap, for example position 3 of 4 items.
      outRect.right = position == itemCount - 1 ? insetHorizontal : 0;
      outRect.bottom = insetVertical;
    } else {
      outRect.left = insetHorizontal;
      outRect.top = insetVertical;
      outRect.right = insetHorizontal;
      // Only the last item gets a bottom gap, so between rows there is just each item's top gap.
      outRect.bottom = position == itemCount - 1 ? insetVertical : 0;
    }
  }

  public static class Builder {

    private int verticalSpacing;
    private int horizontalSpacing;

    private Context mContext;

    public Builder(Context context) {
      mContext = context;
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

    public LinearInsetDecoration build() {
      return new LinearInsetDecoration(mContext, horizontalSpacing, verticalSpacing);
    }
  }
}

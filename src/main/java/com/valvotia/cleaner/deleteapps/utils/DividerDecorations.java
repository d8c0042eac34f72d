/*
 * A RecyclerView decoration configured through DividerBuilder; build passes the builder itself,
 * not a copy. Thickness and insets are read from the builder on every layout and draw pass, but
 * the colour is copied into the Paint once, at construction. getItemOffsets reserves the room and
 * onDraw paints into it.
 */
package com.valvotia.cleaner.deleteapps.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider of the given height and colour after each row but the last, inset as given.
 */
public class DividerDecorations extends RecyclerView.ItemDecoration
{
  private final DividerBuilder builder;
  private final Paint paint = new Paint();

  private DividerDecorations(DividerBuilder builder)
  {
    this.builder = builder;
    paint.setColor(builder.color);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    // Room is reserved below each row (vertical) or to its right (horizontal), the last row
    // included, though onDraw leaves the last one empty.
    outRect.set(0, 0, builder.vertical ? 0 : builder.height, builder.vertical ? builder.height : 0);
  }

  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
  {
    // Loops over the views now attached, stopping before the last attached one. Example: vertical,
    // height 2, insets 16 and 16, and a child spanning x 0 to 1080 with bottom 200 gives the
    // rectangle 16,200 to 1064,202.
    for (int i = 0; i < parent.getChildCount() - 1; i++) {
      View child = parent.getChildAt(i);
      if (builder.vertical) {
        canvas.drawRect(child.getLeft() + builder.insetLeft, child.getBottom(),
                        child.getRight() - builder.insetRight, child.getBottom() + builder.height, paint);
      } else {
        // In horizontal mode, insetLeft trims the top of the divider and insetRight trims the
        // bottom.
        canvas.drawRect(child.getRight(), child.getTop() + builder.insetLeft,
                        child.getRight() + builder.height, child.getBottom() - builder.insetRight, paint);
      }
    }
  }

  public static class DividerBuilder
  {
    private boolean vertical = true;
    private int height = 1;
    /**
     * A colour of 0 is fully transparent, so nothing visible is drawn until setColor is called.
     */
    private int color;
    private int insetLeft;
    private int insetRight;

    public DividerBuilder(Context context)
    {
    }

    public void setOrientation(int orientation)
    {
      // Any value other than RecyclerView.VERTICAL gives horizontal dividers.
      vertical = orientation == RecyclerView.VERTICAL;
    }

    public void setHeight(int height)
    {
      this.height = height;
    }

    public void setColor(int color)
    {
      this.color = color;
    }

    public void setInset(int left, int right)
    {
      insetLeft = left;
      insetRight = right;
    }

    public RecyclerView.ItemDecoration build()
    {
      return new DividerDecorations(this);
    }
  }
}

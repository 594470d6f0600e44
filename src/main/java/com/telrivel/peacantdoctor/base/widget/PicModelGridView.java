/*
 * Shows pictures as square thumbnails in a grid that lays out every row at full height, and each
 * tap opens AlbumActivity with the whole list at the tapped position. setup must run before
 * setItems, since it creates the adapter that setItems fills. setItems first picks the column
 * count, then replaces the adapter's contents. In adaptive mode the column count follows the
 * picture count, and the cell side is one of three styled dimensions. In that mode the view's
 * width is also set to fit the columns exactly. Otherwise the grid uses three stretched columns
 * with cells sized from the screen width.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

import java.util.ArrayList;

/** gridview图片 不添加图片按钮 */
public class PicModelGridView extends GridView {

  // Very large AT_MOST height so that every row gets measured and shown
  private final int fullHeightSpec =
      MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
  /**
   * Caps the adapter's count; it stays 6 until setup replaces it.
   */
  private int maxCount = 6;
  /**
   * Read from styled attribute index 0; false keeps three columns and makes spacingFor return 0.
   */
  private boolean adaptive = false;
  private PicModelGridAdapter adapter;
  /**
   * Used by spacingFor as the cell side when there is one column; secondSpacing serves two
   * columns, and thirdSpacing serves three or zero.
   */
  private float firstSpacing;
  private float secondSpacing;
  private float thirdSpacing;
  /**
   * Gap between cells in both directions, which is also counted in the adaptive width; it is 1 px
   * when the attribute is absent.
   */
  private float spacing;

  public PicModelGridView(Context context) {
    this(context, null);
  }

  public PicModelGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PicModelGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // A view built in code skips this, so adaptive stays false and every side stays 0.
    if (attrs != null) {
      TypedArray a =
          context.obtainStyledAttributes(
              attrs, com.telrivel.peacantdoctor.R.styleable.PicModelGridView);
      // If reading throws, the fields not yet read keep their defaults, and recycle still runs
      // afterwards.
      try {
        adaptive = a.getBoolean(0, false);
        firstSpacing = a.getDimension(1, 0);
        secondSpacing = a.getDimension(4, 0);
        thirdSpacing = a.getDimension(3, 0);
        spacing = a.getDimension(2, 1);
      } catch (Throwable ignore) {
      }
      a.recycle();
    }
  }

  private static class PicModelGridAdapter extends BaseArrayAdapter<PicModel> {
    private final PicModelGridView gridView;
    public static class ItemHolder {
      public ImageView image;
    }

    public PicModelGridAdapter(
        Context context, ArrayList<PicModel> items, PicModelGridView gridView) {
      super(context, 0, items);
      // getCount and getView read this reference, not the base class's storage.
      this.pics = items;
      this.gridView = gridView;
    }

    public void replaceItems(ArrayList<PicModel> items) {
      clear();
      addAll(items);
    }

    private ArrayList<PicModel> pics;

    @Override
    public int getCount() {
      // Shows at most maxCount cells, e.g. 9 pictures with maxCount 6 gives 6 cells, though taps
      // still pass all 9 to the album.
      return pics.size() > gridView.maxCount ? gridView.maxCount : pics.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ItemHolder holder = null;
      View view = convertView;
      int width;
      // A 0 side length (not adaptive, or not configured) falls back to screen width over
      // columns, e.g. 1080 / 3 = 360 px. Cells are square, and a reused cell takes the side for
      // the current count.
      if (gridView.spacingFor(getCount()) == 0) {
        width = DensityUtils.getScreenWidth() / gridView.getNumColumns();
      } else {
        width = (int) gridView.spacingFor(getCount());
      }
      // The click listener is attached only when the cell is first built, and recycled cells keep
      // it.
      if (convertView == null) {
        holder = new ItemHolder();
        holder.image = new ImageView(getContext());
        holder.image.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Drops taps that come too close together, so the album is not opened twice.
                if (RequestThrottle.isRapidClick()) {
                  return;
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), AlbumActivity.class);
                intent.putParcelableArrayListExtra("BUNDLE_PICS", pics);
                // The cell's position is read at the tap, since a reused cell may now show
                // another picture than the one it was created for.
                intent.putExtra("BUNDLE_POSITION", gridView.getPositionForView(v));
                getContext().startActivity(intent);
              }
            });

        view = holder.image;
        // The holder is kept under the R.id.image key, where the recycle branch reads it back.
        view.setTag(R.id.image, holder);
      } else {
        holder = (ItemHolder) view.getTag(R.id.image);
      }
      // Layout params are set on every bind, so a reused cell takes the current side length.
      holder.image.setLayoutParams(new AbsListView.LayoutParams(width, width));
      // A null entry skips loading, so the cell keeps whatever image it had.
      if (pics.get(position) != null) {
        ImageLoader.loadImageDefault(holder.image, pics.get(position).thumbLink);
      }

      return view;
    }
  }

  /**
   * Maps a picture count to a column count: 0→0, 1→1, 2 and 4→2 (so 4 forms a 2×2 block), and 3, 5
   * or more→3.
   */
  public static int columnCount(int count) {
    switch (count) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
      case 4:
        return 2;
      default:
        return 3;
    }
  }

  /**
   * Uses the full item count, not the maxCount cap. In adaptive mode, width = (cols−1)·spacing +
   * cols·side; e.g. 4 pictures, side 100, spacing 10 gives 10 + 200 = 210 px. It needs layout
   * params to exist, because it writes params.width.
   */
  private void updateLayout(ArrayList<PicModel> items) {
    if (adaptive) {
      setNumColumns(columnCount(items.size()));
      ViewGroup.LayoutParams params = this.getLayoutParams();
      params.width =
          (int)
              ((columnCount(items.size()) - 1) * spacing
                  + columnCount(items.size()) * spacingFor(items.size()));
      this.setLayoutParams(params);
    } else {
      setNumColumns(3);
    }
  }

  /**
   * Returns 0 when not adaptive, which makes getView fall back to the screen width divided by the
   * column count.
   */
  private float spacingFor(int imagecount) {
    if (adaptive) {
      int columncount = columnCount(imagecount);
      switch (columncount) {
        case 1:
          return firstSpacing;
        case 2:
          return secondSpacing;
        default:
          return thirdSpacing;
      }
    } else {
      return 0f;
    }
  }

  /**
   * Must be called before setItems, since it creates the adapter that setItems writes into.
   */
  public void setup(int maxcount) {
    setVerticalSpacing((int) spacing);
    setHorizontalSpacing((int) spacing);
    // Columns widen to share any space left after the spacing.
    setStretchMode(STRETCH_COLUMN_WIDTH);
    setGravity(Gravity.CENTER);
    maxCount = maxcount;
    adapter = new PicModelGridAdapter(getContext(), new ArrayList<PicModel>(), this);
    setAdapter(adapter);
  }

  public void setItems(ArrayList<PicModel> items) {
    // The layout is updated before the items, so the next getView sees the new column count and
    // side.
    updateLayout(items);
    adapter.replaceItems(items);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, fullHeightSpec);
  }
}

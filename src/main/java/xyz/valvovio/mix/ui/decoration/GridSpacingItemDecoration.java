package xyz.valvovio.mix.ui.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing (in px) between the cells of a grid with spanCount columns. With includeEdge the
 * outer edges get the same spacing too. With hasHeader position 0 is a full-width header: it gets
 * no spacing and the cells after it are counted from 0.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean hasHeader;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean hasHeader) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasHeader) {
            if (position == 0) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            position--;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // For example, 4 columns with spacing 3: column 0 gets left 3 and right 0, column 3
            // gets left 0 and right 3.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

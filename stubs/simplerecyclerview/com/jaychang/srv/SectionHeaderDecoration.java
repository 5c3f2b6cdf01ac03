// Stand-in for SimpleRecyclerView (com.jaychang:simplerecyclerview, not served): draws section headers above rows.
package com.jaychang.srv;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaychang.srv.decoration.SimpleSectionHeaderProvider;

import java.util.List;

/** Leaves room above each section's first row and draws the provider's header view there. */
@SuppressWarnings({"rawtypes", "unchecked"})
class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
    private final List<SimpleCell> cells;
    private final SimpleSectionHeaderProvider provider;
    private final SparseArray<View> headers = new SparseArray<>();

    SectionHeaderDecoration(List<SimpleCell> cells, SimpleSectionHeaderProvider provider) {
        this.cells = cells;
        this.provider = provider;
    }

    void clearCache() {
        headers.clear();
    }

    private boolean startsSection(int position) {
        if (position == 0) return true;
        return !provider.isSameSection(cells.get(position - 1).getItem(), cells.get(position).getItem());
    }

    private View header(RecyclerView parent, int position) {
        View header = headers.get(position);
        if (header == null) {
            header = provider.getSectionHeaderView(cells.get(position).getItem(), position);
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            if (width > 0) headers.put(position, header);
        }
        return header;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position >= cells.size() || !startsSection(position)) return;
        outRect.top = header(parent, position).getMeasuredHeight()
                + provider.getSectionHeaderMarginTop(cells.get(position).getItem(), position);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= cells.size() || !startsSection(position)) continue;
            View header = header(parent, position);
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), child.getTop() + child.getTranslationY() - header.getMeasuredHeight());
            header.draw(canvas);
            canvas.restore();
        }
    }
}

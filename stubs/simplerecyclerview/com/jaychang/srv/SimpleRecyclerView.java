// Stand-in for SimpleRecyclerView (com.jaychang:simplerecyclerview, not served): a RecyclerView fed with cells.
package com.jaychang.srv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaychang.srv.decoration.SimpleSectionHeaderProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A RecyclerView whose rows are SimpleCells: add, insert, update and remove cells and each one
 * inflates its own layout and binds its own item. Vertical linear layout unless one is set.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SimpleRecyclerView extends RecyclerView {

    private final SimpleAdapter adapter = new SimpleAdapter();
    private SectionHeaderDecoration sectionHeaderDecoration;

    public SimpleRecyclerView(Context context) {
        this(context, null);
    }

    public SimpleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This stub reads none of the library's own XML attributes, such as layout mode, grid span
        // count or dividers, so a vertical linear layout is used unless a layout manager is
        // already set.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        setAdapter(adapter);
    }

    public void addCell(SimpleCell cell) {
        adapter.cells.add(cell);
        changed();
        adapter.notifyItemInserted(adapter.cells.size() - 1);
    }

    public void addCell(int atPosition, SimpleCell cell) {
        adapter.cells.add(atPosition, cell);
        changed();
        adapter.notifyItemInserted(atPosition);
    }

    public void addCells(List<? extends SimpleCell> cells) {
        if (cells.isEmpty()) return;
        int start = adapter.cells.size();
        adapter.cells.addAll(cells);
        changed();
        adapter.notifyItemRangeInserted(start, cells.size());
    }

    public void addCells(SimpleCell... cells) {
        addCells(Arrays.asList(cells));
    }

    public void addCells(int fromPosition, List<? extends SimpleCell> cells) {
        adapter.cells.addAll(fromPosition, cells);
        changed();
        adapter.notifyItemRangeInserted(fromPosition, cells.size());
    }

    public void removeCell(int atPosition) {
        adapter.cells.remove(atPosition);
        changed();
        adapter.notifyItemRemoved(atPosition);
    }

    public void removeCell(SimpleCell cell) {
        int position = adapter.cells.indexOf(cell);
        if (position >= 0) removeCell(position);
    }

    public void removeAllCells() {
        removeAllCells(true);
    }

    // showEmptyStateView is ignored in this stub, which has no empty-state view; in the library it
    // decides whether the empty-state view is shown once the list is cleared.
    public void removeAllCells(boolean showEmptyStateView) {
        adapter.cells.clear();
        changed();
        adapter.notifyDataSetChanged();
    }

    /** Rebinds the row at atPosition; a cell passed as payload replaces the one there. */
    public void updateCell(int atPosition, Object payload) {
        if (payload instanceof SimpleCell) {
            adapter.cells.set(atPosition, (SimpleCell) payload);
        }
        changed();
        adapter.notifyItemChanged(atPosition, payload);
    }

    public SimpleCell getCell(int atPosition) {
        return adapter.cells.get(atPosition);
    }

    public List<SimpleCell> getAllCells() {
        return new ArrayList<>(adapter.cells);
    }

    public int getItemCount() {
        return adapter.cells.size();
    }

    public boolean isEmpty() {
        return adapter.cells.isEmpty();
    }

    /** Draws a header above the first row of every section the provider marks. */
    public <T> void setSectionHeader(SimpleSectionHeaderProvider<T> provider) {
        if (sectionHeaderDecoration != null) removeItemDecoration(sectionHeaderDecoration);
        sectionHeaderDecoration = provider == null ? null : new SectionHeaderDecoration(adapter.cells, provider);
        if (sectionHeaderDecoration != null) addItemDecoration(sectionHeaderDecoration);
    }

    private void changed() {
        if (sectionHeaderDecoration != null) sectionHeaderDecoration.clearCache();
    }
}

// Stand-in for SimpleRecyclerView (com.jaychang:simplerecyclerview, not served): the adapter behind SimpleRecyclerView.
package com.jaychang.srv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One view type per cell class and layout; each cell makes and binds its own holder. */
@SuppressWarnings({"rawtypes", "unchecked"})
class SimpleAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

    final List<SimpleCell> cells = new ArrayList<>();
    private final Map<Integer, SimpleCell> typeOwners = new HashMap<>();
    private final Map<String, Integer> types = new HashMap<>();

    @Override
    public int getItemViewType(int position) {
        SimpleCell cell = cells.get(position);
        String key = cell.getClass().getName() + "#" + cell.getLayoutRes();
        Integer type = types.get(key);
        if (type == null) {
            type = types.size() + 1;
            types.put(key, type);
        }
        typeOwners.put(type, cell);
        return type;
    }

    @NonNull
    @Override
    public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleCell owner = typeOwners.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(owner.getLayoutRes(), parent, false);
        return owner.onCreateViewHolder(parent, view);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position) {
        bind(holder, position, null);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position, @NonNull List<Object> payloads) {
        bind(holder, position, payloads.isEmpty() ? null : payloads.get(0));
    }

    private void bind(SimpleViewHolder holder, int position, Object payload) {
        final SimpleCell cell = cells.get(position);
        cell.onBindViewHolder(holder, position, holder.itemView.getContext(), payload);
        holder.itemView.setOnClickListener(v -> {
            SimpleCell.OnCellClickListener listener = cell.getOnCellClickListener();
            if (listener != null) listener.onCellClicked(cell.getItem());
        });
        if (cell.getOnCellLongClickListener() != null) {
            holder.itemView.setOnLongClickListener(v -> {
                SimpleCell.OnCellLongClickListener listener = cell.getOnCellLongClickListener();
                if (listener == null) return false;
                listener.onCellLongClicked(cell.getItem());
                return true;
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull SimpleViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && position < cells.size()) {
            cells.get(position).onUnbindViewHolder(holder);
        }
    }

    @Override
    public long getItemId(int position) {
        return cells.get(position).getItemId();
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }
}

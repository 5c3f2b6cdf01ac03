/*
 * Shows recent locations as cards in a RecyclerView, splitting each location name into an address
 * line and a city line and highlighting at most one selected row. The selected row is stored as an
 * adapter position in selectedPosition, with -1 meaning none. setSelectItem and clearSelect change
 * it and redraw every row. Taps on a card go to the click listener held by the base adapter.
 */
package com.zaldezo.patient.mvvm.ui.booking.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.base.widget.adapter.BaseRecyclerAdapter;
import com.zaldezo.base.widget.adapter.BaseRecyclerViewHolder;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.response.LocationRecentListResponse;
import com.zaldezo.patient.share.utils.JioViewUtils;

import java.util.List;

public class NonUSRecentLocationAdapter extends BaseRecyclerAdapter<NonUSRecentLocationAdapter.RecentLocationViewHolder> {



    /**
     * Index into locations of the highlighted row, or -1 for none; setLocations does not change
     * it.
     */
    int selectedPosition = -1;

    private List<LocationRecentListResponse.LocaionResponse> locations;

    @NonNull
    @Override
    public RecentLocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recent_location,parent,false);
        return new RecentLocationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentLocationViewHolder holder, int position) {
        LocationRecentListResponse.LocaionResponse response = locations.get(position);
        Context context = holder.address.getContext();
        if(response != null){
            // The name is cut at its first comma: "Baker Street, London" gives address "Baker
            // Street" and city " London", keeping the space after the comma; a name with no comma
            // fills only the address and blanks the city.
            int index = response.getLocationName().indexOf(",");
            if(index < 0){
                holder.address.setText(response.getLocationName());
                holder.city.setText("");
            }else {
                holder.address.setText(response.getLocationName().substring(0,index));
                holder.city.setText(response.getLocationName().substring(index +1,response.getLocationName().length()));
            }
        }

        // Colours are set in both branches because rows are recycled, so a row that was once
        // selected is reset to the normal colours.
        if(position != selectedPosition){
            holder.city.setTextColor(JioViewUtils.getColor(context,R.color.body_text));
            holder.address.setTextColor(JioViewUtils.getColor(context,R.color.headline));
            holder.cardLayout.setCardBackgroundColor(JioViewUtils.getColor(context,R.color.basic_white));
        }
        else{
            holder.city.setTextColor(JioViewUtils.getColor(context,R.color.basic_white));
            holder.address.setTextColor(JioViewUtils.getColor(context,R.color.dark_green));
            holder.cardLayout.setCardBackgroundColor(JioViewUtils.getColor(context,R.color.green_light));
        }

        // The listener is handed over at every bind so recycled holders use the adapter's current
        // listener.
        holder.setOnRecyclerViewItemClickListener(onItemClickListener);
    }

    /**
     * Redraws the whole list so the previously highlighted row loses its colours as well as the
     * new one gaining them.
     */
    public void setSelectItem(int pos){
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    public void clearSelect(){
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return locations == null ? 0 : locations.size();
    }

    public List<LocationRecentListResponse.LocaionResponse> getLocations() {
        return locations;
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter for the rows to be redrawn.
     */
    public void setLocations(List<LocationRecentListResponse.LocaionResponse> locations) {
        this.locations = locations;
    }

    public class RecentLocationViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.tv_address)
        TextView address;

        @BindView(R.id.card_layout)
        CardView cardLayout;

        @BindView(R.id.tv_city)
        TextView city;


        public RecentLocationViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

            // A tap reports the holder, the card and the current adapter position, with false as
            // the last argument; nothing happens while the base class has no listener set.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onRecyclerViewItemClickListener != null){
                        onRecyclerViewItemClickListener.onRecyclerViewItemClick(RecentLocationViewHolder.this,cardLayout,getAdapterPosition(),false);
                    }
                }
            });
        }
    }

    @Override
    public void closeAllItems() {

    }


}

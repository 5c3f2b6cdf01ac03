/*
 * Looks up the three views of one recent-location row inside the inflated item view and stores
 * them in the holder's fields. unbind later sets those fields to null and detaches the holder, and
 * it may run only once.
 */
package com.zaldezo.patient.mvvm.ui.booking.location;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class NonUSRecentLocationAdapter$RecentLocationViewHolder_ViewBinding implements Unbinder {

    private NonUSRecentLocationAdapter.RecentLocationViewHolder target;

    /**
     * Each lookup throws with the field name if the id is missing or is of another view type, so a
     * layout lacking any of the three views cannot be bound.
     */
    public NonUSRecentLocationAdapter$RecentLocationViewHolder_ViewBinding(NonUSRecentLocationAdapter.RecentLocationViewHolder target, View source) {
        this.target = target;

        target.address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'address'", TextView.class);
        target.city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'city'", TextView.class);
        target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", CardView.class);
    }

    @Override
    public void unbind() {
        NonUSRecentLocationAdapter.RecentLocationViewHolder target = this.target;
        // A second unbind finds target already null and throws, so the holder's views are released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.address = null;
        target.city = null;
        target.cardLayout = null;
    }
}

/*
 * getDataBinder turns a layout resource id into a small internal number through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the inflated root's tag and builds the matching binding.
 * getLayoutId goes the other way, from tag to resource id, through InnerLayoutIdLookup.
 * convertBrIdToString names binding variable ids from InnerBrLookup. These tables must list the
 * same layouts, so adding a layout means a new constant, a lookup entry, a switch case and a tag
 * entry.
 */
package com.zaldezo.messageuikit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaldezo.messageuikit.databinding.ItemConversationBindingImpl;
import com.zaldezo.messageuikit.databinding.ItemMessageIncomeBindingImpl;
import com.zaldezo.messageuikit.databinding.ItemMessageOutcomeBindingImpl;

import java.util.HashMap;

/**
 * Maps the data-binding layouts of messageuikit to their binding classes, as the data-binding
 * compiler would generate it. Each layout root carries the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Numbering starts at 1 because SparseIntArray.get returns 0 for a missing key, and the check
     * below reads 0 as a layout this class does not map.
     */
    private static final int LAYOUT_ITEMCONVERSATION = 1;
    private static final int LAYOUT_ITEMMESSAGEINCOME = 2;
    private static final int LAYOUT_ITEMMESSAGEOUTCOME = 3;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_conversation, LAYOUT_ITEMCONVERSATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_income, LAYOUT_ITEMMESSAGEINCOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_outcome, LAYOUT_ITEMMESSAGEOUTCOME);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, a layout id not put into the lookup above gives 0, skips the block, and the
        // method returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ITEMCONVERSATION:
                    // The tag must match exactly. A root inflated from item_message_income but
                    // passed with the item_conversation id fails here with
                    // IllegalArgumentException instead of binding the wrong views.
                    if ("layout/item_conversation_0".equals(tag)) {
                        return new ItemConversationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_conversation is invalid. Received: " + tag);
                case LAYOUT_ITEMMESSAGEINCOME:
                    if ("layout/item_message_income_0".equals(tag)) {
                        return new ItemMessageIncomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_message_income is invalid. Received: " + tag);
                case LAYOUT_ITEMMESSAGEOUTCOME:
                    if ("layout/item_message_outcome_0".equals(tag)) {
                        return new ItemMessageOutcomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_message_outcome is invalid. Received: " + tag);
            }
        }
        return null;
    }

    /**
     * Returns null for every layout id, including the three mapped above.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of these layouts has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag gives 0, the same result as a null tag.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only BR._all is registered. Any other id gives null, which is SparseArray's value for a
        // missing key.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * As nested classes, these tables are built only when first used by getLayoutId or
     * convertBrIdToString.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(BR._all, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

        static {
            sKeys.put("layout/item_conversation_0", R.layout.item_conversation);
            sKeys.put("layout/item_message_income_0", R.layout.item_message_income);
            sKeys.put("layout/item_message_outcome_0", R.layout.item_message_outcome);
        }
    }
}

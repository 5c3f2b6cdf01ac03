/*
 * Feeds a spinner of relationship choices for a dependent, keeping the full list and a separate
 * filtered copy that every count, lookup and row view reads. filterDependent narrows the copy by
 * gender and by whether the dependent is younger or older than the account holder. noFilter
 * restores the copy from the full list, and addRelationShip replaces both lists. Hint entries are
 * drawn in grey in the closed spinner and hidden in the open drop-down. setSelection maps a
 * relationship name to a position in a list the caller passes in.
 */
package com.zaldezo.patient.mvvm.ui.user.dependent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.utils.Gender;
import com.zaldezo.patient.share.entity.response.dependent.Relationship;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class CustomRelationshipFormAdapter extends ArrayAdapter<Relationship> {

    private static final String TAG = "CustomFormMedicationAdapter";
    // Your sent context
    private Context mContext;
    // Your custom values for the spinner
    private ArrayList<Relationship> mRelationshipLists;
    private ArrayList<Relationship> mFilterValue;

    public CustomRelationshipFormAdapter(Context context, ArrayList<Relationship> values) {
        // The base ArrayAdapter gets no items, so counts and views come from mFilterValue, and
        // getRelationshipItem stands in for getItem, which would see an empty list.
        super(context, R.layout.adapter_custom_dropdown_spinner);
        this.mContext = context;
        this.mRelationshipLists = values;
        // The filtered list is a shallow copy, so clearing or refilling it leaves
        // mRelationshipLists unchanged; a null list gives an empty copy.
        this.mFilterValue = values != null ? (ArrayList<Relationship>) values.clone() : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return getFilteredList() == null ? 0 : getFilteredList().size();
    }

    public void addRelationShip(ArrayList<Relationship> relationships) {
        this.mRelationshipLists = relationships;
        // Unlike the constructor, this needs a non-null list.
        mFilterValue = (ArrayList<Relationship>) relationships.clone();
        notifyDataSetChanged();
    }

    public void noFilter(){
        mFilterValue = (ArrayList<Relationship>) mRelationshipLists.clone();
        notifyDataSetChanged();
    }

    public Relationship getRelationshipItem(int position) {
        return getFilteredList().get(position);
    }

    /**
     * Returns the index of the first entry whose name equals code ignoring case, or 0 when code is
     * empty, the list is null or empty, or nothing matches. For [hint, Father, Mother], "mother"
     * gives 2; "Uncle" runs position up to 3, equal to the size, and gives 0.
     */
    public int setSelection(final String code, ArrayList<Relationship> mListRelationships) {
        int position = 0;
        if(!TextUtils.isEmpty(code) && mListRelationships != null && !mListRelationships.isEmpty()){
            for (Relationship listRelationship : mListRelationships) {
                if (listRelationship.getName().equalsIgnoreCase(code)) {
                    break;
                }
                position++;
            }
        }

        if (mListRelationships != null && !mListRelationships.isEmpty() && position == mListRelationships.size()) {
            return 0;
        } else {
            return position;
        }
    }

    /**
     * Filters the relationships (hint entries excluded) by the selected gender and by
     * relativeAge: BOTH always matches, YOUNGER matches when the dependent was born after
     * the account master, OLDER when born before. Without a dependent date of birth every
     * relativeAge matches.
     */
    public ArrayList<Relationship> filterDependent(final String gender, final String dependentDob, final String myDOB) {
        final ArrayList<Relationship> mFilteredValue = new ArrayList<>();
        final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // If either date string fails to parse, the loop is skipped and the filtered list is
            // emptied below.
            Date mMasterDate = mSimpleDateFormat.parse(myDOB);
            // Today's date is never compared, because with no dependent date every relativeAge
            // already matches before any date test.
            Date mSelectedDate = new Date();

            if (!TextUtils.isEmpty(dependentDob)) {
                mSelectedDate = mSimpleDateFormat.parse(dependentDob);
            }

            for (final Relationship relationship : mRelationshipLists) {
                if (!relationship.isHint()) {
                    boolean blGender = false;
                    boolean blRelativeAge = false;
                    if (TextUtils.isEmpty(gender)) {
                        blGender = true;
                    } else if (relationship.getSex().equalsIgnoreCase(gender) || relationship.getSex().equalsIgnoreCase(Gender.INSTANCE.getBOTH()) || relationship.getSex().equalsIgnoreCase(gender)) {
                        blGender = true;
                    }

                    if (TextUtils.isEmpty(dependentDob)) {
                        blRelativeAge = true;
                    } else if (relationship.getRelativeAge().equalsIgnoreCase("BOTH")) {
                        blRelativeAge = true;
                    } else if (relationship.getRelativeAge().equalsIgnoreCase("YOUNGER") && mSelectedDate.after(mMasterDate)) {
                          blRelativeAge = true;
                    } else if (relationship.getRelativeAge().equalsIgnoreCase("OLDER") && mSelectedDate.before(mMasterDate)) {
                        blRelativeAge = true;
                    }

                    if (blGender && blRelativeAge)
                        mFilteredValue.add(relationship);
                }
            }
        } catch (ParseException mE) {
            mE.printStackTrace();
        }
        // The list is refilled in place, so the returned list is the adapter's own and changes
        // with later filters until noFilter or addRelationShip replaces it.
        getFilteredList().clear();
        getFilteredList().addAll(mFilteredValue);
        notifyDataSetChanged();
        return getFilteredList();
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_custom_dropdown_spinner_relationship, parent,
                    false);
            holder.tvItem = convertView.findViewById(R.id.tv_name_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Relationship relationshipValue = getFilteredList().get(position);
        if (relationshipValue != null) {
            final String name = relationshipValue.getName();
            // Hint rows show in warm grey and real choices in greyish brown; an empty name leaves
            // the recycled row's old text.
            if (relationshipValue.isHint()) {
                if (!TextUtils.isEmpty(name)) {
                    holder.tvItem.setText(name);
                    holder.tvItem.setTextColor(
                            ContextCompat.getColor(mContext, R.color.warmGrey));
                }
            } else {
                if (!TextUtils.isEmpty(name)) {
                    holder.tvItem.setText(name);
                    holder.tvItem.setTextColor(
                            ContextCompat.getColor(mContext,R.color.greyish_brown_two));
                }
            }
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_custom_dropdown_spinner_view, parent, false);
            holder.tvItem = convertView.findViewById(R.id.tv_Des_Unit);
            holder.tvDivide = convertView.findViewById(R.id.divide_autocomplete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Relationship imageIconName = getFilteredList().get(position);
        final String name = imageIconName.getName();
        // Hiding the hint row and its divider keeps the hint out of the open list while its
        // position still counts.
        if (imageIconName.isHint()) {
            holder.tvItem.setVisibility(View.GONE);
            holder.tvDivide.setVisibility(View.GONE);
        } else {
            holder.tvItem.setVisibility(View.VISIBLE);
            holder.tvDivide.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)) {
                holder.tvItem.setText(name);
            }
        }
        return convertView;
    }



    /**
     * Returns the live filtered list, not a copy, so changes made through it show in the spinner
     * after a refresh.
     */
    public ArrayList<Relationship>getFilteredList(){
        return mFilterValue;
    }

    public static class ViewHolder {
        public TextView tvItem;
        public View tvDivide;
    }
}

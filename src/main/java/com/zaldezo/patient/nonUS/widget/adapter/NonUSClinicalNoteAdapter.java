/*
 * Lists clinical notes with the author's name, first specialty, title, note text, creation time
 * and avatar. onCreateViewHolder inflates item_clinical_note through the host fragment's inflater.
 * onBindViewHolder fills each holder from the note at that position and hands it the base
 * adapter's click listener, so taps report the holder's adapter position. Unread notes get bold
 * text and a highlight color on the time; read notes are reset to normal so reused rows don't keep
 * that style. Creation dates are parsed as UTC in the API format and shown in the display format.
 * Avatars load through Universal Image Loader.
 */
package com.zaldezo.patient.nonUS.widget.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.base.entity.response.clinical.ClinicalNoteResponse;
import com.zaldezo.base.fragment.base.BaseJioFragment;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.base.util.ViewUtils;
import com.zaldezo.base.widget.adapter.BaseRecyclerAdapter;
import com.zaldezo.base.widget.adapter.BaseRecyclerViewHolder;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.utils.JioUtils;
import com.zaldezo.patient.share.utils.date.JioDateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NonUSClinicalNoteAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Each adapter builds its own formatters from the JioDateUtils patterns with the default
     * locale; fillDateData changes formatAPI's zone on every call.
     */
    final DateFormat formatDisplay = new SimpleDateFormat(JioDateUtils.DISPLAY_DOCUMENT_IMAGE.toPattern(), Locale.getDefault());

    final DateFormat formatAPI = new SimpleDateFormat(JioDateUtils.FORMAT_API.toPattern(), Locale.getDefault());
    private BaseJioFragment mBaseAppJioFragment;
    private List<ClinicalNoteResponse.ClinicalNote> mAllClinicalNoteList;
    /**
     * Shared for every avatar: memory and disk cache, a 500 ms fade-in, and the default blue
     * avatar while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(500))
            .showImageForEmptyUri(R.drawable.ic_avatar_user_default_blue)
            .showImageOnFail(R.drawable.ic_avatar_user_default_blue)
            .showImageOnLoading(R.drawable.ic_avatar_user_default_blue).build();

    public NonUSClinicalNoteAdapter(BaseJioFragment baseJioFragment, List<ClinicalNoteResponse.ClinicalNote> pAllClinicalNoteList) {
        mBaseAppJioFragment = baseJioFragment;
        mAllClinicalNoteList = pAllClinicalNoteList;
    }

    /**
     * Rows have no swipe layout; 0 and the empty closeAllItems just satisfy the base adapter.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return 0;
    }

    @Override
    public void closeAllItems() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mBaseAppJioFragment.getLayoutInflater().inflate(R.layout.item_clinical_note, parent, false), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ClinicalNoteResponse.ClinicalNote clinicalNote = mAllClinicalNoteList.get(position);
        final NonUSClinicalNoteAdapter.ViewHolder holder = (NonUSClinicalNoteAdapter.ViewHolder) viewHolder;
        holder.id = getItemId(position);
        holder.position = position;
        // Set on every bind, so a reused holder reports to the adapter's current listener.
        holder.setOnRecyclerViewItemClickListener(onItemClickListener);

        // Only title and first name are passed; the third part is null.
        holder.tvName.setText(JioUtils.getCareProviderName(clinicalNote.getUserTitle(), clinicalNote.getFirstName(), null));

        List<ClinicalNoteResponse.Specialties> specialties = clinicalNote.getSpecialties();
        // Only the first specialty is shown; a null or empty list blanks the text so a reused row
        // drops the old value.
        if (specialties != null && !specialties.isEmpty()) {
            holder.tvClinicalNoteSpecialties.setText(specialties.get(0).getDescription());
        } else {
            holder.tvClinicalNoteSpecialties.setText("");
        }

        if (clinicalNote.isUnread()) {
            // Passing the current typeface keeps its family and adds bold.
            holder.tvClinicalNoteSpecialties.setTypeface(holder.tvClinicalNoteSpecialties.getTypeface(), Typeface.BOLD);
            holder.tvName.setTypeface(holder.tvName.getTypeface(), Typeface.BOLD);
            holder.tvClinicalNoteTime.setTypeface(holder.tvClinicalNoteTime.getTypeface(), Typeface.BOLD);
            holder.tvClinicalNoteTime.setTextColor(ViewUtils.getColor(mBaseAppJioFragment.getApplicationContext(), R.color.sea_foam_blue));
        } else {
            // A null typeface with NORMAL falls back to the default family, not the one that was
            // bolded.
            holder.tvClinicalNoteSpecialties.setTypeface(null, Typeface.NORMAL);
            holder.tvName.setTypeface(null, Typeface.NORMAL);
            holder.tvClinicalNoteTime.setTypeface(null, Typeface.NORMAL);
            holder.tvClinicalNoteTime.setTextColor(ViewUtils.getColor(mBaseAppJioFragment.getApplicationContext(), R.color.greyish_brown_two));
        }

        if (TextUtils.isEmpty(clinicalNote.getTitle())) {
            holder.tvClinicalNoteTitle.setText(R.string.frag_clinical_note_empty_title);
        } else {
            holder.tvClinicalNoteTitle.setText(clinicalNote.getTitle());
        }

        // An empty note shows "---" at 16sp, real text uses 14sp; both branches set the size
        // because rows are reused.
        if (TextUtils.isEmpty(clinicalNote.getNote())) {
            holder.tvClinicalNoteContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.tvClinicalNoteContent.setText("---");
        } else {
            holder.tvClinicalNoteContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tvClinicalNoteContent.setText(clinicalNote.getNote());
        }
        fillDateData(clinicalNote, holder.tvClinicalNoteTime);

        // The text avatar is always hidden; only the image is shown.
        holder.tvAvatar.setVisibility(View.GONE);
        fillAvatarImage(clinicalNote, defaultOptions, holder.ivAvatar);
    }

    private void fillAvatarImage(ClinicalNoteResponse.ClinicalNote clinicalNote, DisplayImageOptions options, ImageView ivAvatar) {
        // With no URL the default drawable is set directly and the loader is not asked.
        if (StringUtils.isNullOrEmpty(clinicalNote.getImageURL())) {
            ivAvatar.setImageResource(R.drawable.ic_avatar_user_default_blue);
        } else {
            ImageLoader.getInstance().displayImage(clinicalNote.getImageURL(), ivAvatar, options);
        }
    }

    private void fillDateData(ClinicalNoteResponse.ClinicalNote clinicalNote, TextView tvClinicalNoteTime) {
        try {
            // Set before every parse so API timestamps are always read as UTC.
            TimeZone tz = TimeZone.getTimeZone("UTC");
            formatAPI.setTimeZone(tz);
            // A null or malformed date throws here and lands in the catch below.
            Date dateToUse = formatAPI.parse(clinicalNote.getDateCreated());
            String stringDate = StringUtils.getStringDateAndTimeAt(mBaseAppJioFragment.getContext(), dateToUse.getTime(), (SimpleDateFormat) formatDisplay);
            tvClinicalNoteTime.setText(stringDate);
        } catch (Throwable e) {
            tvClinicalNoteTime.setText("");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mAllClinicalNoteList.size();
    }

    public class ViewHolder extends BaseRecyclerViewHolder {
        public View viewContainer;
        ViewGroup mParent;

        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_avatar)
        TextView tvAvatar;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tv_clinical_note_specialties)
        TextView tvClinicalNoteSpecialties;
        @BindView(R.id.tv_clinical_note_title)
        TextView tvClinicalNoteTitle;
        @BindView(R.id.tv_clinical_note_content)
        TextView tvClinicalNoteContent;
        @BindView(R.id.tv_clinical_note_time)
        TextView tvClinicalNoteTime;

        long id;
        int position;

        public ViewHolder(View view, final ViewGroup root) {
            super(view);
            mParent = root;
            viewContainer = view;
            ButterKnife.bind(this, viewContainer);
            viewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until onBindViewHolder has given the holder a listener.
                    if (onRecyclerViewItemClickListener != null) {
                        NonUSClinicalNoteAdapter.ViewHolder.this.onRecyclerViewItemClickListener.onRecyclerViewItemClick(ViewHolder.this, viewContainer, getAdapterPosition(), false);
                    }
                }
            });
        }
    }
}

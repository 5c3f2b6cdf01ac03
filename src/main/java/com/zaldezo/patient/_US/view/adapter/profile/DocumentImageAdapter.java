/*
 * Shows document thumbnails, each with a title, a formatted creation date, a page-count label and
 * a tick when the document is selected. The list is handed to ArrayAdapter, but the same reference
 * is also kept here, and getCount, getItem and getItemId read it directly. Each row's view is
 * inflated once and then reused through a Holder kept in its tag. Thumbnails load through Glide,
 * center-cropped, into the reused holder's image view.
 */
package com.zaldezo.patient._US.view.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.response.document_image.DocumentImageResponse;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.List;

public class DocumentImageAdapter extends ArrayAdapter<DocumentImageResponse.DocumentImage> {

    private BaseFragment mBaseFragment;
    private List<DocumentImageResponse.DocumentImage> mDocumentImageList;

    /**
     * mBaseFragment supplies the inflater context and the strings formatted in getView.
     */
    public DocumentImageAdapter(Context context, int resource, List<DocumentImageResponse.DocumentImage> pDocumentImageList, BaseFragment pBaseFragment, int pCurrentTab) {
        super(context, resource, pDocumentImageList);
        this.mBaseFragment = pBaseFragment;
        this.mDocumentImageList = pDocumentImageList;
    }

    @Override
    public int getCount() {
        return mDocumentImageList.size();
    }

    @Override
    public DocumentImageResponse.DocumentImage getItem(int position) {
        return mDocumentImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's ID is the document ID, not its position.
        return getItem(position).getDocumentID();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) mBaseFragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_item_document_image, parent, false);
            holder = new Holder();
            holder.imgBlur = (ImageView) convertView.findViewById(R.id.documentImageBlurImage);
            holder.imgTick = (ImageView) convertView.findViewById(R.id.documentImageTickImage);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.documentImageTitle);
            holder.tvDate = (TextView) convertView.findViewById(R.id.documentImageDate);
            holder.tvPage = (TextView) convertView.findViewById(R.id.document_image_page);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DocumentImageResponse.DocumentImage documentImage = getItem(position);

        holder.tvTitle.setText(documentImage.getTitle());
        holder.tvDate.setText(JioStringUtils.formatDocumentImageDate(documentImage.getDateCreated()));
        // Exactly one page picks one_page, and any other count picks one_more_page, with the count
        // passed as the format argument. For example, 3 pages formats one_more_page with 3, and 0
        // pages also takes the one_more_page branch.
        holder.tvPage.setText(mBaseFragment.getString(documentImage.getPageCount() == 1 ? R.string.one_page : R.string.one_more_page, documentImage.getPageCount()));
        // Both visibilities are set because a reused row may still show the tick from the document
        // it held before.
        holder.imgTick.setVisibility(documentImage.isSelected() ? View.VISIBLE : View.GONE);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        // Glide binds the load to the target view, so a new load replaces an earlier request on a
        // reused row instead of letting it finish into the wrong cell.
        Glide.with(getContext())
                .load(documentImage.getThumbUrl())
                .apply(requestOptions)
                .into(holder.imgBlur);

        return convertView;
    }

    private class Holder {
        ImageView imgBlur;
        ImageView imgTick;
        TextView tvTitle;
        TextView tvDate;
        TextView tvPage;
    }
}

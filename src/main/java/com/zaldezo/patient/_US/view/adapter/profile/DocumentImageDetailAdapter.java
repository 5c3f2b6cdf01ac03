/*
 * Shows the pages of one document as rounded thumbnails, plus an optional add-page tile. getView
 * asks the owning DocumentDetailFragment whether select mode is on. Outside select mode, and only
 * when the adapter was built as updatable, the last position becomes the add tile instead of a
 * page. Page thumbnails load through Picasso, fitted and center-cropped, then go through
 * RoundedTransformation.
 */
package com.zaldezo.patient._US.view.adapter.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.profile.documentimage.DocumentDetailFragment;
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class DocumentImageDetailAdapter extends ArrayAdapter<UserDocumentResponse.DocumentPage> {

    private BaseFragment mBaseFragment;
    private boolean isAllowUpdate;

    /**
     * pBaseFragment must be a DocumentDetailFragment, because getView casts it to read
     * isSelectMode. isUpdatable decides whether the add tile can appear at all.
     */
    public DocumentImageDetailAdapter(Context context, int resource, List<UserDocumentResponse.DocumentPage> objects, BaseFragment pBaseFragment, boolean isUpdatable) {
        super(context, resource, objects);
        this.mBaseFragment = pBaseFragment;
        this.isAllowUpdate = isUpdatable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mBaseFragment.getLayoutInflater(null).inflate(R.layout.adapter_item_document_image_detail, parent, false);
            holder = new Holder();
            holder.imgImage = (ImageView) convertView.findViewById(R.id.documentImage);
            holder.imgTick = (ImageView) convertView.findViewById(R.id.documentImageTickImage);
            holder.imgAdd = (ImageView) convertView.findViewById(R.id.iv_add_icon);
            holder.tvAddPage = (TextView) convertView.findViewById(R.id.tv_add_page);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Clearing the image and cancelling any pending Picasso load first means a reused cell
        // neither shows the previous page nor receives that page's late result.
        holder.imgImage.setImageBitmap(null);
        Picasso.with(getContext()).cancelRequest(holder.imgImage);

        // Outside select mode, the last cell is the "add page" tile when updates are allowed
        if (!((DocumentDetailFragment) mBaseFragment).isSelectMode() && isAllowUpdate && position >= getCount() - 1) {
            // Example: with four items, updates allowed and select mode off, only position 3
            // reaches this branch, and its item is never read. With select mode on, all four
            // positions show pages.
            holder.imgTick.setVisibility(View.GONE);
            holder.imgAdd.setVisibility(View.VISIBLE);
            holder.tvAddPage.setVisibility(View.VISIBLE);
        } else {
            UserDocumentResponse.DocumentPage documentImage = getItem(position);
            // The tick reflects each page's selected flag only in the page branch.
            holder.imgTick.setVisibility(documentImage.isSelected() ? View.VISIBLE : View.GONE);
            holder.imgAdd.setVisibility(View.GONE);
            holder.tvAddPage.setVisibility(View.GONE);
            Picasso.with(getContext()).load(documentImage.getThumbUrl()).fit().centerCrop().transform(new RoundedTransformation(5, 3)).into(holder.imgImage);
        }
        return convertView;
    }

    private class Holder {
        ImageView imgImage;
        ImageView imgTick;
        ImageView imgAdd;
        TextView tvAddPage;
    }


    /**
     * A Picasso transformation that redraws a bitmap inside a rounded rectangle inset from each
     * edge by a margin.
     */
    public class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        /**
         * @param radius Corner radius in pixels
         * @param margin Margin in pixels
         */
        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The shader paints source pixels at their own coordinates. The rectangle lies inside
            // the source bounds, so CLAMP never has to stretch edge pixels.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // Example: a 100 by 100 source with margin 3 and radius 5 draws from (3,3) to (97,97)
            // with 5-pixel corners. The 3-pixel border and the cut corners stay transparent in the
            // new ARGB_8888 bitmap.
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso expects a transformation that returns a different bitmap to recycle its
            // input. Here output is always freshly created, so the source is recycled.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Picasso appends this key to the request's cache key, so transformed thumbnails are
            // cached apart from plain loads of the same URL.
            return "rounded";
        }
    }

}

/*
 * Shows food photo thumbnails in a grid or list, where the first position may instead act as an
 * add tile. getView inflates through the owning fragment's inflater, caches views in a Holder,
 * clears any previous image and cancels a pending Picasso load before binding, then either shows
 * the add controls at position 0 or loads the photo's thumbnail. Thumbnails pass through
 * RoundedTransformation, which redraws each bitmap with rounded corners inside a margin.
 */
package com.zaldezo.patient._US.view.adapter.foodlog;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogPhotoResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class FoodLogFoodDetailImageAdapter extends ArrayAdapter<DataFoodLogPhotoResponse.Photo> {
    private BaseFragment mBaseFragment;
    /**
     * When true, position 0 shows its photo like every other position instead of the add controls;
     * the four-argument constructor leaves it false.
     */
    private boolean notShowAddItem;

    public FoodLogFoodDetailImageAdapter(Context pContext, int pResource, List<DataFoodLogPhotoResponse.Photo> pData,
                                         BaseFragment pBaseFragment) {
        super(pContext, pResource, pData);
        this.mBaseFragment = pBaseFragment;
    }

    public FoodLogFoodDetailImageAdapter(Context pContext, int pResource, List<DataFoodLogPhotoResponse.Photo> pData,
                                         BaseFragment pBaseFragment, boolean pNotShowAddItem) {
        super(pContext, pResource, pData);
        this.mBaseFragment = pBaseFragment;
        this.notShowAddItem = pNotShowAddItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mBaseFragment.getLayoutInflater(null).inflate(R.layout.adapter_item_food_detail_photo, parent, false);
            holder = new Holder();
            holder.imgImage = (ImageView) convertView.findViewById(R.id.documentImage);
            holder.imgAdd = (ImageView) convertView.findViewById(R.id.iv_add_icon);
            holder.tvAddPage = (TextView) convertView.findViewById(R.id.tv_add_page);
            holder.flImage = (FrameLayout) convertView.findViewById(R.id.fl_image);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Clearing the bitmap and cancelling the earlier request stop a recycled view from showing
        // or later receiving the previous row's image.
        holder.imgImage.setImageBitmap(null);
        Picasso.with(getContext()).cancelRequest(holder.imgImage);
        DataFoodLogPhotoResponse.Photo photo = getItem(position);
        // Every position after the first always hides the add controls and loads its thumbnail.
        if (position > 0) {
            holder.imgAdd.setVisibility(View.GONE);
            holder.tvAddPage.setVisibility(View.GONE);
            // A 5 pixel corner radius and 3 pixel margin are applied to each thumbnail.
            Picasso.with(getContext()).load(photo.getThumbUrl()).transform(new RoundedTransformation(5, 3)).into(holder.imgImage);
        } else {
            if (notShowAddItem) {
                holder.imgAdd.setVisibility(View.GONE);
                holder.tvAddPage.setVisibility(View.GONE);
                Picasso.with(getContext()).load(photo.getThumbUrl()).transform(new RoundedTransformation(5, 3)).into(holder.imgImage);
            } else {
                // The add tile shows the add icon and text and loads no image, so the item at
                // position 0 is not displayed in this mode.
                holder.imgAdd.setVisibility(View.VISIBLE);
                holder.tvAddPage.setVisibility(View.VISIBLE);
                holder.flImage.setVisibility(View.VISIBLE);
            }
        }


        return convertView;
    }

    /**
     * Picasso calls transform with the decoded bitmap and caches the result under a key built from
     * key().
     */
    public class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // CLAMP repeats edge pixels, so the shader fills the rounded rectangle without tiling
            // the source.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // The rectangle is inset by the margin on every side, so a 100 by 80 bitmap with
            // margin 3 is drawn in 3,3 to 97,77 and the border stays transparent in the ARGB_8888
            // output.
            RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin);
            canvas.drawRoundRect(rect, radius, radius, paint);
            // Picasso requires the input to be recycled when a new bitmap is returned; the check
            // avoids recycling the returned bitmap itself.
            if (source != output) {
                source.recycle();
            }
            return output;
        }

        @Override
        public String key() {
            // Identifies this transformation in Picasso's cache keys.
            return "rounded";
        }
    }

    private class Holder {
        ImageView imgImage;
        ImageView imgAdd;
        TextView tvAddPage;
        FrameLayout flImage;
    }

}

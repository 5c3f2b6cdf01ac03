/*
 * Feeds a ViewPager with onboarding pages built from a list of OnboardingModel items. getCount
 * reports the list size. instantiateItem inflates one page layout for the requested position,
 * fills its title, description and image from that position's model, and attaches it to the
 * container. destroyItem detaches the page again. The inflated View itself serves as the page key,
 * which isViewFromObject compares by identity.
 */
package com.zaldezo.patient.nonUS.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaldezo.patient.R;
import com.zaldezo.patient.nonUS.entity.models.OnboardingModel;

import java.util.ArrayList;

public class VideoOnboardingAdapter extends PagerAdapter {
    ArrayList<OnboardingModel> onboardingList;

    public VideoOnboardingAdapter(Context context, ArrayList<OnboardingModel> appointments) {
        // Stores the caller's list by reference. The Context argument is not kept.
        onboardingList = appointments;
    }

    @Override
    public int getCount() {
        return onboardingList.size();
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated with no parent, so it joins the pager only through the addView call
        // below.
        View v = inflater.inflate(R.layout.adapter_item_video_onboarding, null);
        TextView tv_termsAndCondition_text = (TextView) v.findViewById(R.id.tv_tiger_agreement_text);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);

        ImageView introductionImage = (ImageView) v.findViewById(R.id.introduciton_image);

        OnboardingModel onboardingModel = onboardingList.get(position);

        // A null entry leaves the page showing the layout's own default texts and image.
        if (onboardingModel != null){
            tv_termsAndCondition_text.setText(onboardingModel.getDescription());
            tv_title.setText(onboardingModel.getTitle());
            introductionImage.setImageResource(onboardingModel.getImageId());
        }


        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated View itself as
        // the key.
        return view == object;
    }
}

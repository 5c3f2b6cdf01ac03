/*
 * Shows a dismissable screen that renders caller-supplied HTML in a WebView and reports a screen
 * view. newInstance attaches the parent back stack and stores the HTML in a static field.
 * onCreateView inflates and binds the views. onViewCreated sends the tracking call, wires the
 * close icon and both buttons to finishFragment, and loads the HTML. The screen slides in and out
 * from the bottom.
 */
package com.zaldezo.patient.nonUS.fragments.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.service.ServiceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CongratFirstHomeVisitFragment extends BaseHomeFragment {

    @BindView(R.id.wv_html_content)
    WebView mWv;
    @BindView(R.id.fcfhv_close_button)
    ImageView mCloseImageView;

    @BindView(R.id.btn_another_time)
    Button mBtnAnotherTime;

    @BindView(R.id.btn_learn_more)
    Button mBtnLearnMore;

    /**
     * Static, so the latest newInstance call sets the content for every instance and it persists
     * while the process lives.
     */
    static String mContent;

    public static CongratFirstHomeVisitFragment newInstance(FragmentBackStack parentStack, String content) {

        CongratFirstHomeVisitFragment fragment = new CongratFirstHomeVisitFragment();
        fragment.setParentStack(parentStack);

        // Written to the shared static field, not to this instance.
        mContent = content;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_congrat_first_home_visit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fire-and-forget: both callbacks are empty, so a failed or rejected tracking request has
        // no effect on the screen.
        ServiceManager.INSTANCE2().trackScreenView(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(),
                "HOMEVISIT_CONGRATULATION_FIRST_COMPLETED_HOMEVISIT").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

        // All three controls simply close the fragment; none navigates elsewhere.
        mCloseImageView.setOnClickListener(onCloseView -> {
            finishFragment();
        });

        mBtnAnotherTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        mBtnLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finishFragment();
            }
        });

        // Loads the HTML with a fixed base URL so relative links and resources in it resolve
        // against that host; the empty last argument is the history URL.
        mWv.loadDataWithBaseURL("https://cdn.healthapp.example", mContent, "text/html", "UTF-8", "");


    }

    @Override
    public int getAnimation() {
        // Read by the back stack to choose the bottom-in, bottom-out transition.
        return FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT;
    }

    @Override
    protected String getTrackingScreenName() {
        return CongratFirstHomeVisitFragment.class.getSimpleName();
    }
}

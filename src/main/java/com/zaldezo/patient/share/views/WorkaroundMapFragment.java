/*
 * Map fragment whose view is wrapped in a transparent frame that reports touch-down and touch-up
 * to a single listener before the map handles them. The wrapped view is built once and cached in
 * layout, so later onCreateView calls return the same wrapper. setTouchListener2 must be called
 * before the first touch arrives, because dispatchTouchEvent calls the listener without a null
 * check.
 */
package com.zaldezo.patient.share.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Workaroud show maps
 */
public class WorkaroundMapFragment extends SupportMapFragment {
    private View layout;
    private OnTouchListener mListener;

    public static WorkaroundMapFragment newInstance() {
        Bundle args = new Bundle();
        WorkaroundMapFragment fragment = new WorkaroundMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Reuses the wrapper from an earlier call instead of creating the map view again.
        if (null != layout) {
            return layout;
        }

        layout = super.onCreateView(inflater, parent, savedInstanceState);

        // Wrapped around the map, the transparent wrapper sees each touch first; it
        // consumes nothing, so the map still handles it.
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Only a non-null map view is wrapped; a null view is returned as it is and is not cached.
        if (null != layout) {
            frameLayout.addView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            layout = frameLayout;
        }

        return layout;

    }

    public interface OnTouchListener {
        void onTouch();
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();

                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouch();

                    break;
            }
            // Always delegates afterwards, so the map still sees every event, including moves that
            // never reach the listener.
            return super.dispatchTouchEvent(event);
        }
    }

    public void setTouchListener2(OnTouchListener listener) {
        mListener = listener;
    }
}

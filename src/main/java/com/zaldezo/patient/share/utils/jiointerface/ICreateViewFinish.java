/*
 * Callback that receives a view once it has been created, together with the fragment that produced
 * it.
 */
package com.zaldezo.patient.share.utils.jiointerface;

import android.view.View;

import com.zaldezo.patient.share.fragment.base.BaseAppJioFragment;

public interface ICreateViewFinish {
    void onCreateFinish(View view, BaseAppJioFragment fragment);
}

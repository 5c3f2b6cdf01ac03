/*
 * Success screen shown after registration. It hides the soft keyboard once its view exists, and
 * its OK button runs onDismissed, leaving any closing of the screen to that callback.
 */
package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class RegistrationCompleteFragment : BaseLifeCycleFragment<BaseViewModel>() {

    /**
     * Left null, the OK button has no effect, since this fragment never closes itself.
     */
    var onDismissed: (() -> Unit)? = null
    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_registration_sucessfully, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
       this.view!!.findViewById<Button>(R.id.btnOK).setOnClickListener{
            onDismissed?.invoke()
        }


        KeyboardUtils.hideSoftKeyboard(activity)
    }



}

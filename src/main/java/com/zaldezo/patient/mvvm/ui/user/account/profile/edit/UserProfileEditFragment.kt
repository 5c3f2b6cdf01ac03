/*
 * Lets the signed-in user edit their basic profile (name, email, gender, date of birth, blood type
 * and avatar) and save it back to the server. After the view is inflated, initViews wires the
 * widgets and getProfile loads the profile, which arrives through userProfileLiveData and is
 * written into the fields by showData. Edits enable the submit button, and callSaveUserProfile
 * validates the form, sends the update, reloads the profile into the global copy and closes the
 * screen. A second, fragment-scoped view model carries the avatar path from picker to cropper to
 * upload.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.patient.R
import com.zaldezo.patient.TrackerEvents
import com.zaldezo.patient.gotoImageCropper
import com.zaldezo.patient.mvvm.model.TabEntity
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.record.info.BloodType
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.user.account.signup.ListSelectFragmentDialog
import com.zaldezo.patient.mvvm.ui.widgets.CustomTextInputLayout
import com.zaldezo.patient.mvvm.utils.BitmapUtils
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.mvvm.utils.isEditTextValidate
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.markRequiredInRed
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.profile.UserProfileViewModel
import com.zaldezo.patient.mvvm.viewModel.userProfile.AccountDetailsViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.JioStringUtils
import com.zaldezo.patient.share.utils.date.JioDateUtils
import com.zaldezo.patient.share.views.widgets.datetime.FixedHoloDatePickerDialog
import com.zaldezo.patient.tracker.AppTracker
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig
import com.nguyenhoanglam.imagepicker.ui.imagepicker.registerImagePicker

import kotlinx.android.synthetic.main.fragment_create_account_part_basic_info.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

@RuntimePermissions
class UserProfileEditFragment : BaseLifeCycleFragment<AccountDetailsViewModel>() {

    /**
     * Scoped to this fragment and separate from the base class's viewModel; it holds the avatar
     * pick/crop/upload state and a copy of the loaded profile.
     */
    private val userProfileViewModel: UserProfileViewModel by lazy {
        ViewModelProviders.of(this).get(UserProfileViewModel::class.java)
    }

    override fun getAnimation(): Int {
        return FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
    }

    override fun getViewModelClass(): Class<AccountDetailsViewModel> {
        return AccountDetailsViewModel::class.java
    }


    /**
     * Built on the first chooseDOB call and reused after that, so its button handlers keep the
     * values captured on that first call.
     */
    private var mDatePickerDialog: DatePickerDialog? = null

    /**
     * Stays null until the user confirms an accepted date in the picker; once set, it overrides
     * the profile's dob both when reopening the picker and when saving.
     */
    private var newDateFromDialog: Date? = null

    /**
     * Created on first access, which calls requireView(), so it must not be touched before the
     * view exists; initViews is the first user.
     */
    private val edtFirstNameTextWatcher: JioEditTextTextWatcher by unsafeLazy {
        object : JioEditTextTextWatcher(requireView().findViewById(R.id.edt_first_name)) {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                // Any change to the first name marks the form dirty by enabling the submit button.
                requireView().findViewById<Button>(R.id.btn_submit_basic_info).enable(true)
            }
        }
    }

    /**
     * Same pattern as the first-name watcher, bound to the last-name field.
     */
    private val edtLastNameTextWatcher: JioEditTextTextWatcher by unsafeLazy {
        object : JioEditTextTextWatcher(requireView().findViewById(R.id.edt_last_name)) {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                requireView().findViewById<Button>(R.id.btn_submit_basic_info).enable(true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_account_part_basic_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs before the profile request so the gender tabs already have their data and
        // the listeners are attached when showData selects a tab and swaps the watchers.
        launch {
            initViews()
            viewModel.getProfile()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Null emissions are ignored; a loaded profile is also copied into the image view model
        // before the fields are filled.
        viewModel.userProfileLiveData.observe(this, Observer {
            it?.also { userProfile ->
                userProfileViewModel.dependentUserProfile = userProfile
                showData(userProfile)
            }
        })

        userProfileViewModel.also {
            // A newly picked image URI is handed straight to the cropper, whose result returns
            // through onActivityResultWithSafe.
            it.pickedImageUriLiveData.observe(this, Observer {
                gotoImageCropper(it)
            })
            it.croppedImageLiveData.observe(this, Observer {
                // The cropped bitmap is turned into bytes for Glide, shown circle-cropped with a
                // cross-fade, and replaced by the default round avatar if loading fails.
                Glide.with(requireContext())
                    .load(BitmapUtils.bitmapToByte(it))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform().error(R.drawable.ic_avatar_default_circle))
                    .into(lua_iv_userAvatar)
            })
            it.updatedImageUrlLiveData.observe(this, Observer {
                // Keeps the global profile's avatar URL in step with the uploaded image so other
                // screens show it without a reload.
                JioGlobalVariables.INSTANCE.userProfile.imageURL = it
            })
        }
    }

    fun initViews() {
        lua_userAvatarLayout.setOnClickListener {
            // Tapping the avatar opens the image picker; the chosen images come back in the
            // launcher callback at the end of the class.
            launcher.launch(
                ImagePickerConfig(
                    isShowNumberIndicator = true
                )
            )
        }
        //
        // Config label
        //
        firstNameLabel.markRequiredInRed()
        lastNameLabel.markRequiredInRed()
        dobLabel.markRequiredInRed()
        btnBack.visibility = View.VISIBLE
        btnBack.setOnClickListener { finishFragment() }

        //
        // Config Gender
        //
        val mTitles = arrayOf(
            resources.getString(R.string.fragment_hv_account_male),
            resources.getString(R.string.fragment_hv_account_female)
        )
        // Selected and unselected icons are the same drawables, so only the title font marks the
        // chosen tab.
        val mIconUnSelectIds = intArrayOf(
            R.drawable.ic_male_icon,
            R.drawable.ic_female_icon
        )
        val mIconSelectIds = intArrayOf(
            R.drawable.ic_male_icon,
            R.drawable.ic_female_icon
        )
        val mTabLayout = requireView().findViewById<CommonTabLayout>(R.id.gender)
        val mTabEntities = ArrayList<CustomTabEntity>()
        // The three arrays are paired by index, so they must keep the same length and order; index
        // 0 is male and index 1 is female, which setGender and callSaveUserProfile both rely on.
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]))
        }
        mTabLayout.setTabData(mTabEntities)
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The chosen tab's title turns bold and the other one turns medium weight.
                mTabLayout.getTitleView(position).typeface =
                    ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)
                // With two tabs, (position + 1) % 2 is the other tab: position 0 gives 1, and
                // position 1 gives 0.
                mTabLayout.getTitleView((position + 1) % mTitles.size).typeface =
                    ResourcesCompat.getFont(requireContext(), R.font.avenir_next_medium)
                requireView().findViewById<Button>(R.id.btn_submit_basic_info).enable(true)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // Attached here the first time; showData later detaches and reattaches the same instances.
        edt_first_name.addTextChangedListener(edtFirstNameTextWatcher)
        edt_last_name.addTextChangedListener(edtLastNameTextWatcher)
        // Pressing Next on the last name opens the birthday picker; returning false also lets the
        // default IME action run.
        edt_last_name.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                tv_birthday.performClick()
            }
            false
        }
        tv_birthday.setOnClickListener { chooseDOB() }
        edt_blood_type.setOnClickListener {
            // The list is fetched on every tap, and nothing opens when the response or its data is
            // null.
            viewModel.getBloodTypes { response ->
                response?.data?.also {
                    // The preselected entry is the choice made in this session if there is one,
                    // otherwise the blood type of the loaded profile.
                    switchFragment(
                        ListSelectFragmentDialog.newInstance(
                            title = resources.getString(R.string.blood_type),
                            listData = it,
                            preselectValue = (bloodType?.code ?: viewModel.userProfileLiveData.value?.bloodType?.code)
                        ) {
                            // Only the local field and the label change here; the server sees the
                            // choice only when the form is submitted.
                            bloodType = it
                            edt_blood_type.text = it?.name
                        },
                        true,
                        FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT
                    )
                }
            }
        }
        btn_submit_basic_info.setOnClickListener {
            callSaveUserProfile()
            // The tracker event is added on every tap, whether or not validation inside
            // callSaveUserProfile lets the save go ahead.
            AppTracker.addAdjustEvent(TrackerEvents.REGISTERPHONE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the two-argument overload that @RuntimePermissions provides for the
        // @NeedsPermission method.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResultWithSafe(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are dropped. On success the request code and intent go to
        // the image view model with the stored user id, so it can handle both pick and crop
        // results.
        if (resultCode == Activity.RESULT_OK) {
            userProfileViewModel.handlePickAndCropImage(
                JioAppPreferences.INSTANCE.getUserId(), requestCode, data
            )
        }
    }

    /**
     * Null until the user picks from the blood-type list; callSaveUserProfile sends its code, so
     * null is sent when nothing was picked this session.
     */
    var bloodType: BloodType? = null

    internal fun showData(userProfile: UserProfile) {
        lua_iv_userAvatar.loadCircleAvatar(userProfile.imageURL, JioGlobalVariables.INSTANCE.userProfile.userCharacterAvatar)
        lua_iv_subscriberIcon.visibility = if (userProfile.isSubscriber) View.VISIBLE else View.GONE
        // An empty email leaves whatever the field already shows instead of clearing it.
        if (userProfile.email.isNotEmpty()) {
            edt_email.setText(userProfile.email)
        }
        // Only a case-insensitive match with the male value selects the male tab; any other value,
        // null included, selects female.
        setGender(Gender.MALE.equals(userProfile.gender, ignoreCase = true), false)
        try {
            // If the stored dob fails to parse, the birthday label keeps its previous text and the
            // stack trace is only printed.
            val date = JioDateUtils.FORMAT_API.parse(userProfile.dob)
            tv_birthday.text = JioDateUtils.DISPLAY_STANDARD_DATE.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // The watchers are detached while the names are filled in, so loading the profile does not
        // enable the submit button as if the user had typed.
        edt_first_name.removeTextChangedListener(edtFirstNameTextWatcher)
        edt_last_name.removeTextChangedListener(edtLastNameTextWatcher)

        edt_last_name.setText(userProfile.lastName)
        edt_first_name.setText(userProfile.firstName)

        edt_first_name.addTextChangedListener(edtFirstNameTextWatcher)
        edt_last_name.addTextChangedListener(edtLastNameTextWatcher)

        // A profile without a blood type clears the label.
        edt_blood_type.text = userProfile.bloodType?.name
    }

    private fun setGender(isMale: Boolean, fromUser: Boolean) {
        val currentTab = requireView().findViewById<CommonTabLayout>(R.id.gender).currentTab
        // true selects tab 0 and false selects tab 1, matching the title order set up in
        // initViews.
        if (isMale) requireView().findViewById<CommonTabLayout>(R.id.gender).currentTab = 0 else requireView().findViewById<CommonTabLayout>(R.id.gender).currentTab = 1
    }

    private fun chooseDOB() {
        val c: Calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, 1970)
        }
        val now: Calendar = Calendar.getInstance()
        // Default start: the current month and day, 28 years back, used when there is neither a
        // picked date nor a parsable profile dob.
        var mYear: Int = now.get(Calendar.YEAR) - 28
        var mMonth: Int = now.get(Calendar.MONTH)
        var mDay: Int = now.get(Calendar.DAY_OF_MONTH)
        // Any failure here, such as a missing or unparsable dob, is caught, and the defaults stay.
        if (newDateFromDialog == null) {
            try {
                val formatter = JioDateUtils.FORMAT_API
                val date: Date? = formatter.parse(viewModel.userProfileLiveData.value?.dob)
                now.time = date
                mYear = now.get(Calendar.YEAR)
                mMonth = now.get(Calendar.MONTH)
                mDay = now.get(Calendar.DAY_OF_MONTH)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            // A date picked earlier takes precedence over the profile's dob.
            now.time = newDateFromDialog
            mYear = now.get(Calendar.YEAR) - 28
            mMonth = now.get(Calendar.MONTH)
            mDay = now.get(Calendar.DAY_OF_MONTH)
        }
        if (null == mDatePickerDialog) {
            val contextThemeWrapper =
                ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog)
            // The date-set listener is null because the date is read from the picker by the custom
            // OK button below.
            mDatePickerDialog =
                FixedHoloDatePickerDialog(
                    contextThemeWrapper,
                    null,
                    mYear,
                    mMonth,
                    mDay
                )
            // Captured once at creation; it caps the picker and is also the cutoff for the OK
            // handler on every later opening.
            val currentTime: Long = Calendar.getInstance().timeInMillis
            mDatePickerDialog?.datePicker?.maxDate = currentTime

            mDatePickerDialog?.setButton(
                DialogInterface.BUTTON_POSITIVE,
                getString(R.string.alert_ok_button),
                DialogInterface.OnClickListener { dialog, _ ->
                    val year = mDatePickerDialog?.datePicker?.year ?: mYear
                    val month = mDatePickerDialog?.datePicker?.month ?: mMonth
                    val day = mDatePickerDialog?.datePicker?.dayOfMonth ?: mDay

                    // GregorianCalendar built this way is midnight local time, so choosing today
                    // still passes the check below unless the dialog was created exactly at
                    // midnight.
                    val calSelectedAge: Calendar =
                        GregorianCalendar(year, month, day)

                    // Only accept dates before the dialog was opened
                    if (calSelectedAge.time.before(Date(currentTime))) {

                        // Only an accepted date is stored, shown and marks the form dirty; a
                        // rejected one just closes the dialog with nothing changed.
                        now.time = calSelectedAge.time
                        newDateFromDialog = now.time

                        tv_birthday?.text =
                            JioDateUtils.DISPLAY_STANDARD_DATE.format(newDateFromDialog)
                        requireView().findViewById<Button>(R.id.btn_submit_basic_info).enable(true)
                    }

                    dialog.dismiss()
                })

            mDatePickerDialog?.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.alert_cancel_button),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        } else {
            // Reopening reads now directly, so the 28-year shift does not apply: a picked date
            // reopens on itself, a parsed profile dob on that date, and a parse failure on today.
            mDatePickerDialog?.updateDate(now.get(Calendar.YEAR),now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
        }
        // Guards against calling show() twice while the dialog is already visible.
        if (mDatePickerDialog?.isShowing == false) {
            mDatePickerDialog?.show()
        }
    }

    private fun callSaveUserProfile() {
        var email: String? = null
        val currentDateAPI: String = JioDateUtils.getCurrentDateStringByAPI()
        // A date picked in this session is formatted for the API; otherwise the loaded profile's
        // dob is sent unchanged, or an empty string if no profile is loaded.
        val dob: String =
            if (newDateFromDialog == null) viewModel.userProfileLiveData.value?.dob
                ?: "" else JioDateUtils.FORMAT_API.format(newDateFromDialog)
        // Validation runs after the date strings are built but before any field is read for the
        // request; when it fails, the field errors are already shown and nothing is sent.
        if (!localCheckAndAlert()) return
        val firstName = edt_first_name.text.toString()
        val lastName = edt_last_name.text.toString()
        // An empty email field is sent as null rather than as an empty string.
        if (edt_email.text.isNotEmpty()) {
            email = edt_email.text.toString()
        }
        // Tab 0 maps to MALE and any other tab to FEMALE, the reverse of setGender.
        val genderVal =
            if (requireView().findViewById<CommonTabLayout>(R.id.gender).getCurrentTab() == 0) Gender.MALE else Gender.FEMALE
        launch {
            // Height is not editable here, so the loaded profile's value is sent back as a string,
            // or null if it is missing.
            viewModel.updateUserProfile(
                currentDateAPI,
                dob,
                email,
                firstName,
                lastName,
                genderVal,
                viewModel.userProfileLiveData.value?.height?.toString(),
                bloodType?.code
            ) { userProfileUpdateResponse ->
                userProfileUpdateResponse?.also {
                    // A null response does nothing: no alert is shown and the screen stays open.
                    if (it.success) {
                        // After a successful update, the profile is fetched again and replaces the
                        // global copy only if that fetch succeeds; the screen closes either way.
                        viewModel.getProfile { response ->
                            if (response?.success == true) {
                                JioGlobalVariables.INSTANCE.userProfile = response.data
                            }
                            finishFragment()
                        }
                    } else {
                        // Server-side failures are shown with the unknown error code and the
                        // server's message.
                        showAlert(
                            ErrorResponse(
                                ErrorCode.ERR_UNKNOWN, it.message
                            )
                        )
                    }
                }
            }
        }
    }

    internal fun localCheckAndAlert(): Boolean {
        // Every check runs instead of stopping at the first failure, so all invalid fields show
        // their errors at once.
        var hasError = false
        if (!requireView().findViewById<TextView>(R.id.edt_first_name).isEditTextValidate()) {
            // Check first name
            requireView().findViewById<CustomTextInputLayout>(R.id.edtFirstNameInputLayout)
                .setError(
                    resources.getString(R.string.error_message_null_first_name)
                )
            hasError = true
        }
        if (!requireView().findViewById<TextView>(R.id.edt_last_name).isEditTextValidate()) {
            // Check last name
            requireView().findViewById<CustomTextInputLayout>(R.id.edtLastNameInputLayout)
                .setError(
                    resources.getString(R.string.error_message_null_last_name)
                )
            hasError = true
        }
        if (!requireView().findViewById<TextView>(R.id.tv_birthday).isEditTextValidate()) {
            // Check DOB
            requireView().findViewById<CustomTextInputLayout>(R.id.edtBirthdayInputLayout)
                .setError(
                    resources.getString(R.string.login_birthday_empty)
                )
            hasError = true
        }

        // Email is optional: it is checked only when its container is visible and the field has
        // text, and only then must the format be valid.
        if (container_email.visibility == View.VISIBLE && edt_email.text.toString().length > 0
            && !JioStringUtils.isEmailValid(
                edt_email.text.toString()
            )
        ) {
            // Check Email
            requireView().findViewById<CustomTextInputLayout>(R.id.edtEmailInputLayout).setError(
                resources.getString(R.string.msg_error_new_email_invalid)
            )
            hasError = true
        }

        // true means the form may be submitted.
        return !hasError
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showPicker() {}

    //
    //  ImagePicker
    //

    val launcher = registerImagePicker { images ->
        if (images.isNotEmpty()) {
            // Only the first selected image is used; the value is posted to the live data, and its
            // observer opens the cropper.
            userProfileViewModel.pickedImageUriLiveData.postValue(images[0].uri)
        }
    }
}

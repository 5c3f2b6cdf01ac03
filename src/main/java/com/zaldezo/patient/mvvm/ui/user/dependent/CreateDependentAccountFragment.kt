/*
 * Drives a form that creates a new dependent account or, when userProfile is set, edits that
 * dependent. onViewCreated wires the click handlers and gender tabs, then bindDataToView requests
 * the relationship list and prefills the fields from the profile. The relationship picker opens
 * only after both gender and date of birth are known, and changing gender clears the chosen
 * relationship. Save validates the fields, then creates the account through the view model and
 * observes the result, or updates it and handles the result in a callback. A picked photo goes
 * through the cropper into a temp file, which is uploaded at once when editing or sent along with
 * the create request.
 */
package com.zaldezo.patient.mvvm.ui.user.dependent

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.DateUtils
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoImageCropper
import com.zaldezo.patient.mvvm.model.GenericListItemData
import com.zaldezo.patient.mvvm.model.TabEntity
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.record.info.BloodType
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.user.account.signup.ListSelectFragmentDialog
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import com.zaldezo.patient.mvvm.utils.markRequiredInRed
import com.zaldezo.patient.mvvm.utils.parseDateByPattern
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.CreateDependentViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.dependent.Relationship
import com.zaldezo.patient.share.utils.date.JioDateUtils
import com.zaldezo.patient.share.views.widgets.datetime.FixedHoloDatePickerDialog
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig
import com.nguyenhoanglam.imagepicker.ui.imagepicker.registerImagePicker

import kotlinx.android.synthetic.main.fragment_hv_create_dependent_account.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class CreateDependentAccountFragment : BaseLifeCycleFragment<CreateDependentViewModel>(),
        AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    private var bmp: Bitmap? = null
    private var mFirstName: String? = null
    private var mLastName: String? = null
    private var genderVal: String? = null
    /**
     * Sentinel meaning no relationship is chosen; isValidInput rejects a save while
     * mRelationshipID still equals it.
     */
    val NO_RELATIONSHIP = -1L
    /**
     * Written by the list dialog, the profile prefill, the relationship observer and
     * onItemSelected, and reset to the sentinel whenever the gender tab changes.
     */
    var mRelationshipID = NO_RELATIONSHIP
    private var mRelativeMale: String = ""
    private var mRelativeFeMale: String = ""

    /**
     * Date of birth in DateUtils.FORMAT_API, empty until a date is chosen; a non-empty value is
     * one of the two conditions for enabling relationship selection, and it is passed to the
     * adapter filter.
     */
    private var mDobDisplay: String = ""
    /**
     * Backing list handed to the adapter in initData and rebuilt each time the relationship list
     * arrives.
     */
    private var listOfRelationships: ArrayList<Relationship>? = null
    private var mSpinnerAdaper: CustomRelationshipFormAdapter? = null
    /**
     * Date chosen in the picker or prefilled from the profile; it seeds the picker and is
     * formatted for the API on save.
     */
    private var mNewDateFromDialog: Date? = null
    internal var mBloodType: BloodType? = null
    /**
     * Built on the first chooseDOB call and reused afterwards, only moved to a new date.
     */
    private var mDatePickerDialog: DatePickerDialog? = null
    /**
     * Non-null puts the fragment in edit mode; nothing in this class assigns it, so it must be set
     * before the view is created.
     */
    var userProfile: UserProfile? = null

    override fun getAnimation(): Int = FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT

    override fun getViewModelClass(): Class<CreateDependentViewModel> = CreateDependentViewModel::class.java

    /**
     * Checks the fields in a fixed order, alerts on the first one that fails and returns false;
     * blood type and photo are optional. As a side effect it stores the trimmed names that
     * createOrUpdateDependentAccount reads, so it must run before that method.
     */
    fun isValidInput(): Boolean {
        mFirstName = edt_first_name.text.trim().toString()
        mLastName = edt_last_name.text.trim().toString()
        when {
            TextUtils.isEmpty(mFirstName) -> {
                showAlert(getString(R.string.login_first_name_empty)) {
                    KeyboardUtils.showDelayKeyboard(edt_first_name, 200)
                }
                return false
            }

            TextUtils.isEmpty(mLastName) -> {
                showAlert(getString(R.string.login_last_name_empty)) {
                    KeyboardUtils.showDelayKeyboard(edt_last_name, 200)
                }
                return false
            }

            // Checks the displayed text rather than mNewDateFromDialog; onSelectDateOfBirth sets
            // the date before the text, so non-empty text means a date is held.
            TextUtils.isEmpty(tv_birthday.text.toString()) -> {
                showAlert(getString(R.string.login_birthday_empty)) {
                    chooseDOB()
                }
                return false
            }

            mRelationshipID == NO_RELATIONSHIP                      -> {
                showAlert(getString(R.string.login_relationship_empty))
                return false
            }

            genderVal.isNullOrBlank()                               -> {
                showAlert(getString(R.string.login_gender_empty))
                return false
            }
        }

        return true
    }

    /**
     * Routing every gender change through here re-checks whether the relationship picker can open
     * and re-filters its list for the new gender.
     */
    private fun setGenderVal(value: String?) {
        genderVal = value
        checkEnableRelationshipClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hv_create_dependent_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOnClickViews()
        bindDataToView()
    }

    fun initOnClickViews() {
        // Mark fillable fields with red *
        firstNameLabel.markRequiredInRed()
        lastNameLabel.markRequiredInRed()
        dobLabel.markRequiredInRed()
        genderLabel.markRequiredInRed()
        relationshipLabel.markRequiredInRed()

        // Each of these views is handled by onClick(View), which hides the keyboard and checks
        // isValidContinueClick before acting.
        val onClick = intArrayOf(
                R.id.calendar_view,
                R.id.iv_back_label,
                R.id.tv_save_account, R.id.iv_add_photo,
                R.id.tv_add_photo)

        onClick.forEach {
            findViewById(it)?.setOnClickListener(this)
        }

        // Tab 0 is male and tab 1 is female; each TabEntity uses the same icon for its selected
        // and unselected states.
        val tabIcon = intArrayOf(R.drawable.ic_male_icon, R.drawable.ic_female_icon)
        val labels = arrayOf<String>(resources.getString(R.string.fragment_hv_account_male), resources.getString(R.string.fragment_hv_account_female))
        val tabEntities = ArrayList<CustomTabEntity>()
        for (i in labels.indices) {
            tabEntities.add(TabEntity(labels[i], tabIcon[i], tabIcon[i]))
        }

        gender.setTabData(tabEntities)

        gender.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                gender.getTitleView(position).setTypeface(ResourcesCompat.getFont(context!!, R.font.avenir_next_bold))
                // With two tabs, (position + 1) % 2 picks the other tab, so position 0 resets tab
                // 1 and position 1 resets tab 0 to the medium font.
                gender.getTitleView((position + 1) % labels.size).setTypeface(ResourcesCompat.getFont(context!!, R.font.avenir_next_medium))
                val value = if (position == 0) {
                    Gender.MALE
                } else {
                    Gender.FEMALE
                }
                setGenderVal(value)
                // The filtered relationships depend on gender, so an earlier choice may no longer
                // fit and is cleared.
                mRelationshipID = NO_RELATIONSHIP
                sp_relationship.text = ""
            }

            override fun onTabReselect(position: Int) {}
        })

        // The dialog rows come from the adapter's filtered list, with the relationship ID as text
        // code and the current choice marked selected. When no adapter or list exists, the click
        // does nothing.
        sp_relationship.setOnClickListener {
            if (genderVal.isNullOrEmpty()) {
                showAlert(resources.getString(R.string.login_relationship_required_gender))
                return@setOnClickListener
            }
            mSpinnerAdaper?.filteredList?.map {
                GenericListItemData(it.relationshipID.toString(), it.name.orEmpty(), mRelationshipID == it.relationshipID)
            }?.let {
                switchFragment(ListSelectFragmentDialog.newInstance(resources.getString(R.string.premium_relationship_label),
                        it, mRelationshipID.toString()) {
                    // Codes were built from relationshipID.toString(), so toLong restores the ID;
                    // a null result resets the choice to the sentinel.
                    mRelationshipID = it?.code?.toLong() ?: NO_RELATIONSHIP
                    sp_relationship.text = it?.name

                }, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
            }
        }

        // The blood type list is fetched on every tap, with the current code preselected, or an
        // empty string when none is chosen.
        bloodType.setOnClickListener {
            viewModel.getBloodTypes {
                it?.data?.let { listBloodType ->
                    switchFragment(ListSelectFragmentDialog.newInstance(resources.getString(R.string.blood_type),
                            listBloodType, mBloodType?.code
                            ?: "") { type ->
                        mBloodType = type
                        bloodType.text = type?.name
                    }, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
                }
            }
        }
    }

    /**
     * Runs initData, then fills each field from userProfile only when that field is still empty or
     * unset, so values already held are not overwritten.
     */
    private fun bindDataToView() {
        initData()
        userProfile?.let {
            tv_toolbar_title.setText(R.string.fragmnet_profile_edit_dependent)


            if (edt_first_name.text.isEmpty()) {
                edt_first_name.setText(it.firstName)
            }
            if (edt_last_name.text.isEmpty()) {
                edt_last_name.setText(it.lastName)
            }

            if (it.dob.isNotEmpty() && tv_birthday.text.isEmpty()) {
                // The profile date uses this pattern; when parsing returns null, the birthday
                // stays empty and validation will ask for it.
                val dob = it.dob.parseDateByPattern("yyyy-MM-dd HH:mm:ss")
                if (dob != null) {
                    onSelectDateOfBirth(dob)
                }
            }
            if (genderVal == null) {
                setGenderVal(it.gender)
                // The comparison is case-sensitive, so any value other than exactly Gender.MALE
                // selects the female tab, while genderVal keeps the raw profile value.
                gender.currentTab = if (it.gender.equals(Gender.MALE, false)) 0 else 1
            }

            if (mRelationshipID == NO_RELATIONSHIP) {
                sp_relationship.text = it.relationship?.name
                mRelationshipID = it?.relationship?.relationshipID ?: NO_RELATIONSHIP
            }

            // Only the label is filled here; mBloodType stays null until a type is picked from the
            // list, so the saved code is null in that case.
            if (mBloodType == null) {
                bloodType.text = it.bloodType?.name
            }

            // The photo is circle-cropped; the listener shows the change-photo label only when an
            // image loads, and returning false lets Glide go on with its own handling.
            Glide.with(requireContext())
                    .load(it.imageURL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform())
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            tvChangePhoto?.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            tvChangePhoto?.visibility = View.VISIBLE
                            return false
                        }

                    })
                    .into(iv_avatar)
        }

        if (userProfile == null) {
            setGenderVal(Gender.MALE)
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    /**
     * Sets the add-mode title, which bindDataToView replaces in edit mode, and binds the adapter
     * to the still empty list; the relationships requested here arrive in
     * relationshipListResultLiveData.
     */
    private fun initData() {
        tv_toolbar_title.setText(R.string.fragmnet_profile_add_new_dependent)
        btnBack.setOnClickListener { finishFragment() }

        listOfRelationships = ArrayList()
        mSpinnerAdaper = CustomRelationshipFormAdapter(baseActivity, listOfRelationships)

        viewModel.getRelationship()

        KeyboardUtils.showDelayKeyboard(edt_first_name, 300)
    }

    /**
     * The date is formatted as "yyyy-MM-dd HH:mm:ss", so a date picked as 5 March 2010 sends
     * "2010-03-05 00:00:00", because the picker builds midnight dates. Create also sends the temp
     * avatar file; update does not, since edit mode uploads the avatar on its own.
     */
    private fun createOrUpdateDependentAccount() {
        val mIsMeridianSelected = JioAppPreferences.INSTANCE.getUnitDisplay()
        val mDepDobStr = FORMAT_API_CREATE_RELATIONSHIP.format(mNewDateFromDialog)
        if (userProfile == null) {
            viewModel.createDependentAccount(mFirstName, mLastName,
                    genderVal ?: Gender.MALE, mDepDobStr, mRelationshipID, mBloodType?.code,
                    mIsMeridianSelected, fileTempOfAvatar)
            return
        }

        val userId = userProfile?.id
        val firstName = mFirstName
        val lastName = mLastName
        // The update runs only when the profile ID and both names are present. In its callback a
        // null result is ignored, success closes the fragment and failure shows the server
        // message.
        if (userId != null && firstName != null && lastName != null) {
            val currentDate = JioDateUtils.getCurrentDateStringByAPI()
            viewModel.updateDependentAccount(currentDate, userId, firstName, lastName, genderVal
                    ?: Gender.MALE, mDepDobStr, mRelationshipID, mBloodType?.code) {
                if (it != null) {
                    if (it.success) {
                        finishFragment()
                    } else {
                        showAlert(ErrorResponse(ErrorCode.ERR_UNKNOWN, it.message))
                    }
                }
            }
        }
    }

    /**
     * The keyboard is hidden on every click, and nothing happens while isValidContinueClick
     * returns false.
     */
    override fun onClick(v: View?) {
        KeyboardUtils.hideSoftKeyboard(activity)
        if (!isValidContinueClick()) return
        when (v?.id) {
            R.id.calendar_view -> chooseDOB()
            R.id.tv_add_photo, R.id.iv_add_photo -> showPicker()
            R.id.iv_back_label -> {
                onKeyBackPress()
            }
            R.id.tv_save_account ->
                if (isValidInput()) {
                    createOrUpdateDependentAccount()
                }
        }
    }

    /**
     * launcher is a field set when the fragment is constructed; its callback passes the chosen
     * image to the cropper.
     */
    fun showPicker() {

        val config = ImagePickerConfig(
                isLightShowDoneButton = true
        )
        launcher.launch(config)
    }

    private fun notifyDependentList() {
        // Filters by the dependent's gender and date of birth plus the date of birth of the
        // signed-in user from the global profile.
        mSpinnerAdaper?.filterDependent(genderVal, mDobDisplay, JioGlobalVariables.INSTANCE.userProfile.dob)
    }

    /**
     * Enables the picker only when both gender and date of birth are set; nothing here disables it
     * again.
     */
    fun checkEnableRelationshipClick() {
        if (!genderVal.isNullOrBlank() && !TextUtils.isEmpty(mDobDisplay)) {
            sp_relationship.isEnabled = true
            notifyDependentList()
        }
    }

    /**
     * With no date chosen, the picker starts on today's day and month in the current year minus
     * 18; otherwise it starts on the chosen date.
     */
    private fun chooseDOB() {
        val calendarCurrentDate = Calendar.getInstance()
        calendarCurrentDate.set(Calendar.YEAR, 1970)

        val dobCalendar = Calendar.getInstance()
        var year = dobCalendar[Calendar.YEAR] - 18
        var month = dobCalendar[Calendar.MONTH]
        var day = dobCalendar[Calendar.DAY_OF_MONTH]

        if (mNewDateFromDialog == null) {
            try {
                year = dobCalendar[Calendar.YEAR] - 18
                month = dobCalendar[Calendar.MONTH]
                day = dobCalendar[Calendar.DAY_OF_MONTH]
                dobCalendar.set(Calendar.YEAR, year)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        } else {
            dobCalendar.time = mNewDateFromDialog
            year = dobCalendar[Calendar.YEAR]
            month = dobCalendar[Calendar.MONTH]
            day = dobCalendar[Calendar.DAY_OF_MONTH]
        }

        if (mDatePickerDialog == null) {

            val themedContext = ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog)
            // The maximum date and the positive button's bound both use timeInMillis, captured
            // when the dialog is built, so a reused dialog keeps that moment as its limit.
            mDatePickerDialog = FixedHoloDatePickerDialog(themedContext, null, year, month, day).apply {
                val timeInMillis = Calendar.getInstance().timeInMillis
                datePicker.maxDate = timeInMillis
                setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_ok_button), DialogInterface.OnClickListener { di, which ->
                    Log.d("Picker", "Correct behavior!")
                    val picker = mDatePickerDialog!!.datePicker
                    // GregorianCalendar gives midnight of the picked day, so today's date is still
                    // before the captured moment and is accepted.
                    val pickedDate = GregorianCalendar(picker.year, picker.month, picker.dayOfMonth)
                    if (pickedDate.time.before(Date(timeInMillis))) {
                        dobCalendar.time = pickedDate.time
                        onSelectDateOfBirth(dobCalendar.time)
                    } else {
                        // A date that is not before the captured moment is only logged; the field
                        // keeps its previous value.
                        Log.e("error", "You selected feature date")
                    }
                    di.dismiss()
                })
                setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_cancel_button), DialogInterface.OnClickListener { di, which ->
                    di.dismiss()
                    Log.d("Picker", "Cancel!")
                })
            }
        } else {
            // A reused dialog is moved to the start date worked out above before it is shown.
            mDatePickerDialog?.updateDate(dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH))
        }
        // Showing only when it is not already showing keeps repeated taps from reopening the same
        // dialog.
        if (mDatePickerDialog?.isShowing == false) {
            mDatePickerDialog?.show()
        }

    }

    /**
     * Keeps the date, a localized display string and the API string, then re-checks the
     * relationship picker; any formatting exception is caught and printed.
     */
    private fun onSelectDateOfBirth(date: Date) {
        try {
            mNewDateFromDialog = date
            val createDepent = DISPLAY_PERSONAL_DEPENDENT_ACCOUNT_DOB.format(date)
            mDobDisplay = DateUtils.FORMAT_API.format(mNewDateFromDialog)
            tv_birthday.text = createDepent
            checkEnableRelationshipClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun onNothingSelected(parent: AdapterView<*>) {}

    companion object {
        /**
         * The pattern is chosen once, when the class loads, from the device's day-before-month
         * setting, giving for example "05 March, 2010" or "March 05, 2010".
         */
        val DISPLAY_PERSONAL_DEPENDENT_ACCOUNT_DOB: SimpleDateFormat
                = SimpleDateFormat(if (DateUtils.isDayBeforeMonth(ZaldeZoApplication.context)) "dd MMMM, yyyy" else "MMMM dd, yyyy", Locale.getDefault())

        val FROM_SCREEN_PROFILE: String = "PROFILE_SCREEN"
        val FROM_SCREEN_BOOKING_DEPENDENT: String = "BOOKING_DEPENDENT_SCREEN"
        val FROM_SCREEN_LIST_DEPENDENT: String = "LIST_DEPENDENT_SCREEN"

        fun newInstance(fromScreen: String? = null): CreateDependentAccountFragment {
            return CreateDependentAccountFragment()
        }

        /**
         * The English locale keeps the digits and layout the same whatever the device locale is.
         */
        private val FORMAT_API_CREATE_RELATIONSHIP: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    }

    /**
     * Hides any loading indicator and the keyboard before closing, so neither stays on screen
     * after the fragment leaves.
     */
    override fun onKeyBackPress() {
        hideLoading()
        KeyboardUtils.hideSoftKeyboard(activity)
        finishFragment()
    }

    override fun getTrackingScreenName(): String = "NonUSCreateAccDEPENTScr"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 203: result of the image cropper
        if (requestCode == 203 && data != null) {
            viewModel.handleCropDataToFile(fileTempOfAvatar, data)
            tv_add_photo.visibility = View.GONE
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Holds a dispose call for the most recent avatar upload so onDestroy can cancel it.
     */
    private var cancelAvatarUpload: (() -> Unit)? = null

    /**
     * Uploads the temp file for the profile ID, or for 0 when there is none. doFinally hides
     * loading after success, error or disposal; an unsuccessful response shows its message and a
     * thrown error is shown as an ErrorResponse.
     */
    private fun updateAvatar() {
        showLoading()
        val upload = CommonRepository.getInstance().updateAvatar(userProfile?.id
                ?: 0, fileTempOfAvatar)
                .doFinally { hideLoading() }
                .subscribe({
                    if (!it.success) {
                        showAlert(ErrorResponse(ErrorCode.ERR_UNKNOWN, it.message))
                    }
                }, {
                    showAlert(ErrorResponse(it))
                })
        // Only the latest upload is kept; an earlier one still running is no longer reachable from
        // here.
        cancelAvatarUpload = { upload.dispose() }
    }

    /**
     * The file name is made from the cache directory and a timestamp on first access; the same
     * file serves the create request and the avatar update, and it is deleted in onDestroy.
     */
    val fileTempOfAvatar: File by unsafeLazy { File(context?.cacheDir, "temp_" + Calendar.getInstance().timeInMillis + ".jpg") }

    override fun observeLiveData() {
        super.observeLiveData()
        // The cropped bitmap is shown at once; in edit mode it is also uploaded now, while in
        // create mode the file goes with the create request.
        viewModel.cropResultLiveData.observe(this, Observer<Bitmap> {

            iv_avatar.setImageBitmap(it)
            tvChangePhoto.visibility = View.VISIBLE
            if (userProfile != null) {
                updateAvatar()
            }
        })
        viewModel.relationshipListResultLiveData.observe(this, Observer { it ->
            it?.let {
                // Rebuilds the list on each emission; an empty emission clears it without telling
                // the adapter.
                listOfRelationships?.clear()
                if (it.isNotEmpty()) {
                    val userProfile = userProfile

                    if (userProfile?.relationship != null) {
                        // A hint entry carrying the profile's relationship name is placed first;
                        // onItemSelected ignores hint entries.
                        listOfRelationships?.add(Relationship(name = userProfile.relationship?.name, isHint = true))
                    }

                    listOfRelationships?.addAll(it)
                    mSpinnerAdaper?.addRelationShip(listOfRelationships)
                    checkEnableRelationshipClick()
                    // indexOf uses Relationship equality, so the profile relationship is filled in
                    // only when an equal entry survives the filter and the field is still blank.
                    val index = mSpinnerAdaper?.filteredList?.indexOf(userProfile?.relationship)
                    if (index != null && index >= 0 && sp_relationship.text.isEmpty()) {
                        sp_relationship.text = userProfile?.relationship?.name
                        mRelationshipID = userProfile?.relationship?.relationshipID
                                ?: NO_RELATIONSHIP

                    }
                    mSpinnerAdaper?.notifyDataSetChanged()
                }
            }
        })

        // A failed result goes to errorLiveData for the shared error handling. Otherwise, the new
        // dependent's ID is stored in TransferObjectCache and the activity result is set to OK
        // when data exists, and the fragment closes even for a null result.
        viewModel.createDependentResultLiveData.observe(this, Observer {
            if (it != null && !it.success) {
                viewModel.errorLiveData.value = ErrorResponse(it.errorCode, it.message)
            } else {
                it?.data?.let {
                    TransferObjectCache.pushObject(TransferObjectCache.KEYS.DEPENDENT_ID, it.dependentUserID)
                    activity?.setResult(Activity.RESULT_OK)
                }
                finishFragment()
            }
        })


    }

    /**
     * Only the first picked image goes to the cropper, whose result comes back in onActivityResult
     * with code 203; an empty pick does nothing.
     */
    val launcher = registerImagePicker { images: ArrayList<Image> ->
        if (images.isNotEmpty())
            gotoImageCropper(images[0].uri)
    }

    override fun onDestroy() {
        // The bitmap is recycled only if still live, and the field is cleared so nothing uses the
        // recycled bitmap.
        bmp?.apply {
            if (!this.isRecycled) {
                this.recycle()
                this@CreateDependentAccountFragment.bmp = null
            }
        }
        cancelAvatarUpload?.invoke()
        cancelAvatarUpload = null
        // If the file was never used, this access only builds the File object, exists() is false
        // and nothing is deleted.
        if (fileTempOfAvatar.exists())
            fileTempOfAvatar.delete()
        KeyboardUtils.hideSoftKeyboard(requireActivity())
        super.onDestroy()
    }

    /**
     * Hint entries are skipped; the name is stored by the relationship's sex, and any value other
     * than male (ignoring case) counts as female.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = mSpinnerAdaper!!.getRelationshipItem(position)
        if (item != null && !item.isHint) {
            if (item.sex.equals(Gender.MALE, ignoreCase = true)) {
                mRelativeMale = item.name ?: ""
            } else {
                mRelativeFeMale = item.name ?: ""
            }
            mRelationshipID = item.relationshipID
        }
    }
}

/*
 * Collects UI helpers for views, activities and fragments: RecyclerView divider visibility, tab
 * fonts, status bar modes, form error dialogs, text styling, Glide image loading and a full-screen
 * photo viewer. Most helpers are Kotlin extension functions that act on their receiver at once and
 * keep no state. The only state lives in each scroll listener returned by
 * getDividerShowHideListener. The image loaders differ in transforms, cross-fade and fallback
 * drawables, which some pick from gender, a kid flag or text. makeFullScreenStatusBar and
 * restoreScreenStatusBar write status bar flags that isFullSCreenMode reads back, so all three
 * must keep using the same flag values.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zaldezo.patient.R
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestOptions.centerInsideTransform
import com.bumptech.glide.request.RequestOptions.circleCropTransform
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.jaeger.library.StatusBarUtil
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.mvvm.model.photo.PhotoViewItem
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.ui.widgets.LinearGradientSpan
import com.stfalcon.imageviewer.StfalconImageViewer
import kotlin.math.roundToInt

/**
 * Holds static helpers callable from Java; the companion has no fields and its methods work only
 * on their arguments.
 */
class ViewUtils{
    companion object {

        /**
         * Returns a new listener with its own offset starting at 0, counted from where it was
         * attached, so attaching it to a list that is already scrolled shifts the zero point.
         */
        @JvmStatic
        fun getDividerShowHideListener(divider: View) = object :
            RecyclerView.OnScrollListener() {
            // Sum of every dy received, in pixels; scrolling down 30 and back up 30 gives 0 again,
            // which hides the divider.
            var currentScrollPosition = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentScrollPosition += dy
                showHideDividerBasedOnCurrentScrollPosition(
                    currentScrollPosition,
                    divider
                )
            }
        }

        /**
         * Hides the divider only when the offset is exactly 0, using INVISIBLE so its layout space
         * stays; a null divider is ignored.
         */
        fun showHideDividerBasedOnCurrentScrollPosition(
            currentScrollPosition: Int,
            divider: View?
        ) {
            if (null != divider) {
                when (currentScrollPosition) {
                    0 -> divider.visibility = View.INVISIBLE
                    else -> divider.visibility = View.VISIBLE
                }
            }
        }


        /**
         * These three only choose the font resource for setTypefaceToTab; any failure there leaves
         * the tab font unchanged.
         */
        fun setRegularTypeFaceToTab(context: Context?, tabLayout: TabLayout, tab: TabLayout.Tab?){
            setTypefaceToTab(context,tabLayout, tab, R.font.avenir_next_regular)
        }

        fun setMediumTypeFaceToTab(context: Context?, tabLayout: TabLayout, tab: TabLayout.Tab?){
            setTypefaceToTab(context,tabLayout, tab, R.font.avenir_next_medium)
        }

        fun setBoldTypeFaceToTab(context: Context?, tabLayout: TabLayout, tab: TabLayout.Tab?){
            setTypefaceToTab(context,tabLayout, tab, R.font.avenir_next_bold)
        }

        /**
         * Walks TabLayout's internal views: child 0 is the strip with one view per tab, the view
         * at tab.position is cast to LinearLayout and its child 1 to TextView. Any cast or index
         * failure is swallowed, so a different TabLayout structure leaves the font as it is; a
         * null tab or context does nothing.
         */
        private fun setTypefaceToTab(context: Context?, tabLayout: TabLayout, tab: TabLayout.Tab?, fontID: Int){
            if (tab != null && context != null){
                try {
                    val vg = tabLayout.getChildAt(0) as ViewGroup
                    val vgTab = vg.getChildAt(tab.position) as LinearLayout
                    // The tab's title text is the second child of the tab view
                    val tabViewChild: TextView = vgTab.getChildAt(1) as TextView
                    tabViewChild.typeface = ResourcesCompat.getFont(context,fontID)
                } catch (e: Exception){}
            }
        }


        /**
         * Hides the divider under the last row only; if any argument is null the divider is left
         * untouched.
         */
        fun hideDividerForLastItem(currentPosition: Int?, dataListSize: Int?, divider: View?) {
            if (null == currentPosition || null == dataListSize || null == divider) {
                return
            }

            // Branch order matters: NO_POSITION is -1, so for an empty list dataListSize - 1 is
            // also -1 and the first branch wins, leaving the divider VISIBLE. With 5 items,
            // position 4 gives GONE and positions 0 to 3 give VISIBLE.
            when (currentPosition) {
                RecyclerView.NO_POSITION -> divider.visibility = View.VISIBLE
                dataListSize - 1 -> divider.visibility = View.GONE
                else -> divider.visibility = View.VISIBLE
            }
        }
    }
}

/**
 * Makes the status bar transparent over the activity content through StatusBarUtil, then switches
 * its icon color.
 */
fun Activity.setImageFullScreenWithDarkTheme() {
    StatusBarUtil.setTransparentForImageView(this, null)
    // set dark font color icons for status bar
    StatusBarUtil.setDarkMode(this)
}

fun Activity.setImageFullScreenWithLightTheme() {
    StatusBarUtil.setTransparentForImageView(this, null)
    // set white icons for status bar
    StatusBarUtil.setLightMode(this)
}

/**
 * Uses requireActivity, so calling it on a fragment with no activity throws IllegalStateException,
 * unlike the makeFullScreenStatusBar fragment version, which skips a null activity.
 */
fun Fragment.setImageFullScreenWithDarkTheme() {
    requireActivity().setImageFullScreenWithDarkTheme()
}

fun Fragment.setImageFullScreenWithLightTheme() {
    requireActivity().setImageFullScreenWithLightTheme()
}

/**
 * FLAG_TRANSLUCENT_STATUS must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on for statusBarColor
 * to be drawn; LAYOUT_FULLSCREEN lets content extend under the now transparent bar, and
 * LIGHT_STATUS_BAR draws dark icons on it.
 */
fun Activity.makeFullScreenStatusBar() {
    window.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The assignment replaces all earlier system UI flags with exactly these two, which is the
        // value isFullSCreenMode compares against.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        statusBarColor = Color.TRANSPARENT
    }
}

/**
 * Undoes makeFullScreenStatusBar by keeping only LIGHT_STATUS_BAR, so content no longer extends
 * under the bar, and paints the bar basic_white.
 */
fun Activity.restoreScreenStatusBar() {
    window.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        statusBarColor = ContextCompat.getColor(this@restoreScreenStatusBar, R.color.basic_white)
    }
}

/**
 * Does nothing when the fragment has no activity.
 */
fun Fragment.makeFullScreenStatusBar() {
    activity?.makeFullScreenStatusBar()
}

fun Fragment.restoreScreenStatusBar() {
    activity?.restoreScreenStatusBar()
}

/**
 * Infix or binds tighter than ==, so the flags are combined first and then compared; the result is
 * true only when the visibility equals exactly that pair, and false when there is no activity.
 */
fun BaseFragment.isFullSCreenMode(): Boolean {
    return activity?.window?.decorView?.systemUiVisibility == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
}

/**
 * Sets the top margin and resets left, right and bottom to 0. Throws ClassCastException if the
 * layout params are not MarginLayoutParams; reassigning layoutParams makes the view lay out again.
 */
fun View.setMarginTop(marginTop: Int) {
    val menuLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    menuLayoutParams.setMargins(0, marginTop, 0, 0)
    this.layoutParams = menuLayoutParams
}

/**
 * Returns false for empty or whitespace-only text, since "  " trims to nothing.
 */
fun TextView.isEditTextValidate(): Boolean {
    return this.text.toString().trim().isNotEmpty()
}

fun BaseFragment.showMessageAndFocusEditText(pErrorMsg: String, pEditText: EditText) {
    showMessageAndFocusEditTextV2(pErrorMsg, pEditText).show()
}

/**
 * Builds the alert but leaves showing it to the caller; pressing the dismiss button hands the edit
 * text and a delay of 200 to KeyboardUtils.showDelayKeyboard.
 */
fun BaseFragment.showMessageAndFocusEditTextV2(pErrorMsg: String, pEditText: EditText): AlertDialog {
    return DialogUtils.getAlertDialog(context, pErrorMsg, R.string.alert_dismiss_button) { _, _ ->
        KeyboardUtils.showDelayKeyboard(pEditText, 200)
    }
}

/**
 * Needs the fragment attached, because getString resolves the resource through it.
 */
fun BaseFragment.showMessageAndFocusEditText(pErrorMsgId: Int, pEditText: EditText) {
    val msg = getString(pErrorMsgId)
    showMessageAndFocusEditText(msg, pEditText)
}

/**
 * For the text "Name" the builder has length 4, so the span covers 4 to 6 and colors only the
 * appended " *" red. Each call appends another marker, and null text is treated as empty.
 */
fun TextView.markRequiredInRed() {
    val builder = SpannableStringBuilder()
    val strAppend = text ?: ""
    builder.append(strAppend)
    val foregroundSpan = ForegroundColorSpan(Color.RED)
    val start: Int = builder.length
    builder.append(" *")
    val end: Int = builder.length
    builder.setSpan(foregroundSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    // Stores an immutable SpannedString copy of the builder as the text.
    text = SpannedString(builder)
}

/** Move to gradient via linear various colors*/
fun TextView.setTextGradient(startColor: Int, endColor: Int) {
    // valueOf reuses the text when it already is a SpannableString and copies it otherwise; the
    // span covers the whole text from 0 to its length.
    val spannable = SpannableString.valueOf(text)
    spannable.setSpan(
        LinearGradientSpan(
            this.text.toString(),
            this.text.toString(),
            startColor,
            endColor
        ), 0, this.text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    // Reassigning text makes the view render the new span.
    text = spannable
}

/**
 * Reaches Toolbar's private title TextView by reflection to turn on uniform auto-size text. Only
 * NoSuchFieldException and IllegalAccessException are caught and printed, leaving the title size
 * as it was.
 */
@Suppress("DEPRECATION")
fun setToolBarAutoSize(toolbar: Toolbar) {
    try {
        val field = Toolbar::class.java.getDeclaredField("mTitleTextView")
        field.isAccessible = true
        val titleTextView = field.get(toolbar) as TextView
        titleTextView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    } catch (e: NoSuchFieldException) {
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    }
}

/* Sets the gradient programmatically with specific colors and direction [Orientation.LEFT_RIGHT]*/
fun ConstraintLayout.setBackgroundGradient(startColor: Int, endColor: Int) {
    // Two-stop gradient with startColor on the left and endColor on the right; a corner radius of
    // 0 keeps square corners, and the gradient replaces any earlier background.
    val gradient = GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        intArrayOf(startColor, endColor)
    )
    gradient.cornerRadius = 0f
    background = gradient
}

/** Allows to enable and disable (by changing alpha) The button*/
fun Button.enable(isEnable: Boolean) {
    // Disabled buttons are drawn at half opacity and enabled ones fully opaque, and each call
    // resets the alpha.
    this.isEnabled = isEnable
    this.alpha = if (isEnable) 1.0f else 0.5f
}


fun ImageView.loadCircleImage(
    imgUrl: String?,
    placeholder: Int = R.drawable.ic_no_photo_active,
    error: Int = R.drawable.ic_no_photo_active
) {
    // Circle-crops the loaded image; the placeholder shows while it loads and the error drawable
    // shows on failure.
    Glide.with(context)
        .load(imgUrl)
        .apply(circleCropTransform().placeholder(placeholder).error(error))
        .into(this)
}

/**Load image from Url with a cross-fade and placeholders*/
fun ImageView.loadCorneredUrlPhoto(
    imgUrl: String?,
    radius: Int = -1,
    placeholder: Int = R.drawable.no_photo_placeholder_center_crop,
    error: Int = R.drawable.no_photo_placeholder_center_crop
) {
    // A null url starts no request, so the view keeps whatever it showed before. A radius of 0 or
    // less, such as the default -1, falls back to the space_17 dimension in pixels.
    imgUrl?.let { url ->
        val cornerRadius = if (radius <= 0) {
            resources.getDimensionPixelOffset(R.dimen.space_17)
        } else radius
        Glide.with(context)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(cornerRadius)).placeholder(placeholder).error(error))
            .into(this)
    }
}

/**
 * Opens only when startPosition is a valid index: for a list of 3 images, 0 to 2 open the viewer
 * and -1 or 3 do nothing.
 */
fun BaseFragment.openImages(listOfImages: List<PhotoViewItem>, startPosition: Int) {
    if (startPosition >= 0 && startPosition < listOfImages.size) {
        // Inflated without a parent, since the viewer attaches it as its overlay.
        val overlayView = LayoutInflater.from(context).inflate(R.layout.layout_image_viewer_overlay, null)

        // Each page loads its full image and shows the item's thumbnail first.
        val imageViewer = StfalconImageViewer.Builder(context, listOfImages) { view, item ->
            view?.loadImage(item.url, item.thumbUrl)
        }
            .withStartPosition(startPosition)
            .withHiddenStatusBar(true)
            .withBackgroundColorResource(R.color.transparentGray)
            .withOverlayView(overlayView)
            .allowZooming(true)
            .allowSwipeToDismiss(true)
            .build()

        imageViewer.show()

        // The close button is wired on the same overlay instance that was passed to the builder,
        // so it dismisses this viewer.
        overlayView.findViewById<View>(R.id.livo_close_iv).setOnClickListener {
            imageViewer.dismiss()
        }
    }
}

/**
 * Sets no placeholder or error drawable, so a failed load leaves the view empty.
 */
fun ImageView.loadImageForClinic(imgUrl: String?) {
    Glide.with(context)
        .load(imgUrl)
        .transition(DrawableTransitionOptions.withCrossFade())
        .apply(RequestOptions().centerCrop())
        .into(this)
}

fun ImageView.loadImage(
    imgUrl: String?,
    placeholder: Int = R.drawable.ic_no_photo_active,
    error: Int = R.drawable.ic_no_photo_active
) {
    Glide.with(context)
        .load(imgUrl)
        .transition(DrawableTransitionOptions.withCrossFade())
        .apply(RequestOptions().placeholder(placeholder).error(error))
        .into(this)
}

fun ImageView.loadImage(imgUrl: String?) {
    Glide.with(context)
        .load(imgUrl)
        .transition(DrawableTransitionOptions.withCrossFade())
        .apply(RequestOptions().error(R.drawable.ic_no_photo_active))
        .into(this)
}

fun ImageView.loadImage(
    imgUrl: String?,
    thumbnailUrl: String? = "",
    placeholder: Int = R.drawable.ic_no_photo_active,
    error: Int = R.drawable.ic_no_photo_active
) {
    // A second request loads the thumbnail, which shows until the full image arrives; both fade
    // in.
    Glide.with(context)
        .load(imgUrl)
        .transition(DrawableTransitionOptions.withCrossFade())
        .thumbnail(Glide.with(context).load(thumbnailUrl).transition(DrawableTransitionOptions.withCrossFade()))
        .apply(RequestOptions().placeholder(placeholder).error(error))
        .into(this)
}

fun ImageView.loadImageWithUri(
    imgUri: Uri,
    placeholder: Int = R.drawable.ic_no_photo_active,
    error: Int = R.drawable.ic_no_photo_active
) {
    Glide.with(context)
        .load(imgUri)
        .transition(DrawableTransitionOptions.withCrossFade())
        .apply(RequestOptions().placeholder(placeholder).error(error))
        .into(this)
}

/**
 * Cross-fade is turned on in the factory so the placeholder fades out instead of staying visible
 * behind the transparent pixels of the loaded image.
 */
fun ImageView.loadImageWithTransparentPixels(
    imgUrl: String?,
    placeholder: Int = R.drawable.ic_no_photo_active,
    error: Int = R.drawable.ic_no_photo_active
) {
    val drawableCrossFadeFactory =
        DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

    // Rewrites plain http urls to https before loading; null stays null.
    val imgUrlS = imgUrl?.replace("http://", "https://")

    Glide.with(context)
        .load(imgUrlS)
        .transition(DrawableTransitionOptions.withCrossFade(drawableCrossFadeFactory))
        .apply(RequestOptions().placeholder(placeholder).error(error))
        .into(this)
}

fun ImageView.loadAvatarWithTransparentPixels(
    imgUrl: String?,
    placeholder: Int = R.drawable.ic_no_photo_active,
    error: Int = R.drawable.ic_no_photo_active
) {
    // DiskCacheStrategy.DATA caches only the downloaded source data on disk, not transformed
    // results.
    Glide.with(context)
        .load(imgUrl)
        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(placeholder).error(error))
        .into(this)
}

/** Load image with transparent pixels and pass the target size to [getSize]*/
fun ImageView.loadImageWithTransparentPixels(
    imgUrl: String?,
    getSize: ((Int, Int) -> Unit)?
) {
    val drawableCrossFadeFactory =
        DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

    // into returns the view target, whose getSize reports width and height once the view is
    // measured; the callback may be null.
    Glide.with(context)
        .load(imgUrl)
        .transition(DrawableTransitionOptions.withCrossFade(drawableCrossFadeFactory))
        .into(this)
        .getSize { width, height ->
            getSize?.invoke(width, height)
        }
}

fun ImageView.loadProductImageWithTransparentPixels(
    imgUrl: String?,
    placeholder: Int = R.drawable.ic_product_place_holder,
    error: Int = R.drawable.ic_product_place_holder
) {
    val drawableCrossFadeFactory =
        DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

    // Uses the same cross-fade setup as loadImageWithTransparentPixels, with product placeholders.
    Glide.with(context)
        .load(imgUrl)
        .apply(RequestOptions().placeholder(placeholder).error(error))
        .transition(DrawableTransitionOptions.withCrossFade(drawableCrossFadeFactory))
        .into(this)
}

fun ImageView.loadCircleAvatar(
    imgUrl: String?,
    placeholder: Int = R.drawable.ic_avatar_user_default_blue,
    error: Int = R.drawable.ic_avatar_user_default_blue
) {
    Glide.with(context)
        .load(imgUrl)
        .apply(circleCropTransform().placeholder(placeholder).error(error))
        .into(this)
}

/**
 * Builds a round drawable of the uppercased defaultText in bold white on bg_avatar_default and
 * uses it as both placeholder and error; textSize is in pixels and defaults to the text_14
 * dimension.
 */
fun ImageView.loadCircleAvatar(imgUrl: String?, defaultText: String, textSize: Int = resources.getDimensionPixelSize(R.dimen.text_14)) {
    val defaultDrawable = TextDrawable.builder()
        .beginConfig()
        .textColor(Color.WHITE)
        .useFont(ResourcesCompat.getFont(context, R.font.avenir_next_bold))
        .fontSize(textSize) /* size in px */
        .bold()
        .toUpperCase()
        .endConfig()
        .buildRound(defaultText, ContextCompat.getColor(context, R.color.bg_avatar_default))
    Glide.with(context)
        .load(imgUrl)
        .apply(circleCropTransform().placeholder(defaultDrawable).error(defaultDrawable))
        .into(this)
}

fun ImageView.loadCircleAvatar(imgUrl: String?, isKid: Boolean, gender: String?) {
    // The kid flag wins over gender, and any gender other than Gender.MALE, including null, gets
    // the female default.
    val drawableId = when {
        isKid -> R.drawable.ic_avatar_user_default_kid
        gender == Gender.MALE -> R.drawable.ic_avatar_user_default_male
        gender == Gender.FEMALE -> R.drawable.ic_avatar_user_default_female
        else -> R.drawable.ic_avatar_user_default_female
    }
    // Shows the default avatar at once and reuses it as the error image.
    this.setImageDrawable(ContextCompat.getDrawable(context, drawableId))
    Glide.with(context)
        .load(imgUrl)
        .apply(circleCropTransform().error(drawableId))
        .into(this)
}

fun ImageView.loadDoctorAvatar(imgUrl: String?, gender: String?) {
    val drawableId = when (gender) {
        Gender.MALE -> R.drawable.ic_avatar_doctor_default_male
        Gender.FEMALE -> R.drawable.ic_avatar_doctor_default_female
        else -> R.drawable.ic_avatar_doctor_default_female
    }
    this.setImageDrawable(ContextCompat.getDrawable(context, drawableId))
    // centerInside scales the image to fit without cropping, unlike the circle-cropped avatar
    // loaders.
    Glide.with(context)
        .load(imgUrl)
        .transition(DrawableTransitionOptions.withCrossFade())
        .apply(centerInsideTransform().error(drawableId))
        .into(this)
}

/**
 * Unlike loadDoctorAvatar, it sets no drawable up front and uses the default as both placeholder
 * and error.
 */
fun ImageView.loadCircleDoctorAvatar(imgUrl: String?, gender: String?) {
    val drawableId = when (gender) {
        Gender.MALE -> R.drawable.ic_avatar_doctor_default_male
        Gender.FEMALE -> R.drawable.ic_avatar_doctor_default_female
        else -> R.drawable.ic_avatar_doctor_default_female
    }
    Glide.with(context)
        .load(imgUrl)
        .transition(DrawableTransitionOptions.withCrossFade())
        .apply(circleCropTransform().placeholder(drawableId).error(drawableId))
        .into(this)
}

/**
 * Call this when you want to show the neighbouring view pager items sides partially pagination
 * @param pageMarginPx - margin of items for slider page
 * @param offsetPx - offset of item for slider page
 * */
fun ViewPager2.setShowSideItems(pageMarginPx: Int, offsetPx: Int) {
    // Turning off clipping lets neighbouring pages draw into the padding, and an offscreen limit
    // of 1 keeps one page on each side laid out.
    clipToPadding = false
    clipChildren = false
    offscreenPageLimit = 1

    // Moves each page toward the current one by its position times (2 * offsetPx + pageMarginPx).
    // With offsetPx 20 and pageMarginPx 10, the next page (position 1) moves -50 px and the
    // previous one +50 px. RTL layouts flip the sign, and vertical pagers apply the same value to
    // translationY.
    setPageTransformer { page, position ->
        val translateX = position * -(2 * offsetPx + pageMarginPx)

        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                page.translationX = -translateX
            } else {
                page.translationX = translateX
            }
        } else {
            page.translationY = translateX
        }
    }
}


/**
 * The view holding the content the activity set.
 */
val Activity.rootView: View
    get() {
        return findViewById(android.R.id.content)
    }

/**
 * Scales by display density: at density 2.0, 8 dp gives 16f.
 */
fun Context.convertDpToPx(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.displayMetrics)
}

/**
 * The argument is a size in sp, scaled by density and the user's font scale.
 */
fun Context.convertSpToPx(px: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, px, this.resources.displayMetrics)
}

/**
 * Compares the display height with the visible window frame, and a gap above 50 dp counts as an
 * open keyboard. At density 2 the threshold is 100 px, so a 2000 px display with a 1200 px visible
 * frame gives 800 and returns true.
 */
fun Activity.isKeyboardOpen(): Boolean {
    val visibleBounds = Rect()
    this.rootView.getWindowVisibleDisplayFrame(visibleBounds)
    val heightDiff = displayMetrics().heightPixels - visibleBounds.height()
    val marginOfError = this.convertDpToPx(50F).roundToInt()
    return heightDiff > marginOfError
}

fun Activity.isKeyboardClosed(): Boolean {
    return !this.isKeyboardOpen()
}

/**
 * Fills a new DisplayMetrics from the default display on each call, through deprecated API.
 */
fun Activity.displayMetrics(): DisplayMetrics {
    val displayMetrics = DisplayMetrics()
    @Suppress("DEPRECATION")
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics
}

/**
 * Same viewer and index check as the BaseFragment version, but with the dialog overlay layout.
 */
fun BaseDialogFragment.openImages(listOfImages: List<PhotoViewItem>, startPosition: Int) {
    if (startPosition >= 0 && startPosition < listOfImages.size) {
        val overlayView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_image_viewer_overlay, null)

        val imageViewer = StfalconImageViewer.Builder(context, listOfImages) { view, item ->
            view?.loadImage(item.url, item.thumbUrl)
        }
            .withStartPosition(startPosition)
            .withHiddenStatusBar(true)
            .withBackgroundColorResource(R.color.transparentGray)
            .withOverlayView(overlayView)
            .allowZooming(true)
            .allowSwipeToDismiss(true)
            .build()

        imageViewer.show()

        overlayView.findViewById<View>(R.id.livo_close_iv).setOnClickListener {
            imageViewer.dismiss()
        }
    }
}

/**
 * Sets no placeholder, and a failed load shows the default circle avatar.
 */
fun ImageView.loadChatAvatar(imgUrl: String?) {
    Glide.with(context)
        .load(imgUrl)
        .transition(DrawableTransitionOptions.withCrossFade())
        .apply(RequestOptions().error(R.drawable.ic_avatar_default_circle))
        .into(this)
}

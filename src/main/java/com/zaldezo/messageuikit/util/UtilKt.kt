/*
 * Collects stateless helpers for a messaging UI: show and hide animations on views, date
 * formatting and parsing, relative "time ago" labels, px-to-dp conversion, avatar and message
 * image loading, and Bitmap and Base64 conversion. The date helpers build a new SimpleDateFormat
 * on every call using Locale.getDefault() through getCurrentLocale, and switch pattern or output
 * when that locale's language is "vi". The avatar loaders fall back to drawableToBitmap for text
 * placeholders. Universal Image Loader requires ImageLoader to be initialised before any load
 * function here is called.
 */
package com.zaldezo.messageuikit.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.amulyakhare.textdrawable.TextDrawable
import com.zaldezo.messageuikit.R
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val PATTERN_MESSAGE_DEFAULT_DAY = "HH:mm dd MM, yyyy"
const val PATTERN_MESSAGE_DEFAULT_TIME = "HH:mm dd MMMM"

/**
 * Month letters are localized by the formatter's locale: "MMM" gives the short month name and
 * "MMMM" the full name.
 */
const val PATTERN_dd_MMM_yyyy = "dd MMM, yyyy"
const val PATTERN_dd_MMMM = "dd MMMM"
const val PATTERN_MMM_dd_YYYY = "MMM dd, yyyy"
const val PATTERN_dd_MM_yyyy = "dd/MM/yyyy"
const val PATTERN_DEFAULT = "yyyy-MM-dd HH:mm:ss"
const val PATTERN_HH_mm = "HH:mm"

fun View.showViewToBottom() {
    // The early return stops an already visible view from replaying its entry animations on
    // repeated calls.
    if (this.visibility == View.VISIBLE) return
    // Visibility is set before animating so the view is on screen while the animation runs.
    this.visibility = View.VISIBLE
    this.startAnimation(
        AnimationUtils.loadAnimation(
            this.context,
            R.anim.anim_fade_in
        )
    )
    this.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_top_in))
}

fun View.showViewToTop() {
    // Follows the same sequence as showViewToBottom and differs only in the second animation
    // resource.
    if (this.visibility == View.VISIBLE) return
    this.visibility = View.VISIBLE
    this.startAnimation(
        AnimationUtils.loadAnimation(
            this.context,
            R.anim.anim_fade_in
        )
    )
    this.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_bottom_in))
}

fun View.hideViewToBottom() {
    // Returns at once for a view that is already GONE; an INVISIBLE view still runs the exit
    // animation.
    if (this.visibility == View.GONE) return
    val fadeOut: Animation = AnimationUtils.loadAnimation(this.context, R.anim.anim_bottom_out)
    fadeOut.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        // The view stays visible through the first animation and is set to GONE only once it ends.
        override fun onAnimationEnd(animation: Animation?) {
            this@hideViewToBottom.startAnimation(
                AnimationUtils.loadAnimation(
                    this@hideViewToBottom.context,
                    R.anim.anim_fade_out
                )
            )
            this@hideViewToBottom.visibility = View.GONE
        }
    })
    this.startAnimation(fadeOut)
}

fun View.showViewToRight() {
    if (this.visibility == View.VISIBLE) return
    this.visibility = View.VISIBLE
    this.startAnimation(
        AnimationUtils.loadAnimation(
            this.context,
            R.anim.anim_fade_in
        )
    )
    this.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_left_in))
}

fun View.hideViewToLeft() {
    // Has no visibility check, so it plays the exit sequence on every call, even for a view that
    // is already GONE.
    val fadeOut: Animation = AnimationUtils.loadAnimation(this.context, R.anim.anim_right_out)
    fadeOut.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            this@hideViewToLeft.startAnimation(
                AnimationUtils.loadAnimation(
                    this@hideViewToLeft.context,
                    R.anim.anim_fade_out
                )
            )
            this@hideViewToLeft.visibility = View.GONE
        }
    })
    this.startAnimation(fadeOut)
}

fun View.moveViewToRight() {
    // Only makes a hidden view visible; it plays the anim_right_out resource without a listener
    // and never hides the view afterwards.
    if (this.visibility == View.VISIBLE) return
    this.visibility = View.VISIBLE
    this.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_right_out))
}

/**
 * Chooses between "dd/MM/yyyy" for a "vi" locale and "MMM dd, yyyy" otherwise; a null or empty
 * timeZone leaves the device default zone in place.
 */
fun formatDateForCurrentLocaleSimple(date: Date, timeZone: String? = null): String {
    return formatDateForCurrentLocaleBase(
        date,
        PATTERN_dd_MM_yyyy,
        PATTERN_MMM_dd_YYYY,
        timeZone
    )
}

fun formatTimestampToDate(timeStamp: Long?): String {
    // Always formats in the fixed zone Asia/Ho_Chi_Minh with the day and full-month pattern,
    // whatever the device zone is.
    return formatTimestampInSpecificTimezone(timeStamp, "Asia/Ho_Chi_Minh", PATTERN_dd_MMMM)
}

fun formatTimestampInSpecificTimezone(
    timeStamp: Long?,
    timeZone: String?,
    pattern: String
): String {
    // "--" is returned when the zone is null or empty, when the timestamp is null, or when
    // formatting throws.
    var finalDateStr = "--"
    if (!timeZone.isNullOrEmpty() && timeStamp != null) {
        try {
            val sdf = SimpleDateFormat(
                pattern,
                getCurrentLocale()
            )
            // TimeZone.getTimeZone falls back to GMT for an unknown ID rather than throwing, so a
            // mistyped zone still produces output.
            sdf.timeZone = TimeZone.getTimeZone(timeZone)
            // For a "vi" locale the AM and PM markers are replaced with SA and CH. This only
            // changes output that contains those letters, such as a pattern with the "a" letter.
            finalDateStr = if (getCurrentLocale().language == "vi") {
                // Format.format accepts a Long and reads it as epoch milliseconds.
                sdf.format(timeStamp).replace("AM", "SA").replace("PM", "CH")
            } else
                sdf.format(timeStamp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return finalDateStr
}

/**
 * Returns null instead of throwing when the string does not parse. SimpleDateFormat is lenient by
 * default and reads only as much of the string as the pattern needs, so trailing text is ignored.
 */
fun String.parseDateByPattern(
    pattern: String,
    timeZone: TimeZone = TimeZone.getDefault()
): Date? {
    var date: Date? = null
    try {
        val sdf = SimpleDateFormat(
            pattern,
            getCurrentLocale()
        )
        sdf.timeZone = timeZone
        date = sdf.parse(this)
    } catch (e: Exception) {
    }

    return date
}

fun formatDateForCurrentLocaleBase(
    date: Date,
    patternVI: String,
    patternEN: String,
    timeZone: String? = null
): String {
    val currentLocale: Locale =
        getCurrentLocale()
    // Any language other than "vi" uses patternEN, including a locale with an empty language.
    val sdf = if (currentLocale.language == "vi") {
        SimpleDateFormat(patternVI, currentLocale)
    } else {
        SimpleDateFormat(patternEN, currentLocale)
    }

    val timeZoneObj =
        getTimeZone(timeZone)
    if (timeZoneObj != null) {
        sdf.timeZone = timeZoneObj
    }

    return sdf.format(date)
}

/**
 * Builds a label for how long ago the date was. A null flag fails every "== false" test and so
 * acts like true. Plain mode, with both flags false, walks through the relative labels. For
 * example, a duration of 30 * MINUTE_MILLIS yields mins_ago filled with "30". Message mode skips
 * the relative labels and shows HH:mm for today. Conversation mode skips the today branch as well
 * and goes straight to the year check.
 */
fun Date.getTimeAgo(context: Context, isMessage: Boolean? = false, isConversation: Boolean? = false): String {
    var convertTime: String
    try {
        // A positive duration means the date is in the past; all branches compare it against
        // TimePoints constants.
        val duration: Long = Date().time - this.time
        // Branch order matters: each threshold is only reached once the smaller ones have failed,
        // so the conditions have no lower bounds.
        when {
            isMessage == false && isConversation == false && duration < TimePoints.MINUTE_MILLIS -> {
                convertTime = context.resources.getString(R.string.just_now)
            }
            isMessage == false && isConversation == false && duration < 2 * TimePoints.MINUTE_MILLIS -> {
                convertTime = context.resources.getString(R.string.a_min_ago)
            }
            isMessage == false && isConversation == false && duration < 50 * TimePoints.MINUTE_MILLIS -> {
                convertTime = String.format(
                    context.getString(R.string.mins_ago),
                    (duration / TimePoints.MINUTE_MILLIS).toString()
                )
            }
            isMessage == false && isConversation == false && duration < 90 * TimePoints.MINUTE_MILLIS -> {
                convertTime = context.getString(R.string.a_hour_ago)
            }
            // Sits between the hour and day thresholds, so a plain-mode date from earlier today
            // shows HH:mm before "yesterday" is considered.
            isToDay(this) && isConversation == false -> {
                // Without a locale argument, SimpleDateFormat uses the default locale and the
                // device time zone.
                convertTime = SimpleDateFormat(PATTERN_HH_mm).format(this)
            }
            isConversation == false && isMessage == false && duration < 48 * TimePoints.HOUR_MILLIS -> {
                convertTime = context.getString(R.string.yesterday)
            }
            isConversation == false && isMessage == false && duration < 7 * TimePoints.DAY_MILLIS -> {
                convertTime = String.format(
                    context.getString(R.string.days_ago),
                    (duration / TimePoints.DAY_MILLIS).toString()
                )
            }
            isConversation == false && isMessage == false&& duration < 2 * TimePoints.WEEKS_MILLIS -> {
                convertTime = context.getString(R.string.week_ago)
            }
            isConversation == false && isMessage == false && duration < 3.5 * TimePoints.WEEKS_MILLIS -> {
                convertTime = String.format(
                    context.getString(R.string.weeks_ago),
                    (duration / TimePoints.WEEKS_MILLIS).toString()
                )
            }
            // For any date in the current year, message mode gives "HH:mm dd MMMM" and
            // conversation mode gives "dd MMMM".
            isDateInCurrentYear(this) -> {
                convertTime =   if(isConversation == true) SimpleDateFormat(PATTERN_dd_MMMM).format(this) else SimpleDateFormat(PATTERN_MESSAGE_DEFAULT_TIME).format(
                    this
                ) }
            else -> {
                // For other years, conversation mode adds the year with "dd MMM, yyyy", while
                // message mode keeps the same yearless pattern as the branch above.
                convertTime =  if(isConversation == true) SimpleDateFormat(PATTERN_dd_MMM_yyyy).format(this) else
                SimpleDateFormat(PATTERN_MESSAGE_DEFAULT_TIME).format(
                    this
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure, including a missing string resource, gives an empty label rather than
        // propagating.
        convertTime = ""
    }

    return convertTime
}

fun isDateInCurrentYear(date: Date): Boolean {
    // Both years come from Calendar instances in the default zone, so the result can change near
    // New Year depending on the device zone.
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    val givenYear = Calendar.getInstance()
    givenYear.time = date
    val year2 = givenYear.get(Calendar.YEAR)

    return currentYear == year2
}

fun isSameDay(date1: Date, date2: Date): Boolean {
    val calendar1 = Calendar.getInstance()
    calendar1.time = date1

    val calendar2 = Calendar.getInstance()
    calendar2.time = date2

    // All three fields are compared because DAY_OF_MONTH alone would match the same day number in
    // different months.
    val sameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
    val sameMonth = calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
    val sameDay = calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)

    return sameDay && sameMonth && sameYear
}

fun isToDay(date: Date): Boolean {
    return isSameDay(date, Date())
}

fun Context.convertPxToDP(px: Int): Float {
    // Divides by the density scale densityDpi / 160. For example, densityDpi 480 gives a scale of
    // 3, so 300 px becomes 100 dp.
    return px / (this.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

/**
 * The extension and this function compile to the same static JVM signature, so the JvmName keeps
 * them from clashing; Java callers see convertPxToDPOf.
 */
@JvmName("convertPxToDPOf")
fun convertPxToDP(context: Context, px: Int): Float = context.convertPxToDP(px)

private fun getCurrentLocale(): Locale {
    return Locale.getDefault()
}

private fun getTimeZone(timeZone: String?): TimeZone? {
    // An empty string is treated like null, so callers keep the formatter's default zone.
    return if (timeZone.isNullOrEmpty()) {
        null
    } else {
        TimeZone.getTimeZone(timeZone)
    }
}

fun getDropboxIMGSize(uri: Uri): BitmapFactory.Options {
    val options =
        BitmapFactory.Options().apply {
            // Decodes only the header: decodeFile then allocates no pixels and fills outWidth,
            // outHeight and outMimeType on the returned options. If decoding fails, outWidth and
            // outHeight stay at -1.
            inJustDecodeBounds = true
        }

    BitmapFactory.decodeFile(uri.path?.let { File(it).absolutePath }, options)

    return options
}

fun drawableToBitmap(drawable: Drawable): Bitmap {
    if (drawable is BitmapDrawable) {
        // Returns the drawable's own bitmap rather than a copy.
        return drawable.bitmap
    }

    var width = drawable.intrinsicWidth
    // Non-positive intrinsic sizes, such as the -1 reported by drawables without a fixed size,
    // fall back to 96 px.
    width = if (width > 0) width else 96
    var height = drawable.intrinsicHeight
    height = if (height > 0) height else 96

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Changes the drawable's bounds to fill the new canvas before drawing.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    return bitmap
}

/**
 * With an empty gender and non-null text, a round text placeholder is built and used either at
 * once, when the url is empty, or only after a failed load. With the default text of "", that
 * branch still runs with empty text. Otherwise a drawable chosen by gender is shown while loading,
 * for an empty url and on failure. For example, gender null with text null takes the second branch
 * with ic_avatar_default.
 */
fun loadPatientAvatar(url: String, imageView: ImageView, gender: String? = null, text: String? = "") {
    val defaultAvatar: Int
    when {
        gender.isNullOrEmpty() && text != null -> {
            val placeHolder = TextDrawable.builder()
                .beginConfig().textColor(Color.WHITE) // Text color
                .useFont(ResourcesCompat.getFont(imageView.context, R.font.avenir_next_medium))
                .fontSize(40).bold().toUpperCase() // Whether the text should be all caps
                .endConfig().buildRound(
                    text,
                    ContextCompat.getColor(imageView.context, R.color.green)
                )
            // An empty url never reaches ImageLoader in this branch; the placeholder is rasterised
            // and set directly.
            if (url.isEmpty()) {
                imageView.setImageBitmap(drawableToBitmap(placeHolder))
            } else {
                // These options set no loading or empty-uri image, so the view keeps its current
                // content until the load succeeds or fails.
                ImageLoader.getInstance().displayImage(
                    url,
                    imageView,
                    DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build(),
                    object : SimpleImageLoadingListener() {
                        override fun onLoadingFailed(
                            imageUri: String?,
                            view: View?,
                            failReason: FailReason?
                        ) {
                            super.onLoadingFailed(imageUri, view, failReason)
                            // Replaces whatever the view showed with the placeholder only when the
                            // load fails.
                            imageView.setImageBitmap(drawableToBitmap(placeHolder))
                        }
                    }
                )
            }
        }

        else -> {
            // Only the exact strings "M" and "F" pick gendered drawables; any other value,
            // including lowercase, uses the generic avatar.
            defaultAvatar = when (gender) {
                "M" -> R.drawable.ic_avatar_user_default_male
                "F" -> R.drawable.ic_avatar_user_default_female
                else -> R.drawable.ic_avatar_default
            }

            ImageLoader.getInstance().displayImage(
                url,
                imageView,
                DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultAvatar)
                    .showImageForEmptyUri(defaultAvatar)
                    .showImageOnFail(defaultAvatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build()
            )
        }
    }
}

/**
 * Follows the same flow as loadPatientAvatar, but the gendered fallbacks use the doctor drawables.
 */
fun loadDoctorAvatar(url: String, imageView: ImageView, gender: String? = null, text: String? = "") {
    val defaultAvatar: Int
    when {
        gender.isNullOrEmpty() && text != null -> {
            val placeHolder = TextDrawable.builder()
                .beginConfig().textColor(Color.WHITE) // Text color
                .useFont(ResourcesCompat.getFont(imageView.context, R.font.avenir_next_medium))
                .fontSize(40).bold().toUpperCase() // Whether the text should be all caps
                .endConfig().buildRound(
                    text,
                    ContextCompat.getColor(imageView.context, R.color.green)
                )
            if (url.isEmpty()) {
                imageView.setImageBitmap(drawableToBitmap(placeHolder))
            } else {
                ImageLoader.getInstance().displayImage(
                    url,
                    imageView,
                    DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build(),
                    object : SimpleImageLoadingListener() {
                        override fun onLoadingFailed(
                            imageUri: String?,
                            view: View?,
                            failReason: FailReason?
                        ) {
                            super.onLoadingFailed(imageUri, view, failReason)
                            imageView.setImageBitmap(drawableToBitmap(placeHolder))
                        }
                    }
                )
            }
        }

        else -> {
            defaultAvatar = when (gender) {
                "M" -> R.drawable.ic_avatar_doctor_default_male
                "F" -> R.drawable.ic_avatar_doctor_default_female
                else -> R.drawable.ic_avatar_default
            }

            ImageLoader.getInstance().displayImage(
                url,
                imageView,
                DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultAvatar)
                    .showImageForEmptyUri(defaultAvatar)
                    .showImageOnFail(defaultAvatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build()
            )
        }
    }
}

/**
 * The callback receives the decoded bitmap's width and height after a successful load; failures
 * and cancellations never invoke it.
 */
fun loadMessageImage(url: String, imageView: ImageView, onImageLoaded: ((Int, Int) -> Unit)? = null) {
    ImageLoader.getInstance().displayImage(
        url,
        imageView,
        DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build(),
        object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                loadedImage?.let { onImageLoaded?.invoke(it.width, it.height) }
            }
        }
    )
}

/**
 * Reverses convertBitMapToString. Bytes that are not an image make decodeByteArray return null,
 * and an exception while decoding, such as malformed Base64, is caught and also yields null.
 */
fun convertStringToBitMap(encodedString: String?): Bitmap? {
    return try {
        val encodeByte =
            Base64.decode(encodedString, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
    } catch (e: Exception) {
        e.message
        null
    }
}

fun convertBitMapToString(bitmap: Bitmap): String {
    val outputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 100 is ignored; Base64.DEFAULT wraps the output
    // with line breaks, which decoding accepts.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    val bytes = outputStream.toByteArray()
    return Base64.encodeToString(bytes, Base64.DEFAULT)
}

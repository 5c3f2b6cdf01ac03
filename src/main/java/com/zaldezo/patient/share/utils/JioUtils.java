/*
 * Static helpers for the patient app, grouped around a few jobs: turning HTML into styled Spanned
 * text, showing a referral share chooser, reading grant lists, parsing locale-formatted numbers,
 * classifying and Luhn-checking card numbers, formatting progress and names, checking Play
 * Services and fetching geocode JSON. The class keeps no state of its own and reads shared values
 * from GlobalVariables and JioAppPreferences. getCardType returns the labels that getCardImageRes
 * maps to drawables. addFullHaloPermission builds lists that checkAllowToUpdate and
 * checkHasReadPermission search by privacyTypeID.
 */
package com.zaldezo.patient.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zaldezo.base.activity.base.ActivityBackStack;
import com.zaldezo.base.activity.base.BaseActivity;
import com.zaldezo.base.application.global.GlobalVariables;
import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.base.util.Utils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.user.referral.UserReferralCodeResponse;
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.halo.GrantItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.ApacheClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class JioUtils extends Utils {

    /**
     * On API 24 (N) and later this uses the overload that takes flags, because the single-argument
     * form is deprecated there.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(final String htmlString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlString);
        }
    }

    /**
     * Returns null, not an empty Spanned, for null or empty input. When isBold is true the whole
     * text is wrapped in one <b> element, so "Hi" becomes "<b>Hi</b>".
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(final String htmlString, final Boolean isBold) {
        final String htmlStringToDisplay;

        if (StringUtils.isNullOrEmpty(htmlString)) {
            return null;
        }

        //Update bold styles
        if (isBold) {
            htmlStringToDisplay = "<b>" + htmlString + "</b>";
        } else {
            htmlStringToDisplay = htmlString;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlStringToDisplay, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlStringToDisplay);
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(final String htmlString, final Boolean isAllApplied, final Typeface typeface) {
        final String htmlStringToDisplay;

        if (StringUtils.isNullOrEmpty(htmlString)) {
            return null;
        }

        //Update bold styles
        if (isAllApplied) {
            // Strips every inner default bold tag before wrapping the whole string in one pair, so
            // bold tags never nest; open+"b"+close+"c" becomes open+"bc"+close.
            htmlStringToDisplay = HtmlTagHandler.TAG_BOLD_DEFAULT_OPEN + htmlString.replace(HtmlTagHandler.TAG_BOLD_DEFAULT_OPEN, "").replace(HtmlTagHandler.TAG_BOLD_DEFAULT_CLOSE, "") + HtmlTagHandler.TAG_BOLD_DEFAULT_CLOSE;
        } else {
            htmlStringToDisplay = htmlString;
        }

        // Every default bold tag is rewritten to HtmlTagHandler's replacement tag before parsing,
        // so that handler, built with the typeface, receives the bold runs.
        final String htmlStringToDisplayWrap =
                "<body>" + htmlStringToDisplay.replace(HtmlTagHandler.TAG_BOLD_DEFAULT_OPEN, HtmlTagHandler.TAG_BOLD_REPLACEMENT_OPEN).replace(HtmlTagHandler.TAG_BOLD_DEFAULT_CLOSE, HtmlTagHandler.TAG_BOLD_REPLACEMENT_CLOSE) + "</body> ";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlStringToDisplayWrap, Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler(typeface));
        } else {
            return Html.fromHtml(htmlStringToDisplayWrap, null, new HtmlTagHandler(typeface));
        }
    }

    /**
     * Follows the same path as the typeface overload, except the handler also receives a color.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(final String htmlString, final Boolean isBold, final Typeface typeface, final int color) {
        final String htmlStringToDisplay;

        if (StringUtils.isNullOrEmpty(htmlString)) {
            return null;
        }

        //Update bold styles
        if (isBold) {
            htmlStringToDisplay = HtmlTagHandler.TAG_BOLD_DEFAULT_OPEN + htmlString.replace(HtmlTagHandler.TAG_BOLD_DEFAULT_OPEN, "").replace(HtmlTagHandler.TAG_BOLD_DEFAULT_CLOSE, "") + HtmlTagHandler.TAG_BOLD_DEFAULT_CLOSE;
        } else {
            htmlStringToDisplay = htmlString;
        }

        final String htmlStringToDisplayWrap =
                "<body>" + htmlStringToDisplay.replace(HtmlTagHandler.TAG_BOLD_DEFAULT_OPEN, HtmlTagHandler.TAG_BOLD_REPLACEMENT_OPEN).replace(HtmlTagHandler.TAG_BOLD_DEFAULT_CLOSE, HtmlTagHandler.TAG_BOLD_REPLACEMENT_CLOSE) + "</body> ";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlStringToDisplayWrap, Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler(typeface, color));
        } else {
            return Html.fromHtml(htmlStringToDisplayWrap, null, new HtmlTagHandler(typeface, color));
        }
    }

    /**
     * Does nothing when GlobalVariables holds no referral response under that key. Otherwise it
     * lists every activity that accepts a plain-text send and shows their labels in a dialog. The
     * row index picks the same index in activities, so both lists must stay in the same order.
     */
    public static void ShareSub(final BaseFragment fragment) {
        final UserReferralCodeResponse referralCode = (UserReferralCodeResponse) GlobalVariables.INSTANCE.getGlobalData(9);
        if (referralCode != null) {
            String shareMsg = referralCode.getData().getShareMessage();
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "text");

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
            List<ResolveInfo> activities = fragment.getBaseActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
            List<String> appNames = new ArrayList<>();
            for (ResolveInfo info : activities) {
                appNames.add(info.loadLabel(fragment.getBaseActivity().getPackageManager()).toString());
            }
            // SHOW CHOOSER
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getBaseActivity());
            builder.setTitle(fragment.getString(R.string.label_referral_code_use));
            builder.setItems(appNames.toArray(new CharSequence[appNames.size()]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // The lite Facebook package gets the share URL as text. The main Facebook app
                    // gets link content through the SDK ShareDialog. Email packages also get the
                    // app name as subject, and anything else gets the message. setPackage sends
                    // the intent straight to the chosen app.
                    String packageName = activities.get(item).activityInfo.packageName;
                    if (packageName.equals("com.facebook.lite")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, referralCode.getData().getShareUrl());
                        shareIntent.setPackage(activities.get(item).activityInfo.packageName);
                        fragment.startActivity(shareIntent);
                    } else if (packageName.equals("com.facebook.katana")) {
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(referralCode.getData().getShareUrl()))
                                .build();
                        ShareDialog.show(fragment, content);
                    } else if (isEmailPackage(packageName)) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.app_name));
                        shareIntent.setPackage(activities.get(item).activityInfo.packageName);
                        fragment.startActivity(shareIntent);
                    } else {
                        shareIntent.setPackage(activities.get(item).activityInfo.packageName);
                        fragment.startActivity(shareIntent);
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Exact, case-sensitive matches only, so any other mail client takes the generic branch in
     * ShareSub.
     */
    public static boolean isEmailPackage(String packageName) {
        return packageName.equals("com.android.email")
                || packageName.equals("com.samsung.android.email.provider")
                || packageName.equals("com.google.android.gm")
                || packageName.equals("com.google.android.apps.inbox");
    }

    public static BaseActivity getActivityInBackStack() {
        return ActivityBackStack.getActivityInBackStack(MainTabsActivity.class.getName());
    }

    /**
     * Returns allowUpdate of the first item whose privacyTypeID matches; a null list or no match
     * gives false. Later duplicates are never read.
     */
    public static boolean checkAllowToUpdate(List<GrantItem> pGrantItemList, int privacyTypeID) {
        if (pGrantItemList != null) {
            for (GrantItem grantItem : pGrantItemList) {
                if (privacyTypeID == grantItem.getPrivacyTypeID()) {
                    return grantItem.getAllowUpdate();
                }
            }
        }

        return false;
    }

    /**
     * Empty text gives 0. If the default locale's display-language name equals the Vietnamese
     * literal, dots count as grouping and the comma as the decimal mark, so "1.234,5" becomes
     * 1234.5. Otherwise commas are dropped, so "1,234.5" becomes 1234.5. Anything still not
     * numeric makes parseFloat throw NumberFormatException.
     */
    public static float getFloatValue(EditText edt) {
        float value = 0;
        if (!TextUtils.isEmpty(edt.getText().toString())) {
            if ("Tiếng Việt".equals(Locale.getDefault().getDisplayLanguage())) {
                value = Float.parseFloat(edt.getText().toString().trim().replace(".", "").replace(",", "."));
            } else {
                value = Float.parseFloat(edt.getText().toString().trim().replace(",", ""));
            }
        }
        return value;
    }

    /**
     * Same rules as the EditText overload without the trim; parseFloat itself ignores surrounding
     * whitespace.
     */
    public static float getFloatValue(String value) {
        float result = 0;
        if (!TextUtils.isEmpty(value)) {
            if ("Tiếng Việt".equals(Locale.getDefault().getDisplayLanguage())) {
                result = Float.parseFloat(value.replace(".", "").replace(",", "."));
            } else {
                result = Float.parseFloat(value.replace(",", ""));
            }
        }
        return result;
    }

    /**
     * Integer counterpart of getFloatValue: empty text gives 0. In the Vietnamese case dots are
     * removed, so "12.000" becomes 12000; otherwise commas are removed, so "1,234" becomes 1234.
     */
    public static int getIntValue(EditText edt) {
        int value = 0;
        if (!TextUtils.isEmpty(edt.getText().toString())) {
            if ("Tiếng Việt".equals(Locale.getDefault().getDisplayLanguage())) {
                value = Integer.parseInt(edt.getText().toString().trim().replace(".", "").replace(",", "."));
            } else {
                value = Integer.parseInt(edt.getText().toString().trim().replace(",", ""));
            }
        }
        return value;
    }

    /**
     * Check has read permission for privacy type ID in Grant item list
     *
     * @param pGrantItemList
     * @param privacyTypeID
     * @return
     */
    public static boolean checkHasReadPermission(List<GrantItem> pGrantItemList, int privacyTypeID) {
        // Only the presence of the ID counts, and allowUpdate is ignored. The list is iterated
        // directly, so it must be non-null.
        for (GrantItem grantItem : pGrantItemList) {
            if (privacyTypeID == grantItem.getPrivacyTypeID()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends items 1 to 11, each built with true, to the caller's list and returns that same
     * list. Because checkAllowToUpdate reads the first match, entries already in the list take
     * precedence over these.
     */
    public static List<GrantItem> addFullHaloPermission(List<GrantItem> pGrantItemList) {
        pGrantItemList.add(new GrantItem(1, true));

        pGrantItemList.add(new GrantItem(2, true));
        pGrantItemList.add(new GrantItem(3, true));
        pGrantItemList.add(new GrantItem(4, true));

        pGrantItemList.add(new GrantItem(5, true));
        pGrantItemList.add(new GrantItem(6, true));
        pGrantItemList.add(new GrantItem(7, true));
        pGrantItemList.add(new GrantItem(8, true));
        pGrantItemList.add(new GrantItem(9, true));
        pGrantItemList.add(new GrantItem(10, true));
        pGrantItemList.add(new GrantItem(11, true));

        return pGrantItemList;
    }

    /**
     * Null or empty gives false. After the break isContain holds true; Character.isDigit also
     * accepts non-ASCII digits.
     */
    public static boolean isContainNumeric(String str) {
        if (str == null || str.isEmpty()) return false;
        boolean isContain = false;
        for (char c : str.toCharArray()) {
            if ((isContain = Character.isDigit(c))) {
                break;
            }
        }
        return isContain;
    }

    /**
     * Inserts an alpha byte after every '#', turning #RRGGBB into #AARRGGBB. With alpha 0.5, 127.5
     * rounds to 128, which is hex "80", so "#FF0000" becomes "#80FF0000". With alpha 0.02 the
     * result is 5, padded to "05". Alpha above 1 yields more than two hex digits.
     */
    public static String addAlpha(String originalColor, double alpha) {
        long alphaFixed = Math.round(alpha * 255);
        String alphaHex = Long.toHexString(alphaFixed);
        if (alphaHex.length() == 1) {
            alphaHex = "0" + alphaHex;
        }

        originalColor = originalColor.replace("#", "#" + alphaHex);
        return originalColor;
    }

    public static void setOnClickListenerTargetForViews(View.OnClickListener target, View... views) {
        for (View childView : views) {
            childView.setOnClickListener(target);
        }
    }

    /**
     * Prefixes are tested in order and the first hit wins, so every number starting with "5" is
     * MasterCard. "6221260000000000" starts with "622", its first six digits give 622126, which is
     * inside the range, so it returns Discover. A "622" number shorter than six characters ends as
     * "Unknown type".
     */
    public static String getCardType(String cardNumber) {
        if (cardNumber.startsWith("4")) return "Visa";
        if (cardNumber.startsWith("5")) return "MasterCard";
        if (cardNumber.startsWith("34") || cardNumber.startsWith("37"))
            return "AmericanExpress";
        if (cardNumber.startsWith("6011") || cardNumber.startsWith("65")) return "Discover";
        if (cardNumber.startsWith("622")) {
            if (cardNumber.length() >= 6) {
                int firstSixDigits = Integer.parseInt(cardNumber.substring(0, 6));
                if (firstSixDigits >= 622126 && firstSixDigits <= 622925) return "Discover";
            }
        }
        if (cardNumber.startsWith("64")) {
            if (cardNumber.length() >= 3) {
                int firstThreeDigits = Integer.parseInt(cardNumber.substring(0, 3));
                if (firstThreeDigits >= 644 && firstThreeDigits <= 649) return "Discover";
            }
        }
        if (cardNumber.startsWith("35")) return "JCB";
        return "Unknown type";
    }

    /**
     * Returns 0, meaning no drawable, for "Unknown type" and any other unmatched label.
     */
    public static int getCardImageRes(String typeCard) {
        switch (typeCard) {
            case "Visa":
                return R.drawable.visa_card_icon;
            case "Discover":
                return R.drawable.card_discover;
            case "MasterCard":
                return R.drawable.master_card_icon;
            case "AmericanExpress":
                return R.drawable.card_amex;
            case "JCB":
                return R.drawable.jcb_card_icon;
            default:
                return 0;
        }
    }

    /**
     * Walks from the rightmost digit and doubles every second one, subtracting 9 from results
     * above 9; the number is valid when the sum is a multiple of 10. For {1, 8}: 8 + 2 = 10, so
     * true. An empty array sums to 0 and passes.
     */
    public static boolean luhnCheck(int[] cardNoLuhn) {
        int sum = 0;
        for (int i = 0; i < cardNoLuhn.length; i++) {
            int digit = cardNoLuhn[cardNoLuhn.length - i - 1];
            if (i % 2 == 1) {
                digit *= 2;
            }
            sum += digit > 9 ? digit - 9 : digit;
        }
        return sum % 10 == 0;
    }

    /**
     * Character.digit turns a non-digit such as a space into -1, which still enters the sum, so
     * separators must be stripped first.
     */
    public static boolean luhnCheck(String cardNoLuhn) {
        int numericValue[] = new int[cardNoLuhn.length()];
        for (int i = 0; i < cardNoLuhn.length(); i++) {
            numericValue[i] = Character.digit(cardNoLuhn.charAt(i), 10);
        }

        return luhnCheck(numericValue);
    }

    /**
     * HOMEVISIT divides screen by 9, so screen 3 gives 33.3, truncated to 33. TELEMEDICINE and
     * CLINIC divide screen - 1 by 8, so screen 3 gives 25. Any other type, including null, gives
     * 0.
     */
    public static int getPercentProgressBar(int screen, String officeType) {
        int uProgress = 0;
        int totalA = 9;
        int totalB = 8;
        if ("HOMEVISIT".equalsIgnoreCase(officeType)) {
            uProgress = (int) (screen * 100 / (totalA * 1.0f));
        } else if ("TELEMEDICINE".equalsIgnoreCase(officeType) || "CLINIC".equalsIgnoreCase(officeType)) {
            uProgress = (int) ((screen - 1) * 100 / (totalB * 1.0f));
        }

        return uProgress;
    }

    /**
     * Joins the non-empty parts with single spaces, and the trim drops the leading space when
     * there is no prefix. Unless the stored language is "en", first and last name swap: ("Dr.",
     * "First", "Last") gives "Dr. Last First".
     */
    public static String getCareProviderName(final String prefix, final String firstName, final String lastName) {
        StringBuilder builder = new StringBuilder();

        if (!JioStringUtils.isNullOrEmpty(prefix)) {
            builder.append(prefix);
        }

        String firstNameStr = firstName;
        String lastNameStr = lastName;
        if (!("en".equals(JioAppPreferences.INSTANCE.getLanguage()))) {
            String temp = firstNameStr;
            firstNameStr = lastNameStr;
            lastNameStr = temp;
        }

        if (!JioStringUtils.isNullOrEmpty(firstNameStr)) {
            builder.append(" ");
            builder.append(firstNameStr);
        }

        if (!JioStringUtils.isNullOrEmpty(lastNameStr)) {
            builder.append(" ");
            builder.append(lastNameStr);
        }

        return builder.toString().trim();
    }

    /**
     * Callback for calls whose result is ignored; success and failure, including errors, are both
     * dropped.
     */
    public static <T> Callback<T> getNonUseCallback() {
        return new Callback<T>() {
            @Override
            public void success(T dataResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        };
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog to instruct the user to resolve it. If the device is not
     * supported, finish the activity.
     */
    public static boolean checkPlayServices(Activity pContext) {
        // Returns true only on SUCCESS. A user-resolvable error shows the library's error dialog
        // and leaves the activity open. Any other error logs and finishes the activity. Both error
        // paths return false.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(pContext);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(pContext, result, 9000).show();
            } else {
                Log.i(pContext.getLocalClassName(), "This device is not supported.");
                pContext.finish();
            }
            return false;
        }
        return true;
    }

    public static JSONObject getLocationInfo(Context context, String add) {
        try {
            // URLEncoder turns spaces into "+", which is swapped for "%20"; a typed "+" was
            // already encoded as "%2B", so it is untouched.
            String address = URLEncoder.encode(add, "UTF-8").replace("+", "%20");
            String url = "https://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=false&region=" + JioAppPreferences.INSTANCE.getCountryOnDemand() + "&DEVELOPER_KEY=" + context.getResources().getString(R.string.app_geo_api_key);
            // ApacheClient runs the request synchronously, so callers must stay off the main
            // thread, where Android forbids network access.
            Request request = new Request("GET", url, null, null);
            ApacheClient client = new ApacheClient();
            Response response = client.execute(request);
            Log.e("ResponseCode", String.valueOf(response.getStatus()));
            // Only status 200 is parsed. Any other status, or any Throwable from encoding, I/O,
            // the body cast or JSON parsing, yields null.
            if (response.getStatus() == 200) {
                String strContent = new String(((TypedByteArray) response.getBody()).getBytes());
                return new JSONObject(strContent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Customises the calendar view by hiding its own top bar and attaching a PagerTabStrip to the
 * month pager, so page titles appear as blue tab headings above the grid. Each title TextView in
 * the strip gets a bold font, two lines and centred gravity. A shared TextWatcher rewrites each
 * title as it is set, moving its last word onto a second line drawn in the regular font. The pager
 * also gets horizontal padding.
 */
package com.zaldezo.patient.mvvm.ui.widgets.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.utils.JioStringUtils;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

public class JioMaterialCalendarView extends MaterialCalendarView {
    Typeface regularTypeFace;
    public JioMaterialCalendarView(Context context) {
        this(context,null);
    }
    public JioMaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        regularTypeFace = ResourcesCompat.getFont(context, R.font.avenir_next_regular);
        // Found by the library's pager id; when it is not found, no tab strip is added.
        ViewPager pager = findViewById(R.id.mcv_pager);
        int padding = getResources().getDimensionPixelOffset(R.dimen.space_8);
        if (pager != null) {
            PagerTabStrip pagerTabStrip = new PagerTabStrip(getContext());
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.space_80);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            pagerTabStrip.setDrawFullUnderline(false);
            pagerTabStrip.setBackgroundColor(getResources().getColor(R.color.main_blue));
            pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.main_blue));
            pagerTabStrip.setTextColor(getResources().getColor(R.color.color_white));
            // The strip's title TextViews already exist right after construction, so this loop can
            // style them and attach the watcher before any title is set.
            for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) {
                View nextChild = pagerTabStrip.getChildAt(i);
                if (nextChild instanceof TextView) {
                    TextView textViewToConvert = (TextView) nextChild;
                    textViewToConvert.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_next_bold), Typeface.BOLD);
                    textViewToConvert.setLines(2);
                    textViewToConvert.setSingleLine(false);
                    textViewToConvert.addTextChangedListener(textWatcher);
                    textViewToConvert.setGravity(Gravity.CENTER);
                }
            }
            // The dimension is already converted to pixels, so it is passed as raw pixels and not
            // scaled again.
            pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.text_20));
            pager.addView(pagerTabStrip, params);
        }
        // Page titles are shown by the tab strip in place of the library's own top bar.
        setTopbarVisible(false);
        pager.setPadding(padding,0,padding,0);
    }

    // Moves the last word of the tab title to its own line, drawn in the regular font
    TextWatcher textWatcher = new TextWatcher() {
        // Set while afterTextChanged edits the text, because those edits call the watcher again;
        // without it, each nested call would add another newline and space.
        protected boolean mIgnoreCheck = false;
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(!mIgnoreCheck && !JioStringUtils.isNullOrEmpty(editable.toString().trim())) {
                mIgnoreCheck = true;
                String str = editable.toString();
                // For "Title Text", words is [Title, Text] and startLastWord is 10 - 4 = 6, so the
                // span covers 6 to 10, the text becomes "Title \nText", and a trailing space is
                // then appended.
                String[] words = str.split(" ");
                if (words.length > 0) {
                    int startLastWord = str.length() - words[words.length - 1].length();
                    // The span is applied before the newline is inserted at its start, while the
                    // offsets still match the original text.
                    editable.setSpan(new CalligraphyTypefaceSpan(regularTypeFace), startLastWord, startLastWord + words[words.length - 1].length(), 0);
                    editable.insert(startLastWord, "\n");
                    editable.append(" ");
                }
                mIgnoreCheck = false;
            }
        }
    };
}

/*
 * Applies a typeface, and optionally a text colour, to text between custom bold tags when passed
 * to Html.fromHtml as its tag handler. An opening tag leaves a zero-length SPAN_MARK_MARK marker
 * at the end of the output. The closing tag uses getLast to find the newest marker and styles
 * everything from its start to the end.
 */
package com.zaldezo.patient.share.utils;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

public class HtmlTagHandler implements Html.TagHandler {
	static String	TAG_BOLD_DEFAULT_OPEN	= "<b>";
	static String	TAG_BOLD_DEFAULT_CLOSE	= "</b>";

	static String	TAG_BOLD_REPLACEMENT_OPEN	= "<bold>";
	static String	TAG_BOLD_REPLACEMENT_CLOSE	= "</bold>";

	static String	TAG_BOLD_TAG	="bold";

	 Typeface	typeface;

	 int color;

	public HtmlTagHandler(Typeface typeface) {
		// -1 means no colour span is added on closing.
		this.color = -1;
		this.typeface = typeface;
	}

	public HtmlTagHandler(Typeface typeface, int color) {
		this.typeface = typeface;
		this.color = color;
	}


	@Override
	public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
		if (tag.equalsIgnoreCase(TAG_BOLD_TAG)) {
			if (opening) {
				// opening tag
				output.setSpan(new CalligraphyTypefaceSpan(this.typeface), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
			} else {
					int start = output.getSpanStart(getLast(output, CalligraphyTypefaceSpan.class));
					// With no marker, getLast returns null and getSpanStart gives -1, so the
					// closing tag is ignored.
					if (start < 0 || output.length() < start) {
						return;
					}
					output.setSpan(new CalligraphyTypefaceSpan(this.typeface), start, output.length(), 0);
					if (this.color != -1) {
						output.setSpan(new ForegroundColorSpan(color), start, output.length(), 0);
					}
			}
		}
	}

	private Object getLast(Editable text, Class kind) {
		/*
		 * This knows that the last returned object from getSpans() will be the most recently added.
		 */
		Object[] objs = text.getSpans(0, text.length(), kind);

		if (objs.length == 0) {
			return null;
		} else {
			// Walks backwards so the newest marker is found first; spans with other flags, such as
			// the applied ones with flag 0, are skipped.
			for (int i = objs.length; i > 0; i--) {
				if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
					return objs[i - 1];
				}
			}
			return null;
		}
	}
}

/*
 * Builds styled text fluently. create wraps a string in a SpannableString, and each setter adds
 * one span over start inclusive to end exclusive and returns the same builder. makeText then hands
 * out the text.
 */
package com.ss.union.game.sdk.common.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

public class SpannableStringUtils {

    private final SpannableString text;

    private SpannableStringUtils(String text) {
        this.text = new SpannableString(text);
    }

    public static SpannableStringUtils create(String text) {
        return new SpannableStringUtils(text);
    }

    private SpannableStringUtils span(Object what, int start, int end) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
        // edge; indexes outside the text make setSpan throw.
        text.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringUtils setUnderLine(int start, int end) {
        return span(new UnderlineSpan(), start, end);
    }

    public SpannableStringUtils setClickable(ClickableSpan clickableSpan, int start, int end) {
        return span(clickableSpan, start, end);
    }

    public SpannableStringUtils setTextSize(float proportion, int start, int end) {
        // The proportion scales the current size, so 1.5f draws the range half again as large.
        return span(new RelativeSizeSpan(proportion), start, end);
    }

    public SpannableStringUtils setBold(int start, int end) {
        return span(new StyleSpan(Typeface.BOLD), start, end);
    }

    public CharSequence makeText() {
        // Returns the live SpannableString, so spans added later through this builder also appear
        // in it.
        return text;
    }
}

/*
 * Adds an outline to the text a TextView holds right now, using a span that draws glyphs with both
 * fill and stroke. Text set later does not get the outline unless applyStroke is called again.
 */
package com.ss.union.game.sdk.core.vapp;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.TextView;

public class TextStrokeUtils {

    private static final String TAG = "TextUtils";

    /**
     * 给TextView 当前的文字添加描边
     */
    public static void applyStroke(TextView textView, float strokeWidth) {
        // The current text is copied into a builder, so the span covers exactly the characters
        // that exist at this call.
        SpannableStringBuilder ssb = new SpannableStringBuilder(textView.getText());
        ssb.setSpan(new StrokeSpan(strokeWidth), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * Every time text is drawn, switches the paint to FILL_AND_STROKE at the stored width (in
     * paint pixels), so glyphs grow thicker by that stroke.
     */
    public static class StrokeSpan extends CharacterStyle {
        float strokeWidth;

        public StrokeSpan(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        @Override
        public void updateDrawState(TextPaint p) {
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setStrokeWidth(strokeWidth);
        }
    }
}

/*
 * Two helpers: one turns server HTML into a Spanned, and the other applies size, colour and
 * optional bold spans to the first occurrence of each given fragment in a text.
 */
package app.config;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;

/**
 * Styled text: HTML from the server, or parts of a text picked out in size, colour and weight.
 */
public class RichTextUtils {

    public static class SpanItem {
        public String text;
        public int textSize;
        public int color;
        public boolean bold;

        public SpanItem(String text, int textSize, int color, boolean bold) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.bold = bold;
        }
    }

    public static Spanned getRichText(String html) {
        // A null string is rendered as empty text.
        return Html.fromHtml(html == null ? "" : html);
    }

    public static SpannableString build(Context context, String text, List<SpanItem> items) {
        SpannableString spannable = new SpannableString(text);
        for (SpanItem item : items) {
            // Only the first occurrence is styled: in "Earn 50 coins" the item "50" gives start 5
            // and end 7. Items not found in the text are skipped.
            int start = text.indexOf(item.text);
            if (start < 0) {
                continue;
            }
            int end = start + item.text.length();
            // AbsoluteSizeSpan(int) reads textSize as pixels, not sp. SPAN_EXCLUSIVE_EXCLUSIVE
            // leaves text inserted at either edge unstyled.
            spannable.setSpan(new AbsoluteSizeSpan(item.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(item.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (item.bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}

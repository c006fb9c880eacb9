package de.obviza.util;

import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for getting/manipulating strings
 */
public final class StringUtils {

    /*
     * E-mail address pattern: a local part of 1 to 256 characters, the @ sign,
     * and a domain made of dot-separated labels.
     */
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
                    + "\\@"
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                    + "("
                    + "\\."
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"
                    + ")+"
            );

    private StringUtils() {
    }

    /**
     * Gets a plain text from from HTML formatted string
     *
     * @param html HTML formatted string
     * @return plain text string
     */
    public static String getPlainString(String html) {
        // Removes all whitespace, not just the ends, so "<b>a b</b>" becomes "ab".
        return Html.fromHtml(html).toString().replaceAll("\\s+", "");
    }

    /**
     * Escape the sql special chars.
     * Here we have only to escape the ' char. the "'" is escaped with "''".
     *
     * @param value value to escape
     * @return string with escaped "'"
     */
    public static String escapeSql(String value) {
        // Null and "" are returned unchanged. Only quotes are doubled, so this fits only values
        // placed inside single-quoted SQL literals.
        if (!TextUtils.isEmpty(value)) {
            return value.replace("'", "''");
        }
        return value;
    }

    /**
     * Checks if email is valid
     *
     * @param email email to check
     * @return true if email is valid, otherwise false
     */
    public static boolean checkEmail(String email) {
        // matches() requires the whole string to fit the pattern. A null email throws
        // NullPointerException.
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * @param str character sequence to convert
     * @return string value of the sequence, or null if it is null
     */
    public static String getString(CharSequence str) {
        if (str != null) {
            return str.toString();
        } else {
            return null;
        }
    }

    /**
     * Removes the new line characters at the end of the text, so that
     * we would get back the empty string when inserted HTML is not valid.
     *
     * @param builder SpannableStringBuilder to trim
     * @return trimmed SpannableStringBuilder
     */
    public static SpannableStringBuilder trimTrailingNewLines(SpannableStringBuilder builder) {
        // Always returns a new builder. For example, "ab\n\n" becomes "ab", and a builder of only
        // newlines becomes empty.
        if (builder == null || builder.length() == 0) {
            return new SpannableStringBuilder();
        }
        int length = builder.length();
        while (true) {
            if (--length < 0 || builder.charAt(length) != '\n') {
                break;
            }
        }
        return new SpannableStringBuilder(builder.subSequence(0, length + 1));
    }

    /**
     * Converts html string to the SpannableStringBuilder format
     *
     * @param html html string
     * @return SpannableStringBuilder-converted string
     */
    public static SpannableStringBuilder getSpannedText(String html) {
        // Strips <div align> and <font size> tags itself and records a style range for each,
        // because Html.fromHtml does not apply these attributes. The styles are applied to the
        // fromHtml output afterwards.
        List<StyleInfo> listStyle = new ArrayList<StyleInfo>();

        // pattern alignment
        String ALIGN_PATTERN = "(<div).+?align=\"([^\"]*)\".*?>([^<]*)(</div>)";
        Pattern pattern;

        // Pattern alignment
        pattern = Pattern.compile(ALIGN_PATTERN);
        Matcher matcher = pattern.matcher(html);

        while (matcher.find()) {
            String alignValue = matcher.group(2);
            int align;
            // Any alignment value other than right or center falls back to normal.
            if (alignValue.equals("left")) {
                align = StyleInfo.ALIGN_NORMAL;
            } else if (alignValue.equals("right")) {
                align = StyleInfo.ALIGN_OPPOSITE;
            } else if (alignValue.equals("center")) {
                align = StyleInfo.ALIGN_CENTER;
            } else {
                align = StyleInfo.ALIGN_NORMAL;
            }

            int selectionStart = matcher.start(1);
            int selectionEnd = selectionStart + matcher.group(3).length();
            StyleInfo spanInfo = new StyleInfo(selectionStart, selectionEnd,
                    StyleInfo.ALIGN, align);
            listStyle.add(spanInfo);

            // remove <div align="">
            String before = html.substring(0, matcher.start(1));
            String after = html.substring(matcher.end(4));
            html = before + matcher.group(3) + after;
            // The string changed, so matching restarts from the beginning. Each pass removes one
            // tag pair, which guarantees the loop ends.
            matcher.reset(html);
        }

        String FONT_PATTERN = "(<font).+?size=\"([^\"]*)\".*?>([^<]*)(</font>)";
        // pattern font
        pattern = Pattern.compile(FONT_PATTERN);
        matcher = pattern.matcher(html);
        while (matcher.find()) {
            String sizeValue = matcher.group(2);
            // A non-numeric size throws NumberFormatException. This is outside the try below, so
            // it reaches the caller.
            int size = Integer.parseInt(sizeValue.trim());
            int selectionStart = matcher.start(1);
            int selectionEnd = selectionStart + matcher.group(3).length();
            StyleInfo spanInfo = new StyleInfo(selectionStart, selectionEnd,
                    StyleInfo.FONT, size);
            listStyle.add(spanInfo);

            // get string without <font ... > tag
            String before = html.substring(0, matcher.start(1));
            String after = html.substring(matcher.end(4));
            html = before + matcher.group(3) + after;
            matcher.reset(html);
        }

        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (StyleInfo spanInfo : listStyle) {
            // setSpan throws if a recorded range lies outside the converted text. That style is
            // logged and skipped, and the rest are still applied.
            try {
                if (spanInfo.type == StyleInfo.ALIGN) {
                    Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
                    if (spanInfo.value == StyleInfo.ALIGN_NORMAL) {
                        align = Layout.Alignment.ALIGN_NORMAL;
                    } else if (spanInfo.value == StyleInfo.ALIGN_OPPOSITE) {
                        align = Layout.Alignment.ALIGN_OPPOSITE;
                    } else if (spanInfo.value == StyleInfo.ALIGN_CENTER) {
                        align = Layout.Alignment.ALIGN_CENTER;
                    }
                    builder.setSpan(new AlignmentSpan.Standard(align),
                            spanInfo.effectStart, spanInfo.effectEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (spanInfo.type == StyleInfo.FONT) {
                    // The size attribute is scaled by 6 in dip, so size="3" renders at 18dip.
                    builder.setSpan(new AbsoluteSizeSpan(
                                    spanInfo.value * 6, true), spanInfo.effectStart,
                            spanInfo.effectEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception ex) {
                Log.e("RICH", "Exception: " + ex.getMessage());
            }
        }

        return trimTrailingNewLines(builder);
    }

    /**
     * Range of text and the style to apply to it
     */
    private static class StyleInfo {
        public static final int ALIGN = 1;
        public static final int FONT = 2;
        public static final int ALIGN_CENTER = 1002;
        public static final int ALIGN_OPPOSITE = 1003;
        public static final int ALIGN_NORMAL = 1001;
        public int effectStart;
        public int effectEnd;
        public int value;
        public int type;

        private StyleInfo(int effectStart, int effectEnd, int type, int value) {
            super();
            this.effectEnd = effectEnd;
            this.effectStart = effectStart;
            this.value = value;
            this.type = type;
        }
    }
}

/*
 * Rewrites text containing brace tokens such as {faw-home} into text where each recognised token
 * becomes one glyph character from the font whose three-character id starts the token. Spans
 * already on the input are turned into SpanRanges, and their positions are shifted as each token
 * shrinks to one character. parse returns a ParsedText; applySpans then takes that text, as a
 * Spannable, with its spans, and sets a typeface span on each icon plus any extra styles.
 */
package app.iconics;

import android.content.Context;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.Log;

import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class IconTextParser {
    public static char OPEN_BRACE = '{', CLOSE_BRACE = '}';

    /**
     * Ranges holding neither an existing style nor a parcelable span are icon ranges and get a
     * FontTypefaceSpan. Extra styles are looked up by the range key, which is the icon name for
     * icons and null for copied spans. If no entry is found, the global styles are applied.
     * CharacterStyle.wrap gives each range its own span object, because setting one object again
     * on a Spannable moves it instead of adding it.
     */
    public static void applySpans(Context context, Spannable text, List<SpanRange> spans, List<CharacterStyle> styles, HashMap<String, List<CharacterStyle>> fontstyles) {
        for (SpanRange span : spans) {
            if (span.characterStyle != null)
                text.setSpan(span.characterStyle, span.start, span.end, span.flags);
            else if (span.parcelableSpan != null)
                text.setSpan(span.parcelableSpan, span.start, span.end, span.flags);
            else {
                FontTypefaceSpan charStyle = new FontTypefaceSpan("sans-serif", span.font.getTypeface(context));
                text.setSpan(charStyle, span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // process font-specific styles
            if (fontstyles != null && fontstyles.containsKey(span.key)) {
                for (CharacterStyle style : fontstyles.get(span.key))
                    text.setSpan(CharacterStyle.wrap(style), span.start, span.end, span.flags);
            } else if (styles != null) {
                // apply global styles
                for (CharacterStyle charStyle : styles)
                    text.setSpan(CharacterStyle.wrap(charStyle), span.start, span.end, span.flags);
            }
        }
    }

    public static ParsedText parse(Spanned text, HashMap<String, ITypeface> fonts) {
        LinkedList<SpanRange> ranges = new LinkedList<>();

        LinkedList<SpanRange> characterStyleRanges = new LinkedList<>();

        int textlength = text.length();
        // Existing spans keep their original flags so applySpans can restore them with the same
        // behaviour.
        for (ParcelableSpan span : text.getSpans(0, textlength, ParcelableSpan.class)) {
            characterStyleRanges.add(new SpanRange(text.getSpanStart(span), text.getSpanEnd(span), span, text.getSpanFlags(span)));
        }

        for (CharacterStyle span : text.getSpans(0, text.length(), CharacterStyle.class)) {
            characterStyleRanges.add(new SpanRange(text.getSpanStart(span), text.getSpanEnd(span), span, text.getSpanFlags(span)));
        }

        // offset counts characters removed so far, so i - offset is the current position in the
        // already shifted coordinates.
        int offset = 0;
        SpannableStringBuilder result = new SpannableStringBuilder();
        SpannableStringBuilder openedBrace = new SpannableStringBuilder();
        for (int i = 0; i < text.length(); i++) {
            Character ch = text.charAt(i);

            // A new opening brace flushes any unfinished brace text literally, so "{{faw-x}" keeps
            // the first brace as plain text.
            if (ch == OPEN_BRACE) {
                result.append(openedBrace);
                openedBrace = new SpannableStringBuilder();
                openedBrace.append(ch);
            } else if (ch == CLOSE_BRACE) {
                openedBrace.append(ch);
                // Tokens shorter than six characters, such as "{ab}", cannot hold a
                // three-character font id plus a name, and are copied unchanged.
                if (openedBrace.length() > 5) {
                    SpanRange range = parseIcon(result, openedBrace, fonts);
                    if (range != null) {
                        ranges.add(range);
                        // shift characterStyle range positions
                        for (SpanRange charRange : characterStyleRanges) {
                            // Example: in "a{faw-x}b" the closing brace is at i = 7 and the token
                            // length is 7. A span on "b" starting at 8 moves to 8 - 6 = 2, right
                            // after the glyph at 1.
                            if (charRange.start > i - offset)
                                charRange.start -= openedBrace.length() - 1;
                            if (charRange.end > i - offset)
                                charRange.end -= openedBrace.length() - 1;
                        }

                        offset += openedBrace.length() - 1;

                    }
                } else result.append(openedBrace);

                openedBrace = new SpannableStringBuilder();
            } else {
                // Characters outside a brace go straight to the result; inside one they build up
                // the pending token.
                if (openedBrace.length() == 0)
                    result.append(ch);
                else openedBrace.append(ch);
            }
        }
        // Text after an unclosed brace is kept verbatim.
        result.append(openedBrace);

        // Icon ranges come first in the list, followed by the copied span ranges.
        ranges.addAll(characterStyleRanges);
        return new ParsedText(result, ranges);
    }

    private static SpanRange parseIcon(SpannableStringBuilder result, SpannableStringBuilder openedBrace, HashMap<String, ITypeface> fonts) {
        if (openedBrace.length() >= 6) {

            // The token "{faw-home}" gives the icon name "faw_home" and the font id "faw".
            String icon = openedBrace.subSequence(1, openedBrace.length() - 1).toString().replace("-", "_");
            String fontId = openedBrace.subSequence(1, 4).toString();

            try {
                ITypeface font = fonts.get(fontId);
                if (font != null) {
                    IIcon fontIcon = font.getIcon(icon);
                    if (fontIcon != null) {
                        result.append(fontIcon.getCharacter());
                        // The glyph was just appended, so its range is the last single character
                        // of result.
                        return new SpanRange(result.length() - 1, result.length(), icon, fonts.get(fontId));
                    } else Log.e(Iconics.TAG, "Wrong icon name: " + icon);
                } else Log.e(Iconics.TAG, "Wrong fontId: " + fontId);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from getIcon is treated as an unknown icon name.
                Log.e(Iconics.TAG, "Wrong icon name: " + icon);
            }
        }

        // On any failure the raw token text is appended, so the output length matches the input
        // and no shifting is needed.
        result.append(openedBrace);
        return null;
    }
}

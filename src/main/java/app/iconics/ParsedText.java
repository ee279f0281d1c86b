/*
 * Holds the rewritten text from IconTextParser.parse together with its icon and copied span
 * ranges.
 */
package app.iconics;

import android.text.SpannableStringBuilder;

import java.util.LinkedList;

public class ParsedText {
    public SpannableStringBuilder text;
    public LinkedList<SpanRange> spans;

    public ParsedText(SpannableStringBuilder text, LinkedList<SpanRange> spans) {
        this.text = text;
        this.spans = spans;
    }
}

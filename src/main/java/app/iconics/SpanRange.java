/*
 * Describes one span to set over [start, end). Each constructor fills one kind: a copied
 * ParcelableSpan, a copied CharacterStyle, or an icon given by key and font.
 */
package app.iconics;

import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.mikepenz.iconics.typeface.ITypeface;

public class SpanRange {
    /**
     * IconTextParser.parse lowers start and end when icon tokens before them collapse to a single
     * glyph.
     */
    public int start, end, flags;
    public String key;
    public ParcelableSpan parcelableSpan;
    public CharacterStyle characterStyle;
    public ITypeface font;

    public SpanRange(int start, int end, ParcelableSpan obj, int flags) {
        this.start = start;
        this.end = end;
        this.parcelableSpan = obj;
        this.flags = flags;
    }

    public SpanRange(int start, int end, CharacterStyle obj, int flags) {
        this.start = start;
        this.end = end;
        this.characterStyle = obj;
        this.flags = flags;
    }

    public SpanRange(int start, int end, String key, ITypeface font) {
        // Icon ranges use exclusive-exclusive flags, so text inserted at their edges is not
        // covered.
        this.flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        this.start = start;
        this.end = end;
        this.key = key;
        this.font = font;
    }
}

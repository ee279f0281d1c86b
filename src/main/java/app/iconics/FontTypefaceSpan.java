/*
 * A text span that draws and measures its range in a fixed Typeface. It runs the same typeface
 * logic for both, so measured widths match what is drawn.
 */
package app.iconics;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public FontTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = Typeface.NORMAL;
        } else {
            oldStyle = old.getStyle();
        }

        // Style bits the current paint asks for but tf lacks are faked. Example: an old
        // BOLD_ITALIC (3) paint with a BOLD typeface (1) gives 3 & ~1 = 2, so only an italic skew
        // is added.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        applyTypeface(tp, typeface);
    }

}

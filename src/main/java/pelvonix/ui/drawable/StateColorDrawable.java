/*
 * Tints a state-list drawable with a SRC_IN color filter: the selected color when the state set
 * includes state_selected, the normal color otherwise. Each constructor adds the selected entry
 * before an empty catch-all entry, because a state list shows the first entry that matches.
 */
package pelvonix.ui.drawable;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Tints its drawable with one color when selected and another otherwise.
 */
@SuppressLint("InlinedApi")
public class StateColorDrawable extends StateListDrawable {

    private int normalColor;
    private int selectedColor;

    public StateColorDrawable(Drawable drawable, int normalColor, int selectedColor) {
        // Mutating keeps the color filter from reaching other drawables that share this drawable's
        // constant state.
        drawable = drawable.mutate();

        addState(new int[] { android.R.attr.state_selected }, drawable);
        // An empty state set matches every state, so it must come after the selected entry.
        addState(new int[] { }, drawable);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public StateColorDrawable(Drawable normalDrawable, Drawable selectedDrawable, int normalColor, int selectedColor) {
        normalDrawable = normalDrawable.mutate();
        selectedDrawable = selectedDrawable.mutate();

        addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
        addState(new int[] { }, normalDrawable);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean selected = false;
        for (int state : states) {
            if (state == android.R.attr.state_selected) {
                selected = true;
            }
        }
        if (selected) {
            super.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        } else {
            super.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
        }
        // The superclass then switches to the matching child drawable.
        return super.onStateChange(states);
    }
}

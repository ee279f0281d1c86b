package app.systembar;

import androidx.core.view.n2_2;

/**
 * Single callback that receives the insets each time they are applied.
 */
public interface InsetsListener {
    void onApplyInsets(n2_2 insets);
}

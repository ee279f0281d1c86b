/*
 * Receives the window insets to apply, as a WindowInsetsCompat.
 */
package app.systembar;

import androidx.core.view.WindowInsetsCompat;

public interface InsetsListener {
    void onApplyInsets(WindowInsetsCompat insets);
}

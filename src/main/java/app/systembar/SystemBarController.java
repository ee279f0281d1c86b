/*
 * Controls status and navigation bar tinting, the inset foreground color and system UI visibility
 * for its view.
 */
package app.systembar;

import android.view.ViewGroup;

public interface SystemBarController {
    void setTintStatusBar(boolean value);
    void setTintNavigationBar(boolean value);
    void setInsetForeground(int color);
    void setSystemUIVisible(boolean visible);

    ViewGroup getView();

}

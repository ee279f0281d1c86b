package animators;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator of the app's lists: rows fade in when added and out when removed, and slide
 * when they move. The screens set its durations.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}

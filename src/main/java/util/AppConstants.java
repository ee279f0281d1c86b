/*
 * A holder class that cannot be instantiated, for constants that more than one screen uses to
 * build or read shared links.
 */
package util;

/**
 * Values the app shares between screens.
 */
public final class AppConstants {

    /**
     * A shared public dream's link is this prefix followed by the dream's objectId; DeepLinkActivity
     * reads the id back from the text after "dream/".
     */
    public static final String DREAM_LINK_PREFIX = "https://dreamjournal.example.org/dream/";

    private AppConstants() {
    }
}

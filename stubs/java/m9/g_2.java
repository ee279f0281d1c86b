// Stand-in for m9.g_2, an obfuscated library class that cannot be identified (not served; most
// likely a compiler's constructor marker): app.ui.main.SupportBase's constructor takes it unused.
package m9;

public final class g_2 {
}

// Stand-in for u9.c1_2, an obfuscated library class that cannot be identified (not served): the
// superclass of app.ui.main.SupportBase, which calls none of its members.
package u9;

public abstract class c1_2 {
}

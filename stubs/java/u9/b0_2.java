// Stand-in for u9.b0_2, an obfuscated library interface that cannot be identified (not served):
// app.ui.main.SupportBase implements it, and nothing calls a member of it.
package u9;

public interface b0_2 {
}

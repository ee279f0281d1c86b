/*
 * Declares an action callback together with a check of whether it is enabled.
 */
package app.listener;

public interface ActionListener
{
    public void onAction();
    boolean isEnabled();
}

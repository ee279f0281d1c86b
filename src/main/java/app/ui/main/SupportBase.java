/*
 * Abstract base over c1_2 and b0_2 whose public constructor ignores its g_2 argument.
 */
package app.ui.main;

import m9.g_2;

import u9.b0_2;
import u9.c1_2;

public abstract class SupportBase extends c1_2 implements b0_2 {
    private SupportBase() {}

    public SupportBase(g_2 marker) {
        this();
    }
}

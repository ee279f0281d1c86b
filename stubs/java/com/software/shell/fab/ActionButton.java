// Stand-in for shell-software's floating action button (com.github.shell-software:fab): the served
// 1.1.2 build's classes lack the stack map frames that the JVM's verifier needs, so they cannot load
// here (see the README, stubs/). A button that floats over the list; the app calls only View members.
package com.software.shell.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ActionButton extends Button {

    public ActionButton(Context context) {
        super(context);
    }

    /**
     * Only Button reads attrs here; the library's own button attributes are ignored.
     */
    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

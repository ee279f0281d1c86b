// Stand-in for the QuadFlask colour picker's ColorPickerClickListener (com.github.QuadFlask:colorpicker),
// not served: the dialog's OK button, given the picked colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}

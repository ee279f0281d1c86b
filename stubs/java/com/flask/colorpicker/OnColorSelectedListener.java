// Stand-in for the QuadFlask colour picker's OnColorSelectedListener (com.github.QuadFlask:colorpicker),
// not served: told each colour the user picks on the wheel.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}

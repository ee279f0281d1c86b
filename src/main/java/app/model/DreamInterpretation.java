/*
 * Read-only view of the Parse class DreamInterpretation, exposing just its "text" field.
 */
package app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("DreamInterpretation")
public class DreamInterpretation  extends ParseObject {
    public String getText() {
        return getString("text");
    }
}

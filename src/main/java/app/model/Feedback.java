/*
 * Feedback record for Parse: a content string plus the owning user, both set through put and sent
 * only when saved.
 */
package app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

@ParseClassName("Feedback")
public class Feedback extends ParseObject {

    public Feedback() {
        super();
    }

    public void setContent(String content) {
        put("content", content);
    }

    public void setOwner(ParseUser user) {
        put("owner", user);
    }
}

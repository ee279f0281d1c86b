/*
 * Typed accessors over a Parse object of the Activity class. Each getter reads one named field and
 * each setter writes one, and the seen flag is mapped between a Boolean and a stored 1 or 0. The
 * setters only change the local object; nothing here saves it.
 */
package app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * Stored in the Parse class "Activity", which differs from the Java class name.
 */
@ParseClassName("Activity")
public class ActivityEntry extends ParseObject {

    /**
     * Parse needs a public no-argument constructor to create instances of registered subclasses.
     */
    public ActivityEntry() {
        super();
    }

    public String getContent() {
        return getString("content");
    }

    /**
     * Returned as a plain ParseObject pointer, not a typed Dream.
     */
    public ParseObject getDream() {
        return getParseObject("dream");
    }

    public ParseUser getFromUser() {
        return getParseUser("fromUser");
    }

    /**
     * "seen" is stored as the integer 1 or 0. Any other value, including a missing one, reads as
     * not seen.
     */
    public Boolean isSeen() {
        if (getInt("seen") == 1)
            return true;
        else
            return false;
    }

    public ParseObject getToActivity() {
        return getParseObject("toActivity");
    }

    public String getType() {
        return getString("type");
    }

    public void setContent(String content) {
        put("content", content);
    }

    public void setDream(ParseObject dream) {
        put("dream", dream);
    }

    public void setFromUser(ParseUser user) {
        put("fromUser", user);
    }

    /**
     * A null argument throws NullPointerException when it is unboxed.
     */
    public void setSeen(Boolean seen) {
        if (seen)
            put("seen", 1);
        else
            put("seen", 0);
    }

    public void setToActivity(ParseObject activity) {
        put("toActivity", activity);
    }

    /**
     * toUser can be written here, but this class has no getter for it.
     */
    public void setToUser(ParseUser user) {
        put("toUser", user);
    }

    public void setType(String type) {
        put("type", type);
    }

}

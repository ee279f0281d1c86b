/*
 * Copies a ParseObject's fields into a plain map so the data can be serialized, then offers typed
 * reads with defaults for missing keys. User fields are turned into nested snapshots.
 */
package app.model;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ParseObjectSnapshot implements Serializable {

    private HashMap<String, Object> values = new HashMap<>();

    public ParseObjectSnapshot(ParseObject object) {
        for (String key : object.keySet()) {
            // Classes are compared exactly, so only these listed types are kept. Values such as
            // Long or Double, lists other than ArrayList, and ParseObjects that are not ParseUser
            // are dropped without notice.
            Class type = object.get(key).getClass();
            if (type == byte[].class || type == String.class
                    || type == Integer.class || type == Boolean.class
                    || type == Date.class || type == ArrayList.class) {
                values.put(key, object.get(key));
            } else if (type == ParseUser.class) {
                // A user field is copied recursively and read back through getSnapshot.
                values.put(key, new ParseObjectSnapshot((ParseObject)object.get(key)));
            }
        }
        // Put after the loop, so this value replaces any copied key of the same name.
        values.put("objectId", object.getObjectId());
    }

    public Boolean getBool(String key) {
        if (containsKey(key)) {
            return (Boolean)values.get(key);
        } else {
            return false;
        }
    }

    public Date getDate(String key) {
        if (containsKey(key)) {
            return (Date)values.get(key);
        } else {
            return null;
        }
    }

    public int getInt(String key) {
        if (containsKey(key)) {
            // The cast unboxes an Integer, and a missing key gives 0.
            return (int)values.get(key);
        } else {
            return 0;
        }
    }

    public List getList(String key) {
        if (containsKey(key)) {
            return (List)values.get(key);
        } else {
            return null;
        }
    }

    public ParseObjectSnapshot getSnapshot(String key) {
        if (containsKey(key)) {
            return (ParseObjectSnapshot)values.get(key);
        } else {
            return null;
        }
    }

    public String getString(String key) {
        if (containsKey(key)) {
            return (String)values.get(key);
        } else {
            // A missing string reads as an empty string, whereas getDate, getList and getSnapshot
            // return null.
            return "";
        }
    }

    public Boolean containsKey(String key) {
        return values.containsKey(key);
    }

}

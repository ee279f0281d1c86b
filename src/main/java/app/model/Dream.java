/*
 * Maps the Parse class named Dream onto typed getters and setters. Each method reads or writes one
 * field of the underlying ParseObject by its string key, so every key here must match the stored
 * column name exactly. Setters only call put, so nothing reaches the server until the object is
 * saved.
 */
package app.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;
import java.util.List;

@ParseClassName("Dream")
public class Dream extends ParseObject {

    /**
     * getBoolean yields a primitive that is boxed here, so the result is never null, and a missing
     * key reads as false.
     */
    public Boolean isDeleted() {
        return getBoolean("isDeleted");
    }
    public Boolean isPublic() {
        return getBoolean("isPublic");
    }
    /**
     * getInt gives 0 when the key is absent. getWasLucidDreamValue below returns the raw Number
     * instead, so callers can tell an unset value apart from a stored 0.
     */
    public int getWasLucidDream() {
        return getInt("wasLucidDream");
    }
    public Number getWasLucidDreamValue() {
        return getNumber("wasLucidDream");
    }

    public void setBody(String body) {
        put("body", body);
    }
    public void setCommentCount(int count) {
        put("commentCount", count);
    }
    /**
     * Writes the "date" key, which is read back by getDreamDate rather than a getter named after
     * the key.
     */
    public void setDate(Date date) {
        put("date", date);
    }
    public void setHidden(Boolean hidden) {
        put("hidden", hidden);
    }
    public void setAdult(Boolean isAdult) {
        put("isAdult", isAdult);
    }
    public void setDeleted(Boolean isDeleted) {
        put("isDeleted", isDeleted);
    }
    public void setPublic(Boolean isPublic) {
        put("isPublic", isPublic);
    }
    public void setLikeCount(int count) {
        put("likeCount", count);
    }
    public void setMood(String mood) {
        put("mood", mood);
    }
    public void setOwner(ParseUser owner) {
        put("owner", owner);
    }
    public void setPublicDate(Date date) {
        put("publicDate", date);
    }
    /**
     * Stored as a raw List, but getTags reads it back as List<String>.
     */
    public void setTags(List tags) {
        put("tags", tags);
    }
    public void setTitle(String title) {
        put("title", title);
    }
    public void setWasLucidDream(int wasLucidDream) {
        put("wasLucidDream", wasLucidDream);
    }

    public String getBody() {
        return getString("body");
    }
    public int getCommentCount() {
        return getInt("commentCount");
    }
    public Date getDreamDate() {
        return getDate("date");
    }
    public Boolean isHidden() {
        return getBoolean("hidden");
    }
    public Boolean isAdult() {
        return getBoolean("isAdult");
    }
    /**
     * No setter in this class writes "keywords", so its value comes only from data already held on
     * the object.
     */
    public List<String> getKeywords() {
        return getList("keywords");
    }
    public int getLikeCount() {
        return getInt("likeCount");
    }
    public String getMood() {
        return getString("mood");
    }
    /**
     * The owner stored through setOwner as a ParseUser comes back typed only as ParseObject.
     */
    public ParseObject getOwner() {
        return getParseObject("owner");
    }
    public Date getPublicDate() {
        return getDate("publicDate");
    }
    public List<String> getTags() {
        return getList("tags");
    }
    public String getTitle() {
        return getString("title");
    }
}

/*
 * Builds unsaved Dream objects for the journal tests. Each is owned by the current Parse user, has
 * fixed defaults (mood "calm", private, not adult or hidden, zero counts) and an ACL for that user
 * alone; callers set the date and save.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal;

import com.parse.ParseACL;
import com.parse.ParseUser;

import java.util.Date;
import java.util.List;

import app.model.Dream;

/** Test dreams of the current user, with the fields a saved dream has; not yet saved. */
public final class JournalDreams {

    private JournalDreams() {
    }

    public static Dream dream(String title, String body, Date date, List<String> tags) {
        Dream dream = new Dream();
        dream.setTitle(title);
        dream.setBody(body);
        dream.setMood("calm");
        dream.setDate(date);
        dream.setOwner(ParseUser.getCurrentUser());
        dream.setPublic(false);
        dream.setAdult(false);
        dream.setHidden(false);
        dream.setWasLucidDream(0);
        dream.setLikeCount(0);
        dream.setCommentCount(0);
        // A null tags argument leaves the field unset, so the dream is saved without any tags key.
        if (tags != null) {
            dream.setTags(tags);
        }
        dream.setACL(new ParseACL(ParseUser.getCurrentUser()));
        return dream;
    }
}

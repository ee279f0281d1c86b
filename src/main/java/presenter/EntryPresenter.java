/*
 * Contract between the dream editor and whatever saves its contents: save takes the editor's
 * fields, and detach cuts the presenter off from the screen.
 */
package presenter;

import java.util.ArrayList;

/**
 * Saves what the dream editor holds. date is the editor's date text without commas, "Mar 5 2024".
 */
public interface EntryPresenter {
    void save(String title, String mood, String body, String date, Boolean editMode, String dreamObjectId,
              Boolean isPublic, Boolean isAdult, ArrayList<String> tags, Boolean isLucidDream);

    void detach();
}

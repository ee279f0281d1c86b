/*
 * Holds one dream's text fields, a favorite flag, a published flag and an optional DreamDetails as
 * a mutable bean, and orders entries by title. Every String field starts as an empty string and
 * published starts as true. details stays null until setDetails is called.
 */
package app.dream.model;

public class DreamEntry implements Comparable<DreamEntry> {

    private DreamDetails details;

    private String dreamId = "";
    private boolean favorite = false;

    private String summary = "";
    private String location = "";
    private String title = "";
    private String mood = "";
    private String date = "";
    private String audioPath = "";
    private boolean published = true;
    private String subtitle = "";
    private String notes = "";

    public String getSubtitle() {
        return subtitle;
    }


    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDreamId(String dreamId) {
        this.dreamId = dreamId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setDetails(DreamDetails details) {
        this.details = details;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    /**
     * Compares titles ignoring case, so sorting orders entries alphabetically with "b" after "A",
     * and titles "Apple" and "apple" compare as equal.
     */
    @Override
    public int compareTo(DreamEntry other) {
        return getTitle().compareToIgnoreCase(other.getTitle());
    }

    public String getSummary() {
        return summary;
    }

    public String getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public String getDreamId() {
        return dreamId;
    }

    public String getMood() {
        return mood;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the value stored by setDate.
     */
    public String getDreamDate() {
        return date;
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * Null when setDetails has not been called.
     */
    public DreamDetails getDetails() {
        return details;
    }
}

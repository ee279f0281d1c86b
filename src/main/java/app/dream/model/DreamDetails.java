/*
 * Holds a label and four location and weather strings for a dream as a plain mutable bean. The
 * no-argument constructor leaves every field null.
 */
package app.dream.model;

public class DreamDetails {

    private String label;
    private String city;
    private String weather;
    private String country;
    private String region;

    public DreamDetails() {
    }


    public DreamDetails(String city, String weather, String country, String region) {
        this.city = city;
        this.weather = weather;
        this.country = country;
        this.region = region;
    }

    /**
     * The copy carries city, weather, country and region only, so its label is null whatever this
     * object's label is.
     */
    public DreamDetails copy() {
        return new DreamDetails(city, weather, country, region);
    }

    public String getLabel() {
        return label;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getWeather() {
        return weather;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}

/*
 * Holds a title, a description and two yes/no flags as a mutable bean, with one getter and one
 * setter per field and no checks on values.
 */
package app.melnevio;

public class InfoItem {
  private String description;
  /**
   * These Boolean wrappers start as null, so unboxing isDismissible or isSignedIn before its
   * setter runs throws a NullPointerException.
   */
  private Boolean dismissible;
  private Boolean signedIn;

  private String title;

  public String getDescription() {
    return description;
  }

  public Boolean isDismissible() {
    return dismissible;
  }

  public Boolean isSignedIn() {
    return signedIn;
  }

  public String getTitle() {
    return title;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDismissible(Boolean dismissible) {
    this.dismissible = dismissible;
  }

  public void setSignedIn(Boolean signedIn) {
    this.signedIn = signedIn;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}

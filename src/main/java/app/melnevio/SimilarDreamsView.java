/*
 * Callbacks the similar-dreams presenter uses to show items and tags and to read the intro-card
 * and supporter state.
 */
package app.melnevio;

import java.util.List;

public interface SimilarDreamsView {
  /**
   * Items mix InfoItem cards and Dream entries, in display order.
   */
  void showItems(List<Object> dreams);

  void showTags(List<String> tags, Boolean searchWithoutTags);

  boolean isIntroCardDismissed();

  boolean isSupporter();
}

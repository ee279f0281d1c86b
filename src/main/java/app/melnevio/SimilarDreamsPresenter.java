/*
 * Presenter contract for the similar-dreams screen: loading one dream, finding dreams like it, and
 * letting go of the view.
 */
package app.melnevio;

import java.util.List;

public interface SimilarDreamsPresenter {

  /**
   * After this call, results still arriving are no longer shown.
   */
  void detachView();

  void search(String dreamObjectId);

  void loadSimilar(List<String> tags, int offset, boolean hideAdultDreams, String dreamObjectId);
}

/*
 * Loads one dream and then its similar dreams through a DreamStore, and turns the results into
 * items for the view. search fetches a dream, and onDream hands that dream's keywords to the view
 * as tags. loadSimilar records its tags as the ranking keywords before asking the store. onDreams
 * then limits non-supporters to three results, ranks them by tags shared with those keywords, and
 * places the dreams between an optional intro card and an optional upgrade card. Once detachView
 * clears the view, every later view call is skipped.
 */
package app.melnevio;

import app.dream.data.DreamRepository;
import app.dream.data.DreamResultListener;
import app.dream.data.DreamStore;
import app.model.Dream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * keywords keep the tags from the last loadSimilar call for ranking its results, so they must be
 * set before onDreams gets a non-empty list.
 */
public class SimilarDreamsPresenterImpl implements DreamResultListener, SimilarDreamsPresenter {

  /**
   * Replaced on each loadSimilar call and read only by sortBySharedTags.
   */
  private List<String> keywords;
  private SimilarDreamsView view;
  private DreamStore dreamStore;

  public SimilarDreamsPresenterImpl(SimilarDreamsView view) {
    this.view = view;
    // The store is created here rather than passed in, so each presenter has its own
    // DreamRepository.
    dreamStore = new DreamRepository();
  }

  @Override
  public void detachView() {
    view = null;
  }


  @Override
  public void search(String dreamObjectId) {
    dreamStore.loadDream(dreamObjectId, this);
  }

  @Override
  public void loadSimilar(List<String> tags, int offset, boolean hideAdultDreams, String dreamObjectId) {
    keywords = tags;
    // keywords is assigned before the request, so the ranking uses these tags even if the store
    // answers before this call returns.
    dreamStore.loadSimilarDreams(tags, 200, offset, this, hideAdultDreams, dreamObjectId);
  }

  @Override
  public void onDream(Dream dream) {
    // A null dream or a detached view leaves the tags unchanged.
    if (dream != null && view != null) {
      view.showTags(dream.getKeywords(), false);
    }
  }

  public boolean isIntroCardDismissed(){
    return view != null && view.isIntroCardDismissed();
  }

  @Override
  public void onDreams(List<Dream> dreams) {
    Boolean showPayWall = false;
    if(dreams.size() > 0) {
      // Non-supporters with more than three results get only the first three plus an upgrade card.
      // Exactly three shows no card.
      if(!isSupporter() /* don't show paywall to sub users */ && dreams.size() > 3) {
        showPayWall = true;
        // subList is a view of the delivered list. The cut happens before ranking, so only those
        // first three are reordered.
        dreams = dreams.subList(0,3);
      }
      dreams = sortBySharedTags(dreams);
    }
    List<Object> items = new ArrayList<>();
    // With no view attached this reads as not dismissed, so the card is built, but it is never
    // shown.
    if(!isIntroCardDismissed()) {
      InfoItem info = new InfoItem();
      info.setTitle("Welcome to Similar Dreams!");
      info.setDescription("Dreams that have been identified as similar will show here.");
      info.setDismissible(true);
      // A dismissible card's action removes it, while the paywall card below sets signedIn false
      // so its action opens the upgrade screen.
      info.setSignedIn(true);
      items.add(info);
    }
    // Items are ordered as intro card, then ranked dreams, then the upgrade card.
    items.addAll(dreams);

    if(!isSupporter() && showPayWall) {
      InfoItem info = new InfoItem();
      info.setTitle("Become a Supporter to See More");
      info.setDescription("Unlock all similar dreams after supporting Dream Journal Ultimate.");
      info.setDismissible(false);
      info.setSignedIn(false);
      items.add(info);
    }

    if (view != null) {
      view.showItems(items);
    }
  }

  private List<Dream> sortBySharedTags(List<Dream> list) {
    // Keys are objectIds kept in the query's order, newest first; the dreams with the most shared
    // tags come first, and equal counts keep that order.
    Map<String, Integer> scoreMap = new LinkedHashMap<>();

    List<String> allTags = new ArrayList<>();
    Set<String> distinctTags = new HashSet<>();

    for (Dream dream : list) {
      // A dream saved without tags has none.
      if (dream.getTags() != null) {
        allTags.addAll(dream.getTags());
      }
      // keywords is added once for each dream, so a repeat inside the keywords or the dream's tags
      // also raises the score. For example, keywords [b,b] with no tags score 1.
      allTags.addAll(keywords);
      distinctTags.addAll(allTags);
      // This counts shared tags, duplicates included: tags [a,b] and keywords [b,c] give 4 - 3 =
      // 1.
      scoreMap.put(dream.getObjectId(), allTags.size() - distinctTags.size());
      allTags.clear();
      distinctTags.clear();
    }

    List<Dream> sortedDreams = new ArrayList<>();
    List<Map.Entry<String, Integer>> ranked = new ArrayList<>(scoreMap.entrySet());
    // Scores are never negative, because the distinct set is drawn from allTags, so the
    // subtraction comparator stays in range.
    ranked.sort((a, b) -> b.getValue() - a.getValue());
    for (Map.Entry<String, Integer> e : ranked) {
      // Each ranked entry picks every dream with that objectId. Dreams sharing an id therefore
      // share one entry, scored by the last of them.
      for (Dream dream : list) {
        if (e.getKey().equals(dream.getObjectId())) {
          sortedDreams.add(dream);
        }
      }
    }
    return sortedDreams;
  }

  public boolean isSupporter() {
    // False when detached, so a detached presenter treats the user as a non-supporter.
    return view != null && view.isSupporter();
  }

}

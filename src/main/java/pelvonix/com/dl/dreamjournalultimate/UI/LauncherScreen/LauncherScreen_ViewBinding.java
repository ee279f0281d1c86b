/*
 * Connects LauncherScreen's annotated fields and click methods to the views of its content view.
 * The constructor looks up each required view and casts it to the field's type. For the four
 * clickable cards it also installs a debouncing listener that calls the matching activity method.
 * The card views are kept here so unbind can remove those listeners. unbind nulls every field the
 * constructor filled and may run only once.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

public class LauncherScreen_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which treats null as a sign that it already ran.
   */
  private LauncherScreen target;

  /**
   * One saved view per click binding. The statistics card can only be reached through its saved
   * view, because it has no field on the activity.
   */
  private View newDreamClickView;

  private View dreamJournalClickView;

  private View dreamWallClickView;

  private View statisticsClickView;

  public LauncherScreen_ViewBinding(final LauncherScreen target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // quoted field. A layout mismatch therefore surfaces when onCreate binds.
    target.loginInfo = Utils.findRequiredViewAsType(source, R.id.loginInfoValue, "field 'loginInfo'", TextView.class);
    target.userStatus = Utils.findRequiredViewAsType(source, R.id.userStatusValue, "field 'userStatus'", TextView.class);
    target.totalDreamsValue = Utils.findRequiredViewAsType(source, R.id.totalDreamsValue, "field 'totalDreamsValue'", TextView.class);
    target.dreamsThisMonthValue = Utils.findRequiredViewAsType(source, R.id.dreamsThisMonthValue, "field 'dreamsThisMonthValue'", TextView.class);
    target.dreamsThisWeekValue = Utils.findRequiredViewAsType(source, R.id.dreamsThisWeekValue, "field 'dreamsThisWeekValue'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Views that are both fields and click targets are looked up once, cast into the field, saved
    // for unbind, then given a listener.
    view = Utils.findRequiredView(source, R.id.new_dream_card, "field 'newDream' and method 'openDreamEntry'");
    target.newDream = Utils.castView(view, R.id.new_dream_card, "field 'newDream'", CardView.class);
    newDreamClickView = view;
    // Debouncing ignores further taps on any debounced view until its posted re-enable runs, so a
    // quick double tap opens one DreamEntryActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openDreamEntry();
      }
    });
    view = Utils.findRequiredView(source, R.id.mydreams_card, "field 'dreamJournal' and method 'openDreamJournal'");
    target.dreamJournal = Utils.castView(view, R.id.mydreams_card, "field 'dreamJournal'", CardView.class);
    dreamJournalClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openDreamJournal();
      }
    });
    // The listener calls dreamWallClicked, because openDreamWall is private to the activity.
    view = Utils.findRequiredView(source, R.id.dreamwall_card, "field 'dreamWall' and method 'dreamWallClicked'");
    target.dreamWall = Utils.castView(view, R.id.dreamwall_card, "field 'dreamWall'", CardView.class);
    dreamWallClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dreamWallClicked();
      }
    });
    // coordinatorLayout is bound as a field only, with no click handler.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // With no field to fill, the lookup only feeds statisticsClickView and its listener, and the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.soldanex_card, "method 'openStatistics'");
    statisticsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openStatistics();
      }
    });
  }

  @Override
  
  public void unbind() {
    LauncherScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field filled in the constructor is cleared, so the activity holds no views after
    // unbinding.
    target.loginInfo = null;
    target.userStatus = null;
    target.totalDreamsValue = null;
    target.dreamsThisMonthValue = null;
    target.dreamsThisWeekValue = null;
    target.toolbar = null;
    target.newDream = null;
    target.dreamJournal = null;
    target.dreamWall = null;
    target.coordinatorLayout = null;

    // Removing each listener drops the anonymous classes' reference to target, so the cards no
    // longer keep the activity reachable.
    newDreamClickView.setOnClickListener(null);
    newDreamClickView = null;
    dreamJournalClickView.setOnClickListener(null);
    dreamJournalClickView = null;
    dreamWallClickView.setOnClickListener(null);
    dreamWallClickView = null;
    statisticsClickView.setOnClickListener(null);
    statisticsClickView = null;
  }
}

package pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import binding.DebouncedClickListener;
import binding.ViewFinder;

import pelvonix.com.dl.dreamjournalultimate.R;

/**
 * Binds the dashboard's views and wires four debounced click handlers to their methods on the
 * activity.
 */
public class LauncherScreen_ViewBinding implements Unbinder {
  private LauncherScreen target;

  private View newDreamClickView;

  private View dreamJournalClickView;

  private View dreamWallClickView;

  private View soldaNexClickView;

  public LauncherScreen_ViewBinding(final LauncherScreen target, View source) {
    this.target = target;

    View view;
    target.loginInfo = ViewFinder.findViewAsType(source, R.id.dashboard_user, "field 'loginInfo'", TextView.class);
    target.userStatus = ViewFinder.findViewAsType(source, R.id.user_status, "field 'userStatus'", TextView.class);
    target.totalDreamsValue = ViewFinder.findViewAsType(source, R.id.dashboard_total_dreams, "field 'totalDreamsValue'", TextView.class);
    target.dreamsThisMonthValue = ViewFinder.findViewAsType(source, R.id.dashboard_dreams_this_month, "field 'dreamsThisMonthValue'", TextView.class);
    target.dreamsThisWeekValue = ViewFinder.findViewAsType(source, R.id.dashboard_dreams_this_week, "field 'dreamsThisWeekValue'", TextView.class);
    target.toolbar = ViewFinder.findViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
    // Views that need both a field and a click handler are looked up with findView and then cast.
    // Field-only views use findViewAsType.
    view = ViewFinder.findView(source, R.id.new_dream, "field 'newDream' and method 'openDreamEntry'");
    target.newDream = ViewFinder.castView(view, R.id.new_dream, "field 'newDream'", CardView.class);
    newDreamClickView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onViewClicked(View v) {
        target.openDreamEntry();
      }
    });
    view = ViewFinder.findView(source, R.id.dream_journal, "field 'dreamJournal' and method 'openDreamJournal'");
    target.dreamJournal = ViewFinder.castView(view, R.id.dream_journal, "field 'dreamJournal'", CardView.class);
    dreamJournalClickView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onViewClicked(View v) {
        target.openDreamJournal();
      }
    });
    view = ViewFinder.findView(source, R.id.dream_wall, "field 'dreamWall' and method 'dreamWallClicked'");
    target.dreamWall = ViewFinder.castView(view, R.id.dream_wall, "field 'dreamWall'", CardView.class);
    dreamWallClickView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onViewClicked(View v) {
        // Goes through dreamWallClicked because openDreamWall is private.
        target.dreamWallClicked();
      }
    });
    target.coordinatorLayout = ViewFinder.findViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // The statistics card has no field, only a click handler, so unbind only detaches its
    // listener.
    view = ViewFinder.findView(source, R.id.view_dream_statistics, "method 'openSoldaNex'");
    soldaNexClickView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onViewClicked(View v) {
        target.openSoldaNex();
      }
    });
  }

  @Override
  
  public void unbind() {
    LauncherScreen target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Detaching the anonymous listeners drops their references to the activity held by the views.
    newDreamClickView.setOnClickListener(null);
    newDreamClickView = null;
    dreamJournalClickView.setOnClickListener(null);
    dreamJournalClickView = null;
    dreamWallClickView.setOnClickListener(null);
    dreamWallClickView = null;
    soldaNexClickView.setOnClickListener(null);
    soldaNexClickView = null;
  }
}

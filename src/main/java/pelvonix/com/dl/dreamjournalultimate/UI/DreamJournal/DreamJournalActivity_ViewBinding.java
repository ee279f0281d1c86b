/*
 * Binds DreamJournalActivity's ButterKnife views. The constructor looks up each required view by
 * id in source and assigns it to the activity's field. It also wires the add-dream button's click
 * to newDream and keeps that button so the listener can be removed later. unbind sets the fields
 * back to null and drops the listener, and a second unbind throws. The toolbar is not among the
 * bound fields.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.software.shell.fab.ActionButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import pelvonix.com.dl.dreamjournalultimate.R;

public class DreamJournalActivity_ViewBinding implements Unbinder {
  private DreamJournalActivity target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor.
   */
  private View addDreamButtonView;

  public DreamJournalActivity_ViewBinding(final DreamJournalActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.cardListRecyclerView, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click method, and the description names both for
    // the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.addDreamButtonFAB, "field 'addDreamButton' and method 'newDream'");
    target.addDreamButton = Utils.castView(view, R.id.addDreamButtonFAB, "field 'addDreamButton'", ActionButton.class);
    addDreamButtonView = view;
    // Clicks reach newDream through DebouncingOnClickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.newDream();
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressBar.class);
    target.calendarViewButton = Utils.findRequiredViewAsType(source, R.id.calendarViewButton, "field 'calendarViewButton'", ImageButton.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
  }

  @Override
  public void unbind() {
    DreamJournalActivity target = this.target;
    // A null target means unbind has already run, so a repeat call fails instead of clearing
    // things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.addDreamButton = null;
    target.emptyView = null;
    target.searchView = null;
    target.swiperefresh = null;
    target.progressWheel = null;
    target.calendarViewButton = null;
    target.calendarView = null;

    // Removing the listener stops the button from holding a reference to the activity through
    // newDream.
    addDreamButtonView.setOnClickListener(null);
    addDreamButtonView = null;
  }
}

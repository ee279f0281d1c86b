/*
 * Links the activity's five view fields to views found by id under a root view, and clears them
 * again. The constructor fills each field through Utils.findRequiredViewAsType, which fails with
 * the quoted field description when a view is missing or of another type.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamWall;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import pelvonix.com.dl.dreamjournalultimate.R;

public class DreamWallActivity_ViewBinding implements Unbinder {
  private DreamWallActivity target;

  public DreamWallActivity_ViewBinding(DreamWallActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cardList = Utils.findRequiredViewAsType(source, R.id.cardList, "field 'cardList'", RecyclerView.class);
    target.spinnerSort = Utils.findRequiredViewAsType(source, R.id.spinnerSort, "field 'spinnerSort'", Spinner.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DreamWallActivity target = this.target;
    // Unbinding works once; a second call throws because target was nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.toolbar = null;
    target.cardList = null;
    target.spinnerSort = null;
    target.swipeLayout = null;
    target.progressWheel = null;
  }
}

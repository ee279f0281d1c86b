/*
 * Connects ViewPagerActivity's fields and click handlers to its layout. The constructor finds each
 * required view in source by id and casts it into the activity's field. Clickable views also get a
 * DebouncingOnClickListener that forwards to fabButtonClicked, editClicked, likeClicked,
 * commentClicked, doneClicked or shareClicked. unbind reverses this once, nulling the activity's
 * fields and removing each listener; a second call throws IllegalStateException.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

public class ViewPagerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ViewPagerActivity target;

  /**
   * These view references exist only so unbind can remove their click listeners.
   */
  private View fabtoolbarFabView;

  private View editOptionView;

  private View likeOptionView;

  private View commentOptionView;

  private View doneOptionView;

  private View shareOptionView;

  public ViewPagerActivity_ViewBinding(final ViewPagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view has another type; the
    // description string names the field in that error.
    target.fabtoolbar = Utils.findRequiredViewAsType(source, R.id.fabtoolbar, "field 'fabtoolbar'", FABToolbarLayout.class);
    // One lookup serves both the field and the click listener; the description names both, so a
    // missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.fabtoolbar_fab, "field 'fabtoolbarFab' and method 'fabButtonClicked'");
    target.fabtoolbarFab = Utils.castView(view, R.id.fabtoolbar_fab, "field 'fabtoolbarFab'", FloatingActionButton.class);
    fabtoolbarFabView = view;
    // Debouncing ignores further clicks until it re-enables itself on the main thread's next pass,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fabButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.editOption, "field 'editOption' and method 'editClicked'");
    target.editOption = Utils.castView(view, R.id.editOption, "field 'editOption'", ImageView.class);
    editOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.likeOption, "field 'likeOption' and method 'likeClicked'");
    target.likeOption = Utils.castView(view, R.id.likeOption, "field 'likeOption'", ImageView.class);
    likeOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.likeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.commentOption, "field 'commentOption' and method 'commentClicked'");
    target.commentOption = Utils.castView(view, R.id.commentOption, "field 'commentOption'", ImageView.class);
    commentOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.doneOption, "field 'doneOption' and method 'doneClicked'");
    target.doneOption = Utils.castView(view, R.id.doneOption, "field 'doneOption'", ImageView.class);
    doneOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doneClicked();
      }
    });
    // These four are fields only, with no click handlers.
    target.dreamTitle = Utils.findRequiredViewAsType(source, R.id.dreamTitle, "field 'dreamTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // Share is bound only for its click; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.shareButton, "method 'shareClicked'");
    shareOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ViewPagerActivity target = this.target;
    // Fails on a second unbind instead of touching already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabtoolbar = null;
    target.fabtoolbarFab = null;
    target.editOption = null;
    target.likeOption = null;
    target.commentOption = null;
    target.doneOption = null;
    target.dreamTitle = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.appbar = null;

    // Removing the listeners stops the views from calling back into the activity after unbind.
    fabtoolbarFabView.setOnClickListener(null);
    fabtoolbarFabView = null;
    editOptionView.setOnClickListener(null);
    editOptionView = null;
    likeOptionView.setOnClickListener(null);
    likeOptionView = null;
    commentOptionView.setOnClickListener(null);
    commentOptionView = null;
    doneOptionView.setOnClickListener(null);
    doneOptionView = null;
    shareOptionView.setOnClickListener(null);
    shareOptionView = null;
  }
}

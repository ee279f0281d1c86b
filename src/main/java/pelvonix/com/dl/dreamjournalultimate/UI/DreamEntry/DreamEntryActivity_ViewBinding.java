/*
 * Connects the entry screen's fields to the views of its layout by id, and routes clicks on the
 * date text, the public checkbox and the save button to the activity's handlers. The constructor
 * fills every bound field and fails if a required view is missing or has the wrong type. unbind
 * reverses this by nulling those fields and removing the three click listeners. The three clicked
 * views are kept in fields so unbind can reach them.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import pelvonix.com.dl.dreamjournalultimate.R;

import me.originqiu.library.EditTag;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DreamEntryActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null target marks the bindings as already gone.
   */
  private DreamEntryActivity target;

  private View saveButtonView;

  private View dreamDateView;

  private View publicDreamView;

  /**
   * source is the root searched for the ids, for an activity its content view, so the layout has
   * to be set before binding, as onCreate does.
   */
  public DreamEntryActivity_ViewBinding(final DreamEntryActivity target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.dreamTitle, "field 'titleText'", EditText.class);
    target.emotionText = Utils.findRequiredViewAsType(source, R.id.emotionText, "field 'emotionText'", EditText.class);
    // One lookup serves both the dreamDate field and its click handler, so the description names
    // both for the error message.
    view = Utils.findRequiredView(source, R.id.dateTextView, "field 'dreamDate' and method 'onDreamDatePress'");
    target.dreamDate = Utils.castView(view, R.id.dateTextView, "field 'dreamDate'", TextView.class);
    dreamDateView = view;
    // The debouncing listener ignores repeat clicks that arrive right after the first, so a quick
    // double tap does not start the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDreamDatePress();
      }
    });
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.publicDream, "field 'publicDream' and method 'onPublicDreamClicked'");
    target.publicDream = Utils.castView(view, R.id.publicDream, "field 'publicDream'", CheckBox.class);
    publicDreamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPublicDreamClicked();
      }
    });
    target.adultDream = Utils.findRequiredViewAsType(source, R.id.adultDream, "field 'adultDream'", CheckBox.class);
    target.wasLucidDream = Utils.findRequiredViewAsType(source, R.id.wasLucidDream, "field 'wasLucidDream'", CheckBox.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressWheel'", ProgressBar.class);
    target.editTagView = Utils.findRequiredViewAsType(source, R.id.edit_tag_view, "field 'editTagView'", EditTag.class);
    target.tagCounter = Utils.findRequiredViewAsType(source, R.id.tagCounter, "field 'tagCounter'", TextView.class);
    target.hintInfoImage = Utils.findRequiredViewAsType(source, R.id.hintInfoImage, "field 'hintInfoImage'", ImageView.class);
    target.tagHint = Utils.findRequiredViewAsType(source, R.id.tagHint, "field 'tagHint'", TextView.class);
    // The save button has no field in the activity, so only its click handler is wired.
    view = Utils.findRequiredView(source, R.id.saveButton, "method 'onSavePressed'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSavePressed();
      }
    });
  }

  @Override
  public void unbind() {
    DreamEntryActivity target = this.target;
    // A second unbind throws here instead of failing later on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.emotionText = null;
    target.dreamDate = null;
    target.descriptionText = null;
    target.publicDream = null;
    target.adultDream = null;
    target.wasLucidDream = null;
    target.coordinatorLayout = null;
    target.progressWheel = null;
    target.editTagView = null;
    target.tagCounter = null;
    target.hintInfoImage = null;
    target.tagHint = null;

    // The anonymous listeners capture the activity, so removing them drops the views' references
    // back to it.
    dreamDateView.setOnClickListener(null);
    dreamDateView = null;
    publicDreamView.setOnClickListener(null);
    publicDreamView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}

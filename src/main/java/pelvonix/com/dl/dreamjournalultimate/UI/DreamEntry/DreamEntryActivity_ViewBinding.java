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

import n0.b_2;
import n0.c_2;

/**
 * Connects DreamEntryActivity's fields and click handlers to views in the layout. unbind reverses
 * every assignment.
 */
public class DreamEntryActivity_ViewBinding implements Unbinder {
  private DreamEntryActivity target;

  private View saveButtonView;

  private View dreamDateView;

  private View publicDreamView;

  public DreamEntryActivity_ViewBinding(final DreamEntryActivity target, View source) {
    this.target = target;

    View view;
    target.titleText = c_2.c(source, R.id.dreamTitle, "field 'titleText'", EditText.class);
    target.emotionText = c_2.c(source, R.id.dreamEmotion, "field 'emotionText'", EditText.class);
    // dreamDate is both a field and a click target, so its view is kept in order to remove the
    // listener in unbind.
    view = c_2.b(source, R.id.dreamDate, "field 'dreamDate' and method 'onDreamDatePress'");
    target.dreamDate = c_2.a(view, R.id.dreamDate, "field 'dreamDate'", TextView.class);
    dreamDateView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onDreamDatePress();
      }
    });
    target.descriptionText = c_2.c(source, R.id.dreamBody, "field 'descriptionText'", EditText.class);
    view = c_2.b(source, R.id.publicDream, "field 'publicDream' and method 'onPublicDreamClicked'");
    target.publicDream = c_2.a(view, R.id.publicDream, "field 'publicDream'", CheckBox.class);
    publicDreamView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onPublicDreamClicked();
      }
    });
    target.adultDream = c_2.c(source, R.id.adultDream, "field 'adultDream'", CheckBox.class);
    target.wasLucidDream = c_2.c(source, R.id.wasLucidDream, "field 'wasLucidDream'", CheckBox.class);
    target.coordinatorLayout = c_2.c(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.progressWheel = c_2.c(source, R.id.progressBar, "field 'progressWheel'", ProgressBar.class);
    target.editTagView = c_2.c(source, R.id.editTagView, "field 'editTagView'", EditTag.class);
    target.tagCounter = c_2.c(source, R.id.tagCounter, "field 'tagCounter'", TextView.class);
    target.hintInfoImage = c_2.c(source, R.id.hintInfoImage, "field 'hintInfoImage'", ImageView.class);
    target.tagHint = c_2.c(source, R.id.tagHint, "field 'tagHint'", TextView.class);
    // The save button has no field, only a click handler. Its view is still kept for unbind.
    view = c_2.b(source, R.id.saveImageButton, "method 'onSavePressed'");
    saveButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onSavePressed();
      }
    });
  }

  @Override
  public void unbind() {
    DreamEntryActivity target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so any repeated call fails at the check above.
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

    // Clearing the listeners drops the views' references to target's handlers.
    dreamDateView.setOnClickListener(null);
    dreamDateView = null;
    publicDreamView.setOnClickListener(null);
    publicDreamView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}

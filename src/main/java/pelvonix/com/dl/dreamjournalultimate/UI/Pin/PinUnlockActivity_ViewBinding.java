/*
 * Connects PinUnlockActivity's view fields to the views in source by id, casting each to its
 * declared type, and routes clicks on forgotPinTextView to forgotPin. That view is kept in
 * forgotPinView so unbind can remove its click listener. unbind also nulls every field and may run
 * only once, throwing if target is already cleared.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Pin;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import pelvonix.com.dl.dreamjournalultimate.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PinUnlockActivity_ViewBinding implements Unbinder {
  private PinUnlockActivity target;

  private View forgotPinView;

  public PinUnlockActivity_ViewBinding(final PinUnlockActivity target, View source) {
    this.target = target;

    View view;
    target.pinText = Utils.findRequiredViewAsType(source, R.id.editPin, "field 'pinText'", EditText.class);
    target.pinTextMatch = Utils.findRequiredViewAsType(source, R.id.editPinMatch, "field 'pinTextMatch'", EditText.class);
    target.pinTextView = Utils.findRequiredViewAsType(source, R.id.pinTextView, "field 'pinTextView'", TextView.class);
    // Looked up once as a plain View because it serves as both a field and a click target. The
    // description names both uses, so an error about a missing id reports each of them.
    view = Utils.findRequiredView(source, R.id.forgotPinTextView, "field 'forgotPinTextView' and method 'forgotPin'");
    target.forgotPinTextView = Utils.castView(view, R.id.forgotPinTextView, "field 'forgotPinTextView'", TextView.class);
    forgotPinView = view;
    // DebouncingOnClickListener passes a click on to doClick but filters rapid repeated clicks, so
    // a quick double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgotPin();
      }
    });
    target.greenCheck = Utils.findRequiredViewAsType(source, R.id.greenCheck, "field 'greenCheck'", ImageView.class);
    target.greenCheckMatch = Utils.findRequiredViewAsType(source, R.id.greenCheckMatch, "field 'greenCheckMatch'", ImageView.class);
    target.helperText = Utils.findRequiredViewAsType(source, R.id.helperText, "field 'helperText'", TextView.class);
  }

  @Override
  public void unbind() {
    PinUnlockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinText = null;
    target.pinTextMatch = null;
    target.pinTextView = null;
    target.forgotPinTextView = null;
    target.greenCheck = null;
    target.greenCheckMatch = null;
    target.helperText = null;

    // Removing the listener drops the anonymous listener's hold on the activity, which it reaches
    // through target.
    forgotPinView.setOnClickListener(null);
    forgotPinView = null;
  }
}

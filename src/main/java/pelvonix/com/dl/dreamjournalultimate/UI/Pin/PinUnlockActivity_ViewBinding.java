package pelvonix.com.dl.dreamjournalultimate.UI.Pin;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import pelvonix.com.dl.dreamjournalultimate.R;

import n0.b_2;
import n0.c_2;

public class PinUnlockActivity_ViewBinding implements Unbinder {
  private PinUnlockActivity target;

  private View forgotPinView;

  public PinUnlockActivity_ViewBinding(final PinUnlockActivity target, View source) {
    this.target = target;

    View view;
    target.pinText = c_2.c(source, R.id.pinText, "field 'pinText'", EditText.class);
    target.pinTextMatch = c_2.c(source, R.id.pinTextMatch, "field 'pinTextMatch'", EditText.class);
    target.pinTextView = c_2.c(source, R.id.pintextView, "field 'pinTextView'", TextView.class);
    view = c_2.b(source, R.id.forgotPinTextView, "field 'forgotPinTextView' and method 'forgotPin'");
    target.forgotPinTextView = c_2.a(view, R.id.forgotPinTextView, "field 'forgotPinTextView'", TextView.class);
    forgotPinView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.forgotPin();
      }
    });
    target.greenCheck = c_2.c(source, R.id.greenCheck, "field 'greenCheck'", ImageView.class);
    target.greenCheckMatch = c_2.c(source, R.id.greenCheckMatch, "field 'greenCheckMatch'", ImageView.class);
    target.helperText = c_2.c(source, R.id.helperText, "field 'helperText'", TextView.class);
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

    forgotPinView.setOnClickListener(null);
    forgotPinView = null;
  }
}

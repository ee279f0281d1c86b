package pelvonix.com.dl.dreamjournalultimate.UI.Intro;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import binding.DebouncedClickListener;
import binding.ViewFinder;

import pelvonix.com.dl.dreamjournalultimate.R;

/**
 * Binds SlideOne's two buttons and routes their clicks through DebouncedClickListener to goToLogin
 * and goToSignUp.
 */
public class SlideOne_ViewBinding implements Unbinder {
  private SlideOne target;

  private View loginClickView;

  private View signUpClickView;

  public SlideOne_ViewBinding(final SlideOne target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findView(source, R.id.login_screen, "field 'loginScreen' and method 'goToLogin'");
    target.loginScreen = ViewFinder.castView(view, R.id.login_screen, "field 'loginScreen'", Button.class);
    // The clicked views are kept so that unbind can detach their listeners later.
    loginClickView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onViewClicked(View v) {
        target.goToLogin();
      }
    });
    view = ViewFinder.findView(source, R.id.signup_screen, "field 'signUpScreen' and method 'goToSignUp'");
    target.signUpScreen = ViewFinder.castView(view, R.id.signup_screen, "field 'signUpScreen'", Button.class);
    signUpClickView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onViewClicked(View v) {
        target.goToSignUp();
      }
    });
  }

  @Override
  
  public void unbind() {
    SlideOne target = this.target;
    // target is cleared right after this check, so a repeated unbind is detected and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginScreen = null;
    target.signUpScreen = null;

    loginClickView.setOnClickListener(null);
    loginClickView = null;
    signUpClickView.setOnClickListener(null);
    signUpClickView = null;
  }
}

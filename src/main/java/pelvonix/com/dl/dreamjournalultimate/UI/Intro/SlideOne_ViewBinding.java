/*
 * The constructor must run against an inflated view that contains both button ids. unbind reverses
 * everything the constructor did and can run only once per binding. The clicked views are kept in
 * their own fields so unbind can still detach the listeners after it has nulled the fragment's
 * button fields.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Intro;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

/**
 * Binds SlideOne's two buttons and routes their clicks through DebouncingOnClickListener to goToLogin
 * and goToSignUp.
 */
public class SlideOne_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind reads null as proof that it already ran.
   */
  private SlideOne target;

  private View loginClickView;

  private View signUpClickView;

  public SlideOne_ViewBinding(final SlideOne target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, so a layout without either button fails as
    // soon as it is bound rather than on the first click.
    view = Utils.findRequiredView(source, R.id.loginScreen, "field 'loginScreen' and method 'goToLogin'");
    target.loginScreen = Utils.castView(view, R.id.loginScreen, "field 'loginScreen'", Button.class);
    loginClickView = view;
    // Debouncing ignores further clicks on any debounced view until a re-enable posted to the main
    // thread runs. A fast double tap therefore calls goToLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.signUpScreen, "field 'signUpScreen' and method 'goToSignUp'");
    target.signUpScreen = Utils.castView(view, R.id.signUpScreen, "field 'signUpScreen'", Button.class);
    signUpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSignUp();
      }
    });
  }

  @Override
  
  public void unbind() {
    SlideOne target = this.target;
    // Unbinding twice is treated as a programming error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginScreen = null;
    target.signUpScreen = null;

    // Removing the listeners drops the anonymous classes' reference to target, so the views no
    // longer keep the fragment reachable.
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    signUpClickView.setOnClickListener(null);
    signUpClickView = null;
  }
}

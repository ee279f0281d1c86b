/*
 * Last intro slide with two exits. Login marks the first launch done and restarts the task at
 * LoginActivity. Sign-up marks it done and only finishes the hosting activity. ButterKnife wires
 * the buttons and their click methods in onCreateView and releases them in onDestroyView. The
 * preferences field is also assigned in onCreateView, so markFirstLaunchDone depends on the view
 * having been created first, as a click on its buttons implies.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.Login.LoginActivity;

public class SlideOne extends Fragment implements ISlideBackgroundColorHolder {

    /**
     * Kept only so setBackgroundColor can tint the parent view. It stays null until onCreateView
     * runs.
     */
    private ViewGroup container;
    private int layoutResId;
    private Unbinder unbinder;
    private SharedPreferences preferences;

    @BindView(R.id.loginScreen)
    Button loginScreen;

    @BindView(R.id.signUpScreen)
    Button signUpScreen;

    /**
     * The layout id goes into the argument bundle, which the framework restores when it recreates
     * the fragment. onCreate reads it back.
     */
    public static SlideOne newInstance(int layoutResId) {
        SlideOne sampleSlide = new SlideOne();
        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        sampleSlide.setArguments(args);
        return sampleSlide;
    }

    /**
     * Writes the same flag as FirstLaunchIntro.onDonePressed. It needs preferences, which is set
     * in onCreateView.
     */
    private void markFirstLaunchDone(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("firstLaunch", false);
        editor.apply();
    }

    @Override
    public int getDefaultBackgroundColor() {
        return Color.parseColor("#212121");
    }

    @OnClick(R.id.loginScreen)
    public void goToLogin(){

        markFirstLaunchDone();

        Intent toLogin = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the intro activity and everything beneath it
        // from the task, so Back from LoginActivity cannot return to the intro.
        toLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(toLogin);
    }

    @OnClick(R.id.signUpScreen)
    public void goToSignUp(){

        markFirstLaunchDone();
        // No screen is started here. What shows next depends on what lies beneath the intro
        // activity.
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read the layout id passed to newInstance()
        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            layoutResId = getArguments().getInt("layoutResId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492968, container, false);

        // Save a reference to container - we'll use it to set the background color.
        this.container = container;
        // The Unbinder is kept so that onDestroyView can clear the button fields and listeners
        // this call installs.
        unbinder = ButterKnife.bind(this, view);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references held by the fragment and its listeners. A second unbind on the
        // same Unbinder throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        if (container != null) {
            container.setBackgroundColor(backgroundColor);
        }
    }

}

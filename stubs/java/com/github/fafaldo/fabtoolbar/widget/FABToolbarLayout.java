/*
 * Inflation ends in the hidden state, with only the button showing; show and hide then just swap
 * the two children's visibility.
 */
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for fab-toolbar's FABToolbarLayout (com.github.fafaldo), not served by the registry: a
 * layout whose child "fabtoolbar_container" holds the floating button and whose child
 * "fabtoolbar_toolbar" holds the actions. show() puts the toolbar in the button's place, hide()
 * puts the button back. Only the members that the app calls; no animation.
 */
public class FABToolbarLayout extends RelativeLayout {

    public FABToolbarLayout(Context context) {
        super(context);
    }

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hide();
    }

    public void show() {
        child("fabtoolbar_container").setVisibility(View.INVISIBLE);
        child("fabtoolbar_toolbar").setVisibility(View.VISIBLE);
    }

    public void hide() {
        child("fabtoolbar_toolbar").setVisibility(View.INVISIBLE);
        child("fabtoolbar_container").setVisibility(View.VISIBLE);
    }

    private View child(String idName) {
        return findViewById(getResources().getIdentifier(idName, "id", getContext().getPackageName()));
    }
}

// Stand-in for AppIntro's AppIntro2 activity (com.github.paolorotolo:appintro), not served for
// androidx: shows the added slides in a pager, with Next, Done on the last slide, and Skip.
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro2 extends AppCompatActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private Button skipButton;
    private Button nextButton;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        pager = new ViewPager(this);
        pager.setId(id("view_pager"));
        root.addView(pager);
        // The bar holds only the three buttons and no page indicator, unlike the library, whose
        // intro also shows progress dots.
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.END);
        skipButton = button("skip", "SKIP", v -> pager.setCurrentItem(slides.size() - 1));
        nextButton = button("next", "NEXT", v -> {
            onNextPressed();
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        });
        doneButton = button("done", "DONE", v -> onDonePressed());
        bar.addView(skipButton);
        bar.addView(nextButton);
        bar.addView(doneButton);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (slides.isEmpty()) {
            init(savedInstanceState);
        }
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSlide(position);
                onSlideChanged();
            }
        });
        showSlide(pager.getCurrentItem());
    }

    /** Adds the slides; called once, when the intro starts. */
    public void init(Bundle savedInstanceState) {
    }

    public void addSlide(@NonNull Fragment slide) {
        slides.add(slide);
        if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
    }

    /** Slides fade into one another instead of sliding. */
    public void setFadeAnimation() {
        pager.setPageTransformer(false, (page, position) -> {
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1 - Math.min(1f, Math.abs(position)));
        });
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onDonePressed() {
        finish();
    }

    public void onSlideChanged() {
    }

    public void onNextPressed() {
    }

    private void showSlide(int position) {
        boolean last = position == slides.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
        Fragment slide = position < slides.size() ? slides.get(position) : null;
        if (slide instanceof ISlideBackgroundColorHolder) {
            ISlideBackgroundColorHolder holder = (ISlideBackgroundColorHolder) slide;
            holder.setBackgroundColor(holder.getDefaultBackgroundColor());
        }
    }

    private Button button(String idName, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id(idName));
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        return button;
    }

    /** The id the app's resources give this name, as the library's own layout would. */
    private int id(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id != 0 ? id : View.generateViewId();
    }
}

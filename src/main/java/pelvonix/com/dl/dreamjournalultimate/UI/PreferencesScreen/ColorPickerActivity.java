/*
 * Lets the user pick two colors for a gradient background and saves them only after a premium
 * check passes. onCreate loads the saved switch state and both colors from the default
 * SharedPreferences, shows them in the swatches and the preview, and starts billing. The
 * BillingListener callback checkSubscription then shows either the save button or the premium
 * prompt. Picking a color through showColorPicker updates the matching field and swatch, turns the
 * switch on and redraws the preview. saveSettings writes the three values and closes the screen,
 * while onPause clears the custom-background flag whenever premium has not been confirmed.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import billing.BillingHelper;
import billing.PremiumCallback;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.Sub.SubActivity;

import billing.BillingManager;
import billing.Purchase;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class ColorPickerActivity extends AppCompatActivity implements BillingManager.BillingListener {

    /**
     * Working colors for the gradient's bottom and top; the picker changes them, and they are
     * stored only when saveSettings runs.
     */
    public int customColor1;
    public int customColor2;
    private BillingHelper billingHelper;
    /**
     * Written only by the premium callback in checkSubscription and read by onPause; it stays
     * false until that callback answers.
     */
    private boolean premiumAvailable = false;
    /**
     * Stays null when the billing service is unavailable, which is why onDestroy checks it.
     */
    BillingManager billingManager;

    @BindView(2131297100)
    Toolbar toolbar;
    @BindView(2131296905)
    ImageView previewIv;
    @BindView(2131296440)
    ImageView colorIv1;
    @BindView(2131296441)
    ImageView colorIv2;
    @BindView(2131296392)
    Button btnChange;
    @BindView(2131296466)
    Switch customBackgroundSwitch;
    @BindView(2131296394)
    Button btnGoToPremium;
    @BindView(2131296585)
    TextView errorMessage;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setTitle("");

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean useCustomBGColor = preferences.getBoolean("useCustomBackgroundColor", false);
        customBackgroundSwitch.setChecked(useCustomBGColor);
        // The defaults apply only while no color has been saved yet.
        customColor1 = preferences.getInt("customColor1", ContextCompat.getColor(this, R.color.darkBlue));
        customColor2 = preferences.getInt("customColor2", ContextCompat.getColor(this, R.color.defaultColor2));

        colorIv1.setBackgroundColor(customColor1);
        colorIv2.setBackgroundColor(customColor2);

        colorIv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(customColor1, true);
            }
        });

        colorIv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(customColor2, false);
            }
        });

        // The switch has already toggled when this listener runs, so the preview is redrawn with
        // its new state.
        customBackgroundSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePreview();
            }
        });

        // Kept disabled until checkSubscription() gets a positive premium result, so a tap cannot save before the
        // check answers.
        btnChange.setEnabled(false);

        // With billing available, the manager is built with this activity as its listener, so
        // billing callbacks such as checkSubscription arrive here. Without it, the save button is
        // hidden and the error view is shown instead.
        if (BillingManager.isServiceAvailable(this)) {
            billingHelper = new BillingHelper();
            billingManager = billingHelper.createBillingManager(this, this);
            billingManager.initialize();

        } else {
            btnChange.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            FirebaseCrashlytics.getInstance().log("PLAY_STORE_NOT_AVAILABLE");
        }

        // Draws the preview from the loaded switch and colors before any premium result arrives.
        updatePreview();

        FirebaseCrashlytics.getInstance().setCustomKey("str_key", "last_UI_action opened_colorpicker_screen");
        FirebaseAnalytics.getInstance(this).logEvent("opened_colorpicker_screen", null);
    }




    @Override
    protected void onPause() {

        super.onPause();
        // Runs on every pause, including one before the premium check answers, since the flag
        // starts false. A non-premium user therefore leaves with the custom background off in
        // preferences, even if it had been saved earlier.
        if (!this.premiumAvailable) {
            SharedPreferences.Editor backgroundEdit = this.preferences.edit();
            backgroundEdit.putBoolean("useCustomBackgroundColor", false);
            backgroundEdit.apply();
        }
    }



    /**
     * Bound to the save button, which is enabled only after a positive premium result. apply
     * writes asynchronously, so finish does not wait for the disk write.
     */
    @OnClick(2131296392)
    public void saveSettings() {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("useCustomBackgroundColor", this.customBackgroundSwitch.isChecked());
        editor.putInt("customColor1", this.customColor1);
        editor.putInt("customColor2", this.customColor2);
        editor.apply();
        FirebaseAnalytics.getInstance(this).logEvent("DreamsBackgroundColorChanged", null);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when billing was unavailable in onCreate.
        if (billingManager != null) billingManager.release();
        super.onDestroy();
    }


    /**
     * Uses the billingHelper and billingManager set in onCreate. A positive result shows and
     * enables saving and hides the premium button. A negative one hides saving, shows the
     * not-purchased message and the premium button, and unchecks the switch.
     */
    @Override
    public void checkSubscription() {
        this.billingHelper.checkPremium(this.billingManager,
                new PremiumCallback() {
                    @Override
                    public void onResult(boolean available) {
                        premiumAvailable = available;
                        if (premiumAvailable) {
                            btnChange.setVisibility(View.VISIBLE);
                            btnChange.setEnabled(true);
                            btnGoToPremium.setVisibility(View.GONE);
                            return;
                        }
                        btnChange.setVisibility(View.GONE);
                        btnChange.setEnabled(false);
                        errorMessage.setText(R.string.premium_not_purchased);
                        errorMessage.setVisibility(View.VISIBLE);
                        btnGoToPremium.setVisibility(View.VISIBLE);
                        customBackgroundSwitch.setChecked(false);
                    }
                });
    }


    @OnClick(2131296394)
    public void goToSubActivity() {
        startActivity(new Intent(this, SubActivity.class));
    }


    /**
     * No purchase handling happens on this screen; premium state changes only through
     * checkSubscription.
     */
    @Override
    public void onPurchased(String sku, Purchase details) {

    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up button closes the screen, and the item is still passed to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * isColor1 selects the slot: true writes customColor1 and colorIv1, false writes customColor2
     * and colorIv2. The live selection listener does nothing, so only OK changes state. OK also
     * forces the switch on, so the new color shows in the preview at once. Cancel leaves
     * everything unchanged.
     */
    private void showColorPicker(int currentColor, boolean isColor1) {

        ColorPickerDialogBuilder.with(this).setTitle("Choose color").initialColor(currentColor).wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(6).showAlphaSlider(false).setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
            }
        }).setPositiveButton("ok", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] integers) {
                if (isColor1) {
                    ColorPickerActivity.this.customColor1 = selectedColor;
                    colorIv1.setBackgroundColor(selectedColor);
                } else {
                    ColorPickerActivity.this.customColor2 = selectedColor;
                    colorIv2.setBackgroundColor(selectedColor);
                }
                ColorPickerActivity.this.customBackgroundSwitch.setChecked(true);
                updatePreview();
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).build().show();
    }


    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * With the switch on, the preview shows a vertical gradient with customColor1 at the bottom
     * and customColor2 at the top, with corners rounded by 10 pixels. With it off, the image is
     * cleared and the plain charcoal background shows.
     */
    private void updatePreview() {

        if (customBackgroundSwitch.isChecked()) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{customColor1, customColor2});
            gradientDrawable.setCornerRadius(10.0f);
            previewIv.setImageDrawable(gradientDrawable);
            return;
        }
        previewIv.setBackgroundColor(ContextCompat.getColor(this, R.color.charcoalNew));
        previewIv.setImageDrawable(null);
        previewIv.setScaleType(ImageView.ScaleType.FIT_XY);
    }


    @Override
    public void onPurchaseError(int errorCode, Throwable error) {

    }
}

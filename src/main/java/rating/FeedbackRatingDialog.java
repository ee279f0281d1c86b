/*
 * Shows a rating dialog only once every builder.session calls to show(), and stops for good once a
 * done flag is stored. Both values live in one private SharedPreferences file. show() checks the
 * flag first, then saves the raised counter until it reaches session, and at that point resets it
 * to 0 and displays the dialog. onCreate applies the builder's texts and colour resources to the
 * layout views and wires the buttons. Any rating change stores the done flag. A rating at or above
 * the threshold closes the dialog, while a lower one swaps the rating buttons for a feedback form
 * whose submit hands trimmed, non-empty text to the feedback listener.
 */
package rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import pelvonix.com.dl.dreamjournalultimate.R;

/**
 * Asks for a star rating once every given number of sessions (each show() call is a session).
 * Below the threshold it turns into a feedback form. After a rating, a submitted form or "never"
 * it does not appear again.
 */
public class FeedbackRatingDialog extends AppCompatDialog {

    /**
     * Called on every rating change, before the dialog closes or switches to the form; accepted is
     * true when value reached the builder's threshold.
     */
    public interface OnRatingChangedListener {
        void onRatingChanged(float value, boolean accepted);
    }

    /**
     * The text it receives is already trimmed and is never empty.
     */
    public interface OnFeedbackSubmitListener {
        void onFeedbackSubmitted(String feedback);
    }

    /**
     * Every instance opens this same file, so all dialogs share one session counter and one done
     * flag.
     */
    private static final String PREFS = "FeedbackRatingDialog";
    /**
     * Holds the number of show() calls since the dialog was last displayed.
     */
    private static final String SESSION_COUNT = "sessionCount";
    /**
     * Once true, show() returns at once on every later call.
     */
    private static final String DONE = "done";

    /**
     * Kept by reference and read in onCreate and in the listeners, so the builder's values at that
     * moment apply.
     */
    private final Builder builder;
    private final SharedPreferences prefs;

    private FeedbackRatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        prefs = builder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every id looked up below, or the setters that follow get null
        // views.
        setContentView(R.layout.dialog_feedback_rating);
        TextView title = findViewById(R.id.dialog_rating_title);
        RatingBar ratingBar = findViewById(R.id.dialog_rating_rating_bar);
        Button later = findViewById(R.id.dialog_rating_button_positive);
        Button never = findViewById(R.id.dialog_rating_button_negative);
        TextView formTitle = findViewById(R.id.dialog_rating_feedback_title);
        EditText feedback = findViewById(R.id.dialog_rating_feedback);
        Button submit = findViewById(R.id.dialog_rating_button_feedback_submit);
        Button cancel = findViewById(R.id.dialog_rating_button_feedback_cancel);

        title.setText(builder.title);
        // Each colour goes through color(), so every colour setter on the builder must be given a
        // real colour resource; the default 0 is not one.
        title.setTextColor(color(builder.titleTextColor));
        // The primary and secondary progress use the same colour, so part-filled stars match
        // filled ones.
        ratingBar.setProgressTintList(ColorStateList.valueOf(color(builder.ratingBarColor)));
        ratingBar.setSecondaryProgressTintList(ColorStateList.valueOf(color(builder.ratingBarColor)));
        ratingBar.setProgressBackgroundTintList(ColorStateList.valueOf(color(builder.ratingBarBackgroundColor)));
        later.setText(builder.laterButtonText);
        later.setTextColor(color(builder.laterButtonTextColor));
        never.setText(builder.neverButtonText);
        never.setTextColor(color(builder.neverButtonTextColor));
        formTitle.setText(builder.formTitle);
        feedback.setHint(builder.formHint);
        feedback.setTextColor(color(builder.feedbackTextColor));
        submit.setText(builder.formSubmitText);
        submit.setTextColor(color(builder.formButtonColor));
        cancel.setText(builder.formCancelText);
        cancel.setTextColor(color(builder.formButtonColor));

        // Later only closes the dialog without storing the flag, so the counter keeps running and
        // the dialog comes back after another builder.session calls.
        later.setOnClickListener(v -> dismiss());
        // Never stores the done flag before closing, which makes every later show() return early.
        never.setOnClickListener(v -> {
            markDone();
            dismiss();
        });
        // fromUser is ignored, so a rating set from code is handled the same as a tap.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // Example: with threshold 4, a rating of 3.5 gives false and opens the form, while 4.0
            // gives true and closes the dialog; with the default threshold 1, only a rating below
            // one star opens the form.
            boolean accepted = rating >= builder.threshold;
            // The rating listener is called without a null check, so the builder must have it set.
            builder.ratingListener.onRatingChanged(rating, accepted);
            // The flag is stored on any rating, so leaving the form by cancel or submit still
            // means the dialog never shows again.
            markDone();
            if (accepted) {
                dismiss();
            } else {
                // The dialog stays open here: the rating buttons hide and the form title, field
                // and form buttons appear in their place.
                findViewById(R.id.dialog_rating_buttons).setVisibility(View.GONE);
                formTitle.setVisibility(View.VISIBLE);
                feedback.setVisibility(View.VISIBLE);
                findViewById(R.id.dialog_rating_feedback_buttons).setVisibility(View.VISIBLE);
            }
        });
        submit.setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty.
            String text = feedback.getText().toString().trim();
            if (text.isEmpty()) {
                // Empty input shows the hint text as the field's error and keeps the dialog open.
                feedback.setError(builder.formHint);
                return;
            }
            // The done flag was already stored when the rating changed, so submitting only needs
            // to pass on the text and close.
            builder.feedbackListener.onFeedbackSubmitted(text);
            dismiss();
        });
        cancel.setOnClickListener(v -> dismiss());
    }

    /** Counts this session and shows the dialog when the count reaches the builder's session. */
    @Override
    public void show() {
        // The flag is checked before counting, so nothing is written once the dialog is done.
        if (prefs.getBoolean(DONE, false)) {
            return;
        }
        // Example with session 3: the stored 0 becomes 1 and is saved, the next call saves 2, and
        // the third call reaches 3 and displays the dialog; a session of 1 or less displays it on
        // every call.
        int count = prefs.getInt(SESSION_COUNT, 0) + 1;
        if (count < builder.session) {
            prefs.edit().putInt(SESSION_COUNT, count).apply();
            return;
        }
        // The counter goes back to 0 before display, so the next display again needs
        // builder.session calls.
        prefs.edit().putInt(SESSION_COUNT, 0).apply();
        // The first super.show() builds the dialog, which runs onCreate.
        super.show();
    }

    private void markDone() {
        // apply() writes in the background, but the stored value is visible at once to the next
        // read of the same preferences.
        prefs.edit().putBoolean(DONE, true).apply();
    }

    private int color(int colorRes) {
        // Turns a colour resource id into a colour value through the dialog's context.
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /** Colours are colour resource ids. */
    public static class Builder {
        private final Context context;
        /**
         * Default 1: every show() call displays the dialog until it is done.
         */
        private int session = 1;
        /**
         * Default 1: any rating of at least one star counts as accepted.
         */
        private float threshold = 1;
        private String title;
        /**
         * This and the other colour fields start at 0 and stay so unless their setter is called.
         */
        private int titleTextColor;
        private String laterButtonText;
        private String neverButtonText;
        private int laterButtonTextColor;
        private int neverButtonTextColor;
        private String formTitle;
        private String formHint;
        private String formSubmitText;
        private String formCancelText;
        private int formButtonColor;
        private int ratingBarColor;
        private int feedbackTextColor;
        private int ratingBarBackgroundColor;
        private OnRatingChangedListener ratingListener;
        /**
         * Called without a null check from the submit button.
         */
        private OnFeedbackSubmitListener feedbackListener;

        /**
         * This context backs both the dialog and its preferences file.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int colorRes) {
            this.titleTextColor = colorRes;
            return this;
        }

        public Builder laterButtonText(String text) {
            this.laterButtonText = text;
            return this;
        }

        public Builder neverButtonText(String text) {
            this.neverButtonText = text;
            return this;
        }

        public Builder laterButtonTextColor(int colorRes) {
            this.laterButtonTextColor = colorRes;
            return this;
        }

        public Builder neverButtonTextColor(int colorRes) {
            this.neverButtonTextColor = colorRes;
            return this;
        }

        public Builder formTitle(String text) {
            this.formTitle = text;
            return this;
        }

        public Builder formHint(String text) {
            this.formHint = text;
            return this;
        }

        public Builder formSubmitText(String text) {
            this.formSubmitText = text;
            return this;
        }

        public Builder formCancelText(String text) {
            this.formCancelText = text;
            return this;
        }

        public Builder formButtonColor(int colorRes) {
            this.formButtonColor = colorRes;
            return this;
        }

        public Builder ratingBarColor(int colorRes) {
            this.ratingBarColor = colorRes;
            return this;
        }

        public Builder feedbackTextColor(int colorRes) {
            this.feedbackTextColor = colorRes;
            return this;
        }

        public Builder ratingBarBackgroundColor(int colorRes) {
            this.ratingBarBackgroundColor = colorRes;
            return this;
        }

        public Builder onRatingChanged(OnRatingChangedListener listener) {
            this.ratingListener = listener;
            return this;
        }

        public Builder onFeedbackSubmit(OnFeedbackSubmitListener listener) {
            this.feedbackListener = listener;
            return this;
        }

        public FeedbackRatingDialog build() {
            // Each call makes a new dialog, but all of them share the same stored counter and
            // flag.
            return new FeedbackRatingDialog(this);
        }
    }
}

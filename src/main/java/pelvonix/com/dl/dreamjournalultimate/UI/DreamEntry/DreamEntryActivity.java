/*
 * Lets the user write a new dream entry or edit an existing one, and hands the form to an
 * EntryPresenter, which answers through onSaveComplete or onError. A "selectedDream" snapshot in
 * the starting intent turns on edit mode and fills the form from it; without one the form starts
 * empty with today's date. All tags of an entry share a limit of 40 characters, checked as each
 * tag is added and shown in a counter. Back always goes through a dialog: saving returns to the
 * journal once the presenter confirms, and declining finishes a new entry or reopens the journal
 * for an edited one.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;

import app.model.ParseObjectSnapshot;

import util.DateFormatter;

import presenter.EntryPresenter;
import presenter.EntryPresenterImpl;
import presenter.EntryView;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.DreamJournalActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.SignUp.SignUpActivity;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import me.originqiu.library.EditTag;

public class DreamEntryActivity extends AppCompatActivity implements EntryView,
        CalendarDatePickerDialogFragment.OnDateSetListener {
    @BindView(R.id.dreamTitle)
    EditText titleText;
    @BindView(R.id.emotionText)
    EditText emotionText;
    @BindView(R.id.dateTextView)
    TextView dreamDate;
    @BindView(R.id.descriptionText)
    EditText descriptionText;
    @BindView(R.id.publicDream)
    CheckBox publicDream;
    @BindView(R.id.adultDream)
    CheckBox adultDream;
    @BindView(R.id.wasLucidDream) CheckBox wasLucidDream;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.progressBar) ProgressBar progressWheel;
    @BindView(R.id.edit_tag_view) EditTag editTagView;
    @BindView(R.id.tagCounter) TextView tagCounter;
    @BindView(R.id.hintInfoImage) ImageView hintInfoImage;
    @BindView(R.id.tagHint) TextView tagHint;
    private EntryPresenter presenter;
    /**
     * Copies of the form values, refreshed from the views by saveDream and onSaveInstanceState and
     * from the bundle by onRestoreInstanceState.
     */
    String title, description, emotion, date;
    Boolean isAdult;
    Boolean isPublic;
    Boolean isLucidDream;
    ArrayList<String> tags;
    private Boolean editMode = false;
    private String dreamObjectId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dream_entry_screen);
        ButterKnife.bind(this);
        progressWheel.setVisibility(View.GONE);

        presenter = new EntryPresenterImpl(this, this);
        Intent intent = getIntent();
        ParseObjectSnapshot intentDream = (ParseObjectSnapshot) intent.getSerializableExtra("selectedDream");
        // setDefaultDate runs first, but fillFromDream then overwrites the date with the dream's
        // own.
        if (intentDream != null) {
            dreamObjectId = intent.getStringExtra("selectedDreamObjectId");
            setTitle("Edit Dream");
            setDefaultDate();
            fillFromDream(intentDream);
            editMode = true;
        } else {
            setTitle(getString(R.string.new_dream));
            setDefaultDate();
        }
        Boolean fromNotification = intent.getBooleanExtra("isFromNotification", false);
        if (fromNotification) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is read from an int extra under the key "123", falling back to
            // 123 when that extra is absent.
            manager.cancel(getIntent().getIntExtra(String.valueOf(123), 123));
        }
        editTagView.setTagFocusChangeCallback(new EditTag.TagFocusChangeCallback() {
            @Override
            public void onFocusChange(boolean state) {
                // The hint icon and text use INVISIBLE rather than GONE, so they keep their space
                // and the layout does not shift when focus changes.
                if(state)
                {
                    hintInfoImage.setVisibility(View.VISIBLE);
                    tagHint.setVisibility(View.VISIBLE);
                }
                else
                {
                    hintInfoImage.setVisibility(View.INVISIBLE);
                    tagHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        editTagView.setTagAddCallBack(new EditTag.TagAddCallback() {
            @Override
            public boolean onTagAdd(String s) {
                // A tag that would push the total past 40 gets a toast and false; a tag that fits
                // returns true, and the counter already shows the new total.
                if(isTagLimitExceeded(s)) {
                    Toast.makeText(DreamEntryActivity.this,R.string.maxTagLengthExceeded,Toast.LENGTH_LONG).show();
                    return false;
                }
                Log.d("listSize Adding ", s);
                return true;
            }
        });
        editTagView.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
            @Override
            public void onTagDeleted(String s) {
                // An empty string recounts only the remaining tags, so the counter drops after a
                // deletion.
                isTagLimitExceeded("");
            }
        });
        // The counter counts the tags of an edited dream too.
        isTagLimitExceeded("");
    }

    /**
     * After a save, the spinner shows and the journal opens 150 ms later on the main thread. This
     * activity is not finished here; the task clearing in openJournal removes it. When saving was
     * declined, a new entry just finishes back to the previous screen, while an edit opens the
     * journal at once.
     */
    private void leaveScreen(Boolean saveDeclined) {
        if (!saveDeclined) {
            progressWheel.setVisibility(View.VISIBLE);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    openJournal();
                }
            };
            mainHandler.postDelayed(myRunnable, 150);
        } else {
            if (!this.editMode) {
                finish();
            } else {
                openJournal();
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the current task first, so the journal becomes the only
     * activity and this screen goes with it.
     */
    private void openJournal() {
        Intent intent = new Intent(this, DreamJournalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    /**
     * Started on top of this screen without clearing, so returning from sign-up comes back to the
     * unsaved entry.
     */
    private void openSignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }
    /**
     * Counts the characters of the tags already in the view one at a time, stopping as soon as
     * that count plus newTag's length passes 40, and updates the counter either way. Example:
     * existing tags "sea" and "fog" with a new tag of 36 characters reach 39 after "sea", 40 at
     * the "f" and 41 at the "o". The counter then shows 41/40 and the method returns true. With an
     * empty newTag the result just says whether the current tags exceed the limit.
     */
    private boolean isTagLimitExceeded(String newTag)
    {
        int totalLen = 0;
        if(editTagView.getTagList() != null && editTagView.getTagList().size() >0) {
            for (int i = 0; i < editTagView.getTagList().size(); i++) {
                String tag = editTagView.getTagList().get(i);
                int tagLength = tag.toCharArray().length;
                for(int x= 0;x < tagLength;x++)
                {
                    totalLen ++;
                    //40 is the total tag limit for each dream entry
                    if(totalLen + newTag.length() > 40) {
                        updateTagCounter(totalLen + newTag.length());
                        return true;
                    }
                }
            }
        }
        //Show the current total; only a first tag can still exceed the limit here.
        updateTagCounter(totalLen + newTag.length());
        return totalLen + newTag.length() > 40;
    }
    private void updateTagCounter(int len)
    {
        // Above 40 the counter turns red, otherwise grey. A total of 41 shows "41/40" in red, and
        // 40 shows "40/40" in grey.
        if(len > 40)
        {
            tagCounter.setTextColor(getResources().getColor(R.color.MaterialRed));
        }
        else
        {
            tagCounter.setTextColor(getResources().getColor(R.color.CalendarFontGrey));
        }
        String newLabel = String.valueOf(len) + "/40";
        tagCounter.setText(newLabel);
    }


    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog,int year, int monthOfYear, int dayOfMonth) {
        setDateText(DateFormatter.formatMonth(year, monthOfYear, dayOfMonth), String.valueOf(dayOfMonth), String.valueOf(year));
    }

    @Override
    public void onError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        Toast.makeText(this, "Please try again in a moment.", Toast.LENGTH_LONG).show();
    }


    /**
     * Reads every form value and passes it to the presenter. Leaving the screen happens only
     * later, in onSaveComplete, once the presenter reports success.
     */
    public void saveDream() {
        isPublic = publicDream.isChecked();
        isAdult = adultDream.isChecked();
        isLucidDream = wasLucidDream.isChecked();
        title = titleText.getText().toString();
        description = descriptionText.getText().toString();
        emotion = emotionText.getText().toString();
        // setAllCaps changes only how the text is drawn, so getText returns the text as set. For
        // example, "Jan 5, y" becomes "Jan 5 y" once commas are removed.
        date = dreamDate.getText().toString().replaceAll(",", "");
        tags = (ArrayList<String>) editTagView.getTagList();
        presenter.save(title, emotion, description, date, editMode, dreamObjectId, isPublic, isAdult,tags,isLucidDream);
        FirebaseCrashlytics.getInstance().setCustomKey("str_key","last_UI_action" + "saved_dream");
    }


    public void setDateText(String dateTxt, String day, String year) {
        // Builds month, space, day, comma and year: ("Jan", "5", y) gives "Jan 5, y", drawn
        // uppercase and underlined.
        dreamDate.setText(dateTxt + " " + day + ", " + year);
        dreamDate.setAllCaps(true);
        dreamDate.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onSaveComplete() {
        // Called by the presenter after a successful save; false means the save happened, so the
        // spinner and delayed journal path run.
        leaveScreen(false);
    }

    public void fillFromDream(ParseObjectSnapshot dream)
    {
        titleText.setText(dream.getString("title"));
        setDateText(DateFormatter.monthName(dream.getDate("date")), DateFormatter.dayOfMonth(dream.getDate("date")), DateFormatter.year(dream.getDate("date")));
        emotionText.setText(dream.getString("mood"));
        descriptionText.setText(dream.getString("body"));
        publicDream.setChecked(dream.getBool("isPublic"));
        adultDream.setChecked(dream.getBool("isAdult"));
        // wasLucidDream is stored as a number, and only the value 1 ticks the box.
        wasLucidDream.setChecked(dream.getInt("wasLucidDream") == 1);
        // Tags are copied only when the dream has a list, so an untagged dream leaves the tag view
        // empty as created.
        if(dream.getList("tags")!= null) {
            editTagView.setTagList(dream.getList("tags"));
        }
    }
    public void setDefaultDate()
    {
        DateTime dt = DateTime.now();
        setDateText(DateTimeFormat.forPattern("MMM").print(dt), String.valueOf(dt.getDayOfMonth()), String.valueOf(dt.getYear()));
    }


    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dream_entry_view, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        alertDialogBuilder
                .setMessage(R.string.exitPrompt)
                .setCancelable(true)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                saveDream();

                            }
                        }).setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        leaveScreen(true);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    @OnClick(R.id.dateTextView)
    public void onDreamDatePress() {
        DateTime localDate = DateTime.now();
        FragmentManager manager = getSupportFragmentManager();
        // The picker always opens on today, not on the date shown. Joda months run 1 to 12, so one
        // is subtracted for the picker's zero-based month.
        CalendarDatePickerDialogFragment.newInstance(this, localDate.getYear(), localDate.getMonthOfYear() - 1, localDate.getDayOfMonth()).setThemeDark(true).show(manager, "dreamDate");
    }
    @OnClick(R.id.saveButton)
    public void onSavePressed() {
        saveDream();
    }

    @OnClick(R.id.publicDream)
    public void onPublicDreamClicked()
    {
        // For an anonymous user the tick is undone at once, and a snackbar offers sign-up. Other
        // users keep the new state.
        if(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
            publicDream.setChecked(false);
            Snackbar.make(coordinatorLayout, "Sign up to use this feature", Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.parseColor("#50ADE3")).setAction("SIGN UP", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSignUp();
                }
            })
                    .show();
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        title = savedInstanceState.getString("title");
        description = savedInstanceState.getString("description");
        emotion = savedInstanceState.getString("emotion");
        date = savedInstanceState.getString("date");
        tags = savedInstanceState.getStringArrayList("tags");
        isPublic = savedInstanceState.getBoolean("isPublic");
        isAdult = savedInstanceState.getBoolean("isAdult");
        isLucidDream = savedInstanceState.getBoolean("isLucidDream");

        titleText.setText(title);
        descriptionText.setText(description);
        emotionText.setText(emotion);
        editTagView.setTagList(tags);
        publicDream.setChecked(isPublic);
        adultDream.setChecked(isAdult);
        wasLucidDream.setChecked(isLucidDream);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The views are read into the fields before writing, so the bundle holds exactly what was
        // on screen at this moment.
        super.onSaveInstanceState(savedInstanceState);
        title = titleText.getText().toString();
        description = descriptionText.getText().toString();
        emotion = emotionText.getText().toString();
        date = dreamDate.getText().toString().replaceAll(",", "");
        tags = (ArrayList<String>) editTagView.getTagList();
        isPublic = publicDream.isChecked();
        isAdult = adultDream.isChecked();
        isLucidDream = wasLucidDream.isChecked();
        savedInstanceState.putString("title", title);
        savedInstanceState.putString("description", description);
        savedInstanceState.putString("emotion", emotion);
        savedInstanceState.putString("date", date);
        savedInstanceState.putBoolean("isPublic", isPublic);
        savedInstanceState.putBoolean("isAdult",isAdult);
        savedInstanceState.putBoolean("isLucidDream",isLucidDream);
        savedInstanceState.putStringArrayList("tags", tags);
    }

}

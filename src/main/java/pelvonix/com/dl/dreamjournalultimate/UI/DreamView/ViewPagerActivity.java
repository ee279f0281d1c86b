/*
 * Shows one dream in a three-tab pager (the dream, its comments, similar dreams) with a floating
 * toolbar for edit or report, like, comment and share. onCreate reads the dream snapshot, its
 * object id and a read-only flag from the launching intent, and all three tab fragments are built
 * from those three values. Like, comment and flag taps pass Parse pointers built from the dream id
 * and its owner to a CommentPresenter. Results come back through the CommentView methods setLiked,
 * showResult and openDreamJournal. Share sends a text link for a public dream, or renders the
 * dream tab to a PNG for a private one.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;

import base.BaseActivity;
import app.model.ActivityEntry;
import app.model.Dream;
import app.model.ParseObjectSnapshot;
import app.dreams.CommentActions;
import app.dreams.CommentPresenter;
import app.dreams.CommentView;
import util.AppConstants;
import util.DateFormatter;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry.DreamEntryActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.DreamJournalActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.MelneVio.SimilarDreamsFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewPagerActivity extends BaseActivity implements CommentView {

    @BindView(R.id.fabtoolbar)
    FABToolbarLayout fabtoolbar;
    @BindView(R.id.fabtoolbar_fab)
    FloatingActionButton fabtoolbarFab;

    @BindView(R.id.editOption)
    ImageView editOption;
    @BindView(R.id.likeOption)
    ImageView likeOption;
    @BindView(R.id.commentOption)
    ImageView commentOption;
    @BindView(R.id.doneOption)
    ImageView doneOption;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.dreamTitle)
    TextView dreamTitle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    /**
     * Read from the intent extra selectedDream; the title, date, isPublic flag and owner pointer
     * all come from it, and callers must supply it because later lines read it without a null
     * check.
     */
    protected ParseObjectSnapshot dream;
    /**
     * Object id of the dream; every Dream pointer built with createWithoutData uses it, and the
     * public share link appends it.
     */
    protected String dreamObjectId;
    private ViewPager viewPager;
    private Integer defaultIndex = 0;
    private Integer currentIndex = defaultIndex;
    /**
     * True once the current user's like is registered; decides whether a like tap calls
     * onLike or onUnlike.
     */
    private Boolean liked = false;
    /**
     * Text from a comment dialog that was dismissed without posting; the next dialog starts from
     * it, and a successful post resets it to the empty string.
     */
    private String pendingComment = "";
    private CommentActions commentActions;
    /**
     * Read once in onCreate from the useCustomBackgroundColor preference; when true the app bar
     * gets a two-colour gradient.
     */
    private boolean useCustomBackground;
    /**
     * Assigned in onCreate, so shouldHideAdultDreams, isIntroCardDismissed and dismissIntroCard
     * need onCreate to have run first.
     */
    private SharedPreferences prefs;
    /**
     * Set by updateLikeOption from the dream's isPublic value; shareClicked reads it, which relies
     * on onCreate having called updateLikeOption.
     */
    protected Boolean isPublic;
    /**
     * From the readOnly extra, defaulting to true when absent; when true the edit slot becomes a
     * report option and editClicked flags the dream instead of opening the editor.
     */
    protected Boolean readOnly;

    private void updateLikeOption(ParseObjectSnapshot dream) {
        /*
        Sets the like option.
         */
        isPublic = dream.getBool("isPublic");
        // The like button starts disabled at half opacity (128 of 255). A private dream leaves it
        // that way. A signed-in user on a public dream waits for setLiked to re-enable
        // it. An anonymous user gets it enabled at once, so a tap can show the sign-up prompt.
        likeOption.setEnabled(false);
        likeOption.setImageAlpha(128);
        if (isPublic) {
            if (!isAnonymousUser()) {
                ParseObjectSnapshot ownerSnapshot = dream.getSnapshot("owner");
                String userObjectId = ownerSnapshot.getString("objectId");
                // createWithoutData gives a pointer holding only the id, with no fetch, which is
                // enough for the like lookup.
                Dream dreamPointer = ((Dream) ParseObject.createWithoutData("Dream", dreamObjectId));
                commentActions.onFindLike(ParseUser.getCurrentUser(), dreamPointer);
            } else {
                likeOption.setImageAlpha(255);
                likeOption.setImageResource(R.drawable.like_off_white);
                likeOption.setEnabled(true);
            }
        }
    }

    private void setPendingComment(String newComment) {
        this.pendingComment = newComment;
    }

    private void clearPendingComment() {
        pendingComment = "";
    }

    /**
     * Finds the first attached DreamViewFragment, measures the scroll content and the ad frame,
     * renders that tab to a PNG in the cache, and offers it through the share chooser via a
     * FileProvider URI. If no such fragment is attached, nothing happens.
     */
    private void shareDreamImage() {
        DreamViewFragment dreamViewFragment = null;
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof DreamViewFragment) {
                dreamViewFragment = (DreamViewFragment) f;
                break;
            }
        }
        if (dreamViewFragment != null) {
            View dreamView = dreamViewFragment.getView();
            NestedScrollView scrollView = findViewById(R.id.scrollView);
            LinearLayout allParentTextBody = findViewById(R.id.allParentTextBody);
            View adFrameLayout = findViewById(R.id.view_ad_frame_layout);
            // Measures the scroll view's content child rather than the scroll view itself, so the
            // full laid-out length counts, not just the visible part.
            int contentHeight = scrollView.getChildAt(0).getHeight();
            int contentWidth = scrollView.getChildAt(0).getWidth();
            int adFrameHeight = adFrameLayout.getHeight();



            // Example: content 6500 px tall is captured and scaled by 1920/6500; content 7001 px
            // tall only shows the dream_short_share toast.
            if(contentHeight <= 7000) {
                final Bitmap b = captureDreamBitmap(dreamView, allParentTextBody, contentHeight, contentWidth, adFrameHeight);
                try {
                    // Always writes cache/images/image.png, so each share replaces the previous
                    // image. A failed write is recorded and nothing is shared.
                    File cachePath = new File(getCacheDir(), "images");
                    cachePath.mkdirs(); // don't forget to make the directory
                    FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
                    b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                } catch (FileNotFoundException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                    return;
                } catch (IOException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                    return;
                }
                // Rebuilds the same cache/images/image.png path for FileProvider; getUriForFile
                // throws if the authority or this path is not configured for the provider.
                File imagePath = new File(getCacheDir(), "images");
                File newFile = new File(imagePath, "image.png");
                Uri contentUri = FileProvider.getUriForFile(this, "pelvonix.com.dl.dreamjournalultimate", newFile);

                if (contentUri != null) {
                    FirebaseAnalytics.getInstance(this).logEvent("DreamShared", null);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                    // The MIME type is resolved from the content URI, which FileProvider answers
                    // from the .png file extension.
                    shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(shareIntent, "Share this dream"));
                }
            }else{
                Toast.makeText(this, R.string.dream_short_share, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Renders the view scaled so its height is at most 1920 px, then crops. Example: content 1080
     * wide and 3840 tall gives vRatio 0.5 and a 540x1920 bitmap. A 3000 px dreamContainer gives
     * yStart (3840-3000)*0.5 = 420. With a 100 px adFrameHeight, scaled to 50, the crop is
     * 1920-420-50 = 1450 px tall. Content 1920 px or shorter is drawn at scale 1.
     */
    public static Bitmap captureDreamBitmap(View view, LinearLayout dreamContainer, int contentHeight, int contentWidth, int adFrameHeight) {
        int maxY = Math.min(1920, contentHeight);
        float vRatio = maxY/(float)contentHeight;
        // Scale the width and height so the height is at most 1920
        int sideScaled = (int)(contentWidth*vRatio);
        int maxYScaled = (int)(contentHeight*vRatio);

        Bitmap bm = Bitmap.createBitmap(sideScaled, maxYScaled, Bitmap.Config.ARGB_8888);
        // Everything above dreamContainer (its height counted up from the content bottom) is cut
        // off, so the image starts at the dream text.
        int yStart = (int) ((contentHeight - dreamContainer.getHeight())*vRatio);
        // Draw the view's background, or white if it has none
        Canvas canvas = new Canvas(bm);
        // The background is drawn before canvas.scale, at the drawable's own bounds; the view is
        // then drawn over it at the reduced scale.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);

        // Draw the View into the Canvas
        canvas.save();
        // save and restore keep the scale confined to the view draw.
        canvas.scale(vRatio, vRatio);
        view.draw(canvas);
        canvas.restore();

        // Crop from the start of the dream text, leaving out the ad frame at the bottom
        return Bitmap.createBitmap(bm, 0, yStart, sideScaled, maxYScaled-yStart-(int)(adFrameHeight*vRatio));
    }

    /**
     * Order matters: ButterKnife.bind must run before any bound view is touched, the intent extras
     * must be read before the adapter builds fragments from them, and commentActions must exist
     * before updateLikeOption may call onFindLike.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GradientDrawable drawable = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        ButterKnife.bind(this);
        commentActions = new CommentPresenter(this);
        setTitle("");

        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        dream = (ParseObjectSnapshot) intent.getSerializableExtra("selectedDream");
        dreamObjectId = intent.getStringExtra("selectedDreamObjectId");
        readOnly = intent.getBooleanExtra("readOnly", true);
        if (readOnly) {
            // One PublicDreamViewed analytics event per read-only open.
            FirebaseAnalytics.getInstance(this).logEvent("PublicDreamViewed", null);
        }
        viewPager = findViewById(R.id.container);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        useCustomBackground = prefs.getBoolean("useCustomBackgroundColor", false);
        if (useCustomBackground) {
            // BOTTOM_TOP puts customColor1 at the bottom and customColor2 at the top; the theme's
            // primary and primary-dark colours are the fallbacks.
            drawable = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {
                            prefs.getInt("customColor1", ContextCompat.getColor(this, R.color.colorPrimary)),
                            prefs.getInt("customColor2", ContextCompat.getColor(this, R.color.colorPrimaryDark))});

            drawable.setCornerRadius(10);
        }
        DreamPagerAdapter pagerAdapter = new DreamPagerAdapter(getSupportFragmentManager());
        // The dream and comments fragments are created here, before the adapter is attached; the
        // similar-dreams fragment is made on demand in getItem.
        setAdapterFragments(pagerAdapter);

        viewPager.setAdapter(pagerAdapter);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        if (useCustomBackground) {
            appbar.setBackground(drawable);
        }
        dreamTitle.setText(dream.getString("title"));
        DateFormatter.formatDate(dream.getDate("date"));
        updateLikeOption(dream);
        
        if (readOnly) {
            // Read-only viewers see a report icon in the edit slot, matching editClicked's flag
            // branch.
            editOption.setImageResource(R.drawable.report_24px);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow just finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Serves three fixed pages. Pages 0 and 1 return the fragments stored by setAdapterFragments;
     * page 2 is created on first request and reused after that. A position outside 0 to 2 would
     * get a fresh DreamViewFragment, but getCount keeps the pager within range.
     */
    private class DreamPagerAdapter extends FragmentPagerAdapter {

        private DreamViewFragment dreamFragment;
        private DreamViewCommentsFragment commentsFragment;
        private SimilarDreamsFragment similarDreamsFragment;

        DreamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return ViewPagerActivity.this.getString(R.string.tab_title_dream);
                case 1:
                    return ViewPagerActivity.this.getString(R.string.tab_title_comments);
                case 2:
                    return ViewPagerActivity.this.getString(R.string.tab_title_similar);
                default:
                    return "";
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, so setAdapterFragments must run before the pager asks
            // for page 0 or 1, or null comes back.
            if (position == 0) {
                return dreamFragment;
            } else if (position == 1) {
                return commentsFragment;
            } else if (position == 2) {
                if (similarDreamsFragment == null) {
                    similarDreamsFragment = SimilarDreamsFragment.newInstance(dream, dreamObjectId, readOnly);
                }
                return similarDreamsFragment;
            }
            return DreamViewFragment.newInstance(dream, dreamObjectId, readOnly);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Fills the adapter's first two fragment fields from the intent values; onCreate calls it
     * before setAdapter.
     */
    private void setAdapterFragments(DreamPagerAdapter pagerAdapter) {
        pagerAdapter.dreamFragment = DreamViewFragment.newInstance(dream, dreamObjectId, readOnly);
        pagerAdapter.commentsFragment = DreamViewCommentsFragment.newInstance(dream, dreamObjectId, readOnly);
    }

    @Override
    public void openDreamJournal() {
        // CommentView callback; starts the journal on top without finishing this activity.
        Intent intent = new Intent(this, DreamJournalActivity.class);
        startActivity(intent);
    }

    /**
     * Anonymous users only get a sign-up toast. Otherwise the dialog's starting text is chosen in
     * three cases. A blank initialText restores pendingComment. With initialText and a blank
     * pending text, the start is initialText trimmed plus a space (initialText "abc" gives "abc
     * "). With both present, pendingComment wins. The boolean flag is false only in the first
     * case. initialText must be non-null.
     */
    public void showCommentDialog(String initialText, ParseObject user, ActivityEntry parentComment) {
        if (!isAnonymousUser()) {
            BottomSheetCommentFragment addCommentDialog;
            if (initialText.trim().isEmpty()) {
                addCommentDialog = BottomSheetCommentFragment.newInstance(pendingComment, false);
            }else if(pendingComment.trim().isEmpty()) {
                addCommentDialog = BottomSheetCommentFragment.newInstance(initialText.trim() + " " + pendingComment, true);
            } else {
                addCommentDialog = BottomSheetCommentFragment.newInstance(pendingComment, true);
            }
            addCommentDialog.show(getSupportFragmentManager(), "add_comment_dialog_fragment");
            // A non-blank post is sent trimmed and clears the draft. A dismissal keeps whatever
            // was typed, even whitespace, for the next open.
            addCommentDialog.setCommentListener(new BottomSheetCommentFragment.CommentListener() {
                @Override
                public void onCommentPosted(String newComment) {
                    if (newComment.trim().length() > 0) {
                        // user and parentComment are the values captured from this call; a null
                        // user makes the dream owner the target in postComment.
                        postComment(newComment.trim(), user, parentComment);
                        clearPendingComment();
                    }
                }

                @Override
                public void onCommentDismissed(String text) {
                    if (text.length() > 0) {
                        setPendingComment(text);
                    } else {
                        clearPendingComment();
                    }
                }
            });
        } else {
            Toast.makeText(this, "Please Sign Up to Comment", Toast.LENGTH_LONG).show();
        }
    }

    public void flagComment(ActivityEntry comment) {
        // The toast appears at once, without waiting for any result from the presenter.
        commentActions.onFlagComment(comment);
        Toast.makeText(this, "Flagged Comment for Inappropriate Content", Toast.LENGTH_LONG).show();
    }

    public void hideFab() {
        fabtoolbarFab.setVisibility(View.GONE);
    }

    public void showFab() {
        fabtoolbarFab.setVisibility(View.VISIBLE);
    }

    public boolean isAnonymousUser() {
        // A current user linked to Parse anonymous auth counts as anonymous; such users are
        // refused likes and comments here.
        return ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser());
    }

    public boolean shouldHideAdultDreams() {
        return this.prefs.getBoolean("hideAdultDreams", false);
    }

    public boolean isIntroCardDismissed() {
        return this.prefs.getBoolean("isIntroCardDismissed", false);
    }
    @OnClick(R.id.shareButton)
    public void shareClicked() {
        // Code here executes on main thread after user presses button
        fabtoolbar.hide();
        // A public dream shares text: DREAM_LINK_PREFIX plus the object id, a space, the title and
        // a #dreamjournal tag. A private dream goes to the image path.
        if(isPublic) {
            FirebaseAnalytics.getInstance(this).logEvent("DreamShareLinkClicked", null);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.DREAM_LINK_PREFIX + dreamObjectId + " " + dream.getString("title") + " #dreamjournal");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, null));
        } else {
            shareDreamImage();
        }
    }
    @OnClick(R.id.fabtoolbar_fab)
    public void fabButtonClicked() {
        // Opens the toolbar; each of the five option handlers closes it again.
        fabtoolbar.show();
    }
    @OnClick(R.id.commentOption)
    public void commentClicked() {
        fabtoolbar.hide();
        // Empty text and null user and parent give a top-level comment aimed at the dream owner,
        // reopening any saved draft.
        showCommentDialog("", null, null);
        FirebaseAnalytics.getInstance(this).logEvent("AddCommentTapped", null);
    }
    @OnClick(R.id.likeOption)
    public void likeClicked() {
        // Not liked sends onLike with the dream owner as the target user; already liked
        // sends onUnlike. The toolbar closes in every case.
        if(likeOption.isEnabled()) {
            if (!isAnonymousUser()) {
                if(!liked) {
                    ParseObjectSnapshot ownerSnapshot = dream.getSnapshot("owner");
                    String userObjectId = ownerSnapshot.getString("objectId");
                    Dream dreamPointer = ((Dream) ParseObject.createWithoutData("Dream", dreamObjectId));
                    // _User is Parse's class name for users; this pointer targets the dream owner,
                    // built from the snapshot's owner objectId.
                    ParseUser userPointer = ((ParseUser) ParseObject.createWithoutData("_User", userObjectId));
                    commentActions.onLike(ParseUser.getCurrentUser(), userPointer, dreamPointer);

                }else {
                    commentActions.onUnlike();
                }
            } else {
                Toast.makeText(this, "Please Sign Up to Like", Toast.LENGTH_LONG).show();
            }
        }
        fabtoolbar.hide();
    }

    @OnClick(R.id.editOption)
    public void editClicked() {
        fabtoolbar.hide();
        if (!readOnly) {
            Intent intent = new Intent(this, DreamEntryActivity.class);
            // The editor receives the same snapshot and id extras this activity was opened with.
            intent.putExtra("selectedDream", dream);
            intent.putExtra("selectedDreamObjectId", dreamObjectId);
            startActivity(intent);
        } else {
            commentActions.onFlagDream(dreamObjectId);
            Toast.makeText(this, "Flagged Dream for Inappropriate Content", Toast.LENGTH_LONG).show();
        }
    }
    @OnClick(R.id.doneOption)
    public void doneClicked() {
        fabtoolbar.hide();
    }
    /**
     * With user null, the comment's target user is the dream owner taken from the snapshot;
     * otherwise user is cast to ParseUser, so callers must pass a ParseUser or null.
     */
    public void postComment(String comment, ParseObject user, ActivityEntry parentComment) {
        ParseUser userPointer;
        if(user == null) {
            ParseObjectSnapshot ownerSnapshot = dream.getSnapshot("owner");
            String userObjectId = ownerSnapshot.getString("objectId");
            userPointer = ((ParseUser) ParseObject.createWithoutData("_User", userObjectId));
        } else {
            userPointer = (ParseUser) user;
        }
        Dream dreamPointer = ((Dream) ParseObject.createWithoutData("Dream", dreamObjectId));
        commentActions.onSubmitComment(comment, ParseUser.getCurrentUser(), userPointer, dreamPointer, parentComment);
    }

    public void dismissIntroCard() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isIntroCardDismissed", true);
        // apply updates the in-memory preferences at once, so isIntroCardDismissed returns true
        // right away while the disk write finishes in the background.
        editor.apply();
    }

    /**
     * The liked flag becomes the like state. Both branches re-enable the button at full opacity
     * and differ only in icon; this is what re-enables it after updateLikeOption for signed-in
     * users.
     */
    @Override
    public void setLiked(Boolean liked) {
        this.liked = liked;
        if(!liked) {
            likeOption.setImageAlpha(255);
            likeOption.setImageResource(R.drawable.like_off_white);
            likeOption.setEnabled(true);
        } else {
            likeOption.setImageAlpha(255);
            likeOption.setImageResource(R.drawable.like_on_white);
            likeOption.setEnabled(true);
        }

    }

    @Override
    public void showResult(String text, String command) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        if (command.equals("like")) {
            liked = true;
            likeOption.setImageResource(R.drawable.like_on_white);
        }else if(command.equals("comment")) {
            /*
            Refresh the comments tab so the new comment shows
             */
            DreamViewCommentsFragment dreamViewCommentsFragment = null;
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof DreamViewCommentsFragment) {
                    dreamViewCommentsFragment = (DreamViewCommentsFragment) f;
                    break;
                }
            }
            if (dreamViewCommentsFragment != null) {
                dreamViewCommentsFragment.refreshComments();
            }
        }
    }

}

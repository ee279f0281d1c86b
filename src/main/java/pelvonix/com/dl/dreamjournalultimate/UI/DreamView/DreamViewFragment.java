/*
 * Shows one dream passed in as a serialized snapshot and runs its interpretation card. newInstance
 * packs the arguments, onCreate unpacks them, and onViewCreated fills the bound views, asks the
 * presenter for an existing interpretation, then starts a billing session whose checkPremium
 * result lands in handleLinkResult. The InterpretationView callbacks switch between the generate
 * card and the interpretation card and set up what the generate button does. Bound views are only
 * valid between onCreateView and onDestroyView, where unbind nulls them and the billing session is
 * released.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import billing.BillingHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.Sub.SubActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.TagDreams.TagDreamsActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.UserProfile.UserProfileActivity;

import app.dreams.InterpretationPresenter;
import app.dreams.InterpretationView;
import app.dreams.LogoutSheet;

import app.model.DreamInterpretation;
import app.model.ParseObjectSnapshot;

import util.DateFormatter;

import me.originqiu.library.EditTag;

import billing.BillingManager;
import billing.Purchase;

public class DreamViewFragment extends Fragment implements InterpretationView {

    /**
     * Null when the fragment has no arguments, and onViewCreated dereferences it at once, so the
     * fragment must be created through newInstance.
     */
    private ParseObjectSnapshot dream;
    /**
     * Argument copy of the id; onViewCreated reads the id from the snapshot into a local of the
     * same name instead.
     */
    private String dreamObjectId;
    private String dreamAuthorId;
    /**
     * True when the owner has androidSub or, failing that, iosSub; drives the supporter badge and
     * is forwarded to the profile screen.
     */
    private Boolean proUser;
    @BindView(R.id.dreamContent)
    TextView dreamContent;
    @BindView(R.id.dreamMood)
    TextView dreamMood;
    @BindView(R.id.dreamAuthor)
    TextView dreamAuthor;
    @BindView(R.id.starIcon)
    ImageView starIcon;
    @BindView(R.id.supporterTv)
    TextView supporterTv;
    @BindView(R.id.edit_tag_view)
    EditTag editTagView;
    @BindView(R.id.dreamDateTitle)
    TextView dateTitle;
    @BindView(R.id.dreamMoodTitle)
    TextView dreamMoodTitle;
    @BindView(R.id.dreamWasLucid)
    TextView dreamWasLucid;
    @BindView(R.id.dreamInterpretationGenerate)
    CardView dreamInterpretationGenerate;
    @BindView(R.id.dreamInterpretationDesc)
    TextView dreamInterpretationDesc;
    @BindView(R.id.dreamInterpretation)
    CardView dreamInterpretation;
    @BindView(R.id.aiGeneratedInterpretation)
    TextView aiGeneratedInterpretation;
    @BindView(R.id.generateDreamInterpretation)
    Button generateDreamInterpretation;
    @BindView(R.id.aiProgressBar)
    ProgressBar aiProgressBar;
    @BindView(R.id.aiProgressBarGenerating)
    ProgressBar aiProgressBarGenerating;

    /**
     * Unboxed in several places, so it must be set from arguments; false means the dream is the
     * viewer's own, as openAuthorProfile marks it isCurrentUser.
     */
    private Boolean readOnly;
    private Boolean isPublic;
    private InterpretationPresenter presenter = new InterpretationPresenter(this);
    /**
     * Created in startInterpretationSession and released in onDestroyView; stays null if the view
     * was never created.
     */
    BillingManager interpretationSession;
    private BillingHelper interpretationBuilder;
    private String dreamAuthorName;
    private Integer creditCount = 0;
    private Integer lastCreditCount = creditCount;

    @BindView(R.id.cloudOff)
    ImageView cloudOff;
    private Unbinder unbinder;
    /**
     * Holds the last checkPremium result; showLinkPrompt uses it to pick whether the button
     * generates directly or waits for a remaining count.
     */
    private boolean interpretationBusy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dream = (ParseObjectSnapshot) getArguments().getSerializable("selectedDream");
            dreamObjectId = getArguments().getString("selectedDreamObjectId");
            readOnly = getArguments().getBoolean("readOnly");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_dream_view, container, false);
        // Keeps the Unbinder so onDestroyView can null every bound field.
        unbinder = ButterKnife.bind(this, v);
        presenter = new InterpretationPresenter(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind every bound view field is null, so no callback may touch views past this
        // point; the billing session is released only if one was created.
        presenter.detachView();
        unbinder.unbind();
        if (interpretationSession != null) {
            interpretationSession.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the title as "<month name> <day>, <year>" from the same date field read three
        // times.
        String dreamDateMonth = DateFormatter.monthName(dream.getDate("date"));
        dateTitle.setText(dreamDateMonth + " " + DateFormatter.dayOfMonth(dream.getDate("date")) + ", " + DateFormatter.year(dream.getDate("date")));

        // The mood title hides on a null or empty mood; the mood value itself hides only on an
        // empty string.
        if (dream.getString("mood") == null || dream.getString("mood").isEmpty()) {
            dreamMoodTitle.setVisibility(View.GONE);
        }

        String mood = dream.getString("mood");
        if (mood.isEmpty()) {
            dreamMood.setVisibility(View.GONE);
        } else {
            dreamMood.setText(mood);
        }
        dreamContent.setText(dream.getString("body").trim());
        // Identify lucid dreams
        if (dream.getInt("wasLucidDream") == 1) {
            dreamWasLucid.setVisibility(View.VISIBLE);
        } else {
            dreamWasLucid.setVisibility(View.GONE);
        }

        // Tags are shown read-only; tapping one opens TagDreamsActivity with the tag text under
        // "selectedTag".
        if (dream.getList("tags") != null && (dream.getList("tags").size() > 0)) {
            editTagView.setTagList(dream.getList("tags"));
            editTagView.setEditable(false);
            editTagView.setTagClickedCallback(new EditTag.TagClickedCallback() {
                @Override
                public void onTagClicked(String tagContent) {
                    Intent intent = new Intent(getActivity(), TagDreamsActivity.class);
                    intent.putExtra("selectedTag", tagContent);
                    DreamViewFragment.this.startActivity(intent);
                }
            });
        } else {
            editTagView.setVisibility(View.GONE);
        }

        dreamAuthorName = dream.getSnapshot("owner").getString("username");
        dreamAuthorId = dream.getSnapshot("owner").getString("objectId");
        // First check Android Subscription, then iOS
        proUser = dream.getSnapshot("owner").getBool("androidSub");
        if (!proUser) {
            proUser = dream.getSnapshot("owner").getBool("iosSub");
        }
        if (proUser) {
            starIcon.setVisibility(View.VISIBLE);
            supporterTv.setVisibility(View.VISIBLE);
        } else {
            starIcon.setVisibility(View.GONE);
            supporterTv.setVisibility(View.GONE);
        }

        // Shows the "me" label only for a non-read-only dream viewed by an anonymous user; every
        // other case shows the owner's username.
        if (!readOnly && ((ViewPagerActivity) getActivity()).isAnonymousUser()) {
            if (((ViewPagerActivity) getActivity()).isAnonymousUser()) {
                dreamAuthor.setText(R.string.me);
            }
        } else {
            dreamAuthor.setText(dreamAuthorName);
        }

        isPublic = dream.getBool("isPublic");
        // This local, not the field, is used from here on; a null id means the dream has no server
        // object and brings up the cloud icon.
        String dreamObjectId = dream.getString("objectId");

        // The presenter lookup and the billing check run independently; either may update the
        // interpretation cards first.
        presenter.requestInterpretation(dreamObjectId);
        startInterpretationSession();
        FirebaseCrashlytics.getInstance().setCustomKey("str_key", "last_UI_action opened_dreamview");
        FirebaseCrashlytics.getInstance().setCustomKey("str_key", "dream_Opened " + dreamObjectId);
        if (dreamObjectId == null) {
            cloudOff.setVisibility(View.VISIBLE);
            cloudOff.setOnClickListener(this::onCloudIconClicked);
        }
    }

    @Override
    public void showNoInterpretation() {
        Toast.makeText(requireContext(),
                getString(R.string.no_dream_interpretation_available),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void showInterpretation(DreamInterpretation interpretation) {
        // An empty or blank text keeps the card visible with an indeterminate spinner and the
        // slow-download message instead of the interpretation.
        dreamInterpretationGenerate.setVisibility(View.GONE);
        dreamInterpretation.setVisibility(View.VISIBLE);
        if (interpretation.getText().trim().isEmpty()) {
            aiProgressBar.setVisibility(View.VISIBLE);
            aiProgressBar.setIndeterminate(true);
            aiGeneratedInterpretation.setText(R.string.slow_download);
        } else {
            aiProgressBar.setVisibility(View.GONE);
            aiGeneratedInterpretation.setText(interpretation.getText());
        }
    }

    @Override
    public void showError() {
        // Hides both cards so neither a prompt nor an interpretation is shown.
        dreamInterpretationGenerate.setVisibility(View.GONE);
        dreamInterpretation.setVisibility(View.GONE);
    }

    @Override
    public void showLinkPrompt(boolean isAnonymous) {
        // Read-only dreams never get a generate prompt, whatever the anonymity flag.
        if (readOnly) {
            dreamInterpretationGenerate.setVisibility(View.GONE);
            dreamInterpretation.setVisibility(View.GONE);
            return;
        }
        dreamInterpretationGenerate.setVisibility(View.VISIBLE);
        dreamInterpretation.setVisibility(View.GONE);
        // An anonymous user gets the error text in place of the description and no button, so
        // generation cannot start.
        if (isAnonymous) {
            dreamInterpretationDesc.setText(R.string.oops_something_went_wrong);
            generateDreamInterpretation.setVisibility(View.GONE);
            return;
        }
        // When busy, the button generates straight away with no count check; otherwise the
        // description stays visible and the click handler is left to showRemainingCount.
        if (interpretationBusy) {
            dreamInterpretationDesc.setVisibility(View.GONE);
            generateDreamInterpretation.setOnClickListener(this::onGenerateClicked);
        } else {
            dreamInterpretationDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The only listener callback with behaviour is checkSubscription, which runs checkPremium on
     * this session and routes the boolean to handleLinkResult; purchase callbacks are empty.
     */
    private void startInterpretationSession() {
        interpretationBuilder = new BillingHelper();
        interpretationSession = interpretationBuilder.createBillingManager(requireContext(), new BillingManager.BillingListener() {
            @Override
            public void checkSubscription() {
                interpretationBuilder.checkPremium(interpretationSession, DreamViewFragment.this::handleLinkResult);
            }

            @Override
            public void onPurchased(String sku, Purchase purchase) {
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onPurchaseError(int responseCode, Throwable error) {
            }
        });
        // Initialize runs after the field is assigned because the checkSubscription callback reads
        // interpretationSession.
        interpretationSession.initialize();
    }

    /**
     * Only a non-busy result on a non-read-only dream asks the presenter for the remaining count,
     * which is expected back through showRemainingCount.
     */
    private void handleLinkResult(boolean alreadyLinked) {
        interpretationBusy = alreadyLinked;
        if (!readOnly && !interpretationBusy) {
            presenter.refreshRemaining();
        }
    }

    @Override
    public void showRemainingCount(int remaining) {
        dreamInterpretationDesc.setText(getString(R.string.token_generate_description, String.valueOf(remaining)));
        // The lambda captures this count, so a later tap uses it even if the real number changed;
        // for example 3 generates, while 0 opens SubActivity.
        generateDreamInterpretation.setOnClickListener(v -> onGenerateRequested(remaining, v));
    }

    /**
     * An empty dream body shows a toast and stops before any count check or navigation.
     */
    private void onGenerateRequested(int remaining, View view) {
        String dreamText = dreamContent.getText().toString();
        if (dreamText.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.please_enter_a_dream_title), Toast.LENGTH_LONG).show();
            return;
        }
        if (remaining > 0) {
            generateInterpretation();
            return;
        }
        startActivity(new Intent(requireContext(), SubActivity.class));
    }

    private void onGenerateClicked(View view) {
        generateInterpretation();
    }

    /**
     * Disabling the button keeps repeated taps from starting another load; the spinner and
     * placeholder text stay until showInterpretation or showError replaces them.
     */
    private void generateInterpretation() {
        presenter.loadInterpretation();
        generateDreamInterpretation.setEnabled(false);
        aiProgressBarGenerating.setVisibility(View.VISIBLE);
        aiProgressBarGenerating.setIndeterminate(true);
        aiGeneratedInterpretation.setText(R.string.slow_download);
        FirebaseAnalytics.getInstance(requireContext()).logEvent("generate_dream_interpretation", null);
    }

    private void onCloudIconClicked(View view) {
        // Opens the cloud-issue bottom sheet, shown only for dreams without a server id.
        new LogoutSheet().show(requireFragmentManager(), "BottomSheetCloudIssueFragment");
    }

    /**
     * The argument keys here must match the ones onCreate reads.
     */
    public static DreamViewFragment newInstance(ParseObjectSnapshot dream, String dreamObjectId, Boolean readOnly) {
        DreamViewFragment fragment = new DreamViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("selectedDream", dream);
        args.putString("selectedDreamObjectId", dreamObjectId);
        args.putBoolean("readOnly", readOnly);
        fragment.setArguments(args);
        return fragment;
    }

    private void openAuthorProfile() {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("dreamAuthorId", dreamAuthorId);
        intent.putExtra("dreamAuthorName", dreamAuthorName);
        intent.putExtra("proUser", proUser);
        // The extra is added only for the viewer's own dream, so it is absent rather than false
        // for other dreams.
        if (!readOnly) {
            intent.putExtra("isCurrentUser", true);
        }
        startActivity(intent);
    }

    /**
     * Wired through the generated binding's debounced listener on the author view.
     */
    @OnClick(R.id.dreamAuthor)
    public void authorClicked() {
        openAuthorProfile();
    }
}

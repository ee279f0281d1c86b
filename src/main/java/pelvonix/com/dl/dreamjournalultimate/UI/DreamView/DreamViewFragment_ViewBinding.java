/*
 * Connects DreamViewFragment's annotated view fields to views found by id in the inflated layout
 * and attaches the author click handler. The constructor performs every lookup and unbind undoes
 * them in the same set, after which the instance cannot be reused. ButterKnife.bind in the
 * fragment returns this Unbinder, so the fragment's fields are only populated while this binding
 * is live.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

import me.originqiu.library.EditTag;

public class DreamViewFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private DreamViewFragment target;

    /**
     * Kept only so unbind can remove the click listener it attached.
     */
    private View authorClickListenerView;

    public DreamViewFragment_ViewBinding(DreamViewFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field in its message, when the id is absent from the
        // layout or the view has another type.
        target.dreamContent = Utils.findRequiredViewAsType(source, R.id.dreamContent, "field 'dreamContent'", TextView.class);
        target.dreamMood = Utils.findRequiredViewAsType(source, R.id.dreamMood, "field 'dreamMood'", TextView.class);
        // The author view is looked up once because it serves both as a field and as the click
        // target for authorClicked.
        View authorView = Utils.findRequiredView(source, R.id.dreamAuthor, "field 'dreamAuthor' and method 'authorClicked'");
        target.dreamAuthor = Utils.castView(authorView, R.id.dreamAuthor, "field 'dreamAuthor'", TextView.class);
        authorClickListenerView = authorView;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // processed, so one tap opens a single profile.
        authorView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.authorClicked();
            }
        });
        target.starIcon = Utils.findRequiredViewAsType(source, R.id.starIcon, "field 'starIcon'", ImageView.class);
        target.supporterTv = Utils.findRequiredViewAsType(source, R.id.supporterTv, "field 'supporterTv'", TextView.class);
        target.editTagView = Utils.findRequiredViewAsType(source, R.id.edit_tag_view, "field 'editTagView'", EditTag.class);
        target.dateTitle = Utils.findRequiredViewAsType(source, R.id.dreamDateTitle, "field 'dateTitle'", TextView.class);
        target.dreamMoodTitle = Utils.findRequiredViewAsType(source, R.id.dreamMoodTitle, "field 'dreamMoodTitle'", TextView.class);
        target.dreamWasLucid = Utils.findRequiredViewAsType(source, R.id.dreamWasLucid, "field 'dreamWasLucid'", TextView.class);
        target.dreamInterpretationGenerate = Utils.findRequiredViewAsType(source, R.id.dreamInterpretationGenerate, "field 'dreamInterpretationGenerate'", CardView.class);
        target.dreamInterpretationDesc = Utils.findRequiredViewAsType(source, R.id.dreamInterpretationDesc, "field 'dreamInterpretationDesc'", TextView.class);
        target.dreamInterpretation = Utils.findRequiredViewAsType(source, R.id.dreamInterpretation, "field 'dreamInterpretation'", CardView.class);
        target.aiGeneratedInterpretation = Utils.findRequiredViewAsType(source, R.id.aiGeneratedInterpretation, "field 'aiGeneratedInterpretation'", TextView.class);
        target.generateDreamInterpretation = Utils.findRequiredViewAsType(source, R.id.generateDreamInterpretation, "field 'generateDreamInterpretation'", Button.class);
        target.aiProgressBar = Utils.findRequiredViewAsType(source, R.id.aiProgressBar, "field 'aiProgressBar'", ProgressBar.class);
        target.aiProgressBarGenerating = Utils.findRequiredViewAsType(source, R.id.aiProgressBarGenerating, "field 'aiProgressBarGenerating'", ProgressBar.class);
        target.cloudOff = Utils.findRequiredViewAsType(source, R.id.cloudOff, "field 'cloudOff'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A second call throws, since target was nulled by the first.
        DreamViewFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding is marked done even though the fields are reset
        // afterwards.
        this.target = null;

        target.dreamContent = null;
        target.dreamMood = null;
        target.dreamAuthor = null;
        target.starIcon = null;
        target.supporterTv = null;
        target.editTagView = null;
        target.dateTitle = null;
        target.dreamMoodTitle = null;
        target.dreamWasLucid = null;
        target.dreamInterpretationGenerate = null;
        target.dreamInterpretationDesc = null;
        target.dreamInterpretation = null;
        target.aiGeneratedInterpretation = null;
        target.generateDreamInterpretation = null;
        target.aiProgressBar = null;
        target.aiProgressBarGenerating = null;
        target.cloudOff = null;

        // Removing the listener drops the reference from the view back to the fragment.
        authorClickListenerView.setOnClickListener(null);
        authorClickListenerView = null;
    }
}

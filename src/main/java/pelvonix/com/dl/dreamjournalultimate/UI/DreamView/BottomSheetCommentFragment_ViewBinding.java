/*
 * Connects BottomSheetCommentFragment's two view fields and its post button to views in the
 * inflated sheet layout, and disconnects them on unbind. ButterKnife.bind(this, v) in the fragment
 * reaches this constructor, which fills the fields and wires the button to postClicked. unbind
 * works once: it clears the target, fields and click listener, and a second call throws.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

public class BottomSheetCommentFragment_ViewBinding implements Unbinder {
    private BottomSheetCommentFragment target;

    private View postButton;

    public BottomSheetCommentFragment_ViewBinding(final BottomSheetCommentFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view has
        // another type, and the quoted text names the field in that error.
        target.commentEditText = Utils.findRequiredViewAsType(source, R.id.reply_textBox, "field 'commentEditText'", EditText.class);
        target.addCommentTitle = Utils.findRequiredViewAsType(source, R.id.add_comment_title, "field 'addCommentTitle'", TextView.class);

        postButton = Utils.findRequiredView(source, R.id.postButton, "method 'postClicked'");
        // The debouncing listener drops a second click that arrives before the next frame, so a
        // quick double tap calls postClicked only once.
        postButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.postClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BottomSheetCommentFragment view = this.target;
        if (view == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes any later unbind call take the exception branch above.
            this.target = null;

            view.commentEditText = null;
            view.addCommentTitle = null;

            postButton.setOnClickListener(null);
            postButton = null;
        }
    }
}

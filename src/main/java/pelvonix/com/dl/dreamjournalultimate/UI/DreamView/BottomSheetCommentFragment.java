/*
 * Shows a bottom-sheet text box for writing a comment or a reply and hands the typed text back
 * through a CommentListener. newInstance stores the earlier draft and the reply flag as arguments.
 * onCreateView binds the views with ButterKnife and reads those arguments. onViewCreated then
 * fills the box, switches the title for replies and raises the keyboard. Posting reports the text
 * to onCommentPosted and dismisses, while cancelling reports the unsent text to
 * onCommentDismissed. Both paths call the listener directly, so setCommentListener has to run
 * before the sheet can be posted or cancelled.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import pelvonix.com.dl.dreamjournalultimate.R;

public class BottomSheetCommentFragment extends BottomSheetDialogFragment {
    private String cachedComment;
    private CommentListener listener;
    private Unbinder unbinder;

    private boolean isReply = false;

    @BindView(R.id.add_comment_title)
    TextView addCommentTitle;

    @BindView(R.id.reply_textBox)
    EditText commentEditText;

    public BottomSheetCommentFragment() {

    }

    /**
     * The values go into the arguments Bundle rather than fields, so they survive when Android
     * re-creates the fragment and are read back in onCreateView.
     */
    public static BottomSheetCommentFragment newInstance(String cachedComment, boolean isReply) {
        BottomSheetCommentFragment f = new BottomSheetCommentFragment();
        Bundle b = new Bundle();
        b.putString("CACHED_COMMENT", cachedComment);
        b.putBoolean("IS_REPLY", isReply);
        f.setArguments(b);

        return f;
    }

    public void setCommentListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * Android calls onCancel only for a cancel, such as back or a tap outside the sheet, and not
     * for the dismiss() in postClicked, so a posted comment is never also reported as dismissed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        this.listener.onCommentDismissed(commentEditText.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind has to run before any use of addCommentTitle or commentEditText, which
        // stay null until then; the Unbinder is kept so onDestroyView can clear them.
        View v = inflater.inflate(R.layout.bottom_sheet_comment, container, false);
        unbinder = ButterKnife.bind(this, v);

        if (getArguments() != null) {
            cachedComment = getArguments().getString("CACHED_COMMENT");
            isReply = getArguments().getBoolean("IS_REPLY");
        }

        // ADJUST_RESIZE is set on the host activity's window, not the dialog, so the activity's
        // layout shrinks above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // cachedComment is null when newInstance got null or the fragment has no arguments; the
        // box then keeps its layout default.
        if (cachedComment != null) {
            commentEditText.setText(cachedComment);
        }

        // Only the title text changes for a reply; the box, the post button and the listener calls
        // are the same in both modes.
        if (this.isReply) {
            this.addCommentTitle.setText(R.string.replying_to_comment);
        }

        // The box takes focus first because showSoftInput acts on the focused view; SHOW_IMPLICIT
        // asks for the keyboard without forcing it.
        commentEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.postButton)
    public void postClicked() {
        listener.onCommentPosted(commentEditText.getText().toString());
        dismiss();
    }

    /**
     * The listener receives the full text in both callbacks, including an empty string when
     * nothing was typed.
     */
    interface CommentListener {
        void onCommentPosted(String comment);

        void onCommentDismissed(String comment);
    }
}

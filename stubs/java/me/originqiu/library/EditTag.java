/*
 * Every change to tagList is followed by showTags, which rebuilds the whole chip row, so each
 * chip's click handler holds its own tag string. Typed text is trimmed and refused when it is
 * empty, already present or vetoed by the add callback; the field is cleared only when the tag is
 * added. getTagList hands out the live list, while setTagList copies the given one, and a null
 * list leaves the tags empty.
 */
package me.originqiu.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EditTag tag editor view, whose library has no usable served build (see the
 * README, stubs/). A row of tags above a text field: a tag typed in the field is added when the
 * keyboard's done or enter key confirms it; tapping a tag removes it while the view is editable
 * and reports it while it is read-only. Only the members that the app calls.
 */
public class EditTag extends LinearLayout {

    /** Asked before a typed tag is added; false refuses it. */
    public interface TagAddCallback {
        boolean onTagAdd(String tag);
    }

    /** A tag was tapped in a read-only view. */
    public interface TagClickedCallback {
        void onTagClicked(String tag);
    }

    /** A tag was removed. */
    public interface TagDeletedCallback {
        void onTagDeleted(String tag);
    }

    /** The text field gained (true) or lost (false) the focus. */
    public interface TagFocusChangeCallback {
        void onFocusChange(boolean hasFocus);
    }

    private final ArrayList<String> tagList = new ArrayList<>();
    private final LinearLayout tagRow;
    private final EditText input;
    private boolean editable = true;
    private TagAddCallback addCallback;
    private TagClickedCallback clickedCallback;
    private TagDeletedCallback deletedCallback;
    private TagFocusChangeCallback focusCallback;

    public EditTag(Context context) {
        this(context, null);
    }

    public EditTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        tagRow = new LinearLayout(context);
        scroller.addView(tagRow);
        addView(scroller);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                addTag(input.getText().toString().trim());
                return true;
            }
            return false;
        });
        input.setOnFocusChangeListener((view, hasFocus) -> {
            if (focusCallback != null) {
                focusCallback.onFocusChange(hasFocus);
            }
        });
        addView(input);
    }

    private void addTag(String tag) {
        if (tag.isEmpty() || tagList.contains(tag) || (addCallback != null && !addCallback.onTagAdd(tag))) {
            return;
        }
        tagList.add(tag);
        input.setText("");
        showTags();
    }

    private void showTags() {
        tagRow.removeAllViews();
        for (String tag : tagList) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setPadding(16, 8, 16, 8);
            // A light chip with dark text, readable on the light editor and the dark journal rows.
            tagView.setBackgroundColor(0xFFE0E0E0);
            tagView.setTextColor(0xDE000000);
            tagView.setOnClickListener(view -> {
                if (editable) {
                    tagList.remove(tag);
                    showTags();
                    if (deletedCallback != null) {
                        deletedCallback.onTagDeleted(tag);
                    }
                } else if (clickedCallback != null) {
                    clickedCallback.onTagClicked(tag);
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(8);
            tagRow.addView(tagView, params);
        }
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tags) {
        tagList.clear();
        if (tags != null) {
            tagList.addAll(tags);
        }
        showTags();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        input.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    public void setTagAddCallBack(TagAddCallback callback) {
        addCallback = callback;
    }

    public void setTagClickedCallback(TagClickedCallback callback) {
        clickedCallback = callback;
    }

    public void setTagDeletedCallback(TagDeletedCallback callback) {
        deletedCallback = callback;
    }

    public void setTagFocusChangeCallback(TagFocusChangeCallback callback) {
        focusCallback = callback;
    }
}

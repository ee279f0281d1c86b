/*
 * Connects DreamViewCommentsFragment's list, spinner and empty-message fields to views in the
 * inflated layout, and clears them on unbind. The fragment's ButterKnife.bind call reaches this
 * constructor, and onDestroyView calls unbind. unbind works once: it drops the target and the
 * three fields, and a second call throws.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

public class DreamViewCommentsFragment_ViewBinding implements Unbinder {
    private DreamViewCommentsFragment target;


    public DreamViewCommentsFragment_ViewBinding(final DreamViewCommentsFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, with the quoted
        // field name in the error.
        target.cardList = Utils.findRequiredViewAsType(source, R.id.cardList, "field 'cardList'", RecyclerView.class);
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressBar.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        DreamViewCommentsFragment view = this.target;
        if (view == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling target before the fields means a repeated unbind call reaches the exception
            // branch instead of clearing again.
            this.target = null;

            view.cardList = null;
            view.progressWheel = null;
            view.emptyView = null;
        }
    }
}

/*
 * Connects SimilarDreamsFragment to its layout: the constructor looks up three views by id and
 * stores them in the fragment's fields, and unbind clears those fields again.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView.MelneVio;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import pelvonix.com.dl.dreamjournalultimate.R;

public class SimilarDreamsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here marks a binding that is already
   * released.
   */
  private SimilarDreamsFragment target;

  public SimilarDreamsFragment_ViewBinding(SimilarDreamsFragment target, View source) {
    this.target = target;

    // Fills the fragment's bound view fields from the inflated layout. The ids must exist in
    // R.layout.fragment_similar_dreams.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    target.cardList = Utils.findRequiredViewAsType(source, R.id.cardList, "field 'cardList'", RecyclerView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the nulling below still
    // reaches the fragment.
    SimilarDreamsFragment target = this.target;
    // unbind may run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields so the fragment holds no references to the destroyed view hierarchy.
    target.emptyView = null;
    target.cardList = null;
    target.progressWheel = null;
  }
}

package app.drawer;

import com.mikepenz.fastadapter.adapters.ItemAdapter;
import app.listener.ActionListener;
import com.mikepenz.materialdrawer.MiniDrawer;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.MiniProfileDrawerItem;
import com.mikepenz.materialdrawer.model.MiniDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

/**
 * Keeps the compact drawer state: which items get wrapped, which items are removed on click, and
 * which header is shown first.
 */
public class DrawerController {
	protected ItemAdapter<IDrawerItem> itemAdapter;
	protected ItemAdapter<IDrawerItem> headerAdapter;
	private boolean keepSelection = false;
	private ActionListener dismissHelper;
	private HeaderProvider selectionHolder;
	private MiniDrawer.OnMiniDrawerItemClickListener eventListener;
	private boolean isCompact = false;
	private boolean hasHeader = false;
	private boolean hasFooter = false;
	private boolean animateChanges = true;
	// wraps a drawer item into its compact form, or returns null if it has none
	public IDrawerItem wrapItem(IDrawerItem item) {
		if (item instanceof SecondaryDrawerItem) {
			// Header items are only wrapped when hasHeader is set. Otherwise the method falls
			// through and returns null.
			if (hasHeader) {
				return new MiniDrawerItem((SecondaryDrawerItem) item)
					.withEnableSelectedBackground(hasFooter)
					.withSelectable(false);

			}
		}
		else if (item instanceof PrimaryDrawerItem) {
			return new MiniDrawerItem((PrimaryDrawerItem) item)
				.withEnableSelectedBackground(hasFooter)
				.withSelectable(false);

		}
		else if (item instanceof ProfileDrawerItem) {
			MiniProfileDrawerItem wrapper = new MiniProfileDrawerItem((ProfileDrawerItem) item);
			wrapper.withEnabled(animateChanges);
			return wrapper;

		}
		return null;
	}
	/**
	 * Selectable items trigger the dismiss helper, remove the items with their identifier, and
	 * return false. All other items return true.
	 */
	public boolean handleClick(IDrawerItem item) {
		if (item.isSelectable()) {
			if (dismissHelper != null && dismissHelper.isEnabled()) {
				dismissHelper.onAction();
			}
			removeItemsById(item.getIdentifier());
			return false;
		}
		return true;
	}
	public void refreshHeader() {

		if (dismissHelper != null && dismissHelper.isEnabled()) {
			dismissHelper.onAction();
		}
		if (selectionHolder != null) {
			IProfile header = selectionHolder.getSelected();
			if (header instanceof IDrawerItem) {
				// The selected header is inserted at index 0, unless wrapItem returns null for a
				// type it does not handle.
				IDrawerItem wrapped = wrapItem((IDrawerItem) header);
				if (wrapped != null) headerAdapter.add(0, wrapped);
			}
		}
	}
	/**
	 * An id of -1 also clears the selection. Selected items are never removed.
	 */
	public void removeItemsById(long id) {
		if (id == -1) {
			itemAdapter.getFastAdapter().deselect();
		}
		int len = itemAdapter.getAdapterItemCount();
		for (int i = len - 1; i >= 0; i--) {
			IDrawerItem item = itemAdapter.getAdapterItem(i);
			if (item.getIdentifier() == id && !item.isSelected()) {
				itemAdapter.getFastAdapter().deselect();
				itemAdapter.remove(i);
			}
		}
	}
	/**
	 * Returns this so calls can be chained.
	 */
	public DrawerController setHeader(HeaderProvider holder) {
		selectionHolder = holder;
		return this;
	}
	public DrawerController setListener(MiniDrawer.OnMiniDrawerItemClickListener listener) {
		eventListener = listener;
		return this;
	}
}

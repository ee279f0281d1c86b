package app.drawer;

import adapter.ItemAdapter;
import app.listener.ActionListener;
import extension.ExtensionAdapter;
import items.HeaderItem;
import items.PrimaryItem;
import items.ToggleItem;
import items.ToggleWrapper;
import items.WrapperItem;
import types.DrawerElement;
import types.DrawerItem;

/**
 * Keeps the compact drawer state: which items get wrapped, which items are removed on click, and
 * which header is shown first.
 */
public class DrawerController {
	protected ItemAdapter<DrawerItem> itemAdapter;
	protected ExtensionAdapter<DrawerItem> headerAdapter;
	private boolean keepSelection = false;
	private ActionListener dismissHelper;
	private HeaderProvider selectionHolder;
	private DrawerListener eventListener;
	private boolean isCompact = false;
	private boolean hasHeader = false;
	private boolean hasFooter = false;
	private boolean animateChanges = true;
	// wraps a drawer item into its compact form, or returns null if it has none
	public DrawerItem wrapItem(DrawerItem item) {
		if (item instanceof HeaderItem) {
			// Header items are only wrapped when hasHeader is set. Otherwise the method falls
			// through and returns null.
			if (hasHeader) {
				return new WrapperItem((HeaderItem) item)
					.withFooter(hasFooter)
					.withSelectable(false);

			}
		}
		else if (item instanceof PrimaryItem) {
			return new WrapperItem((PrimaryItem) item)
				.withFooter(hasFooter)
				.withSelectable(false);

		}
		else if (item instanceof ToggleItem) {
			ToggleWrapper wrapper = new ToggleWrapper((ToggleItem) item);
			wrapper.setAnimateChanges(animateChanges);
			return wrapper;

		}
		return null;
	}
	/**
	 * Expandable items trigger the dismiss helper, remove the items with their identifier, and
	 * return false. All other items return true.
	 */
	public boolean handleClick(DrawerItem item) {
		if (item.isExpandable()) {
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
			DrawerElement header = selectionHolder.getSelected();
			if (header instanceof DrawerItem) {
				// The selected header is inserted at index 0. wrapItem returns null for types it
				// does not handle.
				headerAdapter.add(0, wrapItem((DrawerItem) header));
			}
		}
	}
	/**
	 * An id of -1 also clears the selection. Locked items are never removed.
	 */
	public void removeItemsById(long id) {
		if (id == -1) {
			itemAdapter.deselectAll();
		}
		int len = itemAdapter.getItemCount();
		for (int i = 0; i < len; i++) {
			DrawerItem item = itemAdapter.getItem(i);
			if (item.getIdentifier() == id && !item.isLocked()) {
				itemAdapter.deselectAll();
				itemAdapter.removeItem(i);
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
	public DrawerController setListener(DrawerListener listener) {
		eventListener = listener;
		return this;
	}
}

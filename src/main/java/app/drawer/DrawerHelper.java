package app.drawer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mikepenz.materialdrawer.R;

import com.mikepenz.materialdrawer.util.DrawerUIUtils;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.ContainerDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Selectable;
import com.mikepenz.materialize.util.UIUtils;

/**
 * Static helpers that build the sticky header and sticky footer of a DrawerBuilder and route
 * clicks on footer item views.
 */
class DrawerHelper {
   /**
    * Builds a full-width vertical container around the drawer items. When showDivider is set, the
    * divider is child 0, so each item's child index is one higher than its item index.
    */
   public static ViewGroup createItemContainer(Context ctx, final DrawerBuilder drawer, View.OnClickListener onClickListener) {
      android.widget.LinearLayout itemContainer = new android.widget.LinearLayout(ctx);
      itemContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      itemContainer.setOrientation(LinearLayout.VERTICAL);
      itemContainer.setBackgroundColor(UIUtils.getThemeColorFromAttrOrRes(ctx, R.attr.material_drawer_background, R.color.material_drawer_background));
      // add a divider above the items
      if (drawer.showDivider) {
         addDivider(ctx, itemContainer);
      }
      // add all items
      addItems(drawer, itemContainer, onClickListener);
      //we return the linearLayout which holds all items
      return itemContainer;
   }
   /**
    * A 1dp line in the drawer divider colour. The height comes from setMinimumHeight because the
    * layout params only wrap content.
    */
   private static void addDivider(Context ctx, ViewGroup itemContainer) {
      LinearLayout divider = new LinearLayout(ctx);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      divider.setMinimumHeight((int) UIUtils.convertDpToPixel(1, ctx));
      divider.setOrientation(LinearLayout.VERTICAL);
      divider.setBackgroundColor(UIUtils.getThemeColorFromAttrOrRes(ctx, R.attr.material_drawer_divider, R.color.material_drawer_divider));
      itemContainer.addView(divider, layoutParams);
   }
   /**
    * Adds every item view in list order. Disabled items are still shown but get no click listener,
    * so clicks on them never reach handleItemClick.
    */
   public static void addItems(DrawerBuilder drawer, ViewGroup itemContainer, View.OnClickListener onClickListener) {
      for (IDrawerItem drawerItem : drawer.items) {
         View view = drawerItem.generateView(itemContainer.getContext(), itemContainer);
         // keep the drawerItem on its view
         view.setTag(drawerItem);
         if (drawerItem.isEnabled()) {
            view.setOnClickListener(onClickListener);
         }
         itemContainer.addView(view);
         DrawerUIUtils.setDrawerVerticalPadding(view);
      }
      itemContainer.setPadding(0, 0, 0, 0);
   }
   /**
    * Returns the index of the first adapter item with this identifier. It returns -1 if nothing
    * matches, and also returns -1 without searching when the identifier is -1.
    */
   public static int findPosition(DrawerBuilder drawer, long identifier) {
      int position = -1;
      if (identifier != -1) {
         for (int i = 0; i < drawer.getItemAdapter().getAdapterItemCount(); i++) {
            if (drawer.getItemAdapter().getAdapterItem(i).getIdentifier() == identifier) {
               position = i;
               break;
            }
         }
      }
      return position;
   }
   @SuppressWarnings("unchecked")
   public static void addStickyFooter(final DrawerBuilder drawer, View.OnClickListener onClickListener) {
      // in a RelativeLayout we show the footerContainer
      Context ctx = drawer.container.getContext();
      // first create a new LinearLayout which holds all footer items
      if (drawer.items != null && drawer.items.size() > 0) {
         // A new container is only built for a non-empty item list. Otherwise any stickyFooterView
         // that was already set is used as it is.
         drawer.stickyFooterView = createItemContainer(ctx, drawer, onClickListener);
      }
      // add the view to the layout
      if (drawer.stickyFooterView != null) {
         // create the layoutParams for our footer
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         // Any non-zero subject sets the rule, which pins the footer to the bottom edge.
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
         // hold a global reference to it and add the view to the container
         drawer.stickyFooterView.setId(R.id.material_drawer_sticky_footer);
         drawer.container.addView(drawer.stickyFooterView, layoutParams);
         if (drawer.translucentStatusBar || drawer.translucentNavigation) {
            // With a translucent status or navigation bar, bottom padding of the navigation bar
            // height keeps the footer items out from under it.
            drawer.stickyFooterView.setPadding(0, 0, 0, UIUtils.getNavigationBarHeight(ctx));
         }
         // place the recyclerView above the sticky footer
         layoutParams = (RelativeLayout.LayoutParams) drawer.recyclerView.getLayoutParams();
         // This ABOVE rule finds the footer by the id set just before. Without the id, the list
         // would run underneath the footer.
         layoutParams.addRule(RelativeLayout.ABOVE, R.id.material_drawer_sticky_footer);
         drawer.recyclerView.setLayoutParams(layoutParams);
         // draw the footer shadow
         if (drawer.showShadow) {
            drawer.shadowView = new View(ctx);
            drawer.shadowView.setBackgroundResource(R.drawable.material_drawer_shadow_top);
            // The shadow strip is as tall as the sticky footer elevation dimension. It sits
            // directly above the footer, so it overlaps the bottom of the list.
            drawer.container.addView(drawer.shadowView, ViewGroup.LayoutParams.MATCH_PARENT, ctx.getResources().getDimensionPixelSize(R.dimen.material_drawer_sticky_footer_elevation));
            // now define the layoutParams for the shadowView
            layoutParams = (RelativeLayout.LayoutParams) drawer.shadowView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.material_drawer_sticky_footer);
            drawer.shadowView.setLayoutParams(layoutParams);
         }
         // set the bottom padding of the recyclerView
         drawer.recyclerView.setPadding(drawer.recyclerView.getPaddingLeft(), drawer.recyclerView.getPaddingTop(), drawer.recyclerView.getPaddingRight(), ctx.getResources().getDimensionPixelSize(R.dimen.material_drawer_padding));
      }
      // add the footer view as an item of the footer adapter
      if (drawer.footerItem != null) {
         // A footer item is shown through the footer adapter of the RecyclerView, so it cannot
         // exist without one.
         if (drawer.recyclerView == null) {
            throw new RuntimeException("can't use a footerView without a recyclerView");
         }
         // stickyFooter pins the footer item at BOTTOM. Otherwise it scrolls with the list (NONE).
         if (drawer.stickyFooter) {
            drawer.getFooterAdapter().add(new ContainerDrawerItem().withView(drawer.footerItem).withViewPosition(ContainerDrawerItem.Position.BOTTOM));
         }
         else {
            drawer.getFooterAdapter().add(new ContainerDrawerItem().withView(drawer.footerItem).withViewPosition(ContainerDrawerItem.Position.NONE));
         }
      }
   }
   /**
    * With useStickyHeader, the provider's header goes outside the list, fixed above it. Otherwise
    * it becomes an adapter header item, using the provider's own height and sticky flag.
    */
   public static void addStickyHeader(DrawerBuilder drawer) {
      HeaderProvider header = drawer.headerProvider;
      if (header != null) {
         if (drawer.useStickyHeader) {
            // create the header which is placed above the RecyclerView
            drawer.stickyHeaderView = header.createHeader();
         }
         else {
            drawer.headerItem = header.createHeader();
            drawer.headerHeight = header.config.height;
            drawer.stickyHeader = header.config.sticky;
         }
      }
      if (drawer.stickyHeaderView != null) {
         // create the layoutParams for our header
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
         // Any non-zero subject sets the rule, which pins the header to the top edge.
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
         // hold a global reference to it and add the view to the container
         drawer.stickyHeaderView.setId(R.id.material_drawer_sticky_header);
         // Index 0 makes the header the first child of the container.
         drawer.container.addView(drawer.stickyHeaderView, 0, layoutParams);
         // place the recyclerView below the sticky header
         layoutParams = (RelativeLayout.LayoutParams) drawer.recyclerView.getLayoutParams();
         // This BELOW rule depends on the header id set above.
         layoutParams.addRule(RelativeLayout.BELOW, R.id.material_drawer_sticky_header);
         drawer.recyclerView.setLayoutParams(layoutParams);
         drawer.stickyHeaderView.setBackgroundColor(UIUtils.getThemeColorFromAttrOrRes(drawer.context, R.attr.material_drawer_background,
            R.color.material_drawer_background));
         if (drawer.elevateStickyHeader) {
            // A 4dp elevation draws a shadow under the fixed header.
            drawer.stickyHeaderView.setElevation(UIUtils.convertDpToPixel(4, drawer.context));
         }
         // remove the padding of the recyclerView
         drawer.recyclerView.setPadding(0, 0, 0, 0);
      }
      // add the header view as an item of the header adapter
      if (drawer.headerItem != null) {
         if (drawer.recyclerView == null) {
            throw new RuntimeException("can't use a headerView without a recyclerView");
         }
         if (drawer.stickyHeader) {
            drawer.getHeaderAdapter().add(new ContainerDrawerItem().withView(drawer.headerItem).withDivider(drawer.headerPadding)
               .withHeight(drawer.headerHeight).withViewPosition(ContainerDrawerItem.Position.TOP));
         }
         else {
            drawer.getHeaderAdapter().add(new ContainerDrawerItem().withView(drawer.headerItem).withDivider(drawer.headerPadding)
               .withHeight(drawer.headerHeight).withViewPosition(ContainerDrawerItem.Position.NONE));
         }
         // The header item supplies the top spacing, so only the top padding is cleared. The other
         // three sides are kept.
         drawer.recyclerView.setPadding(drawer.recyclerView.getPaddingLeft(),
            0,
            drawer.recyclerView.getPaddingRight(),
            drawer.recyclerView.getPaddingBottom());
      }
   }
   /**
    * fireOnClick null only updates the selection. false also closes the drawer. true first calls
    * the item's listener, then the drawer's listener, and closes the drawer unless the last
    * listener that ran returns true. Position is passed as -1 because footer views have no adapter
    * position.
    */
   public static void handleItemClick(final DrawerBuilder drawer, IDrawerItem clickedDrawerItem, View view, Boolean fireOnClick) {
      boolean consumed = false;
      // select the item unless it is marked as not selectable
      if (!(clickedDrawerItem != null && clickedDrawerItem instanceof Selectable && !clickedDrawerItem.isSelectable())) {
         // deselect all
         drawer.clearSelection();
         // mark the clicked view as selected
         view.setActivated(true);
         view.setSelected(true);
         // Clears the list selection so that only the clicked footer view shows as selected.
         drawer.getItemAdapter().getFastAdapter().deselect();
         // remember the position of the view within the sticky footer
         if (drawer.stickyFooterView != null && drawer.stickyFooterView instanceof LinearLayout) {
            // selectedPosition is a child index in the footer container, so it counts the divider
            // when one is present.
            LinearLayout footerView = (LinearLayout) drawer.stickyFooterView;
            for (int i = 0; i < footerView.getChildCount(); i++) {
               if (footerView.getChildAt(i) == view) {
                  drawer.selectedPosition = i;
                  break;
               }
            }
         }
      }
      // check if we want to handle to item click internally
      if (fireOnClick != null) {
         if (fireOnClick) {
            // if the item has its own click listener call it
            if (clickedDrawerItem instanceof AbstractDrawerItem) {
               AbstractDrawerItem abstractDrawerItem = (AbstractDrawerItem) clickedDrawerItem;
               if (abstractDrawerItem.getOnDrawerItemClickListener() != null) {
                  consumed = abstractDrawerItem.getOnDrawerItemClickListener().onItemClick(view, -1, clickedDrawerItem);
               }
            }
            // if we have a onDrawerItemClickListener call it
            if (drawer.onItemClickListener != null) {
               // This result replaces the one from the item's own listener.
               consumed = drawer.onItemClickListener.onItemClick(view, -1, clickedDrawerItem);
            }
         }
         // close
         if (!consumed) drawer.closeDrawer();
      }
   }
   // adjust the margins of a right or end aligned drawer and set the drawer width
   public static DrawerLayout.LayoutParams configureDrawerParams(DrawerBuilder drawer, DrawerLayout.LayoutParams params) {
      // A drawer on the right or end side gets its left margin from material_drawer_margin and a
      // right margin of 0. Null params are returned unchanged.
      if (params != null && drawer.gravity != null && (drawer.gravity == Gravity.RIGHT || drawer.gravity == GravityCompat.END)) {
         params.rightMargin = 0;
         params.setMarginEnd(0);
         params.leftMargin = drawer.context.getResources().getDimensionPixelSize(R.dimen.material_drawer_margin);
         params.setMarginStart(drawer.context.getResources().getDimensionPixelSize(R.dimen.material_drawer_margin));
      }
      // set the drawer width
      if (params != null) {
         // A drawerWidth of -1 or less means "use the default width".
         if (drawer.drawerWidth > -1) {
            params.width = drawer.drawerWidth;
         }
         else {
            params.width = DrawerUIUtils.getOptimalDrawerWidth(drawer.context);
         }
      }
      return params;
   }

   /**
    * position counts footer items only. It is moved past the divider child when one exists. -1 and
    * out-of-range values do nothing.
    */
   public static void selectPosition(DrawerBuilder drawer, int position, Boolean fire) {
      if (position > -1 && drawer.stickyFooterView != null && drawer.stickyFooterView instanceof LinearLayout) {
         LinearLayout linearLayout = (LinearLayout) drawer.stickyFooterView;
         if (drawer.showDivider) {
            position++;
         }
         if (linearLayout.getChildCount() > position && position >= 0) {
            IDrawerItem clickedDrawerItem = (IDrawerItem) linearLayout.getChildAt(position).getTag(R.id.material_drawer_item);
            handleItemClick(drawer, clickedDrawerItem, linearLayout.getChildAt(position), fire);
         }
      }
   }

}

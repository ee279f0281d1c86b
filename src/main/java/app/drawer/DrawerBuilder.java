/*
 * Holds the drawer's views, items, flags and sizes as package-private fields that code in this
 * package sets and reads directly. It passes adapter lookups and closing to the wrapped Drawer,
 * and its only logic of its own clears the sticky footer's selection.
 */
package app.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.holder.DimenHolder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.List;

/**
 * The drawer's layout and settings that DrawerHelper reads and fills in, around the Drawer whose
 * adapters hold the header, list and footer items.
 */
class DrawerBuilder {
   /**
    * final, so a builder always serves the same Drawer, and each adapter getter returns that
    * Drawer's adapter.
    */
   final Drawer drawer;
   Context context;
   ViewGroup container;
   RecyclerView recyclerView;
   List<IDrawerItem> items;
   boolean showDivider;
   boolean translucentStatusBar;
   boolean translucentNavigation;
   View stickyFooterView;
   boolean showShadow;
   View shadowView;
   View footerItem;
   boolean stickyFooter;
   HeaderProvider headerProvider;
   boolean useStickyHeader;
   View stickyHeaderView;
   boolean elevateStickyHeader;
   View headerItem;
   DimenHolder headerHeight;
   boolean headerPadding;
   boolean stickyHeader;
   /**
    * Starts at -1, below any list position, until a position is chosen.
    */
   int selectedPosition = -1;
   Drawer.OnDrawerItemClickListener onItemClickListener;
   Integer gravity;
   /**
    * -1 until a width is set.
    */
   int drawerWidth = -1;

   DrawerBuilder(Drawer drawer) {
      this.drawer = drawer;
   }

   ModelAdapter<IDrawerItem, IDrawerItem> getItemAdapter() {
      return drawer.getItemAdapter();
   }

   ModelAdapter<IDrawerItem, IDrawerItem> getHeaderAdapter() {
      return drawer.getHeaderAdapter();
   }

   ModelAdapter<IDrawerItem, IDrawerItem> getFooterAdapter() {
      return drawer.getFooterAdapter();
   }

   // clears the selected state of every sticky footer view
   void clearSelection() {
      // Does nothing when there is no sticky footer or when it is not a ViewGroup. Only direct
      // children are cleared, not views nested deeper.
      if (stickyFooterView instanceof ViewGroup) {
         ViewGroup footer = (ViewGroup) stickyFooterView;
         for (int i = 0; i < footer.getChildCount(); i++) {
            footer.getChildAt(i).setActivated(false);
            footer.getChildAt(i).setSelected(false);
         }
      }
   }

   void closeDrawer() {
      drawer.closeDrawer();
   }
}

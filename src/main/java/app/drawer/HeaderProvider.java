/*
 * Wraps an AccountHeader and hands out its active profile and its view. It also carries a mutable
 * Config whose height and sticky flag callers set directly.
 */
package app.drawer;

import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.holder.DimenHolder;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

/**
 * The drawer's account header: its selected profile, its view, and how the drawer lays it out.
 */
public class HeaderProvider {
   public static class Config {
      public DimenHolder height;
      public boolean sticky;
   }

   /**
    * Starts with a null height and sticky false, and its public fields are never checked here.
    */
   public final Config config = new Config();
   private final AccountHeader header;

   public HeaderProvider(AccountHeader header) {
      this.header = header;
   }

   public IProfile getSelected() {
      return header.getActiveProfile();
   }

   public View createHeader() {
      return header.getView();
   }
}

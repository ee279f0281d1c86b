/*
 * Bottom sheet whose logout button signs the user out. It starts a background Parse logout and,
 * without waiting for it, clears the stored PIN and the cached dream values from the default
 * shared preferences. It then opens LoginActivity in a new task with the old task cleared, so back
 * navigation cannot return to the signed-in screens.
 */
package app.dreams;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.parse.ParseUser;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.Login.LoginActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LogoutSheet extends BottomSheetDialogFragment {

    /**
     * Holds no members.
     */
    public static final Companion Companion = new Companion();

    private final void logout() {
        ParseUser.logOutInBackground();

        var prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        SharedPreferences.Editor editor = prefs.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "prefs.edit()");
        // Putting null for a key removes it, like the remove calls below.
        editor.putString("userPin", null);
        editor.remove("dreamsLastUpdatedAt");
        editor.remove("dreamCount");
        // apply writes to disk in the background, so the activity switch below does not wait for
        // it.
        editor.apply();

        Intent intent = new Intent(requireContext(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK ends the existing activities before LoginActivity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Static click target; checkNotNullParameter throws if sheet is null.
     */
    private static final void onLogoutClick(LogoutSheet sheet, View it) {
        Intrinsics.checkNotNullParameter(sheet, "sheet");
        sheet.logout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.sheet_logout, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        Button logoutButton = view.findViewById(R.id.logoutButton);
        // If the layout has no logoutButton, the sheet still shows but has no action.
        if (logoutButton != null) {
            logoutButton.setOnClickListener(v -> onLogoutClick(this, v));
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

/*
 * Shows an alert dialog explaining the exact-alarm requirement. Its positive button opens the
 * system screen where the user can grant exact-alarm scheduling to this package, and the negative
 * button only closes the dialog. The dialog does not check whether the permission is already held.
 */
package app.ui.permission;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pelvonix.com.dl.dreamjournalultimate.R;

/** Tells why the daily reminder needs exact alarms, then opens the system setting for them. */
public class ExactAlarmPermissionFragment extends DialogFragment {

    /**
     * Takes no arguments, so a recreated fragment needs no saved state to rebuild the dialog.
     */
    public static ExactAlarmPermissionFragment newInstance() {
        return new ExactAlarmPermissionFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The package: URI points the settings screen at this app rather than at a list of all
        // apps.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.exact_alarm_permission_reason)
                .setPositiveButton(R.string.permission_allow, (dialog, which) -> startActivity(
                        new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + requireContext().getPackageName()))))
                .setNegativeButton(R.string.permission_not_now, null)
                .create();
    }
}

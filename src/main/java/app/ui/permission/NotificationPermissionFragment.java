/*
 * Shows an alert dialog explaining why notifications are needed. The positive button makes the
 * runtime request for POST_NOTIFICATIONS through the host activity, and the negative button only
 * closes the dialog. Nothing here checks whether the permission is already granted.
 */
package app.ui.permission;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pelvonix.com.dl.dreamjournalultimate.R;

/** Tells why the daily reminder needs notifications, then asks Android for POST_NOTIFICATIONS. */
public class NotificationPermissionFragment extends DialogFragment {

    public static NotificationPermissionFragment newInstance() {
        return new NotificationPermissionFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.notification_permission_reason)
                .setPositiveButton(R.string.permission_allow, (dialog, which) -> {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). On
                    // older versions the button just closes the dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The result goes to the host activity's onRequestPermissionsResult with
                        // request code 0, not to this fragment.
                        requireActivity().requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 0);
                    }
                })
                .setNegativeButton(R.string.permission_not_now, null)
                .create();
    }
}

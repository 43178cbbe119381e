/*
 * Requests runtime permissions for an activity. request splits the names by checkSelfPermission
 * and answers at once when none are missing; otherwise it attaches a headless PermissionFragment
 * that carries the granted list, the callback and the missing names. The fragment asks the system
 * in onStart. Its result handler adds new grants to that same list, sorts refusals by
 * shouldShowRequestPermissionRationale, detaches itself and calls back. The callback's argument
 * order is granted, deniedForever, denied.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions through the activity, as Android asks for them: granted ones are answered at once; the
 * others go to the system dialog through a headless fragment, whose answer sorts them into granted, denied
 * (may be asked again) and denied forever (the system will not ask again).
 */
public class PermissionUtil {
    private static final String TAG = "wp_permission_fragment";
    /**
     * Matched in onRequestPermissionsResult so that answers to other requests are ignored.
     */
    private static final int REQUEST_CODE = 0x5750;

    public interface PermissionCallback {
        void onPermissionResult(List<String> granted, List<String> deniedForever, List<String> denied);
    }

    public static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Activity.checkSelfPermission exists from API 23.
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // With nothing missing, the callback runs synchronously on the caller's thread and no
            // fragment is added.
            callback.onPermissionResult(granted, new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.granted = granted;
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        // commitAllowingStateLoss lets this run after the activity saved its state;
        // executePendingTransactions attaches the fragment now rather than on a later pass.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Asks the system for the missing permissions and answers the callback once. */
    public static class PermissionFragment extends Fragment {
        List<String> granted = new ArrayList<>();
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            // permissions is cleared after the answer, so a later onStart, e.g. after returning
            // from the background, does not ask again.
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // Also drops any further answer once the callback has been used.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            List<String> deniedForever = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else if (shouldShowRequestPermissionRationale(names[i])) {
                    denied.add(names[i]);
                } else {
                    deniedForever.add(names[i]);
                }
            }
            // Callback and permissions are cleared before removal so that the fragment answers
            // only once.
            PermissionCallback answer = callback;
            callback = null;
            permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer.onPermissionResult(granted, deniedForever, denied);
        }
    }
}

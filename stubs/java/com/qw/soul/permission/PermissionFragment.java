// Stand-in for SoulPermission (com.qw.soul.permission): the headless fragment that asks the system for the missing
// permissions and answers the listener.
package com.qw.soul.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends Fragment {
    private Permission[] all;
    private List<Permission> missing;
    private CheckRequestPermissionsListener listener;

    static void request(FragmentActivity activity, Permission[] all, List<Permission> missing, CheckRequestPermissionsListener listener) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.all = all;
        fragment.missing = missing;
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "soul_permission").commitNowAllowingStateLoss();
        String[] names = new String[missing.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = missing.get(i).permissionName;
        }
        fragment.requestPermissions(names, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener == null) {
            return;
        }
        List<Permission> refused = new ArrayList<>();
        for (Permission permission : missing) {
            int i = Arrays.asList(permissions).indexOf(permission.permissionName);
            if (i < 0 || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(all);
        } else {
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
        }
    }
}

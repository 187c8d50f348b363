// Stand-in for the PermissionGen library (kr.co.namee.permissiongen): asks a fragment's activity
// for the listed permissions that are not granted yet; the answer arrives in the fragment's
// onRequestPermissionsResult under the given request code.
package kr.co.namee.permissiongen;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    private final Fragment mFragment;
    private int mRequestCode;
    private String[] mPermissions = new String[0];

    private PermissionGen(Fragment fragment) {
        mFragment = fragment;
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mFragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            mFragment.requestPermissions(denied.toArray(new String[0]), mRequestCode);
        }
    }
}

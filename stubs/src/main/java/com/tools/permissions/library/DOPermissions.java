// Stand-in for a runtime-permissions library: a small working replacement over the platform's
// permission calls.
package com.tools.permissions.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class DOPermissions {
    private static final DOPermissions INSTANCE = new DOPermissions();

    /** The instance. */
    public static DOPermissions a() {
        return INSTANCE;
    }

    /** Requests perms; the platform asks the user, so the rationale is not shown. */
    public void b(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /** Whether every one of perms is granted. */
    public boolean c(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Hands a request's result to the activity: b() with the granted ones, a() with the denied. */
    public void d(Activity activity, int requestCode, String[] perms, int[] results) {
        if (!(activity instanceof DOPermissionsCallbacks)) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(perms[i]);
        }
        DOPermissionsCallbacks callbacks = (DOPermissionsCallbacks) activity;
        if (!granted.isEmpty()) callbacks.b(requestCode, granted);
        if (!denied.isEmpty()) callbacks.a(requestCode, denied);
    }

    public interface DOPermissionsCallbacks {
        void a(int requestCode, List<String> perms);

        void b(int requestCode, List<String> perms);
    }
}

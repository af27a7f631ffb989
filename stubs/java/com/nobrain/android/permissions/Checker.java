/*
 * Stand-in for com.nobrain.android.permissions.Checker: tells granted from denied permissions
 * and calls the matching action.
 */
package com.nobrain.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Checker {

    public interface Action0 {
        void call(String[] hasPermissions);
    }

    public interface Action1 {
        void call(String[] noPermissions);
    }

    private final Context mContext;
    private String[] mPermissions = new String[0];
    private Action0 mHasPermissions;
    private Action1 mNoPermissions;

    Checker(Context context) {
        mContext = context;
    }

    public Checker permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public Checker hasPermissions(Action0 action) {
        mHasPermissions = action;
        return this;
    }

    public Checker noPermissions(Action1 action) {
        mNoPermissions = action;
        return this;
    }

    public void check() {
        List<String> has = new ArrayList<>();
        List<String> no = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                has.add(permission);
            } else {
                no.add(permission);
            }
        }
        if (no.isEmpty()) {
            if (mHasPermissions != null) {
                mHasPermissions.call(has.toArray(new String[0]));
            }
        } else if (mNoPermissions != null) {
            mNoPermissions.call(no.toArray(new String[0]));
        }
    }
}

/*
 * Stand-in for com.nobrain.android.permissions.Result: sorts the answer of a permission request
 * into granted and denied and calls the actions registered for its request code.
 */
package com.nobrain.android.permissions;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Result {

    public interface Action0 {
        void call();
    }

    public interface Action1 {
        void call(String[] hasPermissions, String[] noPermissions);
    }

    private final SparseArray<String[]> mPermissions = new SparseArray<>();
    private final SparseArray<Action0> mGranted = new SparseArray<>();
    private final SparseArray<Action1> mDenied = new SparseArray<>();

    Result() {
    }

    public Result addPermissions(int requestCode, String... permissions) {
        mPermissions.put(requestCode, permissions);
        return this;
    }

    public Result putActions(int requestCode, Action0 granted, Action1 denied) {
        mGranted.put(requestCode, granted);
        mDenied.put(requestCode, denied);
        return this;
    }

    public void result(int requestCode, String[] permissions, int[] grantResults) {
        String[] wanted = mPermissions.get(requestCode);
        if (wanted == null) {
            return;
        }
        List<String> asked = Arrays.asList(permissions);
        List<String> has = new ArrayList<>();
        List<String> no = new ArrayList<>();
        for (String permission : wanted) {
            int i = asked.indexOf(permission);
            if (i >= 0 && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                has.add(permission);
            } else {
                no.add(permission);
            }
        }
        if (no.isEmpty()) {
            if (mGranted.get(requestCode) != null) {
                mGranted.get(requestCode).call();
            }
        } else if (mDenied.get(requestCode) != null) {
            mDenied.get(requestCode).call(has.toArray(new String[0]), no.toArray(new String[0]));
        }
    }
}

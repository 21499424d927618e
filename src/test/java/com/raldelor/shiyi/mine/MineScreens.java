package com.raldelor.shiyi.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.mine.MineFragment;

/** Reaching the mine tab from the app's start, and reading it. */
final class MineScreens {

    private MineScreens() {
    }

    /** Launches the app, logs in as {@code userName}, opens the mine tab and waits for its user. */
    static MineFragment openMineTab(AppTestSupport app, String userName) {
        MainActivity main = app.reachMain(userName, AppTestSupport.PASSWORD);
        // a radio button takes the tap by checking itself, with no click listener of its own
        AppTestSupport.view(main, R.id.rb_main_mine).performClick();
        AppTestSupport.idle();
        MineFragment mine = mineTab(main);
        if (!AppTestSupport.waitFor(() -> text(mine, R.id.tv_name).length() > 0)) {
            throw new AssertionError("the mine tab shows no user: " + AppTestSupport.describe(main));
        }
        return mine;
    }

    static MineFragment mineTab(Activity main) {
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        throw new AssertionError("Main shows no mine tab");
    }

    static View view(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + fragment.getResources().getResourceEntryName(id));
        }
        return view;
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** Taps the row {@code id} of the mine tab. */
    static void tap(Fragment fragment, int id) {
        AppTestSupport.click(view(fragment, id));
    }

    /**
     * Taps {@code target}, which opens the gallery; the first time the app asks for the storage
     * permission (granted here), and the user taps again. Returns the gallery request.
     */
    static Intent openGallery(View target, String permissionTip) {
        while (shadowOf(AppTestSupport.app()).getNextStartedActivity() != null) {
            // drops what was started before (the permission request at login)
        }
        shadowOf(AppTestSupport.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.click(target);
        if (shadowOf(AppTestSupport.app()).peekNextStartedActivity() == null) {
            AppTestSupport.click(AppTestSupport.waitForDialog(permissionTip), R.id.btn_affirm);
            AppTestSupport.click(target);
        }
        Intent pick = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }
}

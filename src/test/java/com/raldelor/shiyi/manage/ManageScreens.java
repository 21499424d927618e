package com.raldelor.shiyi.manage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.manage.ManageFragment;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Reaching the manage tab from the app's start, and reading its lists and popups. */
final class ManageScreens {

    private ManageScreens() {
    }

    /** Launches the app, logs in as {@code userName} and opens Main's manage tab. */
    static ManageFragment openManageTab(AppTestSupport app, String userName) {
        MainActivity main = app.reachMain(userName, AppTestSupport.PASSWORD);
        // the tab is a radio button of the group that switches the pages
        AppTestSupport.view(main, R.id.rb_main_manage).performClick();
        AppTestSupport.idle();
        ManageFragment manage = fragment(main, ManageFragment.class);
        assertTrue("manage tab not shown", manage != null && manage.isVisible());
        return manage;
    }

    /** The first added fragment of {@code cls} in the activity, or in a fragment's children. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        AppTestSupport.waitFor(() -> find(activity.getSupportFragmentManager().getFragments(), cls) != null);
        return find(activity.getSupportFragmentManager().getFragments(), cls);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> cls) {
        for (Fragment fragment : fragments) {
            if (cls.isInstance(fragment)) {
                return (T) fragment;
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager().getFragments(), cls);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The row view at {@code position}, laid out on screen. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTestSupport.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Taps the row at {@code position} as the list's item click does. */
    static void clickRow(RecyclerView list, int position) {
        AppTestSupport.click(row(list, position));
    }

    /** The content of the popup window that {@code activity} opened last. */
    static View popup(Activity activity) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windowManager.getViews();
        assertTrue("no popup", views.size() > 1);
        return views.get(views.size() - 1);
    }

    /** The text of the TextView {@code id} inside the view {@code parentId} of {@code root}. */
    static String text(View root, int parentId, int id) {
        return ((TextView) root.findViewById(parentId).findViewById(id)).getText().toString();
    }

    /** Taps the visible view under {@code root} whose text is {@code text}. */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        assertTrue("no \"" + text + "\" on screen", view != null);
        AppTestSupport.click(view);
    }

    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The child of {@code group} that shows {@code text} (a chip, a row). */
    static View childWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (findText(group.getChildAt(i), text) != null) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + group);
    }
}

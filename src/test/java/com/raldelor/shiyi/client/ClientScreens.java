package com.raldelor.shiyi.client;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raldelor.shiyi.AppTestSupport;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Reading and driving the lists, popups and pull gestures of the client and customer screens. */
final class ClientScreens {

    private ClientScreens() {
    }

    /** The row view at {@code position}, laid out on screen. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTestSupport.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    /** The texts of the TextView {@code id} in each laid-out row. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < AppTestSupport.data(list).size(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The newest popup window of {@code activity} that holds the view {@code id}, once it shows. */
    static View popup(Activity activity, int id) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        View[] found = new View[1];
        assertTrue("no popup", AppTestSupport.waitFor(() -> {
            List<View> views = windowManager.getViews();
            for (int i = views.size() - 1; i > 0 && found[0] == null; i--) {
                found[0] = views.get(i).findViewById(id);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Drags down (refresh) or up (load more) across the refresh layout, as a finger would. */
    static void pull(View refreshLayout, boolean down) {
        float x = refreshLayout.getWidth() / 2f;
        float from = down ? 10 : refreshLayout.getHeight() - 10;
        float to = down ? from + 1500 : from - 1500;
        long time = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            float y = from + (to - from) * step / 10;
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, to, 0));
        AppTestSupport.idle();
    }
}

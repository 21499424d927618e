package com.raldelor.shiyi.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.backend.Backend;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.share.ShareActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * What the share and store tests share: the way in from Main, list rows a user taps, the share
 * board, what the stand-in recorded, and stand-in data that differs from the data files.
 */
public final class ShareTestSupport {

    private ShareTestSupport() {
    }

    /** Starts the app, logs in and opens the share hub from Main. */
    public static ShareActivity openShare(AppTestSupport app) {
        MainActivity main = app.reachMain();
        AppTestSupport.click(main, R.id.tv_main_share);
        return app.follow(ShareActivity.class);
    }

    /** The row at {@code position}, laid out as on a tall screen so that it can be tapped. */
    public static View row(RecyclerView list, int position) {
        AppTestSupport.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        AppTestSupport.idle();
        return holder.itemView;
    }

    /** The fragment of class {@code type} that {@code activity} shows, at any depth (tab pages too). */
    public static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment found = find(activity.getSupportFragmentManager().getFragments(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment fragment : fragments) {
            Fragment found = type.isInstance(fragment) ? fragment
                    : fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags {@code view} by {@code dy} pixels (down when positive), as a finger does. */
    public static void drag(ViewGroup view, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        AppTestSupport.idle();
    }

    /** Picks {@code platform} (0 WeChat, 1 Moments) on the share board that shows; returns its title. */
    public static String share(int platform) {
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        if (board == null || !board.isShowing()) {
            throw new AssertionError("no share board");
        }
        String title = shadowOf(board).getTitle().toString();
        shadowOf(board).clickOnItem(platform);
        AppTestSupport.idle();
        return title;
    }

    /** The stand-in's current reply for {@code path} (what earlier requests changed in it). */
    public static JsonObject served(String path) {
        try (InputStream in = new URL(Backend.baseUrl() + path.substring(1)).openStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reloads the stand-in from a copy of its data files in which {@code edit} changed the reply of
     * {@code path}, keeping the session of a user logged in. {@link #resetData()}, after the test,
     * drops the copy; the next test's start goes back to the files.
     */
    public static void useData(String path, Consumer<JsonObject> edit) {
        try {
            Path from = Paths.get(Backend.DATA_DIR);
            Path to = Files.createTempDirectory("shiyi-data");
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path target = to.resolve(from.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(file, target);
                    }
                }
            }
            Path file = to.resolve(path.substring(1) + ".json");
            JsonObject reply = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            edit.accept(reply);
            Files.write(file, reply.toString().getBytes(StandardCharsets.UTF_8));
            String previous = System.getProperty("shiyi.backend.data");
            System.setProperty("shiyi.backend.data", to.toString());
            Backend.reload();
            delete(previous);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void resetData() {
        String copy = System.getProperty("shiyi.backend.data");
        System.clearProperty("shiyi.backend.data");
        delete(copy);
    }

    private static void delete(String copy) {
        if (copy != null) {
            try (Stream<Path> files = Files.walk(Paths.get(copy))) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }
}

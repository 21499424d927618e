package com.raldelor.shiyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldelor.shiyi.backend.Backend;
import com.raldelor.shiyi.base.CommonVariable;
import com.raldelor.shiyi.base.module.TipDialog;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.login.LoginActivity;
import com.raldelor.shiyi.module.login.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared support for the app's tests (all areas): starts the backend stand-in once and points the
 * app at it (system property {@code shiyi.api.base}), launches the app from its launcher activity
 * ({@code SplashActivity}), follows the activities the app starts as the system would, and
 * drives screens like a user (type, click, read). Requests run on RxJava's io threads and answer
 * on the main looper, so waiting idles the main looper until a condition holds, within a bounded
 * time.
 *
 * <p>Use one instance per test and call {@link #close()} at its end (e.g. in an {@code @After}).
 */
public class AppTestSupport {

    /**
     * The stand-in's user who logs straight into Main (approved, not a first login) once a test
     * granted a package: the stand-in gives no user a package (see {@link #reachMain}).
     */
    public static final String USER = "lijing";
    public static final String PASSWORD = "shiyi123";

    /** How long a wait lasts at most (the splash alone takes 2 to 3 s). */
    public static final long TIMEOUT_MS = 15_000;

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();
    private final List<Activity> stack = new ArrayList<>();

    public AppTestSupport() {
        startBackend();
        // The app keeps its session in memory (CommonVariable); a test starts with none.
        CommonVariable.INSTANCE.setUser(null);
        CommonVariable.INSTANCE.setToken("");
        CommonVariable.INSTANCE.setCommonToken("");
        CommonVariable.INSTANCE.setDomainName("");
        ShadowToast.reset();
    }

    /**
     * Starts the backend stand-in (once per JVM; each call reloads its data files, so a test
     * begins from them) and sets {@code shiyi.api.base} to it. Returns its base URL.
     */
    public static synchronized String startBackend() {
        String baseUrl = Backend.start();
        System.setProperty("shiyi.api.base", baseUrl);
        return baseUrl;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's preferences file {@code name} (as SharedPrefsUtil uses them). */
    public static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores the login that Splash uses to log in by itself. */
    public static void storeLogin(String userName, String password) {
        prefs("login").edit().putString("userName", userName).putString("password", password).commit();
    }

    // ---- starting and following activities ----

    /** Launches the launcher activity, as the system does when the user taps the app. */
    public SplashActivity launchApp() {
        return launch(new Intent(app(), SplashActivity.class), SplashActivity.class);
    }

    /** Creates, starts and resumes {@code cls} with {@code intent}. */
    public <T extends Activity> T launch(Intent intent, Class<T> cls) {
        catchCrashes();
        showOnTop(cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        T activity = controller.get();
        controllers.put(activity, controller);
        stack.add(activity);
        idle();
        return activity;
    }

    /** Launches {@code cls} with no extras. */
    public <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(app(), cls), cls);
    }

    /**
     * Waits until the app starts another activity, then starts it the way the system does: the
     * current one pauses, the new one comes up, and the old one stops (and is destroyed if it
     * finished). Returns the new activity, which must be of class {@code expected}.
     */
    public <T extends Activity> T follow(Class<T> expected) {
        waitFor(() -> peekStarted() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started; screen: " + describe(top())
                    + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
        String name = intent.getComponent().getClassName();
        if (!name.equals(expected.getName())) {
            throw new AssertionError("started " + name + ", expected " + expected.getName());
        }
        Activity previous = top();
        if (previous != null) {
            controllers.get(previous).pause();
        }
        T next = launch(intent, expected);
        if (previous != null) {
            controllers.get(previous).stop();
            if (previous.isFinishing()) {
                destroy(previous);
            }
        }
        return next;
    }

    /** Starts whatever activity the app started last (for the start command). */
    @SuppressWarnings("unchecked")
    public Activity followAny() throws ClassNotFoundException {
        waitFor(() -> peekStarted() != null);
        Intent intent = peekStarted();
        if (intent == null) {
            return null;
        }
        return follow((Class<Activity>) Class.forName(intent.getComponent().getClassName()));
    }

    /**
     * The next activity of the app that was started and not yet followed, or null. Activities of
     * the system (permission requests, pickers) are passed over here: a test reads those with
     * shadowOf(activity).getNextStartedActivityForResult().
     */
    public static Intent peekStarted() {
        Intent intent;
        while ((intent = shadowOf(app()).peekNextStartedActivity()) != null
                && (intent.getComponent() == null || !app().getPackageName().equals(intent.getComponent().getPackageName()))) {
            shadowOf(app()).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Closes {@code activity} after it finished itself (or presses Back if it did not), and
     * brings the one below back to the front, delivering the result it set.
     */
    public Activity back(Activity activity) {
        if (!activity.isFinishing()) {
            activity.onBackPressed();
            idle();
        }
        ActivityController<? extends Activity> controller = controllers.get(activity);
        controller.pause();
        int index = stack.indexOf(activity);
        Activity below = index > 0 ? stack.get(index - 1) : null;
        if (below != null) {
            int resultCode = shadowOf(activity).getResultCode();
            Intent resultIntent = shadowOf(activity).getResultIntent();
            if (resultCode != Activity.RESULT_CANCELED || resultIntent != null) {
                // the closing activity set a result: the one that started it for a result gets it
                shadowOf(below).receiveResult(activity.getIntent(), resultCode, resultIntent);
            }
            showOnTop(below.getClass());
            controllers.get(below).restart().resume();
        }
        destroy(activity);
        idle();
        return below;
    }

    /**
     * The system's task list names the activity on top (the app asks for it on every resume);
     * the host keeps none, so the support keeps it.
     */
    private static void showOnTop(Class<? extends Activity> cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), cls);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The user leaves the app from {@code activity} (Home or another app): it pauses and stops. */
    public void leave(Activity activity) {
        controllers.get(activity).pause().stop();
        idle();
    }

    /** The activity the user sees. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void destroy(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity);
        stack.remove(activity);
        if (controller != null && !activity.isDestroyed()) {
            controller.stop().destroy();
        }
    }

    /** Destroys every activity still open (top first), so that no dialog or state leaks. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            ActivityController<? extends Activity> controller = controllers.get(activity);
            try {
                if (!activity.isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // the activity was already paused or stopped
                if (!activity.isDestroyed()) {
                    controller.destroy();
                }
            }
        }
        stack.clear();
        controllers.clear();
        idle();
        TipDialog.INSTANCE.dismiss();
    }

    // ---- the whole start: Splash, Login, Main ----

    /** Launches the app with no stored login and waits for Login. */
    public LoginActivity reachLogin() {
        launchApp();
        return follow(LoginActivity.class);
    }

    /** Launches the app, logs in with the stand-in's user and returns Main. */
    public MainActivity reachMain() {
        return reachMain(USER, PASSWORD);
    }

    /**
     * Grants the user a package at the stand-in (a test's own call: the app refuses a login
     * without one), launches the app, logs in and returns Main.
     */
    public MainActivity reachMain(String userName, String password) {
        Backend.setExpireTime(userName, 365);
        LoginActivity login = reachLogin();
        login(login, userName, password);
        MainActivity main = follow(MainActivity.class);
        // the first tab's contacts come with a loading dialog, which must not show over a later step's
        waitForRows(main, R.id.common_RecyclerView, 1);
        return main;
    }

    /** Types the account and password into Login and taps the login button. */
    public void login(Activity login, String userName, String password) {
        type(login, R.id.ly_edt_account, userName);
        type(login, R.id.ly_password, password);
        click(login, R.id.btn_login);
    }

    // ---- waiting ----

    private static volatile Throwable crash;

    /**
     * The app's crash handler ends the process on an uncaught exception (e.g. on an io thread);
     * in a test that exception fails the test instead, at the next wait.
     */
    private static void catchCrashes() {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            crash = e;
        });
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until {@code condition} holds (requests answer on io threads
     * meanwhile); false once {@link #TIMEOUT_MS} passed.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, TIMEOUT_MS);
    }

    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (crash != null) {
                throw new AssertionError("the app crashed on thread " + crash, crash);
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The list {@code id} under {@code root}, once it holds at least {@code rows} rows of data (the
     * empty view that a BaseQuickAdapter shows until its data comes is no row).
     */
    public static RecyclerView waitForRows(View root, int id, int rows) {
        RecyclerView list = root.findViewById(id);
        if (!waitFor(() -> rowCount(list) >= rows)) {
            throw new AssertionError("the list has " + rowCount(list) + " rows, expected " + rows);
        }
        return list;
    }

    public static RecyclerView waitForRows(Activity activity, int id, int rows) {
        return waitForRows(activity.getWindow().getDecorView(), id, rows);
    }

    /** The items a BaseQuickAdapter's list shows, in order. */
    public static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static int rowCount(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        return adapter instanceof BaseQuickAdapter ? data(list).size() : adapter == null ? 0 : adapter.getItemCount();
    }

    /** Waits until a toast with {@code text} shows; returns the latest toast's text. */
    public static String waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Confirms the date or time picker dialog on screen with the date it shows. */
    public static void confirmPicker() {
        if (!waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())) {
            throw new AssertionError("no picker");
        }
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The date picker dialog on screen. */
    public static DatePickerDialog datePicker() {
        if (!waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing())) {
            throw new AssertionError("no date picker");
        }
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until a dialog shows whose texts contain {@code text}; returns it. */
    public static Dialog waitForDialog(String text) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && texts(dialog.getWindow().getDecorView()).stream().anyMatch(shown -> shown.contains(text));
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing \"" + text + "\"");
        }
        return dialog;
    }

    /**
     * Runs {@code action} (e.g. confirming logout, after which the app ends its process) and
     * returns the status the app exits with, or null when it does not exit; the test keeps its JVM.
     */
    public static Integer exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
            // the app's own exit
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    // ---- acting like a user ----

    public static View view(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + activity);
        }
        return view;
    }

    /** Taps the view {@code id}. */
    public static void click(Activity activity, int id) {
        click(view(activity, id));
    }

    public static void click(View view) {
        if (!view.isEnabled()) {
            throw new AssertionError("a user cannot tap a disabled view: " + view);
        }
        // a radio button takes the tap by checking itself, with no click listener of its own
        view.performClick();
        idle();
    }

    /** Taps the button {@code id} of a dialog (e.g. R.id.btn_affirm of the tip dialog). */
    public static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /**
     * Types {@code text} into the field {@code id}: an EditText, or a compound field (such as the
     * clear and password fields) holding one.
     */
    public static void type(Activity activity, int id, String text) {
        EditText editText = findEditText(view(activity, id));
        if (editText == null) {
            throw new AssertionError("no text field in " + activity.getResources().getResourceEntryName(id));
        }
        editText.requestFocus();
        editText.setText(text);
        idle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the TextView {@code id}. */
    public static String text(Activity activity, int id) {
        View view = view(activity, id);
        EditText editText = findEditText(view);
        if (editText != null) {
            return editText.getText().toString();
        }
        return ((TextView) view).getText().toString();
    }

    // ---- reading a screen ----

    /** The texts (and the hints of empty fields) the user sees under {@code root}, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0 && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The activity's name and visible texts, plus those of a dialog over it. */
    public static String describe(Activity activity) {
        if (activity == null) {
            return "(none)";
        }
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName())
                .append(": ").append(texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append(" dialog: ").append(texts(dialog.getWindow().getDecorView()));
        }
        return text.toString();
    }
}

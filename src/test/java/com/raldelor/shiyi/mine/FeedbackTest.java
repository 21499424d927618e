/*
 * Drives the feedback screen that the mine tab opens, with a fresh AppTestSupport for each test
 * that is closed after it. The first test submits empty content and expects a toast, then submits
 * text and confirms the success dialog, which finishes the screen. The second test launches the
 * same activity with the justGetContent extra. Without a booking number, the screen finishes with
 * RESULT_OK and the trimmed text under content. With bespeakNo and type added, it first shows a
 * success dialog and then returns RESULT_OK.
 */
package com.raldelor.shiyi.mine;

import static com.raldelor.shiyi.mine.MineScreens.openMineTab;
import static com.raldelor.shiyi.mine.MineScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.mine.UserFeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback from the mine tab; then the booking note that the same screen takes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private final AppTestSupport app = new AppTestSupport();

    /**
     * Runs after every test, pass or fail, so each test's AppTestSupport is closed before the next
     * test builds its own.
     */
    @After
    public void close() {
        app.close();
    }

    @Test
    public void feedbackIsSent() {
        tap(openMineTab(app, AppTestSupport.USER), R.id.ly_yhfk);
        UserFeedbackActivity feedback = app.follow(UserFeedbackActivity.class);
        // A submit with nothing typed is refused with a toast, and the same screen then takes the
        // typed text for the second attempt.
        AppTestSupport.click(feedback, R.id.tv_toolbar_right);
        assertEquals("输入内容不能为空", AppTestSupport.waitForToast("输入内容不能为空"));
        AppTestSupport.type(feedback, R.id.edt_content, "希望客户列表可以按到店时间排序");
        AppTestSupport.click(feedback, R.id.tv_toolbar_right);
        AppTestSupport.click(AppTestSupport.waitForDialog("提交成功"), R.id.btn_affirm);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void bookingNoteIsSentWithItsNumberOrHandedBack() {
        // Opening the mine tab first means a user is logged in when the screen is launched
        // directly; the tab itself is not used again.
        openMineTab(app, AppTestSupport.USER);
        Intent noteOnly = new Intent(AppTestSupport.app(), UserFeedbackActivity.class).putExtra("justGetContent", true);
        UserFeedbackActivity note = app.launch(noteOnly, UserFeedbackActivity.class);
        // The spaces around the text check the trimming: the result extra holds the text without
        // them.
        AppTestSupport.type(note, R.id.edt_content, " 改约到周六上午 ");
        AppTestSupport.click(note, R.id.tv_toolbar_right);
        assertTrue(note.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        assertEquals("改约到周六上午", shadowOf(note).getResultIntent().getStringExtra("content"));

        // Copies the note-only intent, so justGetContent stays set, and adds a booking number and
        // type; the text is now confirmed by a dialog before the result is set.
        Intent withNumber = new Intent(noteOnly).putExtra("bespeakNo", "B1001").putExtra("type", 1);
        UserFeedbackActivity booking = app.launch(withNumber, UserFeedbackActivity.class);
        AppTestSupport.type(booking, R.id.edt_content, "客户要求改约");
        AppTestSupport.click(booking, R.id.tv_toolbar_right);
        AppTestSupport.click(AppTestSupport.waitForDialog("备注成功"), R.id.btn_affirm);
        assertEquals(Activity.RESULT_OK, shadowOf(booking).getResultCode());
        assertTrue(booking.isFinishing());
    }
}

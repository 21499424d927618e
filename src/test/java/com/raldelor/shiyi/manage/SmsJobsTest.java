/*
 * Robolectric tests that drive the SMS screens through AppTestSupport. Each test reaches the SMS
 * home from the settings page, opens the template list from it, and uses app.follow to pick up
 * each screen the previous tap started. The first test adds a template and edits an existing one,
 * then checks that both the list and the earlier detail page reload. The second sends an approved
 * template, checks the home counters and the send log, and then checks that a further send is
 * refused with a toast and no new screen.
 */
package com.raldelor.shiyi.manage;

import static com.raldelor.shiyi.AppTestSupport.data;
import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.manage.ManageScreens.clickRow;
import static com.raldelor.shiyi.manage.ManageScreens.row;
import static com.raldelor.shiyi.manage.ManageScreens.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.manage.sms.SmsMainActivity;
import com.raldelor.shiyi.module.manage.sms.SmsSendRecordListActivity;
import com.raldelor.shiyi.module.manage.sms.SmsTemplateDetailActivity;
import com.raldelor.shiyi.module.manage.sms.SmsTemplateListActivity;
import com.raldelor.shiyi.module.manage.sms.SmsTemplateSendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The SMS home, its templates, sending and the send log. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own support object.
     */
    private final AppTestSupport app = new AppTestSupport();

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the support object is always closed.
        app.close();
    }

    /** The SMS home, opened from the hidden SMS-push row of the settings page. */
    static SmsMainActivity smsHome(AppTestSupport app) {
        // The row is looked up on the settings page that SettingsJobsTest.settings opens for this
        // same app.
        AppTestSupport.click(SettingsJobsTest.settings(app).findViewById(R.id.ly_marketing_sms_push));
        SmsMainActivity home = app.follow(SmsMainActivity.class);
        // Waiting for "2" proves the home has loaded its remaining count. The send test expects
        // this to fall to 0 after one send to 2 recipients.
        assertTrue(AppTestSupport.waitFor(() -> "2".equals(AppTestSupport.text(home, R.id.tv_syts))));
        return home;
    }

    /**
     * Goes through smsHome, so the remaining count of 2 is already checked before the template
     * list opens.
     */
    static SmsTemplateListActivity templates(AppTestSupport app) {
        AppTestSupport.click(smsHome(app), R.id.ly_dxqf_settings);
        return app.follow(SmsTemplateListActivity.class);
    }

    @Test
    public void templateIsAddedAndEdited() {
        SmsTemplateListActivity templates = templates(app);
        // Waits until the list holds its five starting templates.
        RecyclerView list = waitForRows(templates, R.id.common_RecyclerView, 5);
        assertEquals("会员日活动通知", rowText(list, 0, R.id.tv_template_title));

        AppTestSupport.click(templates, R.id.tv_toolbar_right);
        SmsTemplateDetailActivity add = app.follow(SmsTemplateDetailActivity.class);
        assertEquals("新建模板", add.getTitle().toString());
        AppTestSupport.type(add, R.id.edit_name, "周年庆邀请");
        AppTestSupport.type(add, R.id.edit_content, "周年庆全场八折，欢迎到店");
        AppTestSupport.type(add, R.id.edit_expaln, "店庆活动通知老顾客");
        AppTestSupport.type(add, R.id.edit_mark, "十二月");
        AppTestSupport.click(add, R.id.btn_save_submit);
        assertTrue(AppTestSupport.waitFor(add::isFinishing));
        app.back(add);
        // The new template is inserted at position 0, so the list grows from 5 to 6 rows and every
        // older row moves down by one.
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 6));
        assertEquals("周年庆邀请", rowText(list, 0, R.id.tv_template_title));
        // a new template is created today and waits for review
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), rowText(list, 0, R.id.tv_template_time));
        assertEquals("审核中", rowText(list, 0, R.id.tv_template_state));
        clickRow(list, 0);
        SmsTemplateDetailActivity added = app.follow(SmsTemplateDetailActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "周年庆邀请".equals(AppTestSupport.text(added, R.id.edit_name))));
        assertEquals("周年庆全场八折，欢迎到店", AppTestSupport.text(added, R.id.edit_content));
        app.back(added);

        // Row 1 now holds the template that was first before the insert.
        clickRow(list, 1);
        SmsTemplateDetailActivity shown = app.follow(SmsTemplateDetailActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "会员日活动通知".equals(AppTestSupport.text(shown, R.id.edit_name))));
        // A detail page opened from a list row shows its fields disabled. Editing happens on a
        // second detail page, started from the toolbar.
        assertTrue(!AppTestSupport.view(shown, R.id.edit_name).isEnabled());
        assertEquals("这是一段示例说明文字，用于展示内容。", AppTestSupport.text(shown, R.id.edit_expaln));
        AppTestSupport.click(shown, R.id.tv_toolbar_right);
        SmsTemplateDetailActivity edit = app.follow(SmsTemplateDetailActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "会员日活动通知".equals(AppTestSupport.text(edit, R.id.edit_name))));
        AppTestSupport.type(edit, R.id.edit_name, "会员日活动");
        AppTestSupport.type(edit, R.id.edit_expaln, "会员日通知");
        AppTestSupport.click(edit, R.id.btn_save_submit);
        assertTrue(AppTestSupport.waitFor(edit::isFinishing));
        app.back(edit);
        // the page shown before the edit asks for the template again
        assertTrue(AppTestSupport.waitFor(() -> "会员日活动".equals(AppTestSupport.text(shown, R.id.edit_name))));
        assertEquals("会员日通知", AppTestSupport.text(shown, R.id.edit_expaln));
        app.back(shown);
        // Returning to the list must show the edited title at the same position.
        assertTrue(AppTestSupport.waitFor(() -> "会员日活动".equals(rowText(list, 1, R.id.tv_template_title))));
    }

    @Test
    public void approvedTemplateIsSentAndLogged() {
        SmsTemplateListActivity templates = templates(app);
        RecyclerView list = waitForRows(templates, R.id.common_RecyclerView, 5);
        // Only the state icon on the row opens the send page. Tapping the row itself opens the
        // detail page instead.
        AppTestSupport.click(row(list, 0).findViewById(R.id.image_template_state));
        SmsTemplateSendActivity send = app.follow(SmsTemplateSendActivity.class);
        // The recipient count of 2 matches the 2 remaining messages shown on the home.
        assertTrue(AppTestSupport.waitFor(() -> "2人".equals(AppTestSupport.text(send, R.id.tv_fhtjyhs))));
        assertEquals("会员日活动通知", AppTestSupport.text(send, R.id.tv_template_title));
        AppTestSupport.click(send, R.id.btn_ok);
        AppTestSupport.click(AppTestSupport.waitForDialog("发送成功"), R.id.btn_affirm);
        app.back(send);
        // Backing out of the template list lands on the SMS home started earlier, so its counters
        // can be read without reopening it.
        SmsMainActivity home = (SmsMainActivity) app.back(templates);
        // one send more, its 2 messages used and no longer remaining
        assertTrue(AppTestSupport.waitFor(() -> "0".equals(AppTestSupport.text(home, R.id.tv_syts))));
        // The other two counters shown on the home are expected to read 3 and 4 after this send.
        assertEquals("3", AppTestSupport.text(home, R.id.tv_qfcs));
        assertEquals("4", AppTestSupport.text(home, R.id.tv_qfts));

        AppTestSupport.click(home, R.id.ly_qfjl_settings);
        SmsSendRecordListActivity log = app.follow(SmsSendRecordListActivity.class);
        // The log is expected to hold six records, with the new send first.
        RecyclerView records = waitForRows(log, R.id.common_RecyclerView, 6);
        assertEquals("会员日活动通知", rowText(records, 0, R.id.tv_send_template));
        assertEquals("2人", rowText(records, 0, R.id.tv_send_nnt));
        assertEquals("发送成功", rowText(records, 0, R.id.tv_send_state));
        assertEquals(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date()), rowText(records, 0, R.id.tv_send_date));
        app.back(log);

        // nothing remains: the next send is refused
        AppTestSupport.click(home, R.id.ly_dxqf_settings);
        SmsTemplateListActivity again = app.follow(SmsTemplateListActivity.class);
        AppTestSupport.click(row(waitForRows(again, R.id.common_RecyclerView, 5), 0).findViewById(R.id.image_template_state));
        // The refusal is shown as a toast instead of a screen.
        assertEquals("本月您已经没有可用群发次数了哦！", AppTestSupport.waitForToast("本月您已经没有可用群发次数了哦！"));
        // Null here means the refused tap started no activity.
        assertNull(AppTestSupport.peekStarted());
    }
}

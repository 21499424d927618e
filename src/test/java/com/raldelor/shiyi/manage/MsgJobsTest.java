package com.raldelor.shiyi.manage;

import static com.raldelor.shiyi.AppTestSupport.data;
import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.manage.ManageScreens.childWithText;
import static com.raldelor.shiyi.manage.ManageScreens.clickRow;
import static com.raldelor.shiyi.manage.ManageScreens.popup;
import static com.raldelor.shiyi.manage.ManageScreens.row;
import static com.raldelor.shiyi.manage.ManageScreens.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.manage.msg.LabelActivity;
import com.raldelor.shiyi.module.manage.msg.MsgMainActivity;
import com.raldelor.shiyi.module.manage.msg.MsgSendRecordDetailActivity;
import com.raldelor.shiyi.module.manage.msg.MsgSendRecordListActivity;
import com.raldelor.shiyi.module.manage.msg.MsgTemplateDetailActivity;
import com.raldelor.shiyi.module.manage.msg.MsgTemplateListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Mass messages. Nothing in the app starts the mass-message home or the label
 * picker, so after logging in the test opens them over Main.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void tearDown() {
        app.close();
    }

    static MsgMainActivity massHome(AppTestSupport app) {
        MainActivity main = app.reachMain();
        MsgMainActivity home = app.launch(new Intent(main, MsgMainActivity.class), MsgMainActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "2".equals(AppTestSupport.text(home, R.id.tv_syqfcs))));
        return home;
    }

    @Test
    public void textTemplateIsAddedSearchedAndShown() {
        MsgMainActivity home = massHome(app);
        assertEquals("2", AppTestSupport.text(home, R.id.tv_qfcs));
        AppTestSupport.click(home, R.id.ly_dxqf_settings);
        MsgTemplateListActivity templates = app.follow(MsgTemplateListActivity.class);
        RecyclerView list = waitForRows(templates, R.id.common_RecyclerView, 5);
        assertEquals("会员日活动通知", rowText(list, 0, R.id.tv_template_name));
        assertEquals("[图片]", rowText(list, 1, R.id.tv_template_content));

        AppTestSupport.click(templates, R.id.tv_toolbar_right);
        AppTestSupport.click(popup(templates).findViewById(R.id.tv_txt_template));
        MsgTemplateDetailActivity add = app.follow(MsgTemplateDetailActivity.class);
        AppTestSupport.type(add, R.id.edit_name, "春节祝福");
        AppTestSupport.type(add, R.id.edit_mark, "节日");
        AppTestSupport.type(add, R.id.edit_content, "新春快乐，万事如意");
        AppTestSupport.click(add, R.id.btn_save_submit);
        AppTestSupport.click(AppTestSupport.waitForDialog("新增成功"), R.id.btn_affirm);
        app.back(add);
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 6));
        assertEquals("春节祝福", rowText(list, 0, R.id.tv_template_name));
        // a new template is created today and waits for review
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), rowText(list, 0, R.id.tv_template_time));
        assertEquals("审核中", rowText(list, 0, R.id.tv_template_state));

        EditText search = (EditText) AppTestSupport.view(templates, R.id.edt_search);
        search.setText("节日");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 2));
        assertEquals("节日问候", rowText(list, 1, R.id.tv_template_name));

        clickRow(list, 1);
        MsgTemplateDetailActivity shown = app.follow(MsgTemplateDetailActivity.class);
        assertEquals("查看模板", shown.getTitle().toString());
        assertTrue(AppTestSupport.waitFor(() -> "节日问候".equals(AppTestSupport.text(shown, R.id.edit_name))));
        assertEquals("编辑", AppTestSupport.text(shown, R.id.tv_toolbar_right));

        // back on the whole list (it reloads), the new template opens with what was saved
        app.back(shown);
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 6));
        clickRow(list, 0);
        MsgTemplateDetailActivity added = app.follow(MsgTemplateDetailActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "春节祝福".equals(AppTestSupport.text(added, R.id.edit_name))));
        assertEquals("新春快乐，万事如意", AppTestSupport.text(added, R.id.edit_content));

        // an image template is saved with the picture it has, and its page reloads
        app.back(added);
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 6));
        clickRow(list, 2);
        MsgTemplateDetailActivity image = app.follow(MsgTemplateDetailActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "节日问候".equals(AppTestSupport.text(image, R.id.edit_name))));
        AppTestSupport.click(image, R.id.tv_toolbar_right);
        MsgTemplateDetailActivity edit = app.follow(MsgTemplateDetailActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "节日问候".equals(AppTestSupport.text(edit, R.id.edit_name))));
        AppTestSupport.type(edit, R.id.edit_mark, "春节");
        AppTestSupport.click(edit, R.id.btn_save_submit);
        AppTestSupport.click(AppTestSupport.waitForDialog("修改成功"), R.id.btn_affirm);
        app.back(edit);
        assertTrue(AppTestSupport.waitFor(() -> "春节".equals(AppTestSupport.text(image, R.id.edit_mark))));
    }

    @Test
    public void sendRecordsAreGroupedAndOpenTheirDetail() {
        MsgMainActivity home = massHome(app);
        AppTestSupport.click(home, R.id.ly_qfjl_settings);
        MsgSendRecordListActivity records = app.follow(MsgSendRecordListActivity.class);
        RecyclerView list = waitForRows(records, R.id.common_RecyclerView, 5);
        assertEquals("2026年12月", rowText(list, 0, R.id.tv_title));
        assertEquals("会员日活动通知", rowText(list, 1, R.id.tv_msg_template));
        assertEquals("36人", rowText(list, 1, R.id.tv_send_count));
        assertEquals("发送成功", rowText(list, 1, R.id.tv_status));
        clickRow(list, 1);
        app.follow(MsgSendRecordDetailActivity.class);
    }

    @Test
    public void labelsArePickedAndReturned() {
        MainActivity main = app.reachMain();
        Intent intent = new Intent(main, LabelActivity.class)
                .putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("光子嫩肤")));
        LabelActivity labels = app.launch(intent, LabelActivity.class);
        RecyclerView list = waitForRows(labels, R.id.common_RecyclerView, 4);
        ViewGroup skin = row(list, 0).findViewById(R.id.layout);
        assertTrue(((ToggleButton) childWithText(skin, "光子嫩肤")).isChecked());
        childWithText(skin, "水光针").performClick(); // a toggle button: it checks itself
        AppTestSupport.idle();
        AppTestSupport.click(labels, R.id.tv_affirm);
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        assertEquals(Arrays.asList("光子嫩肤", "水光针"), shadowOf(labels).getResultIntent().getStringArrayListExtra("labels"));
    }
}

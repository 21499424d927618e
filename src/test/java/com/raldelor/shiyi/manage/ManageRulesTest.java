/*
 * Checks the rules beneath the manage screens. These are the boss-only section of the briefing,
 * the time presets and custom ranges of the sales list and the booking pages, and the required
 * fields of the doctor, SMS and mass-message template forms. They also include the booking filters
 * and the paging of the sales list. Screens are reached through the entry helpers of the other
 * manage tests. assertToast clears earlier toasts before each action so that a leftover toast
 * cannot pass for the new one. day turns an offset into the date string that the presets are
 * compared against.
 */
package com.raldelor.shiyi.manage;

import static com.raldelor.shiyi.AppTestSupport.confirmPicker;
import static com.raldelor.shiyi.AppTestSupport.data;
import static com.raldelor.shiyi.AppTestSupport.datePicker;
import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.manage.ManageScreens.clickRow;
import static com.raldelor.shiyi.manage.ManageScreens.popup;
import static com.raldelor.shiyi.manage.ManageScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.manage.DoctorAddActivity;
import com.raldelor.shiyi.module.manage.DoctorListActivity;
import com.raldelor.shiyi.module.manage.SelectTimeRangeActivity;
import com.raldelor.shiyi.module.manage.SellDataListActivity;
import com.raldelor.shiyi.module.manage.booking.BookingManageActivity;
import com.raldelor.shiyi.module.manage.msg.MsgTemplateDetailActivity;
import com.raldelor.shiyi.module.manage.msg.MsgTemplateListActivity;
import com.raldelor.shiyi.module.manage.sms.SmsTemplateDetailActivity;
import com.raldelor.shiyi.module.manage.sms.SmsTemplateListActivity;
import com.raldelor.shiyi.module.manage.widget.ContactsTimeSelectView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The rules the manage jobs rest on: ranges, roles, form checks, filters and paging. */
@RunWith(RobolectricTestRunner.class)
public class ManageRulesTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Opens the sales list from the briefing of the USER account and waits for its first page of
     * 20 rows, the state that the sales tests start from.
     */
    private SellDataListActivity sales() {
        View briefing = ReportJobsTest.briefing(app, AppTestSupport.USER);
        ReportJobsTest.openSection(briefing, R.id.ly_sale_data);
        SellDataListActivity sales = app.follow(SellDataListActivity.class);
        waitForRows(sales, R.id.common_RecyclerView, 20);
        return sales;
    }

    /**
     * Formats today plus offset whole days as yyyy-MM-dd in the default time zone, adding
     * 86,400,000 ms per day, so day(-30) is the date 30 days back. The L suffix makes the
     * multiplication run in long.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86_400_000L));
    }

    private static void assertToast(String text, Runnable action) {
        // Clearing the toasts already shown means only a toast raised by action can match.
        ShadowToast.reset();
        action.run();
        assertEquals(text, AppTestSupport.waitForToast(text));
    }

    @Test
    public void orgSectionOfTheBriefingIsForTheBossOnly() {
        // For a non-boss account the organisation section is hidden while the personal one stays
        // visible.
        View briefing = ReportJobsTest.briefing(app, "wangfang");
        assertEquals(View.GONE, briefing.findViewById(R.id.ly_org_connect).getVisibility());
        assertEquals(View.VISIBLE, briefing.findViewById(R.id.ly_per_connect).getVisibility());
    }

    @Test
    public void timePresetsGiveTheirDateRanges() {
        SellDataListActivity sales = sales();
        ContactsTimeSelectView time = (ContactsTimeSelectView) AppTestSupport.view(sales, R.id.select_time_view);
        assertEquals("时间：最近一个月", AppTestSupport.text(sales, R.id.tv_select_time));
        // The default preset starts 30 days before today.
        assertEquals(day(-30), time.getCurrentSelectMap().get("startDate"));

        // Tapping the top row opens the time panel.
        AppTestSupport.click(sales, R.id.rl_top_view);
        assertEquals(View.VISIBLE, time.getVisibility());
        // Picking a preset closes the panel and relabels the header.
        AppTestSupport.click(sales, R.id.time_item2);
        assertEquals(View.GONE, time.getVisibility());
        assertEquals("时间：昨天", AppTestSupport.text(sales, R.id.tv_select_time));
        Map<String, String> range = time.getCurrentSelectMap();
        // The yesterday preset runs from yesterday's date to today's.
        assertEquals(day(-1), range.get("startDate"));
        assertEquals(day(0), range.get("endDate"));

        AppTestSupport.click(sales, R.id.rl_top_view);
        AppTestSupport.click(sales, R.id.time_item3);
        // The third preset starts 7 days back and ends tomorrow.
        assertEquals(day(-7), time.getCurrentSelectMap().get("startDate"));
        assertEquals(day(1), time.getCurrentSelectMap().get("endDate"));
    }

    @Test
    public void customRangeMustEndAfterItStarts() {
        SellDataListActivity sales = sales();
        AppTestSupport.click(sales, R.id.rl_top_view);
        AppTestSupport.click(sales, R.id.time_item5);
        SelectTimeRangeActivity range = app.follow(SelectTimeRangeActivity.class);
        AppTestSupport.click(range, R.id.tv_start_time);
        // Month 11 is December, since DatePicker months count from zero.
        datePicker().updateDate(2026, 11, 10);
        confirmPicker();
        AppTestSupport.click(range, R.id.tv_end_time);
        datePicker().updateDate(2026, 11, 10);
        confirmPicker();
        // An end equal to the start is refused just like an earlier one, and the range screen
        // stays open.
        assertToast("结束时间不能小于开始时间!", () -> AppTestSupport.click(range, R.id.tv_toolbar_right));
        assertFalse(range.isFinishing());

        AppTestSupport.click(range, R.id.tv_end_time);
        datePicker().updateDate(2026, 11, 9);
        confirmPicker();
        // An end one day before the start is refused in the same way.
        assertToast("结束时间不能小于开始时间!", () -> AppTestSupport.click(range, R.id.tv_toolbar_right));
        assertFalse(range.isFinishing());
    }

    @Test
    public void doctorFormChecksItsFields() {
        DoctorListActivity list = SettingsJobsTest.doctors(app);
        RecyclerView doctors = waitForRows(list, R.id.common_RecyclerView, 5);
        AppTestSupport.click(list, R.id.tv_toolbar_right);
        DoctorAddActivity add = app.follow(DoctorAddActivity.class);
        // A new doctor is refused first for a missing avatar, before any text field is checked.
        assertToast("请选择头像", () -> AppTestSupport.click(add, R.id.btn_save));
        app.back(add);

        clickRow(doctors, 0);
        DoctorAddActivity shown = app.follow(DoctorAddActivity.class);
        // A doctor opened from the list is shown read-only, and editing goes through the toolbar
        // popup.
        assertFalse(AppTestSupport.view(shown, R.id.et_doctor_name).isEnabled());
        assertFalse(AppTestSupport.view(shown, R.id.ll_doctor_level).isEnabled());
        AppTestSupport.click(shown, R.id.tv_toolbar_right);
        AppTestSupport.click(popup(shown).findViewById(R.id.tv_edit_doctor));
        DoctorAddActivity edit = app.follow(DoctorAddActivity.class);
        AppTestSupport.type(edit, R.id.et_doctor_name, "");
        // The name is checked before the intro, so the intro is reported only once a name is back
        // in.
        assertToast("医生姓名不能为空", () -> AppTestSupport.click(edit, R.id.btn_save));
        AppTestSupport.type(edit, R.id.et_doctor_name, "林小雨");
        AppTestSupport.type(edit, R.id.et_doctor_intro, "");
        assertToast("医生简介不能为空", () -> AppTestSupport.click(edit, R.id.btn_save));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void bookingFiltersAndCustomRangeApplyToThePage() {
        BookingManageActivity activity = BookingJobsTest.bookings(app);
        View page = BookingJobsTest.page(activity, 0);
        waitForRows(page, R.id.booking_recyclerView, 5);
        View filter = page.findViewById(R.id.booking_filtrate);
        // The filter and time panels belong to the page, not to the activity.
        View time = page.findViewById(R.id.booking_contactsTimeSelectView);

        AppTestSupport.click(page.findViewById(R.id.tv_filtrate));
        assertEquals(View.VISIBLE, filter.getVisibility());
        // Choosing unconfirmed closes the panel and relabels the filter.
        AppTestSupport.click(page.findViewById(R.id.tv_filtrate_Affirm_false));
        assertEquals("筛选：未确认", ((android.widget.TextView) page.findViewById(R.id.tv_filtrate)).getText().toString());
        assertEquals(View.GONE, filter.getVisibility());
        // the next filter's reply must not be overtaken by this one's
        RecyclerView list = page.findViewById(R.id.booking_recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 2));
        AppTestSupport.click(page.findViewById(R.id.tv_filtrate));
        AppTestSupport.click(page.findViewById(R.id.tv_filtrate_past));
        assertEquals("筛选：已过期", ((android.widget.TextView) page.findViewById(R.id.tv_filtrate)).getText().toString());

        AppTestSupport.click(page.findViewById(R.id.tv_filtrate));
        // Opening the time panel closes the filter panel, so only one panel is shown at a time.
        AppTestSupport.click(page.findViewById(R.id.tv_time));
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(View.GONE, filter.getVisibility());
        AppTestSupport.click(page.findViewById(R.id.time_item2));
        assertEquals(View.GONE, time.getVisibility());
        // The yesterday preset applies on top of the expired filter chosen above.
        assertEquals("时间：昨天", ((android.widget.TextView) page.findViewById(R.id.tv_time)).getText().toString());
        // of the five doctor bookings, one is past
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 1));
        assertEquals("已过期", ((android.widget.TextView) row(list, 0).findViewById(R.id.tv_State)).getText().toString());

        // the range picker is started from the activity, which hands its result to the page
        AppTestSupport.click(page.findViewById(R.id.tv_time));
        AppTestSupport.click(page.findViewById(R.id.time_item5));
        SelectTimeRangeActivity range = app.follow(SelectTimeRangeActivity.class);
        AppTestSupport.click(range, R.id.tv_start_time);
        // Month 10 gives November, and the header prints the range without padding, as 2026-11-1
        // to 2026-11-30.
        datePicker().updateDate(2026, 10, 1);
        confirmPicker();
        AppTestSupport.click(range, R.id.tv_end_time);
        datePicker().updateDate(2026, 10, 30);
        confirmPicker();
        AppTestSupport.click(range, R.id.tv_toolbar_right);
        app.back(range);
        assertEquals("时间：2026-11-1  至  2026-11-30", ((android.widget.TextView) page.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, time.getVisibility());
        waitForRows(page, R.id.booking_recyclerView, 1);
    }

    @Test
    public void smsTemplateChecksItsFieldsAndAuditState() {
        SmsTemplateListActivity templates = SmsJobsTest.templates(app);
        RecyclerView list = waitForRows(templates, R.id.common_RecyclerView, 5);
        // Tapping the state icon of a template under audit, or of a rejected one, explains its
        // state in a toast.
        assertToast("审核中", () -> AppTestSupport.click(row(list, 1).findViewById(R.id.image_template_state)));
        assertToast("审核未通过", () -> AppTestSupport.click(row(list, 2).findViewById(R.id.image_template_state)));

        AppTestSupport.click(templates, R.id.tv_toolbar_right);
        SmsTemplateDetailActivity add = app.follow(SmsTemplateDetailActivity.class);
        // The checks run in order: name, then its length, then content, then the application note.
        // Each refusal names the first field that fails.
        assertToast("请输入模板名称", () -> AppTestSupport.click(add, R.id.btn_save_submit));
        // Builds 50 copies of one character, and a name of that length is refused.
        AppTestSupport.type(add, R.id.edit_name, new String(new char[50]).replace('\0', '名'));
        assertToast("模板名称不能超过50个字符", () -> AppTestSupport.click(add, R.id.btn_save_submit));
        AppTestSupport.type(add, R.id.edit_name, "周年庆邀请");
        assertToast("请输入短信内容", () -> AppTestSupport.click(add, R.id.btn_save_submit));
        AppTestSupport.type(add, R.id.edit_content, "周年庆全场八折");
        assertToast("请输入短信申请说明", () -> AppTestSupport.click(add, R.id.btn_save_submit));
        // After all the refusals the form is still open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void massTemplateChecksItsFieldsAndAuditState() {
        MsgJobsTest.massHome(app);
        AppTestSupport.click(app.top(), R.id.ly_dxqf_settings);
        MsgTemplateListActivity templates = app.follow(MsgTemplateListActivity.class);
        RecyclerView list = waitForRows(templates, R.id.common_RecyclerView, 5);
        // On mass templates, the send button of a template that is not approved reports its state
        // instead of sending.
        assertToast("审核中", () -> AppTestSupport.click(row(list, 1).findViewById(R.id.tv_send)));
        assertToast("审核未通过", () -> AppTestSupport.click(row(list, 2).findViewById(R.id.tv_send)));

        AppTestSupport.click(templates, R.id.tv_toolbar_right);
        // The toolbar popup picks a picture template, whose form hides the text content section.
        AppTestSupport.click(popup(templates).findViewById(R.id.tv_pic_template));
        MsgTemplateDetailActivity add = app.follow(MsgTemplateDetailActivity.class);
        assertEquals(View.GONE, AppTestSupport.view(add, R.id.ll_template_content).getVisibility());
        // Name, remark and picture are checked in that order.
        assertToast("模板名称不能为空", () -> AppTestSupport.click(add, R.id.btn_save_submit));
        AppTestSupport.type(add, R.id.edit_name, "新品上市");
        assertToast("模板备注不能为空", () -> AppTestSupport.click(add, R.id.btn_save_submit));
        AppTestSupport.type(add, R.id.edit_mark, "十二月");
        assertToast("模板图片不能为空", () -> AppTestSupport.click(add, R.id.btn_save_submit));
        assertFalse(add.isFinishing());
    }

    @Test
    public void salesListLoadsTheNextPageUntilTheLast() {
        SellDataListActivity sales = sales();
        RecyclerView list = (RecyclerView) AppTestSupport.view(sales, R.id.common_RecyclerView);
        // The first page holds 20 rows.
        assertEquals(20, data(list).size());
        // scrolling to the end of the list asks for the next page
        list.scrollBy(0, 100_000);
        // The second page adds 5 rows, making 25 in all.
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 25));
        list.scrollBy(0, 100_000);
        // Waits up to the limit for any further growth. None comes, so 25 rows is the whole list
        // and no page follows the last.
        AppTestSupport.waitFor(() -> data(list).size() > 25, 1_000);
        assertEquals(25, data(list).size());
    }
}

/*
 * Opens booking management from the manage settings, picks the doctor page and follows one booking
 * into its detail, its customer and its note. It then confirms the booking through the date and
 * time pickers. bookings and page are the entry points that ManageRulesTest also uses. After each
 * trip into a detail, the test goes back and waits for the list or the detail to show the reloaded
 * state.
 */
package com.raldelor.shiyi.manage;

import static com.raldelor.shiyi.AppTestSupport.confirmPicker;
import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.manage.ManageScreens.clickRow;
import static com.raldelor.shiyi.manage.ManageScreens.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.bean.customer.UserBean;
import com.raldelor.shiyi.module.customer.CustomerDetActivity;
import com.raldelor.shiyi.module.manage.booking.BookingManageActivity;
import com.raldelor.shiyi.module.manage.booking.BookingManageFragment;
import com.raldelor.shiyi.module.manage.booking.BookingPendingActivity;
import com.raldelor.shiyi.module.mine.UserFeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Booking management, a booking's detail and its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void tearDown() {
        app.close();
    }

    /** Booking management, opened from the settings page of the manage tab. */
    static BookingManageActivity bookings(AppTestSupport app) {
        // Reaches the settings page through SettingsJobsTest, then opens booking management from
        // its row.
        AppTestSupport.click(SettingsJobsTest.settings(app).findViewById(R.id.ly_booking_management));
        return app.follow(BookingManageActivity.class);
    }

    /** The page of {@code type} (0 doctor, 1 activity, 2 project). */
    static View page(BookingManageActivity activity, int type) {
        // Each page is a BookingManageFragment that learns its kind from the type argument. A type
        // with no page fails the test with an AssertionError.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookingManageFragment && fragment.getArguments().getInt("type") == type) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no booking page " + type);
    }

    @Test
    public void bookingIsOpenedConfirmedAndTheListReloads() {
        BookingManageActivity activity = bookings(app);
        View doctors = page(activity, 0);
        // A page opens on the last-month preset.
        assertEquals("时间：最近一个月", ((android.widget.TextView) doctors.findViewById(R.id.tv_time)).getText().toString());
        RecyclerView list = waitForRows(doctors, R.id.booking_recyclerView, 5);
        // Exactly five rows: the doctor page lists only doctor bookings, not those of the other
        // pages.
        assertEquals(5, AppTestSupport.data(list).size()); // the doctor bookings alone
        // The name column joins two names as a(b), and here both are the same.
        assertEquals("林小雨(林小雨)", rowText(list, 0, R.id.tv_nickName));
        assertEquals("未确认", rowText(list, 0, R.id.tv_State));
        assertEquals("预约了医生：", rowText(list, 0, R.id.tv_booking_type));

        clickRow(list, 0);
        BookingPendingActivity pending = app.follow(BookingPendingActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "林小雨".equals(AppTestSupport.text(pending, R.id.tv_info_name))));
        assertEquals("13800138000", AppTestSupport.text(pending, R.id.tv_info_phone));
        assertEquals(View.VISIBLE, AppTestSupport.view(pending, R.id.include_doctor).getVisibility());
        assertEquals(View.VISIBLE, AppTestSupport.view(pending, R.id.btn_submit).getVisibility());

        // The doctor's name sits inside the included doctor block.
        assertEquals("何思彤", ManageScreens.text(pending.getWindow().getDecorView(), R.id.include_doctor, R.id.tv_name));

        AppTestSupport.click(pending, R.id.lin_pend_user);
        CustomerDetActivity customer = app.follow(CustomerDetActivity.class);
        // Tapping the customer opens their detail, with the booking's customer number and user
        // record passed as extras.
        assertEquals("U1001", customer.getIntent().getStringExtra("userNo"));
        assertEquals("林小雨", ((UserBean) customer.getIntent().getSerializableExtra("userBean")).getNickName());
        app.back(customer);

        AppTestSupport.click(pending, R.id.ly_ps);
        UserFeedbackActivity note = app.follow(UserFeedbackActivity.class);
        // The note screen is opened only to collect text, which the justGetContent flag marks.
        assertTrue(note.getIntent().getBooleanExtra("justGetContent", false));
        app.back(note);

        AppTestSupport.click(pending, R.id.btn_submit);
        // DatePicker months count from zero, so 11 is December. Together with 14:30 from the time
        // picker, the confirmed booking later reads 2026-12-20 14:30.
        AppTestSupport.datePicker().updateDate(2026, 11, 20);
        confirmPicker();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 30);
        confirmPicker();
        AppTestSupport.click(AppTestSupport.waitForDialog("预约成功"), R.id.btn_affirm);
        app.back(pending);
        // Returning from the detail reloads the list, so the first row turns confirmed.
        assertTrue(AppTestSupport.waitFor(() -> "已确认".equals(rowText(list, 0, R.id.tv_State))));

        clickRow(list, 0);
        BookingPendingActivity confirmed = app.follow(BookingPendingActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "2026-12-20 14:30".equals(AppTestSupport.text(confirmed, R.id.tv_booking_date))));
        // A confirmed booking no longer offers the confirm button.
        assertEquals(View.GONE, AppTestSupport.view(confirmed, R.id.btn_submit).getVisibility());
    }

    @Test
    public void aNoteReloadsTheBookingWithItsDoctorsSkillsOnce() {
        RecyclerView list = waitForRows(page(bookings(app), 0), R.id.booking_recyclerView, 5);
        clickRow(list, 1);
        BookingPendingActivity pending = app.follow(BookingPendingActivity.class);
        ViewGroup skills = AppTestSupport.view(pending, R.id.include_doctor).findViewById(R.id.flexboxLayout);
        assertTrue(AppTestSupport.waitFor(() -> skills.getChildCount() > 0));
        // The count taken before the note is the baseline: after the note, the reload must replace
        // the skill tags, not add them a second time.
        int shown = skills.getChildCount();
        AppTestSupport.click(pending, R.id.ly_ps);
        UserFeedbackActivity note = app.follow(UserFeedbackActivity.class);
        AppTestSupport.type(note, R.id.edt_content, "已到店");
        AppTestSupport.click(note, R.id.tv_toolbar_right);
        AppTestSupport.click(AppTestSupport.waitForDialog("备注成功"), R.id.btn_affirm);
        app.back(note);
        // Saving the note reloads the booking, so the remark shows on the detail.
        assertTrue(AppTestSupport.waitFor(() -> "已到店".equals(AppTestSupport.text(pending, R.id.tv_remark))));
        assertEquals(shown, skills.getChildCount());
    }
}

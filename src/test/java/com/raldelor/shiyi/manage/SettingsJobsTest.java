/*
 * Tests the second page of the manage tab, the marketing settings, and the screens behind its
 * rows: display settings, hospital information and the doctor list with its add and edit screen.
 * settings() opens the manage tab as USER, taps the "营销管理" title in the indicator and returns the
 * settings fragment's view once that page is the one in view; doctors() goes on from there through
 * the display settings to the doctor list. Tests tap rows, follow the activity each tap opens,
 * confirm the success dialogs, go back, and wait on lists or fields until the reloaded data shows.
 */
package com.raldelor.shiyi.manage;

import static com.raldelor.shiyi.AppTestSupport.data;
import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.manage.ManageScreens.clickRow;
import static com.raldelor.shiyi.manage.ManageScreens.clickText;
import static com.raldelor.shiyi.manage.ManageScreens.fragment;
import static com.raldelor.shiyi.manage.ManageScreens.openManageTab;
import static com.raldelor.shiyi.manage.ManageScreens.popup;
import static com.raldelor.shiyi.manage.ManageScreens.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.login.CardDisplayHomeActivity;
import com.raldelor.shiyi.module.manage.DoctorAddActivity;
import com.raldelor.shiyi.module.manage.DoctorListActivity;
import com.raldelor.shiyi.module.manage.HospitalInfoActivity;
import com.raldelor.shiyi.module.manage.ManageFragment;
import com.raldelor.shiyi.module.manage.MarketingDisplaySettingsActivity;
import com.raldelor.shiyi.module.manage.MarketingSettingsFragment;
import com.raldelor.shiyi.module.manage.OneSelectItemActivity;
import com.raldelor.shiyi.module.manage.SelectDoctorSkillActivity;
import com.raldelor.shiyi.module.manage.booking.BookingManageActivity;
import com.raldelor.shiyi.module.manage.sms.SmsMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings menu, the display settings, the hospital and the doctors. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * A new instance, and so a new support object, is made for each test method.
     */
    private final AppTestSupport app = new AppTestSupport();

    @After
    public void tearDown() {
        // Runs after every test, passed or failed.
        app.close();
    }

    /** The manage tab's second page, reached by tapping its title. */
    static View settings(AppTestSupport app) {
        ManageFragment manage = openManageTab(app, AppTestSupport.USER);
        // clickText looks only at visible views under the indicator and fails if none shows this
        // title.
        clickText(manage.getView().findViewById(R.id.manage_MagicIndicator), "营销管理");
        MarketingSettingsFragment settings = fragment(manage.getActivity(), MarketingSettingsFragment.class);
        // The pager marks only its current page as visible to the user, so this checks that the
        // tap switched pages.
        assertTrue(settings.getUserVisibleHint());
        return settings.getView();
    }

    /**
     * Opens the doctor list by way of the display settings, the path the hospital test also uses
     * for its own screen.
     */
    static DoctorListActivity doctors(AppTestSupport app) {
        AppTestSupport.click(settings(app).findViewById(R.id.ly_marketing_display_settings));
        MarketingDisplaySettingsActivity display = app.follow(MarketingDisplaySettingsActivity.class);
        AppTestSupport.click(display, R.id.ly_doctor_settings);
        return app.follow(DoctorListActivity.class);
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        View settings = settings(app);
        // For USER the display-settings and SMS-push rows are hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.ly_marketing_display_settings).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ly_marketing_sms_push).getVisibility());

        AppTestSupport.click(settings.findViewById(R.id.ly_marketing_display_card));
        // Each opened screen is left with back, so the next tap is made on the settings page
        // again.
        app.back(app.follow(CardDisplayHomeActivity.class));
        AppTestSupport.click(settings.findViewById(R.id.ly_booking_management));
        app.back(app.follow(BookingManageActivity.class));
        AppTestSupport.click(settings.findViewById(R.id.ly_marketing_display_settings));
        app.back(app.follow(MarketingDisplaySettingsActivity.class));
        AppTestSupport.click(settings.findViewById(R.id.ly_marketing_sms_push));
        // The last screen is not left; tearDown closes the app after the test.
        app.follow(SmsMainActivity.class);
    }

    @Test
    public void hospitalInfoIsShownAndEdited() {
        AppTestSupport.click(settings(app).findViewById(R.id.ly_marketing_display_settings));
        MarketingDisplaySettingsActivity display = app.follow(MarketingDisplaySettingsActivity.class);
        AppTestSupport.click(display, R.id.ly_hospital_settings);
        HospitalInfoActivity info = app.follow(HospitalInfoActivity.class);
        // "编辑" appears once the organisation has loaded in view mode, so the reads below come
        // after the load.
        assertTrue(AppTestSupport.waitFor(() -> "编辑".equals(AppTestSupport.text(info, R.id.tv_toolbar_right))));
        assertEquals("已通过", AppTestSupport.text(info, R.id.tv_org_state));
        assertEquals("这是一段示例说明文字，用于展示内容。", AppTestSupport.text(info, R.id.edt_doctor_intro));
        // In view mode the intro field cannot be edited.
        assertTrue(!AppTestSupport.view(info, R.id.edt_doctor_intro).isEnabled());

        AppTestSupport.click(info, R.id.tv_toolbar_right);
        // Tapping "编辑" opens a second HospitalInfoActivity, this time for editing.
        HospitalInfoActivity edit = app.follow(HospitalInfoActivity.class);
        // the edit page loads the organisation too and writes its intro into the field: typing comes after
        assertTrue(AppTestSupport.waitFor(() -> "这是一段示例说明文字，用于展示内容。".equals(AppTestSupport.text(edit, R.id.edt_doctor_intro))));
        AppTestSupport.type(edit, R.id.edt_doctor_intro, "专注皮肤管理十年");
        // The counter shows the typed length out of 150: "专注皮肤管理十年" has 8 characters, giving
        // "8/150".
        assertEquals("8/150", AppTestSupport.text(edit, R.id.tv_intro_number));
        AppTestSupport.click(edit, R.id.btn_save);
        AppTestSupport.click(AppTestSupport.waitForDialog("修改成功"), R.id.btn_affirm);
        app.back(edit);

        // The view page shows the new intro once it has reloaded after back.
        assertTrue(AppTestSupport.waitFor(() -> "专注皮肤管理十年".equals(AppTestSupport.text(info, R.id.edt_doctor_intro))));
    }

    @Test
    public void doctorIsEditedWithLevelAndSkillsThenDeleted() {
        DoctorListActivity list = doctors(app);
        RecyclerView doctors = waitForRows(list, R.id.common_RecyclerView, 5);
        assertEquals("林小雨", rowText(doctors, 0, R.id.tv_doctor_name));
        // The first doctor starts with two skill chips in the row.
        assertEquals(2, ((ViewGroup) ManageScreens.row(doctors, 0).findViewById(R.id.flex_box_layout1)).getChildCount());

        clickRow(doctors, 0);
        DoctorAddActivity shown = app.follow(DoctorAddActivity.class);
        assertEquals("林小雨", AppTestSupport.text(shown, R.id.et_doctor_name));
        // In view mode the save button is hidden; editing starts from the toolbar popup.
        assertEquals(View.GONE, AppTestSupport.view(shown, R.id.btn_save).getVisibility());
        AppTestSupport.click(shown, R.id.tv_toolbar_right);
        AppTestSupport.click(popup(shown).findViewById(R.id.tv_edit_doctor));
        DoctorAddActivity edit = app.follow(DoctorAddActivity.class);

        AppTestSupport.type(edit, R.id.et_doctor_name, "林小雨医生");
        AppTestSupport.click(edit, R.id.ll_doctor_level);
        OneSelectItemActivity levels = app.follow(OneSelectItemActivity.class);
        // The level list has six entries, and row 4 is the one shown as "主治医师" below.
        clickRow(waitForRows(levels, R.id.common_RecyclerView, 6), 4);
        app.back(levels);
        assertEquals("主治医师", AppTestSupport.text(edit, R.id.et_doctor_level));

        AppTestSupport.click(edit, R.id.ll_project);
        SelectDoctorSkillActivity skills = app.follow(SelectDoctorSkillActivity.class);
        ViewGroup chips = (ViewGroup) AppTestSupport.view(skills, R.id.flex_box_layout);
        // The skill picker shows four chips once loaded.
        assertTrue(AppTestSupport.waitFor(() -> chips.getChildCount() == 4));
        // Tapping one more skill takes the doctor from two skills to three, as checked after back.
        AppTestSupport.click(ManageScreens.childWithText(chips, "抗衰紧致"));
        AppTestSupport.click(skills, R.id.tv_toolbar_right);
        app.back(skills);
        assertEquals(3, ((ViewGroup) AppTestSupport.view(edit, R.id.flex_box_layout)).getChildCount());

        AppTestSupport.click(edit, R.id.btn_save);
        AppTestSupport.click(AppTestSupport.waitForDialog("保存成功"), R.id.btn_affirm);
        app.back(edit);
        // The list object from before the edit is reused, so the test waits until row 0 shows the
        // new name.
        assertTrue(AppTestSupport.waitFor(() -> "林小雨医生".equals(rowText(doctors, 0, R.id.tv_doctor_name))));
        assertEquals("主治医师", rowText(doctors, 0, R.id.tv_doctor_level));
        // The row's chips now number three, matching the skill added above.
        assertEquals(3, ((ViewGroup) ManageScreens.row(doctors, 0).findViewById(R.id.flex_box_layout1)).getChildCount());

        clickRow(doctors, 1);
        DoctorAddActivity second = app.follow(DoctorAddActivity.class);
        AppTestSupport.click(second, R.id.tv_toolbar_right);
        // Deletion comes from the same toolbar popup, under its delete entry, and asks for
        // confirmation in a dialog.
        AppTestSupport.click(popup(second).findViewById(R.id.tv_del_doctor));
        AppTestSupport.click(AppTestSupport.waitForDialog("确定删除"), R.id.btn_affirm);
        // The toast text is waited for and returned, and then compared.
        assertEquals("删除成功", AppTestSupport.waitForToast("删除成功"));
        app.back(second);
        // One of the five doctors is gone, leaving four entries in the list's data.
        assertTrue(AppTestSupport.waitFor(() -> data(doctors).size() == 4));
    }
}

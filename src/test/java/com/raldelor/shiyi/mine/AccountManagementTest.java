/*
 * Robolectric tests for the account management screens, opened from the Mine tab as
 * AppTestSupport.USER. openAccounts waits for the management page to load its figures and checks
 * that both its sections are visible. Each test then opens one of its rows with openRow, which
 * taps a view and follows the activity that tap started. List rows are read through row, rowText
 * and tapRow, which lay the RecyclerView out at a fixed size so its view holders exist. The tests
 * cover account details and username masking, changing the bound phone with a code, rebinding
 * WeChat, editing and adding employees, resetting a password and logging in with it, and approving
 * an applicant.
 */
package com.raldelor.shiyi.mine;

import static com.raldelor.shiyi.mine.MineScreens.openMineTab;
import static com.raldelor.shiyi.mine.MineScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.base.CommonVariable;
import com.raldelor.shiyi.bean.mine.MemberInfoBean;
import com.raldelor.shiyi.module.mine.BindingPhoneActivity;
import com.raldelor.shiyi.module.mine.ChangePhoneActivity;
import com.raldelor.shiyi.module.mine.InviteDetailActivity;
import com.raldelor.shiyi.module.mine.zhgl.AccountInformationActivity;
import com.raldelor.shiyi.module.mine.zhgl.AuditListActivity;
import com.raldelor.shiyi.module.mine.zhgl.ChangeBindingWeChatActivity;
import com.raldelor.shiyi.module.mine.zhgl.CheckAssignedAccountListActivity;
import com.raldelor.shiyi.module.mine.zhgl.EmployeeInfoActivity;
import com.raldelor.shiyi.module.mine.zhgl.EmployeeInfoEditActivity;
import com.raldelor.shiyi.module.mine.zhgl.EmployeeListActivity;
import com.raldelor.shiyi.module.mine.zhgl.EmployeeSelectActivity;
import com.raldelor.shiyi.module.mine.zhgl.RestAccountActivity;
import com.raldelor.shiyi.module.mine.zhgl.ZHGLActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account management (counts, account info, phone, WeChat, employees, reset, review). */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest {

    /**
     * JUnit builds a fresh instance for every test method, so each test gets its own support
     * object.
     */
    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    private ZHGLActivity openAccounts() {
        tap(openMineTab(app, AppTestSupport.USER), R.id.ly_zhgl);
        ZHGLActivity accounts = app.follow(ZHGLActivity.class);
        // A balance other than "0" shows the account data has arrived. The balance itself is not
        // asserted.
        assertTrue(AppTestSupport.waitFor(() -> !"0".equals(AppTestSupport.text(accounts, R.id.tv_account_balance))));
        // the BOSS sees the counts and the management rows
        assertEquals(View.VISIBLE, AppTestSupport.view(accounts, R.id.ly_top).getVisibility());
        assertEquals(View.VISIBLE, AppTestSupport.view(accounts, R.id.ly_bottom).getVisibility());
        return accounts;
    }

    /**
     * row is a view id on the from screen. The screen started by tapping it is followed and
     * returned typed as screen.
     */
    private <T extends Activity> T openRow(Activity from, int row, Class<T> screen) {
        AppTestSupport.click(from, row);
        return app.follow(screen);
    }

    /** Row {@code position} of the screen's list once laid out, or null while it has none. */
    private static View row(Activity activity, int position) {
        // Under Robolectric the list has no child views until it is measured and laid out. Forcing
        // an exact 1080×1920 layout lets findViewHolderForAdapterPosition find a bound holder.
        RecyclerView list = (RecyclerView) AppTestSupport.view(activity, R.id.common_RecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the adapter has no item at position yet, which lets callers poll until data
        // arrives.
        return holder == null ? null : holder.itemView;
    }

    /** Waits for the list's rows and taps row {@code position}. */
    private static void tapRow(Activity activity, int position) {
        // row is called again after the wait because the lookup inside the lambda is not kept.
        assertTrue(AppTestSupport.waitFor(() -> row(activity, position) != null));
        AppTestSupport.click(row(activity, position));
    }

    private static String rowText(Activity activity, int position, int id) {
        View row = row(activity, position);
        // A missing row reads as "", so a waitFor comparing this text stays false until the row
        // appears instead of throwing.
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void countsAndAccountInformationAreShown() {
        ZHGLActivity accounts = openAccounts();
        // Both counts are read from the management page, which openAccounts has already waited on.
        assertEquals("2", AppTestSupport.text(accounts, R.id.tv_employee_count));
        assertEquals("2", AppTestSupport.text(accounts, R.id.tv_account_open));
        AccountInformationActivity info = openRow(accounts, R.id.ly_account_information, AccountInformationActivity.class);
        // Waits for a non-empty account name before checking the fields, since the details load
        // after the screen opens.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.text(info, R.id.tv_account).length() > 0));
        // the requesting user's account, with the package the test granted
        assertEquals("lijing", AppTestSupport.text(info, R.id.tv_account));
        assertEquals("拾怡医疗美容门诊部", AppTestSupport.text(info, R.id.tv_name));
        assertEquals("账号剩余有效时间：365 天", AppTestSupport.text(info, R.id.tv_remaining_time));
        // Confirming closes the page.
        AppTestSupport.click(info, R.id.btn_affirm);
        assertTrue(info.isFinishing());
    }

    @Test
    public void anAccountThatIsAPhoneNumberIsShownMasked() {
        AccountInformationActivity info = openRow(openAccounts(), R.id.ly_account_information, AccountInformationActivity.class);
        // onSuccess is fed a bean that has only a username. The 11 digits of 13812345678 keep the
        // first 3 and last 4, giving 138****5678. A 10-digit value and a non-numeric name are
        // shown unchanged.
        info.onSuccess(member("13812345678"));
        assertEquals("138****5678", AppTestSupport.text(info, R.id.tv_account));
        info.onSuccess(member("1381234567"));
        assertEquals("1381234567", AppTestSupport.text(info, R.id.tv_account));
        info.onSuccess(member("lijing"));
        assertEquals("lijing", AppTestSupport.text(info, R.id.tv_account));
    }

    /**
     * Only userName is set, and every other field keeps its default.
     */
    private static MemberInfoBean member(String userName) {
        MemberInfoBean bean = new MemberInfoBean();
        bean.setUserName(userName);
        return bean;
    }

    @Test
    public void boundPhoneIsChangedWithAnSmsCode() {
        BindingPhoneActivity bound = openRow(openAccounts(), R.id.ly_bind_phone, BindingPhoneActivity.class);
        assertEquals("13800138000", AppTestSupport.text(bound, R.id.text_phone));
        ChangePhoneActivity change = openRow(bound, R.id.btn_change, ChangePhoneActivity.class);
        // Entering the bound number again is rejected with a toast before any code is sent.
        AppTestSupport.type(change, R.id.edt_phone, "13800138000");
        AppTestSupport.click(change, R.id.btn_send_code);
        assertEquals("新手机号码不能与原有手机号码一致", AppTestSupport.waitForToast("新手机号码不能与原有手机号码一致"));
        AppTestSupport.type(change, R.id.edt_phone, "13912345678");
        AppTestSupport.click(change, R.id.btn_send_code);
        assertEquals("验证码发送成功", AppTestSupport.waitForToast("验证码发送成功"));
        // After a successful send the button stays disabled, which stops a second request right
        // away.
        assertFalse(AppTestSupport.view(change, R.id.btn_send_code).isEnabled());
        AppTestSupport.type(change, R.id.edt_code, "246810");
        AppTestSupport.click(change, R.id.btn_submit);
        AppTestSupport.click(AppTestSupport.waitForDialog("修改成功"), R.id.btn_affirm);
        app.back(change);
        // The earlier phone page must show the new number once the change page closes.
        assertTrue(AppTestSupport.waitFor(() -> "13912345678".equals(AppTestSupport.text(bound, R.id.text_phone))));
    }

    @Test
    public void weChatIsRebound() {
        ChangeBindingWeChatActivity weChat = openRow(openAccounts(), R.id.ly_change_binding_weChat, ChangeBindingWeChatActivity.class);
        assertEquals("李静", AppTestSupport.text(weChat, R.id.tv_name));
        AppTestSupport.click(weChat, R.id.btn_submit);
        AppTestSupport.click(AppTestSupport.waitForDialog("绑定成功"), R.id.btn_affirm);
        assertEquals("微信用户", AppTestSupport.text(weChat, R.id.tv_name));
        // The rebinding also updates the signed-in user held in CommonVariable, not only the
        // screen.
        assertEquals("wx-unionid-0001", CommonVariable.INSTANCE.getUser().getUnionid());
        assertTrue(weChat.isFinishing());
    }

    @Test
    public void employeeIsShownAndEdited() {
        EmployeeListActivity employees = openRow(openAccounts(), R.id.ly_employee_management, EmployeeListActivity.class);
        assertEquals("新增", AppTestSupport.text(employees, R.id.tv_toolbar_right));
        // Tapping waits for the row to exist. Its texts are read while the list screen is still
        // alive, before following the detail page the tap started.
        tapRow(employees, 0);
        assertEquals("王芳", rowText(employees, 0, R.id.tv_employee_name));
        assertEquals("顾问账号", rowText(employees, 0, R.id.tv_account_type));
        EmployeeInfoActivity info = app.follow(EmployeeInfoActivity.class);
        // The detail page gets the employee's number from the intent extra userNo.
        assertEquals("U10002", info.getIntent().getStringExtra("userNo"));
        assertTrue(AppTestSupport.waitFor(() -> "wangfang".equals(AppTestSupport.text(info, R.id.tv_login_account))));
        assertEquals("王芳", AppTestSupport.text(info, R.id.tv_name));
        assertEquals("13800138001", AppTestSupport.text(info, R.id.tv_binding_phone));
        AppTestSupport.click(info, R.id.tv_toolbar_right);
        EmployeeInfoEditActivity edit = app.follow(EmployeeInfoEditActivity.class);
        assertEquals("王芳", AppTestSupport.text(edit, R.id.edt_name));
        // the BOSS may change the role
        AppTestSupport.click(edit, R.id.tv_user_type);
        // The role choices appear in a PopupWindow, found as the latest one on the Robolectric
        // application shadow.
        PopupWindow roles = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        AppTestSupport.click(roles.getContentView().findViewById(R.id.tv_director));
        assertEquals("总监", AppTestSupport.text(edit, R.id.tv_user_type));
        AppTestSupport.click(edit, R.id.tv_toolbar_right);
        AppTestSupport.click(AppTestSupport.waitForDialog("修改成功"), R.id.btn_affirm);
        app.back(edit);
        // the detail and then the list show the new role
        assertTrue(AppTestSupport.waitFor(() -> "总监账号".equals(AppTestSupport.text(info, R.id.tv_user_type))));
        app.back(info);
        // Both the detail page and the list it was opened from reload to show the new role.
        assertTrue(AppTestSupport.waitFor(() -> "总监账号".equals(rowText(employees, 0, R.id.tv_account_type))));
    }

    @Test
    public void employeeIsAddedFromAnAssignedAccount() {
        EmployeeListActivity employees = openRow(openAccounts(), R.id.ly_employee_management, EmployeeListActivity.class);
        CheckAssignedAccountListActivity assigned = openRow(employees, R.id.tv_toolbar_right, CheckAssignedAccountListActivity.class);
        // Tapping an assigned account opens the edit page in add mode, filled in with that
        // account's login.
        tapRow(assigned, 0);
        assertEquals("user01", rowText(assigned, 0, R.id.tv_employee_name));
        EmployeeInfoEditActivity add = app.follow(EmployeeInfoEditActivity.class);
        assertEquals("user01", AppTestSupport.text(add, R.id.tv_login_account));
        AppTestSupport.click(add, R.id.tv_toolbar_right);
        // The form checks the name first and the phone second, so each missing field is reported
        // on its own tap.
        assertEquals("用户姓名不能为空", AppTestSupport.waitForToast("用户姓名不能为空"));
        AppTestSupport.type(add, R.id.edt_name, "孙悦");
        AppTestSupport.click(add, R.id.tv_birthday);
        AppTestSupport.datePicker().updateDate(1995, 7, 20);
        AppTestSupport.confirmPicker();
        AppTestSupport.click(add, R.id.tv_toolbar_right);
        assertEquals("手机号不能为空", AppTestSupport.waitForToast("手机号不能为空"));
        AppTestSupport.type(add, R.id.edt_phone, "13700137000");
        AppTestSupport.click(add, R.id.tv_toolbar_right);
        AppTestSupport.click(AppTestSupport.waitForDialog("新增成功"), R.id.btn_affirm);
        app.back(add);
        // Once the employee is added, the assigned-account list has closed itself.
        assertTrue(assigned.isFinishing());
    }

    @Test
    public void chosenEmployeesGetANewPassword() {
        RestAccountActivity reset = openRow(openAccounts(), R.id.ly_identificationRest, RestAccountActivity.class);
        AppTestSupport.click(reset, R.id.btn_submit);
        // Submitting with nobody selected is refused before the password is checked.
        assertEquals("请至少选择一名员工", AppTestSupport.waitForToast("请至少选择一名员工"));
        EmployeeSelectActivity select = openRow(reset, R.id.ly_check, EmployeeSelectActivity.class);
        tapRow(select, 0);
        AppTestSupport.click(select, R.id.btn_submit);
        app.back(select);
        // The selection screen hands the chosen names back to the reset page.
        assertEquals("王芳", AppTestSupport.text(reset, R.id.tv_checked_users));
        AppTestSupport.click(reset, R.id.btn_submit);
        assertEquals("新密码不能为空", AppTestSupport.waitForToast("新密码不能为空"));
        AppTestSupport.type(reset, R.id.edt_new_password, "reset123");
        AppTestSupport.click(reset, R.id.btn_submit);
        AppTestSupport.click(AppTestSupport.waitForDialog("重置账号成功"), R.id.btn_affirm);
        assertTrue(reset.isFinishing());
        // 王芳 logs in with the new password
        app.close();
        AppTestSupport.storeLogin("", "");
        app.reachMain("wangfang", "reset123");
    }

    @Test
    public void applicantIsApprovedFromTheReviewList() {
        AuditListActivity review = openRow(openAccounts(), R.id.ly_audit_list, AuditListActivity.class);
        tapRow(review, 0);
        // The row count is taken before approving so it can be compared after the reload.
        int rows = ((RecyclerView) AppTestSupport.view(review, R.id.common_RecyclerView)).getAdapter().getItemCount();
        assertEquals("待审核", rowText(review, 0, R.id.tv_state));
        InviteDetailActivity detail = app.follow(InviteDetailActivity.class);
        assertEquals("待审核", AppTestSupport.text(detail, R.id.tv_status));
        assertEquals(View.VISIBLE, AppTestSupport.view(detail, R.id.ly_bottom).getVisibility());
        AppTestSupport.click(detail, R.id.btn_pass);
        assertTrue(AppTestSupport.waitFor(() -> "已通过".equals(AppTestSupport.text(detail, R.id.tv_status))));
        // The approve and reject bar disappears once the applicant is approved, so the status
        // cannot be changed twice.
        assertEquals(View.GONE, AppTestSupport.view(detail, R.id.ly_bottom).getVisibility());
        app.back(detail);
        // the list reloads and shows the new status, once per applicant
        assertTrue(AppTestSupport.waitFor(() -> "已通过".equals(rowText(review, 0, R.id.tv_state))));
        assertEquals(rows, ((RecyclerView) AppTestSupport.view(review, R.id.common_RecyclerView)).getAdapter().getItemCount());
    }
}

/*
 * Checks the mine tab across the whole app. The first test reads the logged-in user's name,
 * organization and account type, then opens three rows and backs out of each. The second test logs
 * in as another account and expects the certification row hidden and both account-management
 * sections gone. The third test feeds MineFragment.onSuccess organization records with different
 * approval statuses and checks which certification screen, if any, is started. Two helpers build
 * those records and turn a started intent into the form an activity receives.
 */
package com.raldelor.shiyi.mine;

import static com.raldelor.shiyi.mine.MineScreens.openMineTab;
import static com.raldelor.shiyi.mine.MineScreens.tap;
import static com.raldelor.shiyi.mine.MineScreens.text;
import static com.raldelor.shiyi.mine.MineScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.base.CommonVariable;
import com.raldelor.shiyi.bean.mine.OrganizationInfoBean;
import com.raldelor.shiyi.module.mine.MineFragment;
import com.raldelor.shiyi.module.mine.PersonalInfoActivity;
import com.raldelor.shiyi.module.mine.SettingsActivity;
import com.raldelor.shiyi.module.mine.UserFeedbackActivity;
import com.raldelor.shiyi.module.mine.rzjg.RZJGActivity;
import com.raldelor.shiyi.module.mine.rzjg.RZJGIngActivity;
import com.raldelor.shiyi.module.mine.zhgl.ZHGLActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mine tab; then who sees which rows, and where the certification row leads. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsRows() {
        MineFragment mine = openMineTab(app, AppTestSupport.USER);
        assertEquals("李静", text(mine, R.id.tv_name));
        assertEquals("拾怡医疗美容门诊部", text(mine, R.id.tv_describe));
        assertEquals("总账号", text(mine, R.id.tv_user_type));
        assertEquals(View.VISIBLE, view(mine, R.id.ly_rzzl).getVisibility());
        // Login also fills the shared CommonVariable user, which other screens read, so its
        // account number is checked there too.
        assertEquals("U10001", CommonVariable.INSTANCE.getUser().getUserNo());
        tap(mine, R.id.ly_personal_data);
        // Each row is followed into its activity and backed out of, so the next tap lands on the
        // mine tab again.
        app.back(app.follow(PersonalInfoActivity.class));
        tap(mine, R.id.ly_yhfk);
        app.back(app.follow(UserFeedbackActivity.class));
        tap(mine, R.id.ly_sz);
        app.follow(SettingsActivity.class);
    }

    @Test
    public void anAdviserSeesNeitherCertificationNorAccountManagementSections() {
        MineFragment adviser = openMineTab(app, "wangfang");
        assertEquals("顾问账号", text(adviser, R.id.tv_user_type));
        assertEquals(View.GONE, view(adviser, R.id.ly_rzzl).getVisibility());
        // For this account type the row still opens the account screen; only its top and bottom
        // sections are hidden.
        tap(adviser, R.id.ly_zhgl);
        ZHGLActivity accounts = app.follow(ZHGLActivity.class);
        assertEquals(View.GONE, AppTestSupport.view(accounts, R.id.ly_top).getVisibility());
        assertEquals(View.GONE, AppTestSupport.view(accounts, R.id.ly_bottom).getVisibility());
    }

    @Test
    public void approvalStatusPicksTheCertificationScreen() {
        MineFragment mine = openMineTab(app, AppTestSupport.USER);
        // the stand-in's organization is approved ("P"): the submitted form, read-only
        tap(mine, R.id.ly_rzzl);
        RZJGActivity approved = app.follow(RZJGActivity.class);
        assertEquals("认证成功", AppTestSupport.text(approved, R.id.tv_isSuccess));
        assertEquals(View.GONE, AppTestSupport.view(approved, R.id.btn_submit).getVisibility());
        assertFalse(AppTestSupport.view(approved, R.id.edt_name).isEnabled());
        assertEquals("北京市-北京市-朝阳区", AppTestSupport.text(approved, R.id.tv_place));
        app.back(approved);

        // Calling onSuccess directly skips the request; status N starts the pending screen,
        // showing it as in progress.
        mine.onSuccess(organization("N", null));
        RZJGIngActivity pending = app.follow(RZJGIngActivity.class);
        assertEquals("认证中...", AppTestSupport.text(pending, R.id.tv_type));
        AppTestSupport.click(pending, R.id.btn_submit);
        app.back(pending);

        // Status NP with a remark starts the same pending screen, which now shows failure and the
        // remark.
        mine.onSuccess(organization("NP", "营业执照不清晰"));
        // The started intent is launched after a parcel round trip instead of being followed, so
        // its extras reach the activity as the system would deliver them.
        RZJGIngActivity failed = app.launch(asDelivered(shadowOf(AppTestSupport.app()).getNextStartedActivity()), RZJGIngActivity.class);
        assertEquals("认证失败", AppTestSupport.text(failed, R.id.tv_type));
        assertEquals("营业执照不清晰", AppTestSupport.text(failed, R.id.tv_content));
        // From the failed state, the submit button opens the certification form again, this time
        // with its submit visible.
        AppTestSupport.click(failed, R.id.btn_submit);
        RZJGActivity again = app.follow(RZJGActivity.class);
        assertEquals(View.VISIBLE, AppTestSupport.view(again, R.id.btn_submit).getVisibility());
        app.back(again);

        // Empties the started-activity queue so the null check below sees only what onSuccess
        // starts.
        while (shadowOf(AppTestSupport.app()).getNextStartedActivity() != null) {
            // drops what was started before (the permission request at login)
        }
        // A record with no status starts nothing; idle lets any posted work run before the queue
        // is checked.
        mine.onSuccess(organization(null, null));
        AppTestSupport.idle();
        assertNull(shadowOf(AppTestSupport.app()).peekNextStartedActivity());
    }

    /** The intent as the system hands it to the started activity: written to a parcel and read back. */
    private static Intent asDelivered(Intent started) {
        // Writes the intent into a pooled parcel, rewinds to position zero so reading starts at
        // the first byte, and recycles the parcel once the copy exists.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Intent extras are read from the parcel lazily; setting the activity's class loader lets
        // app classes stored in them be resolved when they are read.
        delivered.setExtrasClassLoader(RZJGIngActivity.class.getClassLoader());
        return delivered;
    }

    /**
     * Builds only what onSuccess reads in these tests: an organization holding just its approval
     * status, plus the approval remark. Null arguments are stored as they are.
     */
    private static OrganizationInfoBean organization(String approvalStatus, String remark) {
        OrganizationInfoBean bean = new OrganizationInfoBean();
        bean.setOrganization(new OrganizationInfoBean.OrganizationBean());
        bean.getOrganization().setApprovalStatus(approvalStatus);
        bean.setApprovalRemark(remark);
        return bean;
    }
}

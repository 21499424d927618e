/*
 * Tests the marketing briefing on the manage tab and the report screens its sections open.
 * briefing() reaches the page through ManageScreens.openManageTab, looks up the
 * MarketingReportFragment among the activity's fragments and their child fragments, and returns
 * its root view once the page has content; every test starts from that view. openSection taps one
 * section, and the test then follows the activity it opened, reads rows with the ManageScreens
 * helpers, and checks the extras passed to detail screens, such as the user number a customer
 * screen receives. Some tests go back to the briefing between steps so the same root view can be
 * used again.
 */
package com.raldelor.shiyi.manage;

import static com.raldelor.shiyi.AppTestSupport.confirmPicker;
import static com.raldelor.shiyi.AppTestSupport.data;
import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.manage.ManageScreens.clickRow;
import static com.raldelor.shiyi.manage.ManageScreens.fragment;
import static com.raldelor.shiyi.manage.ManageScreens.openManageTab;
import static com.raldelor.shiyi.manage.ManageScreens.row;
import static com.raldelor.shiyi.manage.ManageScreens.rowText;
import static com.raldelor.shiyi.manage.ManageScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.clicent.ClientActivity;
import com.raldelor.shiyi.module.customer.CustomerDetActivity;
import com.raldelor.shiyi.module.manage.ContactsDetailActivity;
import com.raldelor.shiyi.module.manage.MarketingReportFragment;
import com.raldelor.shiyi.module.manage.MarketingStatisticsActivity;
import com.raldelor.shiyi.module.manage.MyStaffChuanBActivity;
import com.raldelor.shiyi.module.manage.NewsChuanBActivity;
import com.raldelor.shiyi.module.manage.NewsChuanBArticleInformationDetailActivity;
import com.raldelor.shiyi.module.manage.ReactRankActivity;
import com.raldelor.shiyi.module.manage.SelectTimeRangeActivity;
import com.raldelor.shiyi.module.manage.SellDataListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The marketing briefing and the report screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * A new instance, and so a new support object, is made for each test method.
     */
    private final AppTestSupport app = new AppTestSupport();

    @After
    public void tearDown() {
        // Runs after every test, passed or failed.
        app.close();
    }

    /** The manage tab's briefing page, once both of its requests have answered. */
    static View briefing(AppTestSupport app, String userName) {
        // The fragment is looked up through the activity that hosts the manage tab, and the search
        // reaches into child fragments, where the briefing page is nested.
        MarketingReportFragment report = fragment(openManageTab(app, userName).getActivity(), MarketingReportFragment.class);
        View root = report.getView();
        LinearLayout rows = root.findViewById(R.id.ly_marketing_statistics);
        // Both conditions must hold: the statistics list has rows and the per-connect block has
        // been made visible.
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() > 0
                && root.findViewById(R.id.ly_per_connect).getVisibility() == View.VISIBLE));
        return root;
    }

    /** Taps the section {@code sectionId} of the briefing. */
    static void openSection(View briefing, int sectionId) {
        // Every section holds a view with the id touch_view, so the lookup first narrows to the
        // section; on the root alone the first match could be in any section.
        AppTestSupport.click(briefing.findViewById(sectionId).findViewById(R.id.touch_view));
    }

    @Test
    public void briefingShowsReportAndOpensCustomerAndSales() {
        View root = briefing(app, AppTestSupport.USER);
        // For this user the organisation-contacts section is shown, so its counts can be read.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ly_org_connect).getVisibility());
        assertEquals("2", text(root, R.id.ly_org_connect, R.id.tv_rmzs));
        assertEquals("2", text(root, R.id.ly_sale_data, R.id.tv_xdyh));
        assertEquals("199", text(root, R.id.ly_sale_data, R.id.tv_xse));
        LinearLayout rows = root.findViewById(R.id.ly_marketing_statistics);
        assertEquals("林小雨", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_show_name)).getText().toString());

        // Tapping a statistics row opens the customer detail and passes the row's user number as
        // "userNo".
        AppTestSupport.click(rows.getChildAt(0));
        CustomerDetActivity customer = app.follow(CustomerDetActivity.class);
        assertEquals("U1001", customer.getIntent().getStringExtra("userNo"));
        // Going back returns to the briefing, so the same root view is used to open the next
        // section.
        app.back(customer);

        openSection(root, R.id.ly_sale_data);
        SellDataListActivity sales = app.follow(SellDataListActivity.class);
        // The sales list waits for 20 rows before its first row is read.
        RecyclerView list = waitForRows(sales, R.id.common_RecyclerView, 20);
        assertEquals("林小雨", rowText(list, 0, R.id.tv_show_name));
        // The count is shown with its label prefix, so the full text is compared.
        assertEquals("成交单数: 6", rowText(list, 0, R.id.tv_state));
    }

    @Test
    public void orgContactsListOpensTheClientList() {
        View root = briefing(app, AppTestSupport.USER);
        openSection(root, R.id.ly_org_connect);
        ContactsDetailActivity contacts = app.follow(ContactsDetailActivity.class);
        RecyclerView list = waitForRows(contacts, R.id.common_RecyclerView, 2);
        // Row 1 is the row checked here, and it is the one tapped below.
        assertEquals("林小雨", rowText(list, 1, R.id.tv_name));

        clickRow(list, 1);
        ClientActivity client = app.follow(ClientActivity.class);
        assertEquals("U1001", client.getIntent().getStringExtra("cusUserNo"));
        // The default passed to getBooleanExtra is false, so this fails if the "isOrg" extra is
        // missing.
        assertTrue(client.getIntent().getBooleanExtra("isOrg", false));
    }

    @Test
    public void staffSpreadListsTheEmployees() {
        View root = briefing(app, AppTestSupport.USER);
        openSection(root, R.id.ly_staff_chanb);
        MyStaffChuanBActivity staff = app.follow(MyStaffChuanBActivity.class);
        RecyclerView list = waitForRows(staff, R.id.common_RecyclerView, 2);
        // The title carries the employee count, here two.
        assertEquals("我的员工(2人)", staff.getTitle().toString());
        assertEquals("2", rowText(list, 0, R.id.tv_label1));
        assertEquals("林小雨", rowText(list, 1, R.id.tv_staff_name));
    }

    @Test
    public void spreadStatisticsOpenTheArticleReaders() {
        View root = briefing(app, AppTestSupport.USER);
        openSection(root, R.id.ly_news_chanb);
        NewsChuanBActivity news = app.follow(NewsChuanBActivity.class);
        RecyclerView list = waitForRows(news, R.id.common_RecyclerView, 2);
        assertEquals("冬季补水攻略：三步告别干燥肌", rowText(list, 1, R.id.tv_share_article_title));

        clickRow(list, 1);
        NewsChuanBArticleInformationDetailActivity readers = app.follow(NewsChuanBArticleInformationDetailActivity.class);
        // The article's share number reaches the readers screen as the "shareNo" extra.
        assertEquals("LS1001", readers.getIntent().getStringExtra("shareNo"));
        RecyclerView readerList = waitForRows(readers, R.id.common_RecyclerView, 2);
        // The reader's name is the first text in the row, collected with AppTestSupport.texts.
        assertEquals("林小雨", AppTestSupport.texts(row(readerList, 0)).get(0));
        assertEquals("阅读2次", rowText(readerList, 0, R.id.tv_read_count));
        assertEquals("2026-12-01", rowText(readerList, 0, R.id.tv_time));
        // row() scrolls to the position first, so row 2 can be read even if it is off screen.
        assertEquals("阅读5分钟以上", rowText(readerList, 2, R.id.tv_read_time));

        // Tapping a reader opens that reader's customer detail.
        clickRow(readerList, 0);
        CustomerDetActivity customer = app.follow(CustomerDetActivity.class);
        assertEquals("U1001", customer.getIntent().getStringExtra("userNo"));
    }

    @Test
    public void marketingStatisticsShowTotalsAndOpenTheRanking() {
        View root = briefing(app, AppTestSupport.USER);
        openSection(root, R.id.ly_marketing_sta);
        MarketingStatisticsActivity statistics = app.follow(MarketingStatisticsActivity.class);
        RecyclerView list = waitForRows(statistics, R.id.common_RecyclerView, 2);
        // The totals at the top are read before the filter changes the list.
        assertEquals("2", AppTestSupport.text(statistics, R.id.tv_count_view1));
        assertEquals("互动总次数", AppTestSupport.text(statistics, R.id.tv_tips_view1));
        assertEquals("林小雨", rowText(list, 0, R.id.tv_show_name));
        // the filter 浏览名片 keeps the business-card views
        AppTestSupport.click(statistics, R.id.tv_filter_type);
        AppTestSupport.click(statistics, R.id.item_item6);
        // After the filter only one row is left, and it is a different person from the one at the
        // top before.
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 1));
        assertEquals("许可馨", rowText(list, 0, R.id.tv_show_name));

        // The ranking opens from the statistics screen itself, not from the briefing.
        AppTestSupport.click(statistics, R.id.ly_react_rank);
        ReactRankActivity ranking = app.follow(ReactRankActivity.class);
        RecyclerView rankList = waitForRows(ranking, R.id.common_RecyclerView, 2);
        assertEquals("互动 5 次", rowText(rankList, 1, R.id.tv_show_content));
        clickRow(rankList, 1);
        CustomerDetActivity customer = app.follow(CustomerDetActivity.class);
        // Row 1 of the ranking opens the customer with the number "U1002".
        assertEquals("U1002", customer.getIntent().getStringExtra("userNo"));
    }

    @Test
    public void customDateRangeIsAppliedToTheSalesList() {
        View root = briefing(app, AppTestSupport.USER);
        openSection(root, R.id.ly_sale_data);
        SellDataListActivity sales = app.follow(SellDataListActivity.class);
        // Waits for at least one row so the screen is loaded before its menu is used.
        waitForRows(sales, R.id.common_RecyclerView, 1);
        AppTestSupport.click(sales, R.id.rl_top_view);
        // The top bar opens the time menu, and time_item5 leads to the custom-range screen that is
        // followed next.
        AppTestSupport.click(sales, R.id.time_item5);

        SelectTimeRangeActivity range = app.follow(SelectTimeRangeActivity.class);
        AppTestSupport.click(range, R.id.tv_start_time);
        // DatePicker months count from zero, so month 10 is November: the start becomes 2026-11-1,
        // which the field shows without a leading zero on the day.
        AppTestSupport.datePicker().updateDate(2026, 10, 1);
        // Each picked date has to be confirmed before the next field is tapped.
        confirmPicker();
        AppTestSupport.click(range, R.id.tv_end_time);
        AppTestSupport.datePicker().updateDate(2026, 10, 30);
        confirmPicker();
        assertEquals("2026-11-1", AppTestSupport.text(range, R.id.tv_start_time));
        // The toolbar's right button applies the range, and back returns to the sales list.
        AppTestSupport.click(range, R.id.tv_toolbar_right);
        app.back(range);

        assertEquals("时间：2026-11-1  至  2026-11-30", AppTestSupport.text(sales, R.id.tv_select_time));
        // After the range is applied, its label shows both dates and the time selection view is
        // hidden.
        assertEquals(View.GONE, AppTestSupport.view(sales, R.id.select_time_view).getVisibility());
        // The list reloads for the new range, again with 20 rows.
        waitForRows(sales, R.id.common_RecyclerView, 20);
    }
}

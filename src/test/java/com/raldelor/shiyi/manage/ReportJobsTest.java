package com.raldelor.shiyi.manage;

import static com.raldelor.shiyi.manage.ManageScreens.fragment;
import static com.raldelor.shiyi.manage.ManageScreens.openManageTab;
import static com.raldelor.shiyi.manage.ManageScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.customer.CustomerDetActivity;
import com.raldelor.shiyi.module.manage.ManageFragment;
import com.raldelor.shiyi.module.manage.MarketingReportFragment;
import com.raldelor.shiyi.module.manage.SellDataListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5, jobs 1 and 2: the marketing briefing and the report screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void briefingShowsReportAndOpensCustomerAndSales() {
        ManageFragment manage = openManageTab(app, AppTestSupport.USER);
        MarketingReportFragment report = fragment(manage.getActivity(), MarketingReportFragment.class);
        View root = report.getView();
        LinearLayout rows = root.findViewById(R.id.ly_marketing_statistics);
        assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() > 0));
        assertEquals("2", text(root, R.id.ly_sale_data, R.id.tv_xdyh));
        assertEquals("199", text(root, R.id.ly_sale_data, R.id.tv_xse));
        assertEquals("林小雨", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tv_show_name)).getText().toString());

        AppTestSupport.click(rows.getChildAt(0));
        CustomerDetActivity customer = app.follow(CustomerDetActivity.class);
        assertEquals("U1001", customer.getIntent().getStringExtra("userNo"));
        app.back(customer);

        AppTestSupport.click(root.findViewById(R.id.ly_sale_data).findViewById(R.id.touch_view));
        app.follow(SellDataListActivity.class);
    }
}

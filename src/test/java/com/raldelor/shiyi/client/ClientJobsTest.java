/*
 * Drives each client-tab and customer-detail job through the real screens under Robolectric, and
 * every test starts from a fresh login through the shared AppTestSupport instance. A test reaches
 * the main screen and waits for the five-row contact list. It then clicks views, follows the
 * activities those clicks start, and asserts on the texts, intent extras and visibility each
 * screen ends with. The helpers clientTab and openCustomer fix that starting point, so a test that
 * needs the detail screen calls clientTab first and passes its MainActivity on. The expected
 * strings rest on the fixed contacts, phones, tags and records behind the list.
 */
package com.raldelor.shiyi.client;

import static com.raldelor.shiyi.AppTestSupport.data;
import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.client.ClientScreens.popup;
import static com.raldelor.shiyi.client.ClientScreens.row;
import static com.raldelor.shiyi.client.ClientScreens.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.bean.customer.TopTagBean;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.chat.ChatActivity;
import com.raldelor.shiyi.module.clicent.ClientActivity;
import com.raldelor.shiyi.module.clicent.ClientQuickAnalyzeReportActivity;
import com.raldelor.shiyi.module.clicent.ImageListActivity;
import com.raldelor.shiyi.module.clicent.QuickAnalyzeActivity;
import com.raldelor.shiyi.module.clicent.ReportActivity;
import com.raldelor.shiyi.module.clicent.SearchActivity;
import com.raldelor.shiyi.module.clicent.filtrate.FiltrateActivity;
import com.raldelor.shiyi.module.customer.CustomerDetActivity;
import com.raldelor.shiyi.module.customer.InfoDetActivity;
import com.raldelor.shiyi.module.customer.InfoRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The jobs of the client tab and the customer detail, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own support object and
     * no screen state carries over.
     */
    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        // Runs after every test, pass or fail, so the next test starts from a fresh app.
        app.close();
    }

    /** Logs in and waits for the client tab's list of the stand-in's five contacts. */
    private MainActivity clientTab() {
        MainActivity main = app.reachMain();
        waitForRows(main, R.id.common_RecyclerView, 5);
        return main;
    }

    private CustomerDetActivity openCustomer(MainActivity main) {
        // Row 2 is the third contact in pinyin order; it is the row most tests open or edit.
        return openCustomer(main, 2, "林小雨");
    }

    /** The detail of the contact in {@code row} (pinyin order), once its header shows {@code name}. */
    private CustomerDetActivity openCustomer(MainActivity main, int row, String name) {
        // Waiting for the rows again lets the helper take any MainActivity, whether or not its
        // list has finished loading.
        RecyclerView list = waitForRows(main, R.id.common_RecyclerView, 5);
        AppTestSupport.click(row(list, row));
        CustomerDetActivity detail = app.follow(CustomerDetActivity.class);
        // The header name is filled only after the detail loads, so matching it also proves the
        // click hit the intended row.
        assertTrue(AppTestSupport.waitFor(() -> name.equals(AppTestSupport.text(detail, R.id.tv_cus_det_name))));
        return detail;
    }

    @Test
    public void contactListIsGroupedByPinyinAndOpensTheNextLevel() {
        MainActivity main = clientTab();
        RecyclerView list = main.findViewById(R.id.common_RecyclerView);
        // Each row shows the nickname followed by the name in brackets, and rows run in pinyin
        // order of their initials: G, H, L, X, Z.
        assertEquals(Arrays.asList("高梦洁(高梦洁)", "何思彤(何思彤)", "林小雨(林小雨)", "许可馨(许可馨)", "郑雅琪(郑雅琪)"),
                rowTexts(list, R.id.tv_nick_name));
        // Position 5 comes after the five contacts at 0 to 4 and is a footer whose only text is
        // the contact count.
        assertEquals(Arrays.asList("5位人脉"), AppTestSupport.texts(row(list, 5)));

        // The click lands on ly_all_view inside the row, not on the row itself; clicking the row
        // opens the customer detail instead, as openCustomer does.
        AppTestSupport.click(row(list, 2).findViewById(R.id.ly_all_view));
        ClientActivity next = app.follow(ClientActivity.class);
        // The nested level opens with userNode 2 and the clicked row's user number, and it loads
        // its own five rows.
        assertEquals(2, next.getIntent().getIntExtra("userNode", 0));
        assertEquals("U1001", next.getIntent().getStringExtra("cusUserNo"));
        waitForRows(next, R.id.common_RecyclerView, 5);
        // Only the nested level shows a back button, so this check separates it from the tab.
        assertEquals(View.VISIBLE, next.findViewById(R.id.img_back).getVisibility());
    }

    @Test
    public void searchMatchesNicknameAndPhone() {
        MainActivity main = clientTab();
        AppTestSupport.click(main, R.id.tv_search);
        SearchActivity search = app.follow(SearchActivity.class);
        EditText field = search.findViewById(R.id.edt_search);
        RecyclerView list = search.findViewById(R.id.common_RecyclerView);

        field.setText("许");
        // The search is resubmitted on every poll until exactly one match shows, so the test does
        // not depend on when the first search can run.
        assertTrue(AppTestSupport.waitFor(() -> {
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            return data(list).size() == 1;
        }));
        assertEquals(Arrays.asList("许可馨(许可馨)"), rowTexts(list, R.id.tv_nick_name));

        // A full phone number matches by phone rather than by name, so this search finds a
        // different contact than the first one.
        field.setText("13800138003");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One submit plus an idle is enough here, because the screen has already answered a
        // search.
        AppTestSupport.idle();
        assertEquals(Arrays.asList("何思彤(何思彤)"), rowTexts(list, R.id.tv_nick_name));
    }

    @Test
    public void filterBySexAndLevelNarrowsTheTab() {
        MainActivity main = clientTab();
        AppTestSupport.click(main, R.id.ly_filtrate);
        FiltrateActivity filtrate = app.follow(FiltrateActivity.class);
        AppTestSupport.click(filtrate, R.id.tv_sex);
        // The sex choices sit in a popup window, which is found by the id of one of its views.
        AppTestSupport.click(popup(filtrate, R.id.tv_sex_female));
        assertEquals("女", AppTestSupport.text(filtrate, R.id.tv_sex));
        AppTestSupport.click(filtrate, R.id.tv_level);
        // The level list lives inside the popup, so the popup's view is passed as the root in
        // which waitForRows looks up the same list id.
        RecyclerView levels = waitForRows(popup(filtrate, R.id.filtrate_RecyclerView), R.id.filtrate_RecyclerView, 3);
        assertEquals(3, data(levels).size()); // the level tags alone
        // Row 0 of the three levels is VIP.
        AppTestSupport.click(row(levels, 0));
        assertEquals("VIP", AppTestSupport.text(filtrate, R.id.tv_level));
        // Submitting and then leaving the filter screen hands the choice back to the main tab; the
        // wait below covers the list reload.
        AppTestSupport.click(filtrate, R.id.btn_submit);
        app.back(filtrate);

        // women: 高梦洁, 林小雨, 郑雅琪; VIP: 林小雨, 何思彤
        RecyclerView list = main.findViewById(R.id.common_RecyclerView);
        // The women and the VIP contacts share a single person, so the list must shrink from five
        // rows to one.
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 1));
        assertEquals(Arrays.asList("林小雨(林小雨)"), rowTexts(list, R.id.tv_nick_name));
    }

    @Test
    public void quickAnalysisNeedsNameAndBirthdayThenShowsTheReport() {
        MainActivity main = clientTab();
        AppTestSupport.click(main, R.id.btn_analyze);
        QuickAnalyzeActivity analyze = app.follow(QuickAnalyzeActivity.class);
        // The name is checked first, and only after a name is typed does the birthday check show
        // its toast.
        AppTestSupport.click(analyze, R.id.btn_submit);
        assertEquals("客户姓名不能为空", AppTestSupport.waitForToast("客户姓名不能为空"));
        AppTestSupport.type(analyze, R.id.edt_name, "张三");
        AppTestSupport.click(analyze, R.id.btn_submit);
        assertEquals("客户生日不能为空", AppTestSupport.waitForToast("客户生日不能为空"));

        // two quick taps open one picker
        View birthday = AppTestSupport.view(analyze, R.id.tv_birthday);
        birthday.performClick();
        birthday.performClick();
        AppTestSupport.idle();
        // DatePicker months count from 0, so updateDate(1990, 4, 10) means May 10, and the field
        // shows it unpadded as 1990-5-10.
        AppTestSupport.datePicker().updateDate(1990, 4, 10);
        AppTestSupport.confirmPicker();
        assertEquals("1990-5-10", AppTestSupport.text(analyze, R.id.tv_birthday));
        AppTestSupport.click(analyze, R.id.btn_submit);

        ClientQuickAnalyzeReportActivity report = app.follow(ClientQuickAnalyzeReportActivity.class);
        // The report's content text carries the typed name, padded with whitespace that trim
        // removes.
        assertEquals("张三", AppTestSupport.text(report, R.id.tv_content).trim());
        LinearLayout cards = report.findViewById(R.id.ly_analyze_report);
        // The first text of each card is its title, and the four cards keep this order.
        assertEquals(Arrays.asList("个性分析", "感性分析", "行动分析", "兴趣分析"), Arrays.asList(
                AppTestSupport.texts(cards.getChildAt(0)).get(0), AppTestSupport.texts(cards.getChildAt(1)).get(0),
                AppTestSupport.texts(cards.getChildAt(2)).get(0), AppTestSupport.texts(cards.getChildAt(3)).get(0)));
        assertEquals(4, cards.getChildCount());
    }

    @Test
    public void organisationMemberOpensTheCustomerReport() {
        // clientTab is called only to log in and load the data; its screen is not used.
        clientTab();
        // as the organisation's contacts screen (manage) opens a member's contacts
        Intent intent = new Intent(AppTestSupport.app(), ClientActivity.class)
                .putExtra("userNode", 2).putExtra("isOrg", true).putExtra("cusUserNo", "U10002");
        // launch starts ClientActivity directly with these extras, and with isOrg set the analysis
        // button is expected to be gone.
        ClientActivity members = app.launch(intent, ClientActivity.class);
        assertEquals(View.GONE, members.findViewById(R.id.btn_analyze).getVisibility());
        // Opened this way, a row opens the report screen instead of the customer detail.
        AppTestSupport.click(row(waitForRows(members, R.id.common_RecyclerView, 5), 2));

        ReportActivity report = app.follow(ReportActivity.class);
        // Name and sex share one text view, separated by two spaces.
        assertTrue(AppTestSupport.waitFor(() -> "林小雨  女".equals(AppTestSupport.text(report, R.id.tv_name_sex))));
        // On this report the tv_important control is disabled and the chat entry is hidden.
        assertFalse(report.findViewById(R.id.tv_important).isEnabled());
        assertEquals(View.GONE, report.findViewById(R.id.ly_chat).getVisibility());
        // The two shares are 62% and 38%, which add up to 100.
        assertTrue(AppTestSupport.waitFor(() -> "主动性：62%".equals(AppTestSupport.text(report, R.id.tv_active_analyze_mine))));
        assertEquals("主动性：38%", AppTestSupport.text(report, R.id.tv_active_analyze_other));

        ((ViewPager) report.findViewById(R.id.client_viewPager)).setCurrentItem(1);
        // Page 1 of the pager shows the contact's WeChat nickname once its data loads.
        assertTrue(AppTestSupport.waitFor(() -> "林小雨".equals(AppTestSupport.text(report, R.id.tv_weChat_nickName))));
        ((ViewPager) report.findViewById(R.id.client_viewPager)).setCurrentItem(2);
        // The pager's third child is taken as the history page, and it is selected first so that
        // page exists.
        View history = ((ViewPager) report.findViewById(R.id.client_viewPager)).getChildAt(2);
        RecyclerView read = waitForRows(history, R.id.common_RecyclerView, 5);
        assertEquals(5, data(read).size());
        assertEquals("2026-12-01", rowTexts(read, R.id.tv_time).get(0));
    }

    @Test
    public void customerDetailShowsHeaderTabsAndFullLists() {
        // Row 3 opens a male contact from Shanghai, unlike the default row 2.
        CustomerDetActivity detail = openCustomer(clientTab(), 3, "许可馨");
        // The source line joins sex and city with a hyphen.
        assertEquals("男-上海市", AppTestSupport.text(detail, R.id.tv_cus_det_sorce));
        // This contact's header holds seven tags.
        assertEquals(7, data((RecyclerView) detail.findViewById(R.id.recy_cus_det_tag)).size());
        waitForRows(detail, R.id.recy_cus_record, 5);

        // The call button asks for confirmation first; the dialog is found by the phone number it
        // shows.
        AppTestSupport.click(detail, R.id.frame_cus_call_phone);
        AppTestSupport.click(AppTestSupport.waitForDialog("13800138001"), R.id.btn_affirm);
        // getNextStartedActivity returns the intent the confirm click started, so the dial intent
        // is checked without any dialer running.
        Intent dial = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138001", dial.getDataString());
        AppTestSupport.click(detail, R.id.frame_cus_send_message);
        // The message button needs no dialog; it starts ChatActivity directly and passes the
        // contact's own number and name as extras.
        Intent chat = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("cu1002", chat.getStringExtra("otherNo"));
        assertEquals("许可馨", chat.getStringExtra("otherName"));

        ((ViewPager) detail.findViewById(R.id.cus_det_viewPager)).setCurrentItem(2);
        // Page 2's show-all link turns visible after its data loads, which is why the test waits
        // before clicking it.
        assertTrue(AppTestSupport.waitFor(() -> detail.findViewById(R.id.tv_cus_sales_all).getVisibility() == View.VISIBLE));
        AppTestSupport.click(detail, R.id.tv_cus_sales_all);
        InfoDetActivity sales = app.follow(InfoDetActivity.class);
        RecyclerView rows = waitForRows(sales, R.id.recy_info_det, 5);
        assertEquals("销售记录", AppTestSupport.text(sales, R.id.tv_toolbar_title));
        // The same amount appears in two formats: one decimal for the sub money and two decimals
        // for the balance.
        assertEquals(Arrays.asList("199.0元", "199.00元"), Arrays.asList(rowTexts(rows, R.id.item_order_sub_money).get(0),
                rowTexts(rows, R.id.item_order_bal_money).get(0)));
    }

    @Test
    public void profileEditIsSavedAndReloaded() {
        CustomerDetActivity detail = openCustomer(clientTab());
        AppTestSupport.click(detail, R.id.lin_cus_tag);
        InfoRecordActivity record = app.follow(InfoRecordActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "林小雨".equals(AppTestSupport.text(record, R.id.edt_name))));
        // The name field stays disabled until edit mode is turned on.
        assertFalse(record.findViewById(R.id.edt_name).isEnabled());

        // The right title switches the screen into edit mode and becomes the confirm button.
        AppTestSupport.click(record, R.id.tv_top_title_right);
        assertEquals("确认修改", AppTestSupport.text(record, R.id.tv_top_title_right));
        AppTestSupport.click(record, R.id.tv_sex);
        AppTestSupport.click(popup(record, R.id.tv_sex_male));
        assertEquals("男", AppTestSupport.text(record, R.id.tv_sex));
        AppTestSupport.type(record, R.id.edt_name, "林雨");
        AppTestSupport.type(record, R.id.edt_report, "下周复诊");
        AppTestSupport.click(record, R.id.tv_birthday);
        // Month 6 counts from 0, so this date is July and the field shows 1991-7-15.
        AppTestSupport.datePicker().updateDate(1991, 6, 15);
        AppTestSupport.confirmPicker();
        assertEquals("1991-7-15", AppTestSupport.text(record, R.id.tv_birthday));
        AppTestSupport.click(record, R.id.tv_level);
        // Row 1 of the three levels comes after VIP at row 0.
        AppTestSupport.click(row(waitForRows(popup(record, R.id.filtrate_RecyclerView), R.id.filtrate_RecyclerView, 3), 1));
        assertEquals("金卡", AppTestSupport.text(record, R.id.tv_level));
        // A second tap on the same title saves the edits.
        AppTestSupport.click(record, R.id.tv_top_title_right);
        assertEquals("修改成功", AppTestSupport.waitForToast("修改成功"));
        // After the save, the title returns to its edit label and the fields lock again.
        assertEquals("修改", AppTestSupport.text(record, R.id.tv_top_title_right));
        assertTrue(AppTestSupport.waitFor(() -> !record.findViewById(R.id.edt_name).isEnabled()));
        // The birthday comes back zero-padded as 1991-07-15, unlike the picker's 1991-7-15, so the
        // fields were refilled after the save rather than left as typed.
        assertEquals(Arrays.asList("林雨", "男", "1991-07-15", "下周复诊", "金卡"), Arrays.asList(AppTestSupport.text(record, R.id.edt_name),
                AppTestSupport.text(record, R.id.tv_sex), AppTestSupport.text(record, R.id.tv_birthday),
                AppTestSupport.text(record, R.id.edt_report), AppTestSupport.text(record, R.id.tv_level)));

        // the detail's header reloads on return
        app.back(record);
        // Returning to the detail refreshes its header, so the evaluation line shows the new note.
        assertTrue(AppTestSupport.waitFor(() -> "下周复诊".equals(AppTestSupport.text(detail, R.id.tv_cus_det_eval))));
        // The sex changes to male while the city stays the same.
        assertEquals("男-北京市", AppTestSupport.text(detail, R.id.tv_cus_det_sorce));
        // Index 5 of the header tags holds the level, which is now the newly chosen one.
        assertEquals("金卡", ((TopTagBean) data((RecyclerView) detail.findViewById(R.id.recy_cus_det_tag)).get(5)).getTagText());
    }

    @Test
    public void faceThumbnailOpensTheImageViewer() {
        CustomerDetActivity detail = openCustomer(clientTab());
        ((ViewPager) detail.findViewById(R.id.cus_det_viewPager)).setCurrentItem(1);
        // Page 1 of the detail pager holds the face thumbnails.
        RecyclerView faces = waitForRows(detail, R.id.recy_cus_face, 5);
        AppTestSupport.click(row(faces, 1));
        ImageListActivity viewer = app.follow(ImageListActivity.class);
        // The viewer's index is one-based, so the thumbnail at position 1 opens as 2 of 5.
        assertEquals("2 / 5", AppTestSupport.text(viewer, R.id.tv_index));
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(4);
        // Page 4 is the last of the five images.
        assertEquals("5 / 5", AppTestSupport.text(viewer, R.id.tv_index));
    }
}

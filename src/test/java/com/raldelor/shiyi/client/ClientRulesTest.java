/*
 * Checks the rules beneath the client screens: how contacts get pinyin letters and groups, how
 * tier chips and filters narrow the main list, how detail lists page and refresh, and how a
 * profile save checks phone numbers. The pinyin test works on beans alone, through PinyinUtils,
 * PinyinComparator and TitleItemDecoration. The other tests log in and drive the screens with the
 * ClientScreens helpers, reading their results from list adapters or from the filter screen's
 * result intent.
 */
package com.raldelor.shiyi.client;

import static com.raldelor.shiyi.AppTestSupport.data;
import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.client.ClientScreens.popup;
import static com.raldelor.shiyi.client.ClientScreens.pull;
import static com.raldelor.shiyi.client.ClientScreens.row;
import static com.raldelor.shiyi.client.ClientScreens.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.bean.client.ClientListBean.OneConnectionsBean;
import com.raldelor.shiyi.bean.client.filtrate.FiltrateBean;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.clicent.filtrate.FiltrateActivity;
import com.raldelor.shiyi.module.clicent.filtrate.IntentionPartActivity;
import com.raldelor.shiyi.module.clicent.util.PinyinComparator;
import com.raldelor.shiyi.module.clicent.util.PinyinUtils;
import com.raldelor.shiyi.module.clicent.util.TitleItemDecoration;
import com.raldelor.shiyi.module.customer.CustomerDetActivity;
import com.raldelor.shiyi.module.customer.InfoRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the client jobs rest on: pinyin order, tier and filter matching, paging, save checks. */
@RunWith(RobolectricTestRunner.class)
public class ClientRulesTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    /**
     * Builds a bean that carries only the two fields a contact's letter is taken from.
     */
    private static OneConnectionsBean contact(String nickName, String name) {
        OneConnectionsBean bean = new OneConnectionsBean();
        bean.setNickName(nickName);
        bean.setName(name);
        return bean;
    }

    @Test
    public void pinyinLettersSortWithHashLastAndStartGroups() {
        // filledData sets each bean's letter; the five inputs cover a Chinese nickname, a leading
        // digit, an empty nickname, a Latin nickname and a null name.
        List<OneConnectionsBean> contacts = PinyinUtils.INSTANCE.filledData(Arrays.asList(
                contact("张伟", "张伟"), contact("8号客户", ""), contact("", "安琪"), contact("bella", null), contact("周敏", null)));
        List<String> letters = new ArrayList<>();
        for (OneConnectionsBean bean : contacts) {
            letters.add(bean.getLetters());
        }
        // An empty nickname falls back to the name (A), a Latin nickname is upper-cased (B), and a
        // leading digit gets "#".
        assertEquals(Arrays.asList("Z", "#", "A", "B", "Z"), letters);

        // Sorting puts the letters A to Z first and "#" last, giving the order A, B, Z, Z, #.
        Collections.sort(contacts, new PinyinComparator());
        assertEquals("安琪", contacts.get(0).getName());
        assertEquals("#", contacts.get(4).getLetters());
        TitleItemDecoration groups = new TitleItemDecoration(AppTestSupport.app(), contacts);
        // A row starts a group when its letter differs from the row before it, so the two Z rows
        // give true and then false; position 5, past the five contacts, is expected to give false.
        assertEquals(Arrays.asList(true, true, true, false, true, false), Arrays.asList(groups.isGroupStart(0),
                groups.isGroupStart(1), groups.isGroupStart(2), groups.isGroupStart(3), groups.isGroupStart(4), groups.isGroupStart(5)));
    }

    @Test
    public void tierChipsKeepOnlyTheCheckedDegrees() {
        MainActivity main = app.reachMain();
        RecyclerView list = waitForRows(main, R.id.common_RecyclerView, 5);
        AppTestSupport.click(main, R.id.ly_tier);
        RecyclerView tiers = main.findViewById(R.id.tier_recyclerView);
        // Checking tier row 1 limits the list to that degree, which leaves two contacts.
        AppTestSupport.click(row(tiers, 1));
        AppTestSupport.click(main, R.id.btn_tier_submit);
        assertEquals(Arrays.asList("高梦洁(高梦洁)", "许可馨(许可馨)"), rowTexts(list, R.id.tv_nick_name));
        // Submitting also closes the tier menu.
        assertEquals(View.GONE, main.findViewById(R.id.ly_menu_show_view).getVisibility());

        // 七度以上 alone: nobody is seven degrees away
        AppTestSupport.click(main, R.id.ly_tier);
        // A second click on row 1 unchecks it, so only row 6 is left checked.
        AppTestSupport.click(row(tiers, 1));
        AppTestSupport.click(row(tiers, 6));
        AppTestSupport.click(main, R.id.btn_tier_submit);
        assertEquals(0, data(list).size());
    }

    @Test
    public void ageAndIncomeFiltersBothApply() {
        MainActivity main = app.reachMain();
        RecyclerView list = waitForRows(main, R.id.common_RecyclerView, 5);
        AppTestSupport.click(main, R.id.ly_filtrate);
        FiltrateActivity filtrate = app.follow(FiltrateActivity.class);
        AppTestSupport.click(filtrate, R.id.tv_age_group);
        // tv_index1 in the age popup is the 21-40 band.
        AppTestSupport.click(popup(filtrate, R.id.tv_index1));
        AppTestSupport.click(filtrate, R.id.tv_economics_power);
        // Row 0 of the income popup is high income.
        AppTestSupport.click(row((RecyclerView) popup(filtrate, R.id.filtrate_RecyclerView), 0));
        assertEquals("21-40", AppTestSupport.text(filtrate, R.id.tv_age_group));
        assertEquals("高收入", AppTestSupport.text(filtrate, R.id.tv_economics_power));
        AppTestSupport.click(filtrate, R.id.btn_submit);
        app.back(filtrate);
        // 21 to 40 years old and HIGH income: 林小雨 (26) and 何思彤 (35) of the stand-in's contacts
        assertTrue(AppTestSupport.waitFor(() -> data(list).size() == 2));
        // The two matches keep their pinyin order.
        assertEquals(Arrays.asList("何思彤(何思彤)", "林小雨(林小雨)"), rowTexts(list, R.id.tv_nick_name));
    }

    @Test
    public void choosingTagsAgainReplacesTheEarlierChoice() {
        MainActivity main = app.reachMain();
        waitForRows(main, R.id.common_RecyclerView, 5);
        AppTestSupport.click(main, R.id.ly_filtrate);
        FiltrateActivity filtrate = app.follow(FiltrateActivity.class);
        // Each of the two passes picks row tag in both the expense-attention popup and the
        // intention-part screen, so the second pass must replace the first pass's picks rather
        // than add to them.
        for (int tag = 0; tag < 2; tag++) {
            AppTestSupport.click(filtrate, R.id.tv_expense_attention);
            RecyclerView tags = waitForRows(popup(filtrate, R.id.filtrate_RecyclerView), R.id.filtrate_RecyclerView, 4);
            AppTestSupport.click(row(tags, tag));
            AppTestSupport.click(popup(filtrate, R.id.btn_sure));

            AppTestSupport.click(filtrate, R.id.tv_intention);
            IntentionPartActivity parts = app.follow(IntentionPartActivity.class);
            RecyclerView groups = waitForRows(parts, R.id.filtrate_intention_part_RecyclerView, 2);
            // The click goes to the first chip inside the group row, not to the row itself.
            AppTestSupport.click(((ViewGroup) row(groups, tag).findViewById(R.id.layout)).getChildAt(0));
            AppTestSupport.click(parts, R.id.btn_submit);
            app.back(parts);
        }
        // Only the second pass's choices are left.
        assertEquals("安全", AppTestSupport.text(filtrate, R.id.tv_expense_attention));
        assertEquals("颈部", AppTestSupport.text(filtrate, R.id.tv_intention));
        AppTestSupport.click(filtrate, R.id.btn_submit);
        // The filter screen returns its choice as a serializable FiltrateBean in its result
        // intent, which shadowOf reads even though no caller is waiting.
        FiltrateBean result = (FiltrateBean) shadowOf(filtrate).getResultIntent().getSerializableExtra("filtrate");
        assertEquals(Arrays.asList("安全"), result.getSpendAttentions());
        // Each chosen text has a parallel code list, and each list holds exactly one entry.
        assertEquals(Arrays.asList("A02"), result.getSpendAttentionsNum());
        assertEquals(Arrays.asList("颈部"), result.getIntentionParts());
        assertEquals(Arrays.asList("I05"), result.getIntentionPartsNum());
    }

    @Test
    public void detailListsPageAndRefreshFromTheFirstPage() {
        MainActivity main = app.reachMain();
        AppTestSupport.click(row(waitForRows(main, R.id.common_RecyclerView, 5), 2));
        CustomerDetActivity detail = app.follow(CustomerDetActivity.class);
        // The first page holds 20 records.
        RecyclerView records = waitForRows(detail, R.id.recy_cus_record, 20);
        View refresh = detail.findViewById(R.id.refresh_cus_record);
        // At the bottom of the list, an upward drag is taken as load more rather than as a scroll.
        records.scrollBy(0, 100000); // to the end, where the rest is loaded
        pull(refresh, false);
        // 25 records, 20 a page: the second page holds the last 5
        assertTrue(AppTestSupport.waitFor(() -> data(records).size() == 25));
        records.scrollToPosition(0);
        // a user pulls once the list is back at its top and no page is loading
        assertTrue(AppTestSupport.waitFor(() -> !records.canScrollVertically(-1)
                && !AppTestSupport.texts(refresh).contains("正在加载...")));
        // The downward pull refreshes from page 1, so the list drops back from 25 records to 20.
        pull(refresh, true);
        // the refresh asks for page 1 again, so its records stay and the empty view stays hidden
        assertTrue(AppTestSupport.waitFor(() -> data(records).size() == 20));
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_cus_empty).getVisibility());
    }

    @Test
    public void profileSaveRefusesMalformedPhones() {
        MainActivity main = app.reachMain();
        AppTestSupport.click(row(waitForRows(main, R.id.common_RecyclerView, 5), 2));
        CustomerDetActivity detail = app.follow(CustomerDetActivity.class);
        AppTestSupport.click(detail, R.id.lin_cus_eval);
        InfoRecordActivity record = app.follow(InfoRecordActivity.class);
        // The saved phone fills the field once the profile has loaded.
        assertTrue(AppTestSupport.waitFor(() -> "13800138000".equals(AppTestSupport.text(record, R.id.edt_phone))));
        // Edit mode must be on before the phone can be changed and saved.
        AppTestSupport.click(record, R.id.tv_top_title_right);
        // Ten digits, a 144 prefix and a leading 2 are each refused.
        for (String phone : Arrays.asList("1380013800", "14412345678", "23800138000")) {
            // Clearing earlier toasts makes each pass wait for its own toast instead of finding
            // the previous pass's identical one.
            org.robolectric.shadows.ShadowToast.reset();
            AppTestSupport.type(record, R.id.edt_phone, phone);
            AppTestSupport.click(record, R.id.tv_top_title_right);
            assertEquals(phone, "电话号码格式错误", AppTestSupport.waitForToast("电话号码格式错误"));
            // A refused save keeps the screen in edit mode.
            assertEquals("确认修改", AppTestSupport.text(record, R.id.tv_top_title_right));
        }
        // An empty phone passes the check, and the save succeeds.
        AppTestSupport.type(record, R.id.edt_phone, "");
        AppTestSupport.click(record, R.id.tv_top_title_right);
        assertEquals("修改成功", AppTestSupport.waitForToast("修改成功"));
    }
}

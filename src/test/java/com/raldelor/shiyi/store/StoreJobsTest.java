package com.raldelor.shiyi.store;

import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.share.ShareTestSupport.fragment;
import static com.raldelor.shiyi.share.ShareTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.bean.store.CommodityBean;
import com.raldelor.shiyi.module.AppInfo;
import com.raldelor.shiyi.module.share.ShareActivity;
import com.raldelor.shiyi.module.store.CommodityActivity;
import com.raldelor.shiyi.module.store.CommodityConfirmActivity;
import com.raldelor.shiyi.module.store.OrderDetailActivity;
import com.raldelor.shiyi.module.store.ShippingAddressEditActivity;
import com.raldelor.shiyi.module.store.StoreActivity;
import com.raldelor.shiyi.module.store.StoreFragment;
import com.raldelor.shiyi.module.store.StoreListActivity;
import com.raldelor.shiyi.module.store.Order.GOrderFragment;
import com.raldelor.shiyi.module.store.Order.NOrderFragment;
import com.raldelor.shiyi.module.store.Order.OrderDetActivity;
import com.raldelor.shiyi.module.store.Order.OrderGoodActivity;
import com.raldelor.shiyi.module.store.Order.POrderFragment;
import com.raldelor.shiyi.share.ShareTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The jobs of the store and its orders, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
        ShareTestSupport.resetData();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Main, the share hub, then its store banner. */
    static StoreActivity openStore(AppTestSupport app) {
        ShareActivity share = ShareTestSupport.openShare(app);
        AppTestSupport.click(row(waitForRows(share.getWindow().getDecorView(), R.id.common_RecyclerView, 4), 3));
        StoreActivity store = app.follow(StoreActivity.class);
        waitForRows(fragment(store, StoreFragment.class).getView(), R.id.recy_class, 5);
        AppTestSupport.waitFor(() -> "U10001".equals(userNo()));
        return store;
    }

    /** The store, its first category, then the first goods of the list. */
    static CommodityActivity openGoods(AppTestSupport app) {
        StoreActivity store = openStore(app);
        View home = fragment(store, StoreFragment.class).getView();
        AppTestSupport.click(row(waitForRows(home, R.id.recy_class, 5), 0));
        StoreListActivity goods = app.follow(StoreListActivity.class);
        AppTestSupport.click(row(waitForRows(goods.getWindow().getDecorView(), R.id.recyclerView_store_list, 10), 0));
        CommodityActivity commodity = app.follow(CommodityActivity.class);
        AppTestSupport.waitFor(() -> AppTestSupport.text(commodity, R.id.tv_sell_count).startsWith("库存"));
        return commodity;
    }

    /** Places an order of one piece of the first goods; returns its detail screen. */
    static OrderDetActivity placeOrder(AppTestSupport app) {
        AppTestSupport.click(openGoods(app), R.id.btn_buy);
        OrderGoodActivity order = app.follow(OrderGoodActivity.class);
        AppTestSupport.waitFor(() -> AppTestSupport.text(order, R.id.tv_order_name).length() > 0);
        AppTestSupport.type(order, R.id.edt_order_name, "林小雨");
        AppTestSupport.type(order, R.id.edt_order_phone, "13800138000");
        AppTestSupport.click(order, R.id.tv_order_post);
        OrderDetActivity detail = app.follow(OrderDetActivity.class);
        assertTrue(order.isFinishing());
        AppTestSupport.waitFor(() -> AppTestSupport.text(detail, R.id.tv_good_det_order_number).length() > 0);
        return detail;
    }

    /** The user number AppInfo keeps, or null before the store home set one. */
    static String userNo() {
        try {
            return AppInfo.Companion.getInfo().getUserNo();
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Test
    public void storeHomeShowsCategoriesAndBrandsAndKeepsTheUserNumber() {
        AppInfo.Companion.getInfo().setUserNo("");
        StoreActivity store = openStore(app);
        View home = fragment(store, StoreFragment.class).getView();
        RecyclerView categories = waitForRows(home, R.id.recy_class, 5);
        assertEquals("冬季补水攻略：三步告别干燥肌", text(row(categories, 0), R.id.tv));
        assertEquals("U10001", userNo());
        // a brand opens the goods of that brand
        RecyclerView brands = waitForRows(home, R.id.recy_brand, 5);
        assertEquals("光子嫩肤前后需要注意什么", text(row(brands, 1), R.id.tv_title));
        AppTestSupport.click(row(brands, 1));
        StoreListActivity goods = app.follow(StoreListActivity.class);
        RecyclerView rows = waitForRows(goods, R.id.recyclerView_store_list, 2);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** Pulls the goods list up at its end (load more) or down at its top (refresh). */
    private static void pull(StoreListActivity goods, RecyclerView rows, boolean more) {
        row(rows, more ? rows.getAdapter().getItemCount() - 1 : 0);
        ShareTestSupport.drag((ViewGroup) goods.findViewById(R.id.refreshLayout), more ? -400 : 400);
    }

    @Test
    public void goodsListFiltersSortsPagesAndRefreshes() {
        StoreActivity store = openStore(app);
        AppTestSupport.click(row(waitForRows(fragment(store, StoreFragment.class).getView(), R.id.recy_class, 5), 0));
        StoreListActivity goods = app.follow(StoreListActivity.class);
        assertEquals("冬季补水攻略：三步告别干燥肌", goods.getTitle().toString());
        // the category's 13 goods, 10 a page
        RecyclerView rows = waitForRows(goods.getWindow().getDecorView(), R.id.recyclerView_store_list, 10);
        pull(goods, rows, true);
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 13));
        // a class picked after paging: its 11 goods from the first page, and load more keeps it
        AppTestSupport.click(goods, R.id.ly_good_tier);
        AppTestSupport.click(row(waitForRows(goods.getWindow().getDecorView(), R.id.recy_good_top_class, 2), 0));
        assertEquals("补水面膜", AppTestSupport.text(goods, R.id.tv_good_tier));
        assertEquals(View.GONE, goods.findViewById(R.id.frame_good_top_sort).getVisibility());
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 10));
        pull(goods, rows, true);
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 11));
        // a sort after paging: the first page again, the class's prices (399 to 1399) falling
        AppTestSupport.click(goods, R.id.ly_good_sort);
        AppTestSupport.click(goods, R.id.tv_good_sort_desc);
        assertEquals("价格从高到低", AppTestSupport.text(goods, R.id.tv_good_sort));
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 10));
        assertEquals(prices(1399, -100), prices(rows));
        // refreshed after paging: the first page of the class, in the same order
        pull(goods, rows, true);
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 11));
        pull(goods, rows, false);
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 10));
        assertEquals(prices(1399, -100), prices(rows));
        // rising prices
        AppTestSupport.click(goods, R.id.ly_good_sort);
        AppTestSupport.click(goods, R.id.tv_good_sort_asce);
        assertTrue(AppTestSupport.waitFor(() -> prices(399, 100).equals(prices(rows))));
    }

    /** The prices of the rows the goods list shows, top to bottom. */
    private static List<String> prices(RecyclerView rows) {
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            prices.add(text(row(rows, i), R.id.tv_price));
        }
        return prices;
    }

    /** Ten prices as the list shows them, from {@code first} in steps of {@code step}. */
    private static List<String> prices(int first, int step) {
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            prices.add("¥ " + (first + i * step));
        }
        return prices;
    }

    @Test
    public void goodsDetailShowsStockAndRefusesOnceSoldOut() {
        CommodityActivity commodity = openGoods(app);
        assertEquals("冬季补水攻略：三步告别干燥肌", AppTestSupport.text(commodity, R.id.tv_store_name));
        assertEquals("¥ 199", AppTestSupport.text(commodity, R.id.tv_price));
        assertEquals("库存2", AppTestSupport.text(commodity, R.id.tv_sell_count));
        AppTestSupport.click(commodity, R.id.btn_buy);
        OrderGoodActivity order = app.follow(OrderGoodActivity.class);
        // meanwhile the last pieces are sold: back on the detail, the stock is read again
        ShareTestSupport.useData("/user-management/goods/findGoodsByPage", reply -> reply.getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().addProperty("stock", 0));
        app.back(order);
        assertTrue(AppTestSupport.waitFor(() -> "库存0".equals(AppTestSupport.text(commodity, R.id.tv_sell_count))));
        assertEquals("已售罄", AppTestSupport.text(commodity, R.id.btn_buy));
        AppTestSupport.click(commodity, R.id.btn_buy);
        assertEquals("商品已售罄", AppTestSupport.waitForToast("商品已售罄"));
        assertEquals(commodity, app.top());
    }

    @Test
    public void orderIsPlacedListedUnconfirmedAndClosedOnCancel() {
        AppTestSupport.click(openGoods(app), R.id.btn_buy);
        OrderGoodActivity order = app.follow(OrderGoodActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "拾怡医疗美容门诊部".equals(AppTestSupport.text(order, R.id.tv_order_ins))));
        assertEquals("¥199.0", AppTestSupport.text(order, R.id.tv_order_total_price));
        AppTestSupport.click(order, R.id.ic_add);
        assertEquals("2", AppTestSupport.text(order, R.id.edt_count));
        assertEquals("共计2件商品", AppTestSupport.text(order, R.id.tv_order_numbers));
        assertEquals("¥398.0", AppTestSupport.text(order, R.id.tv_order_total_price));
        AppTestSupport.type(order, R.id.edt_order_name, "林小雨");
        AppTestSupport.type(order, R.id.edt_order_phone, "13800138000");
        AppTestSupport.click(order, R.id.tv_order_post);
        OrderDetActivity detail = app.follow(OrderDetActivity.class);
        assertTrue(order.isFinishing());
        assertTrue(AppTestSupport.waitFor(() -> "未确认".equals(AppTestSupport.text(detail, R.id.tv_good_det_order_status))));
        assertEquals("2", AppTestSupport.text(detail, R.id.tv_good_det_number));
        assertEquals("¥398.0", AppTestSupport.text(detail, R.id.tv_good_det_price));
        assertEquals("林小雨 13800138000", AppTestSupport.text(detail, R.id.tv_good_det_order_ads_name));
        String number = AppTestSupport.text(detail, R.id.tv_good_det_order_number);
        // back in the store, 我的订单: the order is the first unconfirmed one
        Activity top = detail;
        while (!(top instanceof StoreActivity)) {
            top = app.back(top);
        }
        StoreActivity store = (StoreActivity) top;
        store.findViewById(R.id.btn_mine).performClick();
        AppTestSupport.idle();
        AppTestSupport.click(row(waitForRows(fragment(store, NOrderFragment.class).getView(), R.id.recyclerView_order_list_n, 3), 0));
        OrderDetActivity listed = app.follow(OrderDetActivity.class);
        assertEquals(number, listed.getIntent().getStringExtra("order_no"));
        assertTrue(AppTestSupport.waitFor(() -> "2".equals(AppTestSupport.text(listed, R.id.tv_good_det_number))));
        // cancelled, it is the first closed one
        AppTestSupport.click(listed, R.id.tv_good_det_cancle);
        assertEquals("取消订单成功!", AppTestSupport.waitForToast("取消订单成功!"));
        app.back(listed);
        AppTestSupport.click(row(waitForRows(fragment(store, GOrderFragment.class).getView(), R.id.recyclerView_order_list_g, 2), 0));
        OrderDetActivity closed = app.follow(OrderDetActivity.class);
        assertEquals(number, closed.getIntent().getStringExtra("order_no"));
        assertTrue(AppTestSupport.waitFor(() -> "已关闭".equals(AppTestSupport.text(closed, R.id.tv_good_det_order_status))));
    }

    @Test
    public void orderDetailCountsDownAndCopiesItsNumber() {
        OrderDetActivity detail = placeOrder(app);
        assertEquals("订单提交成功,请及时与客服保持联系哦!", AppTestSupport.text(detail, R.id.tv_good_det_title));
        String left = AppTestSupport.text(detail, R.id.tv_good_det_end_time);
        assertTrue(left, left.startsWith("*剩") && !left.equals("*剩00小时00分钟00秒"));
        AppTestSupport.click(detail, R.id.tv_good_det_or_nb_copy);
        ClipboardManager clipboard = (ClipboardManager) AppTestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        String number = AppTestSupport.text(detail, R.id.tv_good_det_order_number);
        assertTrue(number, number.startsWith("CO"));
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void myOrdersShowTheThreeTabsAndOpenAnOrder() {
        StoreActivity store = openStore(app);
        // a radio button's tap checks it (performClick reports no click listener)
        store.findViewById(R.id.btn_mine).performClick();
        AppTestSupport.idle();
        // each tab lists the user's orders of its status
        RecyclerView unconfirmed = waitForRows(fragment(store, NOrderFragment.class).getView(), R.id.recyclerView_order_list_n, 2);
        String left = text(row(unconfirmed, 1), R.id.tv_order_good_time);
        assertTrue(left, left.matches("\\*剩2[34]小时\\d+分钟\\d+秒"));
        RecyclerView confirmed = waitForRows(fragment(store, POrderFragment.class).getView(), R.id.recyclerView_order_list_p, 2);
        assertEquals(View.INVISIBLE, row(confirmed, 0).findViewById(R.id.tv_order_good_time).getVisibility());
        RecyclerView closed = waitForRows(fragment(store, GOrderFragment.class).getView(), R.id.recyclerView_order_list_g, 1);
        assertEquals("已关闭", text(row(closed, 0), R.id.tv_order_good_time));
        assertEquals(2, unconfirmed.getAdapter().getItemCount());
        assertEquals(2, confirmed.getAdapter().getItemCount());
        assertEquals(1, closed.getAdapter().getItemCount());
        AppTestSupport.click(row(unconfirmed, 1));
        OrderDetActivity detail = app.follow(OrderDetActivity.class);
        assertEquals("CO1002", detail.getIntent().getStringExtra("order_no"));
    }

    @Test
    public void olderConfirmScreenEditsTheAddressAndOlderDetailConfirmsReceipt() {
        app.reachMain();
        CommodityBean.DataBean goods = new CommodityBean.DataBean();
        goods.setMedicalGoodsNo("MG1001");
        goods.setTitle("冬季补水攻略：三步告别干燥肌");
        goods.setPrice(199);
        CommodityConfirmActivity confirm = app.launch(new Intent(AppTestSupport.app(), CommodityConfirmActivity.class)
                .putExtra("data", goods).putExtra("count", 2), CommodityConfirmActivity.class);
        assertEquals("398", AppTestSupport.text(confirm, R.id.tv_total_price));
        assertTrue(AppTestSupport.waitFor(() -> "13800138000".equals(AppTestSupport.text(confirm, R.id.tv_buyer_name_phone))));
        AppTestSupport.click(confirm, R.id.ly_shipping_address_edit);
        ShippingAddressEditActivity address = app.follow(ShippingAddressEditActivity.class);
        assertEquals("林小雨", AppTestSupport.text(address, R.id.edt_name));
        AppTestSupport.type(address, R.id.edt_phone, "13900001111");
        AppTestSupport.click(address, R.id.btn_submit);
        assertTrue(AppTestSupport.waitFor(address::isFinishing));
        app.back(address);
        assertEquals("林小雨 13900001111", AppTestSupport.text(confirm, R.id.tv_buyer_name_phone));

        OrderDetailActivity older = app.launch(new Intent(AppTestSupport.app(), OrderDetailActivity.class)
                .putExtra("GoodsCategoryNo", "CO1001"), OrderDetailActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "待收货".equals(AppTestSupport.text(older, R.id.tv_type))));
        AppTestSupport.click(older, R.id.btn_submit);
        assertEquals("确认收货成功", AppTestSupport.waitForToast("确认收货成功"));
        assertTrue(AppTestSupport.waitFor(() -> "已收货".equals(AppTestSupport.text(older, R.id.tv_type))));
        assertEquals(View.GONE, older.findViewById(R.id.btn_submit).getVisibility());
    }
}

/*
 * Checks the limits the store screens keep: the order form's count stays between one and the
 * stock, name and phone are checked before sending, order details label each status, and the
 * countdown stops at zero. The form is reached through StoreJobsTest.openGoods; the details are
 * opened straight by order number after logging in. One test edits the backend's order list with
 * useData, so close also resets the data.
 */
package com.raldelor.shiyi.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.store.Order.OrderDetActivity;
import com.raldelor.shiyi.module.store.Order.OrderGoodActivity;
import com.raldelor.shiyi.share.ShareTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The rules the store jobs rest on: quantity bounds, phone checks, status labels, countdown end. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
        ShareTestSupport.resetData();
    }

    /**
     * Returns the order form for the first goods once its goods name has loaded.
     */
    private OrderGoodActivity orderForm() {
        AppTestSupport.click(StoreJobsTest.openGoods(app), R.id.btn_buy);
        OrderGoodActivity order = app.follow(OrderGoodActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.text(order, R.id.tv_order_name).length() > 0));
        return order;
    }

    @Test
    public void quantityStaysBetweenOneAndTheStock() {
        OrderGoodActivity order = orderForm();
        // The minus button does not go below 1; with two in stock, the first add gives 2 and the
        // second is refused with a toast.
        AppTestSupport.click(order, R.id.ic_sub);
        assertEquals("1", AppTestSupport.text(order, R.id.edt_count));
        AppTestSupport.click(order, R.id.ic_add);
        AppTestSupport.click(order, R.id.ic_add);
        assertEquals("亲,不能超过更多哦!", AppTestSupport.waitForToast("亲,不能超过更多哦!"));
        assertEquals("2", AppTestSupport.text(order, R.id.edt_count));
        // a typed count above the stock is not raised, and a cleared field is left alone
        AppTestSupport.type(order, R.id.edt_count, "5");
        AppTestSupport.click(order, R.id.ic_add);
        assertEquals("5", AppTestSupport.text(order, R.id.edt_count));
        AppTestSupport.type(order, R.id.edt_count, "");
        AppTestSupport.click(order, R.id.ic_sub);
        AppTestSupport.click(order, R.id.ic_add);
        assertEquals("", AppTestSupport.text(order, R.id.edt_count));
    }

    @Test
    public void nameAndPhoneAreCheckedBeforeTheOrderIsSent() {
        OrderGoodActivity order = orderForm();
        // Each check stops the post with its own toast, and the name is checked before the phone.
        AppTestSupport.click(order, R.id.tv_order_post);
        assertEquals("请输入姓名", AppTestSupport.waitForToast("请输入姓名"));
        AppTestSupport.type(order, R.id.edt_order_name, "林小雨");
        AppTestSupport.click(order, R.id.tv_order_post);
        assertEquals("请输入手机号码", AppTestSupport.waitForToast("请输入手机号码"));
        // Ten digits and a 12 prefix fail the format check; a 144 prefix passes it but fails a
        // second check with its own message.
        String[][] refused = {{"1380013800", "请输入正确格式的手机号码"}, {"12800138000", "请输入正确格式的手机号码"},
                {"14400138000", "电话号码格式错误"}};
        for (String[] phone : refused) {
            AppTestSupport.type(order, R.id.edt_order_phone, phone[0]);
            AppTestSupport.click(order, R.id.tv_order_post);
            // The phone is the assert message, so a failure names the number.
            assertEquals(phone[0], phone[1], AppTestSupport.waitForToast(phone[1]));
            // Each refusal leaves the form on top and still running.
            assertEquals(order, app.top());
            assertTrue(!order.isFinishing());
        }
    }

    /** The detail of an order of the data, opened as the order lists open it. */
    private OrderDetActivity openOrder(String number) {
        // The lists open the detail with only an order_no extra, and so does this.
        OrderDetActivity detail = app.launch(new Intent(AppTestSupport.app(), OrderDetActivity.class)
                .putExtra("order_no", number), OrderDetActivity.class);
        // The shown number matching the one passed proves this order's data has loaded.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.text(detail, R.id.tv_good_det_order_number).equals(number)));
        return detail;
    }

    @Test
    public void statusLabelsFollowThePayStatus() {
        app.reachMain();
        OrderDetActivity confirmed = openOrder("CO1003");
        assertEquals("已确认", AppTestSupport.text(confirmed, R.id.tv_good_det_order_status));
        assertEquals("已确认,商品已配送,请耐心等候!", AppTestSupport.text(confirmed, R.id.tv_good_det_title));
        // A confirmed order shows its logistics row with the carrier and has no cancel button.
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.lin_log_number).getVisibility());
        assertEquals("顺丰速运", AppTestSupport.text(confirmed, R.id.tv_good_det_log_type));
        assertEquals(View.GONE, confirmed.findViewById(R.id.tv_good_det_cancle).getVisibility());
        OrderDetActivity closed = openOrder("CO1005");
        assertEquals("已关闭", AppTestSupport.text(closed, R.id.tv_good_det_order_status));
        assertEquals("订单已关闭!", AppTestSupport.text(closed, R.id.tv_good_det_title));
        // A closed order hides both the countdown and the logistics row.
        assertEquals(View.GONE, closed.findViewById(R.id.tv_good_det_end_time).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.lin_log_number).getVisibility());
    }

    @Test
    public void countdownEndsAtZeroWhenTheOrderCloses() {
        // the data's first order closes two seconds after the stand-in's date
        ShareTestSupport.useData("/user-management/goodsOrder/MyOrderList", reply -> reply.getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().addProperty("closeOrderTime", reply.get("currentDate").getAsLong() + 2000));
        // The data is edited before logging in, so the order list the detail reads already has the
        // near close time: currentDate + 2000 ms.
        app.reachMain();
        OrderDetActivity detail = openOrder("CO1001");
        // With under two seconds left, the running text begins with unpadded hours and minutes,
        // *剩0小时0分钟.
        assertTrue(AppTestSupport.text(detail, R.id.tv_good_det_end_time).startsWith("*剩0小时0分钟"));
        // Idling the main looper for three seconds passes the two-second close, and the final text
        // pads each part to two digits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("*剩00小时00分钟00秒", AppTestSupport.text(detail, R.id.tv_good_det_end_time));
    }
}

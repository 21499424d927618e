package com.raldelor.shiyi.chat;

import android.content.Intent;
import android.os.Bundle;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.bean.customer.UserBean;
import com.raldelor.shiyi.module.chat.ChatActivity;
import com.raldelor.shiyi.module.customer.CustomerDetActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScratchChatJobsTest extends ChatJobsTest {
    @Override
    ChatActivity openChat() {
        app.reachMain();
        UserBean bean = new UserBean();
        bean.setUserNo("cu1001");
        Bundle b = new Bundle();
        b.putString("userNo", "cu1001");
        b.putSerializable("userBean", bean);
        CustomerDetActivity detail = app.launch(new Intent(AppTestSupport.app(), CustomerDetActivity.class).putExtras(b), CustomerDetActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "林小雨".equals(AppTestSupport.text(detail, R.id.tv_cus_det_name))));
        AppTestSupport.click(detail, R.id.frame_cus_send_message);
        return app.follow(ChatActivity.class);
    }
}

/*
 * Drives the card editor through its intro check and save, then the user-info form through its
 * birthday, phone and WeChat checks, ending at Main. The test logs in to Main before it launches
 * the editor, and the AppTestSupport instance keeps that session until close() ends it after the
 * test.
 */
package com.raldelor.shiyi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.login.CardDisplayHomeActivity;
import com.raldelor.shiyi.module.login.UserInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The business card editor (opened from the marketing settings, see the manage tests) saves the
 * card, then UserInfo takes the birthday, phone and WeChat and leads to Main.
 */
@RunWith(RobolectricTestRunner.class)
public class CardEditTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void savedCardLeadsThroughUserInfoToMain() {
        app.reachMain();
        CardDisplayHomeActivity card = app.launch(CardDisplayHomeActivity.class);
        // Waits for the saved card to fill the name field, so that the edits below are made on the
        // loaded card.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.text(card, R.id.edt_card_name).equals("李静")));
        // An empty intro is refused with a toast and nothing is saved.
        AppTestSupport.type(card, R.id.et_card_intro, "");
        AppTestSupport.click(card, R.id.btn_save);
        assertEquals("个人简介不能为空", AppTestSupport.waitForToast("个人简介不能为空"));
        AppTestSupport.type(card, R.id.et_card_intro, "十年皮肤管理经验");
        // The counter shows the typed length against a 200-character limit: the new intro has 8
        // characters, so it reads 8/200.
        assertEquals("8/200", AppTestSupport.text(card, R.id.tv_intro_number));
        AppTestSupport.click(card, R.id.btn_save);
        // Confirming the success dialog is what moves on to the user-info form.
        AppTestSupport.click(AppTestSupport.waitForDialog("修改成功"), R.id.btn_affirm);
        UserInfoActivity info = app.follow(UserInfoActivity.class);

        AppTestSupport.type(info, R.id.edt_name, "李静");
        AppTestSupport.click(info, R.id.tv_birthday);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 here is May.
        picker.updateDate(1990, 4, 12);
        AppTestSupport.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        AppTestSupport.type(info, R.id.edt_phone, "13800138000");
        AppTestSupport.click(info, R.id.btn_submit);
        // Even with name, birthday and phone filled in, submit is refused until WeChat is bound.
        assertEquals("还未绑定微信", AppTestSupport.waitForToast("还未绑定微信"));
        AppTestSupport.click(info, R.id.btn_binding_weChat);
        assertEquals("微信绑定成功", AppTestSupport.waitForToast("微信绑定成功"));
        // After binding, the button shows the bound account's name in place of its bind label.
        assertEquals("微信用户", AppTestSupport.text(info, R.id.btn_binding_weChat));
        AppTestSupport.click(info, R.id.btn_submit);
        AppTestSupport.click(AppTestSupport.waitForDialog("资料更新成功"), R.id.btn_affirm);
        app.follow(MainActivity.class);
    }
}

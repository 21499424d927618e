package com.raldelor.shiyi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.utils.AppUtil;
import com.raldelor.shiyi.module.login.LoginActivity;
import com.raldelor.shiyi.module.mine.rzjg.RZJGActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/** Certification of an organization (region, licences, upload); then the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
        // the app keeps the granted permission in memory; the next test starts without it
        AppUtil.INSTANCE.setReadPermissions(false);
    }

    /** The account without an organization is sent to the certification form at login. */
    private RZJGActivity openForm() {
        LoginActivity login = app.reachLogin();
        app.login(login, "zhaoli", AppTestSupport.PASSWORD);
        return app.follow(RZJGActivity.class);
    }

    /** Taps the upload slot, grants the permission the first time, and answers the gallery. */
    private void pickImage(RZJGActivity form, int slot, String name) throws IOException {
        Intent pick = MineScreens.openGallery(AppTestSupport.view(form, slot).findViewById(R.id.ly_upload), "上传图片需要先获取读写权限");
        File picture = new File(AppTestSupport.app().getCacheDir(), name);
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, AppTestSupport.view(form, slot).findViewById(R.id.ly_content).getVisibility());
    }

    /** Opens the region picker and takes the region it shows first. */
    private void chooseRegion(RZJGActivity form) {
        // the city list is read in the background when the form opens; the picker takes it on its first open
        AppTestSupport.waitFor(() -> {
            try {
                Field cities = RZJGActivity.class.getDeclaredField("mCityJson");
                cities.setAccessible(true);
                return !((String) cities.get(form)).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        AppTestSupport.click(form, R.id.tv_place);
        PopupWindow picker = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        AppTestSupport.click(picker.getContentView().findViewById(R.id.tv_city_affirm));
        assertFalse(AppTestSupport.text(form, R.id.tv_place).isEmpty());
    }

    @Test
    public void organizationCertificationIsUploaded() throws IOException {
        RZJGActivity form = openForm();
        assertEquals("机构认证", AppTestSupport.text(form, R.id.tv_title));
        AppTestSupport.type(form, R.id.edt_name, "丽颜医疗美容诊所");
        chooseRegion(form);
        AppTestSupport.type(form, R.id.edt_place_detail, "建国路88号2层");
        pickImage(form, R.id.fly_upload_content1, "medical.png");
        pickImage(form, R.id.fly_upload_content2, "business.png");
        AppTestSupport.click(form, R.id.btn_submit);
        AppTestSupport.click(AppTestSupport.waitForDialog("感谢您的认证申请"), R.id.btn_affirm);
        assertTrue(form.isFinishing());
        // the organisation now awaits review: logging in again says so
        LoginActivity login = (LoginActivity) app.back(form);
        app.login(login, "zhaoli", AppTestSupport.PASSWORD);
        AppTestSupport.waitForDialog("审核中");
    }

    @Test
    public void formChecksFollowTheChosenKind() throws IOException {
        RZJGActivity form = openForm();
        AppTestSupport.click(form, R.id.ly_title);
        assertEquals("个人认证", AppTestSupport.text(form, R.id.tv_title));
        assertEquals(View.GONE, AppTestSupport.view(form, R.id.fly_upload_content2).getVisibility());

        AppTestSupport.click(form, R.id.btn_submit);
        assertEquals("请输入机构名称", AppTestSupport.waitForToast("请输入机构名称"));
        AppTestSupport.type(form, R.id.edt_name, "赵丽");
        AppTestSupport.click(form, R.id.btn_submit);
        assertEquals("请选择地区", AppTestSupport.waitForToast("请选择地区"));
        chooseRegion(form);
        AppTestSupport.click(form, R.id.btn_submit);
        assertEquals("请输入详细地址", AppTestSupport.waitForToast("请输入详细地址"));
        AppTestSupport.type(form, R.id.edt_place_detail, "建国路88号");
        AppTestSupport.click(form, R.id.btn_submit);
        assertEquals("请上传您身份证的正面", AppTestSupport.waitForToast("请上传您身份证的正面"));

        // the ID card sits in the first slot; switching back keeps it for the person only
        pickImage(form, R.id.fly_upload_content1, "idcard.png");
        AppTestSupport.click(form, R.id.ly_title);
        assertEquals(View.VISIBLE, AppTestSupport.view(form, R.id.fly_upload_content1).findViewById(R.id.ly_upload).getVisibility());
        AppTestSupport.click(form, R.id.btn_submit);
        assertEquals("请上传您机构的医疗许可证", AppTestSupport.waitForToast("请上传您机构的医疗许可证"));
    }
}

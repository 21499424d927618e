/*
 * Walks the user's own profile from the mine tab. openEdit checks what the profile screen shows
 * and opens the editor. confirmAndReturn accepts the success dialog and backs out through both
 * screens so the mine tab reloads. One test changes name, sex and birthday through the editor's
 * dialogs and checks both the tab and the shared user. The other test answers the gallery request
 * with a generated picture, crops it, saves, and waits for the new avatar URL.
 */
package com.raldelor.shiyi.mine;

import static com.raldelor.shiyi.mine.MineScreens.openMineTab;
import static com.raldelor.shiyi.mine.MineScreens.tap;
import static com.raldelor.shiyi.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.utils.AppUtil;
import com.raldelor.shiyi.base.CommonVariable;
import com.raldelor.shiyi.module.mine.MineFragment;
import com.raldelor.shiyi.module.mine.PersonalInfoActivity;
import com.raldelor.shiyi.module.mine.PersonalInfoEditActivity;
import com.raldelor.shiyi.widget.circlehead.ClipActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The own profile, its edit with the sex and date dialogs, and a new cropped avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
        // the app keeps the granted permission in memory; the next test starts without it
        AppUtil.INSTANCE.setReadPermissions(false);
    }

    /**
     * Asserts the default user's profile before any edit, so both tests start from known values;
     * the toolbar's right button opens the editor.
     */
    private PersonalInfoEditActivity openEdit(MineFragment mine) {
        tap(mine, R.id.ly_personal_data);
        PersonalInfoActivity info = app.follow(PersonalInfoActivity.class);
        assertEquals("女", AppTestSupport.text(info, R.id.tv_sex));
        assertEquals("1990-05-12", AppTestSupport.text(info, R.id.tv_birthday));
        assertEquals("BOSS", AppTestSupport.text(info, R.id.tv_user_type));
        assertEquals("无", AppTestSupport.text(info, R.id.tv_superior));
        AppTestSupport.click(info, R.id.tv_toolbar_right);
        return app.follow(PersonalInfoEditActivity.class);
    }

    /** Confirms the success tip, then goes back to the mine tab, which reloads the user. */
    private void confirmAndReturn(PersonalInfoEditActivity edit) {
        AppTestSupport.click(AppTestSupport.waitForDialog("修改成功"), R.id.btn_affirm);
        // back returns the activity below the one it closes; here that is the profile screen,
        // which is then left too so the mine tab is on top.
        PersonalInfoActivity info = (PersonalInfoActivity) app.back(edit);
        app.back(info);
    }

    @Test
    public void editedProfileIsSavedAndShown() {
        MineFragment mine = openMineTab(app, AppTestSupport.USER);
        PersonalInfoEditActivity edit = openEdit(mine);
        AppTestSupport.type(edit, R.id.tv_name, "李静怡");
        AppTestSupport.click(edit, R.id.tv_sex);
        // The sex choice is a dialog, and its male option is clicked in whichever dialog was shown
        // last.
        AppTestSupport.click(ShadowDialog.getLatestDialog(), R.id.tv_sex_man);
        AppTestSupport.click(edit, R.id.tv_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: 2 is March, so 1991, 2, 3 shows as 1991-3-3, with no
        // zero padding on month or day.
        picker.updateDate(1991, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the picker's callback has written the field before it
        // is read.
        AppTestSupport.idle();
        assertEquals("1991-3-3", AppTestSupport.text(edit, R.id.tv_birthday));
        AppTestSupport.click(edit, R.id.tv_toolbar_right);
        confirmAndReturn(edit);

        assertTrue(AppTestSupport.waitFor(() -> "李静怡".equals(text(mine, R.id.tv_name))));
        // The shared user now holds sex as the code M and the unpadded birthday string.
        assertEquals("M", CommonVariable.INSTANCE.getUser().getSex());
        assertEquals("1991-3-3", CommonVariable.INSTANCE.getUser().getBirthday());
    }

    @Test
    public void croppedAvatarIsUploaded() throws IOException {
        MineFragment mine = openMineTab(app, AppTestSupport.USER);
        PersonalInfoEditActivity edit = openEdit(mine);
        // the gallery answers with a picture
        Intent pick = MineScreens.openGallery(AppTestSupport.view(edit, R.id.img_head), "修改头像需要先获取读写权限");
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File picture = new File(AppTestSupport.app().getCacheDir(), "gallery.png");
        // Writes a real 300 by 200 PNG into the cache directory so a decodable file sits behind
        // the URI handed back.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Delivers the gallery result to the edit screen as if the picker had returned the file
        // URI; the screen then starts the crop activity with the file path.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ClipActivity clip = app.follow(ClipActivity.class);
        assertEquals(picture.getPath(), clip.getIntent().getStringExtra("path"));
        AppTestSupport.click(clip, R.id.img_selected);
        // The crop finishes asynchronously after the click, so the test waits before reading the
        // result code.
        assertTrue(AppTestSupport.waitFor(clip::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        app.back(clip);

        AppTestSupport.click(edit, R.id.tv_toolbar_right);
        confirmAndReturn(edit);
        // The upload is seen through the shared user's avatar URL, which must come to contain
        // /files/ after the save; the wait allows for the reload.
        assertTrue(AppTestSupport.waitFor(() -> CommonVariable.INSTANCE.getUser().getHeadimgurl().contains("/files/")));
    }
}

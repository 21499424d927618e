/*
 * Checks three share rules by driving real screens under Robolectric: the article list loads pages
 * of ten and stops at the first empty page, the article and project screens each send their own
 * share type, and a blank comment is refused with a toast before any confirmation dialog. Each
 * test gets a fresh AppTestSupport, which close releases.
 */
package com.raldelor.shiyi.share;

import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.share.ShareTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.share.ArticleInformationShareActivity;
import com.raldelor.shiyi.module.share.ProjectBoxDetailActivity;
import com.raldelor.shiyi.module.share.ShareActivity;
import com.raldelor.shiyi.module.share.yimeireneveryday.ArticleListActivity;
import com.raldelor.shiyi.module.share.yimeireneveryday.VideoCommentActivity;
import com.raldelor.shiyi.module.share.yimeireneveryday.YiMeiRenEverydayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the share jobs rest on: paging, the share type each screen records, the empty comment. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own app session.
     */
    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void articleListPagesByTenUntilAPageComesBackEmpty() {
        ShareActivity share = ShareTestSupport.openShare(app);
        // Row 1 of the share hub's four rows leads to the daily hub, whose ly_more opens the full
        // article list.
        AppTestSupport.click(row(waitForRows(share.getWindow().getDecorView(), R.id.common_RecyclerView, 4), 1));
        YiMeiRenEverydayActivity hub = app.follow(YiMeiRenEverydayActivity.class);
        AppTestSupport.click(hub, R.id.ly_more);
        ArticleListActivity articles = app.follow(ArticleListActivity.class);
        // The first request fills ten rows, so mData holds exactly one page.
        RecyclerView rows = waitForRows(articles.getWindow().getDecorView(), R.id.common_RecyclerView, 10);
        assertEquals(10, articles.getMData().size());
        // the row after the last article asks for the next page when it shows
        row(rows, 10);
        // Page two brings two more articles, 10 + 2 = 12, and index 11 is the last of them.
        assertTrue(AppTestSupport.waitFor(() -> articles.getMData().size() == 12));
        assertEquals("点阵激光术后护理", ((TextView) row(rows, 11).findViewById(R.id.tv_title)).getText().toString());
        // Index 12 is now the footer, a bare TextView; showing it asks for page three, which comes
        // back empty and turns the footer into the no-more-data text while mData stays at 12.
        assertTrue(AppTestSupport.waitFor(() -> "没有更多数据了".equals(((TextView) row(rows, 12)).getText().toString())));
        assertEquals(12, articles.getMData().size());
    }

    @Test
    public void eachScreenRecordsItsShareType() {
        app.reachMain();
        Intent article = new Intent(AppTestSupport.app(), ArticleInformationShareActivity.class)
                .putExtra("key", "A1001").putExtra("title", "冬季补水攻略：三步告别干燥肌");
        // The toolbar's right action opens the share board, and share(0) picks its first platform.
        AppTestSupport.click(app.launch(article, ArticleInformationShareActivity.class), R.id.tv_toolbar_right);
        ShareTestSupport.share(0);
        // The same createShares reply is read after each share, so each assert sees the type sent
        // by the share just before it.
        assertEquals("YIMEIBAIKE", ShareTestSupport.served("/user-management/createShare/createShares").get("type").getAsString());
        Intent project = new Intent(AppTestSupport.app(), ProjectBoxDetailActivity.class)
                .putExtra("key", "P211").putExtra("title", "玻尿酸填充入门");
        AppTestSupport.click(app.launch(project, ProjectBoxDetailActivity.class), R.id.tv_toolbar_right);
        ShareTestSupport.share(0);
        assertEquals("BAODIAN", ShareTestSupport.served("/user-management/createShare/createShares").get("type").getAsString());
    }

    @Test
    public void blankCommentIsRefusedBeforeAnyConfirmation() {
        app.reachMain();
        VideoCommentActivity comment = app.launch(new Intent(AppTestSupport.app(), VideoCommentActivity.class)
                .putExtra("videoNo", "V1001"), VideoCommentActivity.class);
        // Three spaces rather than an empty field, so the check must trim before testing for
        // empty.
        AppTestSupport.type(comment, R.id.edit_content, "   ");
        AppTestSupport.click(comment, R.id.btn_affirm);
        assertEquals("内容不能为空", AppTestSupport.waitForToast("内容不能为空"));
        // Passes if no dialog was made, the latest one is hidden, or it is some dialog other than
        // the submit confirmation.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing()
                || !AppTestSupport.texts(latest.getWindow().getDecorView()).contains("确认提交评论?"));
    }
}

/*
 * Runs the share features end to end against the test backend. They cover the hub list and its
 * rows, a shared article, a project tag's detail, a custom link's preview and publish, the daily
 * hub, and a video's like, share and comment. Screens are reached through
 * ShareTestSupport.openShare, or launched directly after reachMain. Lists are read through
 * waitForRows and row. Each share is checked through share(n) and the success toast, and a
 * published article is checked through the response that served returns.
 */
package com.raldelor.shiyi.share;

import static com.raldelor.shiyi.AppTestSupport.waitForRows;
import static com.raldelor.shiyi.share.ShareTestSupport.row;
import static com.raldelor.shiyi.share.ShareTestSupport.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.backend.Backend;
import com.raldelor.shiyi.module.share.ArticleInformationActivity;
import com.raldelor.shiyi.module.share.ArticleInformationShareActivity;
import com.raldelor.shiyi.module.share.ProjectBoxActivity;
import com.raldelor.shiyi.module.share.ProjectBoxDetailActivity;
import com.raldelor.shiyi.module.share.ShareActivity;
import com.raldelor.shiyi.module.share.articleshare.ArticleSActivity;
import com.raldelor.shiyi.module.share.articleshare.ChoiceArticleRecommendFragment;
import com.raldelor.shiyi.module.share.articleshare.PreviewActivity;
import com.raldelor.shiyi.module.share.yimeireneveryday.ArticleFragment;
import com.raldelor.shiyi.module.share.yimeireneveryday.ArticleShareActivity;
import com.raldelor.shiyi.module.share.yimeireneveryday.VideoActivity;
import com.raldelor.shiyi.module.share.yimeireneveryday.VideoCommentActivity;
import com.raldelor.shiyi.module.share.yimeireneveryday.VideoFragment;
import com.raldelor.shiyi.module.share.yimeireneveryday.YiMeiRenEverydayActivity;
import com.raldelor.shiyi.module.store.StoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs of the share hub, each from the app's start. The screens that only the hub's
 * unused rows would open (咨询文章, 项目宝典, 文章分享) are started as those rows would start them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    /**
     * Reads a TextView by id under any root, such as a list row or a fragment's view; a missing
     * view or a view of another type fails with an exception, not an assertion message.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void hubListsItsSectionsAndOpensTheDailyHubAndTheStore() {
        ShareActivity share = ShareTestSupport.openShare(app);
        // The hub has four rows: rows 0 and 2 only have their titles checked, while rows 1 and 3
        // open the daily hub and the store.
        RecyclerView rows = waitForRows(share.getWindow().getDecorView(), R.id.common_RecyclerView, 4);
        assertEquals("翌慧学社", text(row(rows, 0), R.id.tv_title));
        assertEquals("拾怡商城", text(row(rows, 2), R.id.tv_title));
        AppTestSupport.click(row(rows, 1));
        app.back(app.follow(YiMeiRenEverydayActivity.class));
        AppTestSupport.click(row(rows, 3));
        app.follow(StoreActivity.class);
    }

    @Test
    public void sharedArticleOpensAndIsSharedToWeChat() {
        // reachMain brings the app to its main screen first, so the screens launched next run
        // after start-up.
        app.reachMain();
        ArticleInformationActivity articles = app.launch(ArticleInformationActivity.class);
        RecyclerView rows = waitForRows(articles.getWindow().getDecorView(), R.id.common_RecyclerView, 5);
        assertEquals("我分享了：2次", text(row(rows, 0), R.id.tv_share_count));
        AppTestSupport.click(row(rows, 1));
        ArticleInformationShareActivity article = app.follow(ArticleInformationShareActivity.class);
        WebView page = article.findViewById(R.id.share_webView);
        // The article body arrives through loadDataWithBaseURL asynchronously, so the test waits
        // until the WebView shadow records a call before reading its data.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
        assertEquals("光子嫩肤前后需要注意什么", shadowOf(page).getLastLoadDataWithBaseURL().data);
        AppTestSupport.click(article, R.id.tv_toolbar_right);
        // The toolbar share hands the article's title to share, and the toast confirms success.
        assertEquals("光子嫩肤前后需要注意什么", share(0));
        assertEquals("分享成功", AppTestSupport.waitForToast("分享成功"));
    }

    @Test
    public void projectTagOpensItsCasesAndPresentation() {
        app.reachMain();
        ProjectBoxActivity box = app.launch(ProjectBoxActivity.class);
        RecyclerView groups = waitForRows(box.getWindow().getDecorView(), R.id.recyclerView_title, 4);
        // Clicking the second group fills the content list, whose first row is the project with
        // two tags.
        AppTestSupport.click(row(groups, 1));
        RecyclerView projects = box.findViewById(R.id.recyclerView_content);
        View second = row(projects, 0);
        assertEquals("玻尿酸填充", text(second, R.id.tv_title));
        FlexboxLayout tags = second.findViewById(R.id.flex_box_layout_content);
        assertEquals(2, tags.getChildCount());
        // The second tag opens the detail screen for that tag; its title is a fixed prefix, a
        // hyphen and the tag name.
        AppTestSupport.click(tags.getChildAt(1));
        ProjectBoxDetailActivity detail = app.follow(ProjectBoxDetailActivity.class);
        assertEquals("当前项目-玻尿酸填充进阶", detail.getTitle().toString());
        // The detail screen lists two cases for the tag, and the first one shows its before image.
        RecyclerView cases = waitForRows(detail.getWindow().getDecorView(), R.id.common_RecyclerView, 2);
        assertEquals("玻尿酸填充进阶", text(detail.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("玻尿酸填充进阶案例：一个疗程后", text(row(cases, 0), R.id.tv_caseTitle));
        assertTrue(row(cases, 0).findViewById(R.id.img_before).getVisibility() == View.VISIBLE);
        WebView presentation = detail.findViewById(R.id.webView);
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(presentation).getLastLoadDataWithBaseURL() != null));
        // The presentation HTML opens with the tag name as a heading.
        assertTrue(shadowOf(presentation).getLastLoadDataWithBaseURL().data.startsWith("<h3>玻尿酸填充进阶</h3>"));
        AppTestSupport.click(detail, R.id.tv_toolbar_right);
        assertEquals("项目宝典", share(1));
        assertEquals("分享成功", AppTestSupport.waitForToast("分享成功"));
    }

    @Test
    public void customLinkIsPreviewedAndPublished() {
        app.reachMain();
        ArticleSActivity articleShare = app.launch(ArticleSActivity.class);
        // the recommended articles (the pager's next page) load once, as the screen opens
        RecyclerView recommended = waitForRows(ShareTestSupport.fragment(articleShare, ChoiceArticleRecommendFragment.class).getView(),
                R.id.common_RecyclerView, 5);
        AppTestSupport.type(articleShare, R.id.edt_title, "医美术后护理小贴士");
        // A title without a link is refused with a toast before any preview opens.
        AppTestSupport.click(articleShare, R.id.btn_submit);
        assertEquals("请输入链接", AppTestSupport.waitForToast("请输入链接"));
        // The link points at the test backend's base URL so the preview loads a page that backend
        // serves.
        String link = Backend.baseUrl() + "page/tips.html";
        AppTestSupport.type(articleShare, R.id.edt_link, link);
        AppTestSupport.click(articleShare, R.id.btn_submit);
        PreviewActivity preview = app.follow(PreviewActivity.class);
        assertEquals(link, shadowOf((WebView) preview.findViewById(R.id.webView)).getLastLoadedUrl());
        AppTestSupport.click(preview, R.id.btn_dynamic);
        // The dynamic button shows a PopupWindow, not a dialog, so it is found through the
        // application's shadow.
        PopupWindow popup = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((TextView) content.findViewById(R.id.content)).setText("术后一周内注意防晒");
        // Creating from the popup publishes the article and shows a success dialog; confirming it
        // finishes the preview.
        AppTestSupport.click(content.findViewById(R.id.btn_create));
        AppTestSupport.click(AppTestSupport.waitForDialog("分享成功"), R.id.btn_affirm);
        assertTrue(preview.isFinishing());
        // Element 0 of the array o in the list response now carries the published title, so the
        // new article comes first in that list.
        assertEquals("医美术后护理小贴士", ShareTestSupport.served("/user-management/shareArticle/findShareArticleList")
                .getAsJsonArray("o").get(0).getAsJsonObject().get("title").getAsString());
        app.back(preview);
        // Back on the share screen, the recommended list that loaded when the screen opened still
        // shows its first article.
        assertEquals("冬季补水攻略：三步告别干燥肌", text(row(recommended, 0), R.id.tv_title));
    }

    @Test
    public void dailyHubShowsBannerPicksAndOpensAnArticle() {
        ShareActivity share = ShareTestSupport.openShare(app);
        AppTestSupport.click(row(waitForRows(share.getWindow().getDecorView(), R.id.common_RecyclerView, 4), 1));
        YiMeiRenEverydayActivity hub = app.follow(YiMeiRenEverydayActivity.class);
        View screen = hub.getWindow().getDecorView();
        // The picks list must reach five rows and hold exactly five items.
        RecyclerView picks = waitForRows(screen, R.id.recyclerView_choiceness, 5);
        assertEquals(5, picks.getAdapter().getItemCount());
        RecyclerView articles = waitForRows(ShareTestSupport.fragment(hub, ArticleFragment.class).getView(), R.id.common_RecyclerView, 5);
        assertEquals("冬季补水攻略：三步告别干燥肌", text(row(articles, 0), R.id.tv_title));
        // The second pick opens an article screen whose title and page URL come from that pick,
        // with the toolbar share hidden.
        AppTestSupport.click(row(picks, 1));
        ArticleShareActivity article = app.follow(ArticleShareActivity.class);
        assertEquals("光子嫩肤前后需要注意什么", article.getTitle().toString());
        String url = shadowOf((WebView) article.findViewById(R.id.share_webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/page/bdUrl2.html"));
        assertEquals(View.GONE, article.findViewById(R.id.tv_toolbar_right).getVisibility());
    }

    @Test
    public void videoIsLikedSharedAndCommented() {
        ShareActivity share = ShareTestSupport.openShare(app);
        AppTestSupport.click(row(waitForRows(share.getWindow().getDecorView(), R.id.common_RecyclerView, 4), 1));
        YiMeiRenEverydayActivity hub = app.follow(YiMeiRenEverydayActivity.class);
        ((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppTestSupport.idle();
        RecyclerView videos = waitForRows(ShareTestSupport.fragment(hub, VideoFragment.class).getView(), R.id.common_RecyclerView, 5);
        AppTestSupport.click(row(videos, 0));
        VideoActivity video = app.follow(VideoActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "林小雨".equals(AppTestSupport.text(video, R.id.tv_name))));
        // The like count starts at 2 and becomes 3 on screen after one successful like.
        assertEquals("2", AppTestSupport.text(video, R.id.tv_praise_count));
        AppTestSupport.click(video, R.id.ly_praise);
        assertEquals("点赞成功", AppTestSupport.waitForToast("点赞成功"));
        assertEquals("3", AppTestSupport.text(video, R.id.tv_praise_count));
        AppTestSupport.click(video, R.id.ly_share);
        assertEquals("冬季补水攻略：三步告别干燥肌", share(0));
        assertEquals("分享成功", AppTestSupport.waitForToast("分享成功"));
        AppTestSupport.click(video, R.id.ly_comment);
        VideoCommentActivity comment = app.follow(VideoCommentActivity.class);
        AppTestSupport.type(comment, R.id.edit_content, "讲得很清楚，想预约面诊");
        AppTestSupport.click(comment, R.id.btn_affirm);
        // Submitting a comment first asks for confirmation, and only the confirmed dialog leads to
        // the success toast.
        AppTestSupport.click(AppTestSupport.waitForDialog("确认提交评论?"), R.id.btn_affirm);
        assertEquals("评论成功!", AppTestSupport.waitForToast("评论成功!"));
        assertTrue(comment.isFinishing());
        app.back(comment);
        // On return the video screen reloads, and the new comment is first in its list under the
        // logged-in user's name.
        RecyclerView comments = waitForRows(video.getWindow().getDecorView(), R.id.recyclerView_comment, 2);
        assertEquals("讲得很清楚，想预约面诊", text(row(comments, 0), R.id.tv_content));
        assertEquals("李静", text(row(comments, 0), R.id.tv_name));
        // reloaded on return: the like is kept
        assertEquals("3", AppTestSupport.text(video, R.id.tv_praise_count));
        // the second video: its own author, count and comment, not the first one's like
        app.back(video);
        // Back on the hub, the second video must show its own author, title, count and single
        // comment, so nothing from the first video carries over.
        AppTestSupport.click(row(videos, 1));
        VideoActivity second = app.follow(VideoActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "陈思远".equals(AppTestSupport.text(second, R.id.tv_name))));
        assertEquals("光子嫩肤前后需要注意什么", AppTestSupport.text(second, R.id.tv_title));
        assertEquals("5", AppTestSupport.text(second, R.id.tv_praise_count));
        RecyclerView secondComments = waitForRows(second.getWindow().getDecorView(), R.id.recyclerView_comment, 1);
        assertEquals(1, secondComments.getAdapter().getItemCount());
        assertEquals("user02", text(row(secondComments, 0), R.id.tv_name));
        // Liking the second video succeeds as well, although the first video was already liked in
        // this test.
        AppTestSupport.click(second, R.id.ly_praise);
        assertEquals("点赞成功", AppTestSupport.waitForToast("点赞成功"));
    }
}

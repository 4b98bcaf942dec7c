/*
 * Checks health news in four places: a news row on the home page, the article page it opens, the
 * paged list in KnowledgeActivity, and that screen's carousel and offline state. The home test
 * clicks a row past the list headers and reads the URL the article WebView loaded, which carries
 * the stored token. The list test adds twenty posts so the first page is full of them. It then
 * pulls up twice, once to fetch the remaining seed articles and once to hit the end. The offline
 * test clears the active network before launch.
 */
package com.brinoto.manage.knowle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.manage.HomePage;
import com.brinoto.manage.HomeTestBase;
import com.brinoto.manage.R;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.KnowledgeApi;

/** Health news: the home page's rows, the article page and the paged news list. */
public class KnowledgeActivityTest extends HomeTestBase {

	@Test
	public void aHomeNewsRowOpensTheArticleWithTheTokenAndMoreNewsTheList() {
		signInHome();
		HomePage home = launch(HomePage.class);
		// The rows live in the inner refreshable ListView. Its header views come before the news
		// rows, so click positions are offset by the header count.
		ListView news = ((HealthXListView) home.findViewById(R.id.msgList)).getRefreshableView();
		assertTrue(waitUntil(() -> news.getAdapter().getCount() > news.getHeaderViewsCount() + 1));
		// The clicked position is one past the header views, and the wait above makes sure that
		// position exists.
		int at = news.getHeaderViewsCount() + 1;
		news.performItemClick(news.getAdapter().getView(at, null, news), at, at);
		Intent article = started(home);
		assertEquals(TopicInfoActivity.class.getName(), name(article));
		assertEquals("102", article.getStringExtra("postId"));
		TopicInfoActivity page = Robolectric.buildActivity(TopicInfoActivity.class, article).create().get();
		// The article URL is a fixed share page with the post id and the current token appended.
		assertEquals("https://wx.article-share.example/static/share_page/article_app.html?id=102&token="
				+ PrefTool.getStringData("token", ""), shadowOf((WebView) page.findViewById(R.id.show)).getLastLoadedUrl());

		home.findViewById(R.id.ll_more_news).performClick();
		assertEquals(KnowledgeActivity.class.getName(), name(started(home)));
	}

	@Test
	public void newsListPagesOnWhenPulledUpAndARowOpensItsArticle() {
		signInHome();
		// Twenty new posts fill the first page on their own, so the seed articles can only arrive
		// on the next page.
		for (int i = 1; i <= 20; i++)
			KnowledgeApi.of(server).addPost("控糖新知" + i);
		KnowledgeActivity screen = launch(KnowledgeActivity.class);
		HealthXListView pull = screen.findViewById(R.id.list_home);
		ListView list = pull.getRefreshableView();
		assertTrue(waitUntil(() -> rows(list) == 20));
		assertEquals("控糖新知20", text(row(list, 0), R.id.tie_title)); // newest first

		// The list is moved to its last row before the pull, so the pull loads more at the end.
		list.setSelection(list.getAdapter().getCount() - 1);
		advance(100);
		pull(pull, false);
		// The second page adds four rows, taking the count from 20 to 24.
		assertTrue(waitUntil(() -> rows(list) == 24));
		assertEquals("糖尿病患者的早餐怎么吃", text(row(list, 20), R.id.tie_title)); // the older seed articles follow
		list.setSelection(list.getAdapter().getCount() - 1);
		advance(100);
		pull(pull, false);
		// A third pull finds nothing, so a toast is shown and the count stays at 24.
		assertTrue(toastShown("没有更多数据了!"));
		assertEquals(24, rows(list));

		// Header count plus 21 lands among the older articles and opens post 102 with the title
		// extra shown below.
		int at = list.getHeaderViewsCount() + 21;
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		Intent article = started(screen);
		assertEquals(TopicInfoActivity.class.getName(), name(article));
		assertEquals("102", article.getStringExtra("postId"));
		assertEquals("详情", article.getStringExtra("title"));
	}

	@Test
	public void theNewsScreenShowsItsCarousel() {
		signInHome();
		// Built by hand so the controller can destroy the screen at the end.
		ActivityController<KnowledgeActivity> controller = Robolectric.buildActivity(KnowledgeActivity.class).setup();
		KnowledgeActivity screen = controller.get();
		// The description view may not exist until the carousel is built, so the wait checks for
		// it before reading its text.
		assertTrue(waitUntil(() -> screen.findViewById(R.id.tv_image_desc) != null
				&& "糖尿病患者的早餐怎么吃".equals(text(screen, R.id.tv_image_desc))));
		controller.destroy();
	}

	@Test
	public void offlineTheListShowsTheNoNetworkTip() {
		signInHome();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the screen takes its offline path at launch: the empty view
		// shows its tip and the list is hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		KnowledgeActivity screen = launch(KnowledgeActivity.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.list_empty).getVisibility());
		assertEquals("网络连接不可用，请检查您的网络设置!",
				text(screen, R.id.tip_content));
		assertEquals(View.GONE, screen.findViewById(R.id.list_home).getVisibility());
	}
}

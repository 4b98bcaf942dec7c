/*
 * Tests the four-tab home screen against the stub backend. home() signs in, launches the screen
 * and waits for the audio course title, which shows the feed has loaded. tabShown finds the one
 * added fragment that is not hidden. click and back run the looper briefly after acting, so their
 * effect can be seen. Some tests change Constant.URL_MAIN, a server route or the installed version
 * to force a failure or a current version. ServerTestBase resets the URL and the server for the
 * next test.
 */
package com.brinoto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.manage.adver.HealthAdviserMain;
import com.brinoto.manage.bean.AllNewsBean;
import com.brinoto.manage.fragment.MainFragmentClass;
import com.brinoto.manage.fragment.MainFragmentH;
import com.brinoto.manage.fragment.MainFragmentMy;
import com.brinoto.manage.fragment.MainFragmentPub;
import com.brinoto.manage.login.LoginQuick;
import com.brinoto.manage.me.SettingActivity;
import com.brinoto.manage.server.ThinDetail;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.UpdateManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.KnowledgeApi;

/** The four-tab home screen: tabs, home feed, ads, menu tiles, reports and the update check. */
public class HomePageTest extends HomeTestBase {

	/** The home page with its feed loaded. */
	private HomePage home() {
		signInHome();
		HomePage home = launch(HomePage.class);
		TextView audio = home.findViewById(R.id.tv_title);
		// The title fills only once the feed has answered, so waiting on it waits for the network.
		assertTrue(waitUntil(() -> audio.getText().length() > 0));
		return home;
	}

	private static Fragment tabShown(HomePage home) {
		// Tabs switch by hiding the others, so the first fragment that is added and not hidden is
		// the visible one. It returns null when there is none.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f.isAdded() && !f.isHidden())
				return f;
		return null;
	}

	private static void click(HomePage home, int id) {
		home.findViewById(id).performClick();
		advance(200);
	}

	private static void back(HomePage home) {
		// The key goes straight to onKeyDown, as a back press reaching the activity would.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		advance(100);
	}

	private static String newsTitle(ListView news, int row) {
		// getItem counts header positions, so the row index is offset by the header count.
		return ((AllNewsBean) news.getAdapter().getItem(news.getHeaderViewsCount() + row)).getPostName();
	}

	@Test
	public void tabsSwitchAndBackTwiceWithinTwoSecondsExits() throws Exception {
		HomePage home = home();
		assertTrue(tabShown(home) instanceof MainFragmentH);
		click(home, R.id.btn_class);
		assertTrue(tabShown(home) instanceof MainFragmentClass);
		click(home, R.id.bottom_my);
		assertTrue(tabShown(home) instanceof MainFragmentMy);
		assertTrue(home.findViewById(R.id.btn_my).isSelected());
		assertFalse(home.findViewById(R.id.btn_class).isSelected());
		click(home, R.id.btn_home);
		assertTrue(tabShown(home) instanceof MainFragmentH);

		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waits 2.1 s of real time, past the two-second window, so the next press counts as a
		// first press again.
		Thread.sleep(2100);
		back(home);
		assertFalse("a second press after 2 s only warns again", home.isFinishing());
		// This press comes within two seconds of the previous one, so the activity finishes.
		back(home);
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeFeedShowsAdsMenusCoursesAndNewsAndPullRefreshesIt() {
		HomePage home = home();
		// The adapter reports 10000 pages; the indicator dots, one per ad, give the real number of
		// ads.
		assertEquals(10000, ((ViewPager) home.findViewById(R.id.vp_ad)).getAdapter().getCount()); // two ads, endless
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.layout_bottom_indicate)).getChildCount());
		ViewGroup tiles = (ViewGroup) ((ViewGroup) home.findViewById(R.id.container)).getChildAt(0);
		// Index 3 is the blank tile.
		assertEquals(4, tiles.getChildCount()); // the three home menus and a blank
		assertEquals("免费咨询", ((TextView) tiles.getChildAt(0).findViewById(R.id.ad_text)).getText().toString());
		assertEquals("饮食方案", ((TextView) tiles.getChildAt(2).findViewById(R.id.ad_text)).getText().toString());
		assertEquals("什么是糖尿病", text(home, R.id.tv_video_title1));
		HealthXListView list = home.findViewById(R.id.msgList);
		ListView news = list.getRefreshableView();
		assertEquals(3, rows(news));
		assertEquals("糖尿病患者的早餐怎么吃", newsTitle(news, 0));

		// The post added on the server must come first after the pull, which shows the list was
		// reloaded rather than kept.
		KnowledgeApi.of(server).addPost("秋季养生指南");
		pull(list, true);
		assertTrue(waitUntil(() -> "秋季养生指南".equals(newsTitle(news, 0))));
		assertFalse(list.isRefreshing());
	}

	@Test
	public void aFeedThatFailedFirstShowsOnceAPullLoadsIt() {
		signInHome();
		Constant.URL_MAIN = server.baseUrl() + "/down"; // no such path: every request fails
		HomePage home = launch(HomePage.class);
		// When the first load fails, the empty view takes the list's place.
		assertTrue(waitUntil(() -> home.findViewById(R.id.list_empty).isShown()));
		HealthXListView list = home.findViewById(R.id.msgList);
		assertFalse(list.getRefreshableView().isShown());

		// The URL is restored before the pull, so the retry reaches the server.
		Constant.URL_MAIN = server.baseUrl();
		pull(list, true);
		ListView news = list.getRefreshableView();
		assertTrue(waitUntil(() -> rows(news) > 0));
		assertTrue(news.isShown());
		assertFalse(home.findViewById(R.id.list_empty).isShown());
	}

	@Test
	public void aLinkedAdOpensItsPageAndAnUnlinkedOneNothing() {
		HomePage home = home();
		ViewPager ads = home.findViewById(R.id.vp_ad);
		// Both ads are clicked before anything is read. Exactly one intent is then expected, so
		// the ad without a link must start nothing.
		for (int page : new int[] { 201, 200 }) { // the second ad (no link), then the first
			ads.setCurrentItem(page, false);
			advance(200);
			((Fragment) ads.getAdapter().instantiateItem(ads, page)).getView().performClick();
		}
		Intent page = started(home);
		assertEquals(AnnouncementDetail.class.getName(), name(page));
		assertEquals(server.baseUrl() + "/static/ad1.html", page.getStringExtra("url"));
		assertEquals("控糖小课堂", page.getStringExtra("title"));
		assertFalse(page.getBooleanExtra("showShare", true));
		// The queue is empty after that one intent, so the second click opened nothing.
		assertNull(started(home));
	}

	@Test
	public void menuTilesOpenTheirScreenOrWebPage() {
		HomePage home = home();
		ViewGroup tiles = (ViewGroup) ((ViewGroup) home.findViewById(R.id.container)).getChildAt(0);
		tiles.getChildAt(3).performClick(); // the blank does nothing
		assertNull(started(home));
		tiles.getChildAt(0).performClick();
		assertEquals(HealthAdviserMain.class.getName(), name(started(home)));
		tiles.getChildAt(1).performClick();
		assertEquals(ThinDetail.class.getName(), name(started(home)));
		tiles.getChildAt(2).performClick();
		Intent web = started(home);
		assertEquals(AnnouncementDetail.class.getName(), name(web));
		assertEquals(server.baseUrl() + "/static/plan.html", web.getStringExtra("url"));
		assertEquals("饮食方案", web.getStringExtra("title"));
	}

	@Test
	public void reportsTabListsReportsOrAsksForThePhoneFirst() {
		HomePage home = home();
		// An empty saved phone makes the reports tab ask for a phone first.
		PrefTool.putStringData("mobilePhone", "");
		click(home, R.id.btn_pub);
		Intent login = started(home);
		assertEquals(LoginQuick.class.getName(), name(login));
		assertEquals(2, login.getIntExtra("type", 0));
		// The tab stays on home while the phone is missing.
		assertTrue(tabShown(home) instanceof MainFragmentH);

		PrefTool.putStringData("mobilePhone", user.mobile_phone);
		click(home, R.id.btn_pub);
		assertTrue(tabShown(home) instanceof MainFragmentPub);
		GridView grid = home.findViewById(R.id.gridview);
		assertTrue(waitUntil(() -> grid.getAdapter().getCount() == 2));
		// No view is passed; position 1, the second report, decides what opens.
		grid.performItemClick(null, 1, 1);
		Intent report = started(home);
		assertEquals(AnnouncementDetail.class.getName(), name(report));
		assertEquals("血压报告", report.getStringExtra("title"));
		assertEquals(server.baseUrl() + "/static/report_pressure.html", report.getStringExtra("url"));
	}

	@Test
	public void updateCheckOffersANewerVersionAndSaysLatestWhenAskedByHand() {
		HomePage home = home();
		advance(1000); // the check runs 800 ms after the start
		assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 V1.1", shadowOf(offer).getTitle().toString());
		assertEquals("修复已知问题，提升稳定性", shadowOf(offer).getMessage().toString());

		// Robolectric's mutable package info sets the installed version to the one on offer, code
		// 2 and name 1.1. The manual check then finds nothing newer.
		PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		app.versionCode = 2;
		app.versionName = "1.1";
		SettingActivity settings = launch(SettingActivity.class);
		// Called directly, as the settings button's handler would be.
		settings.updateApp(null);
		assertTrue(toastShown("当前已是最新版本"));
		assertEquals("当前版本:V1.1", text(settings, R.id.version_tip));
		// The latest dialog is still the earlier offer, so the manual check opened none.
		assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog()); // nothing more is offered
	}

	@Test
	public void aCheckAskedByHandThatFailsSaysSo() {
		signInHome();
		// The update route is replaced for this test only, and it always answers with a failure.
		server.route(UpdateManager.PATH, false, c -> {
			throw BackendServer.fail("服务器维护中");
		});
		launch(SettingActivity.class).updateApp(null);
		assertTrue(toastShown("检查更新失败,请稍后重试"));
	}
}

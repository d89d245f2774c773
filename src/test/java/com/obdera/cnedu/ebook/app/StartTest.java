/*
 * Checks where the splash sends each start and what it stores along the way, launching
 * SplashActivity through AppHost after the device set-up in setUp. The routing test chains
 * launches in one test: guide on a first start, subject choice while the shelf is empty, main
 * screen once it holds books. The saved-account tests seed AppSettings and the local user table,
 * with the password DES-encrypted under AppConstants.value, before launching, then read the
 * session from PageExtra.
 */
package com.obdera.cnedu.ebook.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.app.database.MajorDao;
import com.obdera.cnedu.ebook.app.database.MoreAppDao;
import com.obdera.cnedu.ebook.app.database.UserDao;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.entity.RecommendApp;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.GuideActivity;
import com.obdera.cnedu.ebook.app.ui.LeadMajorActivity;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.read.util.DesCipher;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The start: splash routing, automatic login, subjects, recommended apps, guide, choosing a subject. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each launch starts from the device AppHost prepares.
		AppHost.device();
	}

	@Test
	public void firstStartShowsGuideOnceThenSubjectChoiceThenShelf() {
		host.launch(SplashActivity.class, null);
		assertTrue(host.current instanceof GuideActivity);
		// a start after the guide was seen goes to the subject choice while the shelf is empty
		host.launch(SplashActivity.class, null);
		assertTrue(host.current instanceof LeadMajorActivity);
		// layout0 is the first subject; choosing it fills the shelf, which changes where the next
		// start goes.
		host.tap("layout0");
		assertTrue(host.current instanceof MainActivity);
		// with books on the shelf the next start goes straight to the main screen
		host.launch(SplashActivity.class, null);
		assertTrue(host.current instanceof MainActivity);
	}

	@Test
	public void subjectListIsStoredInOrder() {
		host.launch(SplashActivity.class, null);
		List<com.obdera.cnedu.ebook.app.entity.LeadMajorItem> majors = new MajorDao(host.current).getMajors();
		// Subjects are stored two to a row: three rows with the third row's right side null means
		// five subjects.
		assertEquals(3, majors.size());
		assertEquals("会计", majors.get(0).getLeft().getName());
		assertEquals("建筑工程", majors.get(0).getRight().getName());
		assertEquals(null, majors.get(2).getRight());
	}

	@Test
	public void recommendedAppsAreStored() {
		host.launch(SplashActivity.class, null);
		// Recommended apps arrive asynchronously, so the test waits up to 5000 ms for the table to
		// hold any.
		assertTrue(AppHost.waitFor(() -> new MoreAppDao(host.current).hasMoreApps(), 5000));
		List<RecommendApp> apps = new MoreAppDao(host.current).getAllMoreApps();
		assertEquals(3, apps.size());
		assertNotNull(apps.get(0).getName());
		// a second start asks only for what changed since, and stores no duplicate
		host.launch(SplashActivity.class, null);
		assertEquals(3, new MoreAppDao(host.current).getAllMoreApps().size());
	}

	@Test
	public void guidePagesAndEnterButton() {
		host.launch(SplashActivity.class, null);
		ViewPager pager = (ViewPager) host.current.findViewById(com.obdera.cnedu.ebook.R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());
		host.tap("guide_enter");
		assertTrue(host.current instanceof LeadMajorActivity);
		// The subject choice opens as a live screen, not one that is already finishing.
		assertTrue(host.current.isFinishing() == false);
	}

	@Test
	public void choosingASubjectPutsItsBooksOnTheShelf() {
		// With version 1 set before launching, the splash skips the guide; this test finds the
		// subject list on the first screen without tapping guide_enter.
		AppSettings.getInstance().setVersion(1);
		host.launch(SplashActivity.class, null);
		ListView list = (ListView) host.current.findViewById(com.obdera.cnedu.ebook.R.id.lead_major_list);
		assertEquals(3, list.getAdapter().getCount());
		// layout1 is the second subject; choosing it puts three books on the shelf and stores 12
		// as the subject id.
		host.tap("layout1");
		assertTrue(host.current instanceof MainActivity);
		BookShelfDao shelf = new BookShelfDao(host.current);
		assertEquals(3, shelf.queryShelfBooks(PageExtra.getUid()).size());
		assertEquals("12", AppSettings.getInstance().getLeadMajorId());
	}

	@Test
	public void savedAccountLogsInOnline() throws Exception {
		saveAccount();
		host.launch(SplashActivity.class, null);
		assertTrue(PageExtra.isLogin());
		assertEquals("500001", PageExtra.getUid());
		assertFalse(PageExtra.getSid().isEmpty());
		assertEquals("test", PageExtra.getUserName());
	}

	@Test
	public void savedAccountLogsInOfflineWithoutSession() throws Exception {
		saveAccount();
		host.launch(SplashActivity.class, null);
		// The second start runs in a fresh process and offline, so the login comes from the stored
		// account alone and no session id is set.
		AppHost.freshProcess();
		AppHost.setOnline(false);
		host.launch(SplashActivity.class, null);
		assertTrue(PageExtra.isLogin());
		assertEquals("500001", PageExtra.getUid());
		assertEquals("", PageExtra.getSid());
	}

	@Test
	public void schemaUpgradeRunsAtStart() {
		host.launch(SplashActivity.class, null);
		// Finding the table's name in sqlite_master shows the upgrade ran during the launch.
		android.database.Cursor c = com.obdera.frame.db.DbManager.getInstance().getDatabase().rawQuery(
				"select name from sqlite_master where name = ?", new String[] { "QZ_MEMBER_QUESTION" });
		assertTrue(c.moveToFirst());
		c.close();
	}

	@Test
	public void withoutStorageTheAppCloses() {
		// With external storage marked removed, the splash finishes at once and shows a plain
		// toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashActivity splash = host.launch(SplashActivity.class, null);
		assertTrue(splash.isFinishing());
		assertEquals("请插入SD卡后再使用!", ShadowToast.getTextOfLatestToast());
	}

	private void saveAccount() throws Exception {
		// Version 1 skips the guide, and the uid with its local user row is what the splash logs
		// in with.
		AppSettings.getInstance().setVersion(1);
		AppSettings.getInstance().setUid("500001");
		new UserDao(RuntimeEnvironment.getApplication()).insertUser("500001", "test",
				DesCipher.encryptDes("123456", AppConstants.value));
	}
}

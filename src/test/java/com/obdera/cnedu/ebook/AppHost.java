package com.obdera.cnedu.ebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host for tests and the start command: a device with storage and network, the stand-in
 * server, and the activities that the app starts brought up one after another as a device would.
 */
public class AppHost {

	public static final int PORT = 18080;
	public Activity current;
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

	/** Storage mounted with free space, network connected, the stand-in server up. */
	public static void device() throws Exception {
		freshProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		setOnline(true);
		BackendServer.start(PORT);
	}

	/** A new process: the app's singletons and session start empty, as on a device. */
	public static void freshProcess() throws Exception {
		String download = "com.obdera.cnedu.ebook.shelf.download.";
		for (String[] field : new String[][] { { "com.obdera.frame.db.DbManager", "instance" },
				{ "com.obdera.cnedu.ebook.app.settings.AppSettings", "instance" }, { download + "DownloadLauncher", "instance" },
				{ download + "DownloadQueue", "queue" }, { download + "DownloadQueue", "currentBook" },
				{ download + "DownloadQueue", "store" } }) {
			java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		Class<?> session = Class.forName("com.obdera.cnedu.ebook.app.entity.PageExtra");
		session.getMethod("setUid", String.class).invoke(null, "");
		session.getMethod("setSid", String.class).invoke(null, "");
		session.getMethod("setLogin", boolean.class).invoke(null, false);
	}

	public static void setOnline(boolean online) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Launches an activity and follows every activity it starts until the app settles. */
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		current = c.get();
		settle();
		return c.get();
	}

	/** Runs the looper and background threads until no new activity starts for a while. */
	public void settle() {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 15000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				startNext(next);
				quietSince = System.currentTimeMillis();
				continue;
			}
			sleep(50);
		}
	}

	/** Starts the activity that the intent names, as the launcher or another app would. */
	public void start(Intent intent) {
		startNext(intent);
		settle();
	}

	@SuppressWarnings("unchecked")
	private void startNext(Intent next) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
			controllers.add(c);
			current = c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Rebuilds the current screen as a rotation does: its state is saved and handed to a new instance. */
	public void recreate() {
		for (ActivityController<? extends Activity> c : controllers)
			if (c.get() == current) {
				current = c.recreate().get();
				settle();
				return;
			}
	}

	/** Waits, running the looper, until the condition holds; false after the timeout. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return true;
			sleep(30);
		}
		return false;
	}

	/** Runs the main looper a task at a time until the condition holds (5 s at most); for screens whose spinner never lets it idle. */
	public static boolean spin(BooleanSupplier condition) throws InterruptedException {
		org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 5000;
		boolean holds;
		while (!(holds = condition.getAsBoolean()) && System.currentTimeMillis() < end)
			if (looper.isIdle())
				Thread.sleep(10);
			else
				looper.runOneTask();
		return holds;
	}

	/** Taps the view with the given id name on the current screen, then settles. */
	public void tap(String idName) {
		int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
		View v = current.getWindow().getDecorView().findViewById(id);
		if (v == null)
			throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
		v.performClick();
		settle();
	}

	/** From the start for a user who has seen the guide: the subject choice, then the main screen. */
	public com.obdera.cnedu.ebook.shelf.ui.MainActivity toMain() {
		com.obdera.cnedu.ebook.app.settings.AppSettings.getInstance().setVersion(1);
		launch(com.obdera.cnedu.ebook.app.ui.SplashActivity.class, null);
		tap("layout0");
		return (com.obdera.cnedu.ebook.shelf.ui.MainActivity) current;
	}

	/** From the start: guide, subject choice, register a new user (who lands on the main screen); returns the uid. */
	public String registerFromTheStart() {
		launch(com.obdera.cnedu.ebook.app.ui.SplashActivity.class, null);
		tap("guide_enter");
		tap("lead_major_register");
		String name = "u" + System.nanoTime() % 1000000000;
		for (String[] field : new String[][] { { "register_username", name }, { "register_password", "secret1" },
				{ "register_confirm", "secret1" }, { "register_email", name + "@example.com" } })
			((TextView) current.findViewById(current.getResources().getIdentifier(field[0], "id", current.getPackageName()))).setText(field[1]);
		tap("register_submit");
		if (!com.obdera.cnedu.ebook.app.entity.PageExtra.isLogin())
			throw new AssertionError("not registered");
		return com.obdera.cnedu.ebook.app.entity.PageExtra.getUid();
	}

	/** The activity the app asked to start last, taken from the queue so the host does not follow it. */
	public static Intent nextActivity() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The text of the latest tip (the app's own toast view) or plain toast. */
	public static String tip() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		View tv = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tips_msg);
		return tv != null ? ((TextView) tv).getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** A chapter's HTML as the stand-in server keeps it. */
	public static String serverHtml(String chapterId) throws java.io.IOException {
		for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/backend/data/chapters.tsv"),
				java.nio.charset.StandardCharsets.UTF_8)) {
			String[] cols = line.split("\t");
			if (cols[1].equals(chapterId))
				return cols[5];
		}
		throw new IllegalArgumentException(chapterId);
	}

	/** The texts of the visible TextViews on the current screen. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collect(current.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Draws the current screen into a PNG. */
	public void screenshot(String path) throws Exception {
		View root = current.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

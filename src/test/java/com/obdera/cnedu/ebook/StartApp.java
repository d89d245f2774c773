package com.obdera.cnedu.ebook;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app from its launcher activity on the host, taps
 * the views named in -Dtaps=id1,id2,..., and reports where it arrived.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("log"))
			org.robolectric.shadows.ShadowLog.stream = System.out;
		AppHost.device();
		AppHost host = new AppHost();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		host.start(launcher);
		String taps = System.getProperty("taps", "");
		for (String tap : taps.split(",")) {
			if (!tap.trim().isEmpty())
				host.tap(tap.trim());
		}
		host.screenshot("target/start.png");
		System.out.println("== arrived at " + host.current.getClass().getName());
		for (String text : host.texts())
			System.out.println("   " + text);
		System.out.println("== screen: target/start.png");
	}
}

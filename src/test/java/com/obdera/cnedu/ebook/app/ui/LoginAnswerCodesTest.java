/*
 * Calls LoginResponseListener directly with single-field answers on a LoginActivity reached
 * through the guide, and checks the toast each code gives and that an unknown code neither logs in
 * nor closes the screen.
 */
package com.obdera.cnedu.ebook.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login answer codes the stand-in server never gives (it answers -1 and -5): -4, -12 and an unknown code. */
@RunWith(RobolectricTestRunner.class)
public class LoginAnswerCodesTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	@Test
	public void codesFourTwelveAndUnknown() {
		host.launch(SplashActivity.class, null);
		// This is the first start in the test, so the splash shows the guide and guide_enter is
		// tapped without a check.
		host.tap("guide_enter");
		host.tap("lead_major_login");
		LoginActivity login = (LoginActivity) host.current;
		LoginResponseListener listener = new LoginResponseListener(login);
		listener.onResponse(code("-4"));
		assertEquals("用户名或密码错误", toastText());
		listener.onResponse(code("-12"));
		assertEquals("该账号登录的设备已超过限制", toastText());
		// Toasts are reset so that a count of zero proves the unknown code shows none.
		ShadowToast.reset();
		listener.onResponse(code("-99"));
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(PageExtra.isLogin());
		assertFalse(login.isFinishing());
	}

	private static ContentValues code(String code) {
		// The listener reads the code as a string under the key code.
		ContentValues values = new ContentValues();
		values.put("code", code);
		return values;
	}

	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString();
	}
}

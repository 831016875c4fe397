/*
 * Checks that MyApplication startup restores a login from the "userInfo" preference.
 */
package com.sydetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydetia.app.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	/**
	 * Resets the static login state and reruns onCreate, so each check sees only what startup
	 * derives from the stored value.
	 */
	private void restart(String userInfo) {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		PreferenceUtils.getInstance(app).setStringPreference("userInfo", userInfo);
		MyApplication.IS_LOGIN = false;
		MyApplication.USER_TOKEN = "";
		app.onCreate();
	}

	@Test
	public void storedMemberIsLoggedInAgainAndExitStaysLoggedOut() {
		restart("{\"token\":\"t-42\",\"member_info\":[]}");
		assertTrue(MyApplication.IS_LOGIN);
		assertEquals("t-42", MyApplication.USER_TOKEN);

		// A non-JSON value such as "exit" leaves IS_LOGIN false and USER_TOKEN empty.
		restart("exit");
		assertFalse(MyApplication.IS_LOGIN);
		assertEquals("", MyApplication.USER_TOKEN);
	}
}

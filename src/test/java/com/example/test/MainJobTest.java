/*
 * Checks the main screen's greeting and its buttons. Propose must set Constants.Propose to true
 * and search set it to false before opening their screens, and the third button must open
 * MyTrajets. Logout must clear the saved name and open a login screen that stays open.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.example.data.Constants;

import org.junit.Test;

public class MainJobTest extends JobTest {

	@Test
	public void buttonsOpenTheirScreensAndLogoutLetsAnotherUserLogIn() {
		user("alice");
		MainActivity main = open(MainActivity.class);
		assertEquals("Bonjour alice", ((TextView) main.findViewById(R.id.txt_username)).getText().toString());

		main.findViewById(R.id.button1).performClick();
		assertTrue(Constants.Propose);
		next(main, com.example.test.Test.class);
		main.findViewById(R.id.button2).performClick();
		assertFalse(Constants.Propose);
		next(main, TrajetsProposesActivity.class);
		main.findViewById(R.id.button3).performClick();
		next(main, MyTrajets.class);

		main.findViewById(R.id.logout).performClick();
		assertEquals("", SaveSharedPreference.getUserName(main));
		LoginActivity login = next(main, LoginActivity.class);
		// The login screen does not finish itself, because logout cleared the saved session.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}

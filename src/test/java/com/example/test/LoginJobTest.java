/*
 * Checks sign-up and login through LoginActivity against a running server. A good login saves the
 * name and id and opens the main screen, and a saved name later makes a new login screen close
 * itself. A taken login, mismatched passwords, a wrong pair, an empty form and a missing network
 * are each refused with their own toast, and nothing further opens.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.example.data.Constants;

import JSonParser.AllUsers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends JobTest {

	@Test
	public void signUpThenLogInLandsOnMainScreenAndStaysLoggedIn() {
		signUp("alice", "secret", "secret");
		LoginActivity login = logIn("alice", "secret");

		MainActivity main = next(login, MainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("alice", SaveSharedPreference.getUserName(main));
		assertEquals(Constants.ObjectUser.getUserID(), SaveSharedPreference.getUserID(main));

		// Only the static flag is cleared while the name stays saved. This shows that the saved
		// session alone is enough to skip the login screen and rebuild Constants.ObjectUser.
		LoginActivity.loggedIn = false;
		LoginActivity again = open(LoginActivity.class);
		assertTrue(again.isFinishing());
		assertEquals("alice", Constants.ObjectUser.userName);
	}

	@Test
	public void takenLoginAndDifferentPasswordsAreRefused() {
		signUp("alice", "secret", "secret");
		signUp("alice", "other", "other");
		assertEquals("Le login existe déjà", ShadowToast.getTextOfLatestToast());

		signUp("bob", "secret", "secrets");
		assertEquals("Les mots de passe ne sont pas identiques", ShadowToast.getTextOfLatestToast());
		// The mismatched sign-up must not have opened an account, so getSalt.php still answers
		// inconnu for that login.
		Constants.username = "bob";
		AllUsers.parseAllUsersforSalt();
		assertEquals("inconnu", Constants.salt);
	}

	@Test
	public void wrongPasswordUnknownLoginAndEmptyFieldsDoNotLogIn() {
		signUp("alice", "secret", "secret");
		// A wrong password, an unknown login and an empty form all get the same refusal, and no
		// name is saved.
		String[][] tries = { { "alice", "wrong" }, { "nobody", "secret" }, { "", "" } };
		for (String[] t : tries) {
			LoginActivity login = logIn(t[0], t[1]);
			assertEquals("Cette association login/mot de passe n'existe pas", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
		assertEquals("", SaveSharedPreference.getUserName(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the login stops at the network toast and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = logIn("alice", "secret");
		assertEquals("Pas de réseau de données disponible.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}

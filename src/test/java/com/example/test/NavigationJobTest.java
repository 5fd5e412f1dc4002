/*
 * Checks where each screen's back key and home menu item lead. check presses back and expects the
 * given screen, then expects a home item in the options menu that leads to MainActivity.
 * NbPlaceActivity goes back to RetourActivity when Constants.RETOUR is set and to HoraireActivity
 * otherwise. Recap goes back according to Constants.Propose.
 */
package com.example.test;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.data.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationJobTest extends JobTest {

	static void check(Activity screen, Class<? extends Activity> back) {
		screen.onBackPressed();
		next(screen, back);
		assertNotNull(shadowOf(screen).getOptionsMenu().findItem(R.id.home));
		shadowOf(screen).clickMenuItem(R.id.home);
		next(screen, MainActivity.class);
	}

	@Test
	public void backKeyAndHomeItemGoWhereTheCodeSays() {
		user("alice");
		check(open(com.example.test.Test.class), MainActivity.class);
		check(open(HoraireActivity.class), com.example.test.Test.class);
		check(open(RetourActivity.class), HoraireActivity.class);
		check(open(NbPlaceActivity.class), HoraireActivity.class);
		check(open(TrajetsProposesActivity.class), MainActivity.class);
		check(open(MyTrajets.class), MainActivity.class);

		Constants.RETOUR = true;
		check(open(NbPlaceActivity.class), RetourActivity.class);
		Constants.Propose = true;
		// Both Recap screens are built from the same intent, so only Constants.Propose differs
		// between them.
		Intent proposal = new Intent().putExtra("Proposition", true);
		check(Robolectric.buildActivity(Recap.class, proposal).setup().get(), NbPlaceActivity.class);
		Constants.Propose = false;
		check(Robolectric.buildActivity(Recap.class, proposal).setup().get(), TrajetsProposesActivity.class);
	}
}

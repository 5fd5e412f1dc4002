/*
 * Drives the ride list and MyTrajets screens against a running server. It checks titles, row
 * colours and seat counts as seen by other users, drivers and passengers. Rides are set up
 * directly through the JobTest request helpers and then read back through the screens a user would
 * open. Each assertion therefore covers both the server state and how the app parses it.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.example.data.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BrowseJobTest extends JobTest {

	/**
	 * Renders a row through the list's adapter with no recycled view and reads its background
	 * colour. The cast requires that background to be a ColorDrawable.
	 */
	static int colour(Activity activity, int list, int position) {
		ListView lv = (ListView) activity.findViewById(list);
		View row = lv.getAdapter().getView(position, null, lv);
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	public void listShowsAllRidesAndJoiningOneThroughRecapTurnsItGreen() throws Exception {
		user("alice");
		String rennes = place("Rennes gare");
		offer(rennes, "2");
		user("bob");
		offer(rennes, "1");

		TrajetsProposesActivity rides = ridesScreen();
		// The title counts both rides. Row 0 belongs to the other user, so it is transparent for
		// the viewer. Row 1 was offered by the viewer, so it is red.
		assertEquals("Les trajets proposés (2)", text(rides, R.id.textView1));
		assertEquals(Color.TRANSPARENT, colour(rides, R.id.listTrajetsProposes, 0));
		assertEquals(Color.RED, colour(rides, R.id.listTrajetsProposes, 1));

		clickItem(rides, R.id.listTrajetsProposes, 0);
		Recap recap = next(rides, Recap.class);
		// The ride offered two seats, and both still show as free before anyone joins.
		assertEquals("2 place(s) disponible(s)", text(recap, R.id.info3));
		recap.findViewById(R.id.accepter).performClick();
		next(recap, MyTrajets.class);

		rides = ridesScreen();
		// After joining, the viewer's row turns green and numberPassengersAccepted falls from 2 to
		// 1. That field therefore holds the seats still free.
		assertEquals(Color.GREEN, colour(rides, R.id.listTrajetsProposes, 0));
		assertEquals("1", Constants.LLridePropositions.get(0).getNumberPassengersAccepted());
	}

	@Test
	public void joiningARideWhoseSeatWentMeanwhileOrWithoutTheServerFails() throws Exception {
		user("alice");
		offer(place("Rennes gare"), "1");
		user("carol");
		String carol = Constants.ObjectUser.getUserID();
		user("bob");
		TrajetsProposesActivity rides = ridesScreen();
		clickItem(rides, R.id.listTrajetsProposes, 0);
		Recap recap = next(rides, Recap.class);
		// A third user takes the only seat while the Recap screen is open. The viewer's accept
		// then finds the ride full: the app shows the retry toast, starts nothing and schedules no
		// alarm.
		MakeRequest.post("subscribeToRideProposition.php", "ridePropositionID", "1", "passengerID", carol);
		recap.findViewById(R.id.accepter).performClick();
		assertEquals("Le serveur n'a pas enregistré votre demande, réessayez.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(recap).getNextStartedActivity());
		assertTrue(AlarmJobTest.alarms().isEmpty());

		ShadowToast.reset();
		// With the server stopped, the same accept fails with the same toast.
		server.stop();
		recap.findViewById(R.id.accepter).performClick();
		assertEquals("Le serveur n'a pas enregistré votre demande, réessayez.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(recap).getNextStartedActivity());
	}

	@Test
	public void fullRideCannotBeOpened() throws Exception {
		user("alice");
		offer(place("Rennes gare"), "1");
		user("bob");
		// Once the single seat is taken, a third user's tap on the ride opens nothing.
		join("1");
		user("carol");
		TrajetsProposesActivity rides = ridesScreen();
		clickItem(rides, R.id.listTrajetsProposes, 0);
		assertNull(shadowOf(rides).getNextStartedActivity());
	}

	@Test
	public void driverSeesThePassengersAndDeletesRidesFromBothScreens() throws Exception {
		twoRidesOfAliceThenBob();
		join("1");
		user("alice");

		TrajetsProposesActivity rides = ridesScreen();
		clickItem(rides, R.id.listTrajetsProposes, 0);
		// A driver tapping their own ride gets a dialog listing the joined logins, one per line.
		// The two yes answers delete the ride and reopen the list screen.
		assertEquals("Liste des passagers inscrits :\nbob\n", shadowOf(dialog()).getMessage().toString());
		confirm();
		next(rides, TrajetsProposesActivity.class);
		MyTrajets mine = open(MyTrajets.class);
		// One of the two offers remains. Deleting it from MyTrajets brings the count to 0.
		assertEquals("Mes trajets proposés (1)", text(mine, R.id.mesPropositions));

		clickItem(mine, R.id.listView1, 0);
		confirm();
		mine = next(mine, MyTrajets.class);
		assertEquals("Mes trajets proposés (0)", text(mine, R.id.mesPropositions));
	}

	@Test
	public void passengerCancelsFromBothScreens() throws Exception {
		twoRidesOfAliceThenBob();
		join("1");
		join("2");

		TrajetsProposesActivity rides = ridesScreen();
		clickItem(rides, R.id.listTrajetsProposes, 0);
		// The passenger leaves the first ride from the list screen and the second from MyTrajets.
		// Both rides then show two free seats again.
		confirm();
		MyTrajets mine = open(MyTrajets.class);
		assertEquals("Mes inscriptions à des trajets (1)", text(mine, R.id.mesInscriptions));
		clickItem(mine, R.id.listView2, 0);
		confirm();
		mine = next(mine, MyTrajets.class);
		assertEquals("Mes inscriptions à des trajets (0)", text(mine, R.id.mesInscriptions));

		ridesScreen();
		assertEquals("2", Constants.LLridePropositions.get(0).getNumberPassengersAccepted());
		assertEquals("2", Constants.LLridePropositions.get(1).getNumberPassengersAccepted());
	}

	@Test
	public void myRidesShowEachListOrItsEmptyMessage() throws Exception {
		user("alice");
		String rennes = place("Rennes gare");
		MyTrajets mine = open(MyTrajets.class);
		// With no rides yet, each list shows its empty message.
		assertEquals("Vous n'avez pas proposé de trajet pour le moment.", text(mine, R.id.textViewListVide));
		assertEquals("Vous n'êtes inscrit à aucun trajet pour le moment.", text(mine, R.id.textViewListeInscription));

		offer(rennes, "2");
		user("bob");
		offer(rennes, "3");
		join("1");
		mine = open(MyTrajets.class);
		// Once rides exist, the list is shown and its empty message hidden. The viewer's own offer
		// is red and the joined ride is green.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.listView1).getVisibility());
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.textViewListVide).getVisibility());
		assertEquals(Color.RED, colour(mine, R.id.listView1, 0));
		assertEquals(Color.GREEN, colour(mine, R.id.listView2, 0));
		assertTrue(text(mine, R.id.mesInscriptions).endsWith("(1)"));
	}
}

/*
 * Walks the propose flow screen by screen: destination list, departure delay, optional return,
 * seat count and Recap. It then checks the rides the server holds. It also checks the new-place
 * dialog's length rule, failures while the server is down, and the refusal of a return date before
 * today. The chosen place is the arrival of the outgoing ride, and a checked round trip adds a
 * second ride in the opposite direction.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.data.Constants;

import JSonParser.RidePropositionsBDD;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProposeJobTest extends JobTest {

	@Test
	public void oneWayRideStandsOnTheServer() throws Exception {
		user("alice");
		place("Rennes gare");
		com.example.test.Test test = proposeScreen();
		// Position 1 is the first created place. With no place created, position 1 is instead the
		// entry that asks for a new place; with one place it moves to position 2, as the later
		// tests show.
		clickItem(test, R.id.listTrajets, 1);
		HoraireActivity horaire = next(test, HoraireActivity.class);
		clickItem(horaire, R.id.listHoraire, 0);
		NbPlaceActivity nbPlace = next(horaire, NbPlaceActivity.class);
		// Seat item 1 gives 2 seats, as the server record shows below; item 0 gives 1.
		clickItem(nbPlace, R.id.listPlace, 1);
		Recap recap = next(nbPlace, Recap.class);
		// Constants.heureDepart holds the departure with + where the server's value has a space,
		// so the + is converted before comparing.
		String departure = Constants.heureDepart.replace('+', ' ');
		recap.findViewById(R.id.accepter).performClick();

		next(recap, MyTrajets.class);
		assertEquals(1, Constants.LLridePropositionsUser.size());
		RidePropositionsBDD ride = Constants.LLridePropositionsUser.get(0);
		assertEquals("Telecom Bretagne -> Rennes gare", ride.getDeparturePlaceName() + " -> " + ride.getArrivalPlaceName());
		assertEquals(departure, ride.getDepartureDateTime());
		assertEquals("2", ride.getNumberPassengersAccepted());
		assertEquals("alice", ride.getDriverName());
	}

	@Test
	public void roundTripWithTypedDelayAsksTheReturnAndGivesTwoRides() throws Exception {
		user("alice");
		place("Brest");
		com.example.test.Test test = proposeScreen();
		((CheckBox) test.findViewById(R.id.checkBox1)).setChecked(true);
		clickItem(test, R.id.listTrajets, 1);
		HoraireActivity horaire = next(test, HoraireActivity.class);
		// Delay item 4 does not move on at once; it opens a dialog for a delay typed in minutes.
		clickItem(horaire, R.id.listHoraire, 4);
		AlertDialog delay = dialog();
		type(delay.findViewById(R.id.edit_horaire), "130");
		press(delay, DialogInterface.BUTTON_POSITIVE);

		int now = Calendar.getInstance().get(Calendar.MINUTE);
		RetourActivity retour = next(horaire, RetourActivity.class);
		String back = text(retour, R.id.Output) + " " + text(retour, R.id.OutputHour);
		int minutes = Integer.parseInt(text(retour, R.id.OutputHour).split(":")[1]);
		// Typing 130 must give a return whose minutes are now plus 140 modulo 60, or one more if a
		// minute boundary passes during the test. For example, at minute 50 the return shows
		// minute 10 or 11.
		assertTrue(minutes == (now + 140) % 60 || minutes == (now + 141) % 60);
		retour.findViewById(R.id.valider).performClick();
		NbPlaceActivity nbPlace = next(retour, NbPlaceActivity.class);
		clickItem(nbPlace, R.id.listPlace, 0);
		Recap recap = next(nbPlace, Recap.class);
		// Recap shows the return time in its + form, so the readable date and hour are joined with
		// + before comparing.
		assertTrue(text(recap, R.id.info2).endsWith("Le retour s'effectuera à " + back.replace(' ', '+')));
		recap.findViewById(R.id.accepter).performClick();

		next(recap, MyTrajets.class);
		// The round trip stores two rides. The second goes back from the chosen place, with the
		// one seat picked.
		assertEquals(2, Constants.LLridePropositionsUser.size());
		RidePropositionsBDD ride = Constants.LLridePropositionsUser.get(1);
		assertEquals("Brest -> Telecom Bretagne", ride.getDeparturePlaceName() + " -> " + ride.getArrivalPlaceName());
		assertEquals(back, ride.getDepartureDateTime());
		assertEquals("1", ride.getNumberPassengersAccepted());
	}

	@Test
	public void newPlaceThroughAutreNeedsMoreThanFourCharacters() {
		user("alice");
		com.example.test.Test test = proposeScreen();
		clickItem(test, R.id.listTrajets, 1);
		AlertDialog newPlace = dialog();
		// " Gare " is refused even though it is six characters long with its spaces, while "Rennes
		// gare" passes below.
		type(newPlace.findViewById(R.id.edit_place), " Gare ");
		press(newPlace, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Le nombre de caractères doit être > 4 !", ShadowToast.getTextOfLatestToast());

		// The refusal restarts the propose screen, which is then used for the second attempt.
		test = next(test, com.example.test.Test.class);
		((CheckBox) test.findViewById(R.id.checkBox1)).setChecked(true);
		clickItem(test, R.id.listTrajets, 1);
		newPlace = dialog();
		type(newPlace.findViewById(R.id.edit_place), "Rennes gare");
		press(newPlace, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Nouvelle place ajoutée avec succès !", ShadowToast.getTextOfLatestToast());
		// With the round-trip box checked, the new place leads straight to HoraireActivity with
		// HoraireActivity.Retour set. It also appears in the destination list at position 1.
		next(test, HoraireActivity.class);
		assertTrue(HoraireActivity.Retour);
		assertNull(shadowOf(test).getNextStartedActivity());
		assertEquals("8", Constants.idArrivalPlace);

		ListView places = (ListView) proposeScreen().findViewById(R.id.listTrajets);
		assertEquals("Rennes gare", places.getAdapter().getItem(1));
	}

	@Test
	public void withoutTheServerTheRideAndTheNewPlaceAreNotTakenAsDone() throws Exception {
		user("alice");
		place("Rennes gare");
		Recap recap = proposal(0);
		com.example.test.Test test = proposeScreen();
		clickItem(test, R.id.listTrajets, 2);
		AlertDialog newPlace = dialog();
		type(newPlace.findViewById(R.id.edit_place), "Brest port");
		// The server is stopped only after both the Recap screen and the new-place dialog are
		// open, so both of their requests fail.
		server.stop();

		recap.findViewById(R.id.accepter).performClick();
		assertEquals("Le serveur n'a pas enregistré votre demande, réessayez.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(recap).getNextStartedActivity());
		assertTrue(AlarmJobTest.alarms().isEmpty());

		press(newPlace, DialogInterface.BUTTON_POSITIVE);
		// A failed place creation shows its own toast and restarts the propose screen once, and no
		// further screen is started.
		assertEquals("La création a échoué !", ShadowToast.getTextOfLatestToast());
		next(test, com.example.test.Test.class);
		assertNull(shadowOf(test).getNextStartedActivity());
	}

	@Test
	public void returnBeforeTheDepartureIsRefused() {
		// Today is accepted silently. The day before is refused with valider disabled, and the day
		// after enables valider again.
		RetourActivity retour = open(RetourActivity.class);
		Calendar day = Calendar.getInstance();
		pickDate(retour, day);
		assertNull(ShadowToast.getTextOfLatestToast());
		day.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(retour, day);
		assertEquals("La date saisie n'est pas correct rentrer une nouvelle date de retour", ShadowToast.getTextOfLatestToast());
		assertFalse(retour.findViewById(R.id.valider).isEnabled());

		day.add(Calendar.DAY_OF_MONTH, 2);
		pickDate(retour, day);
		assertTrue(retour.findViewById(R.id.valider).isEnabled());
	}

	/**
	 * Opens the date dialog from changeDate, sets the day and confirms it, which hands the date to
	 * the activity's listener.
	 */
	static void pickDate(RetourActivity retour, Calendar day) {
		retour.findViewById(R.id.changeDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}
}

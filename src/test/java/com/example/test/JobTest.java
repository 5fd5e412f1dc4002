package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.data.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.CarpoolServer;

/** Starts the back end stand-in for each test and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	CarpoolServer server;

	@Before
	public void startServer() throws Exception {
		server = new CarpoolServer(0);
		server.start();
		Constants.baseURL = "http://127.0.0.1:" + server.getPort() + "/app_php/";
		LoginActivity.loggedIn = false;
		HoraireActivity.Retour = false;
		Constants.ObjectUser = null;
		Constants.RETOUR = false;
		Constants.rideProposition = null;
		Constants.lesNotifsPassager.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static <T extends Activity> T open(Class<T> activity) {
		return Robolectric.buildActivity(activity, new Intent()).setup().get();
	}

	/** Opens the screen that the activity started last, as the app does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers "yes" to a ride's dialog and to the confirmation. */
	static void confirm() {
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static com.example.test.Test proposeScreen() {
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.button1).performClick();
		return next(main, com.example.test.Test.class);
	}

	/** Destination 1, the given delay, one seat: the Recap of that proposal. */
	static Recap proposal(int delay) {
		com.example.test.Test test = proposeScreen();
		clickItem(test, R.id.listTrajets, 1);
		HoraireActivity horaire = next(test, HoraireActivity.class);
		clickItem(horaire, R.id.listHoraire, delay);
		NbPlaceActivity nbPlace = next(horaire, NbPlaceActivity.class);
		clickItem(nbPlace, R.id.listPlace, 0);
		return next(nbPlace, Recap.class);
	}

	static TrajetsProposesActivity ridesScreen() {
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.button2).performClick();
		return next(main, TrajetsProposesActivity.class);
	}

	static void clickItem(Activity activity, int list, int position) {
		shadowOf((ListView) activity.findViewById(list)).performItemClick(position);
	}

	static void type(Object view, String text) {
		((EditText) view).setText(text);
	}

	/** Fills the sign-up dialog of a new login screen and confirms it. */
	static LoginActivity signUp(String login, String password, String again) {
		LoginActivity activity = open(LoginActivity.class);
		activity.findViewById(R.id.Inscription).performClick();
		AlertDialog dialog = dialog();
		type(dialog.findViewById(R.id.editLogin), login);
		type(dialog.findViewById(R.id.editMdp1), password);
		type(dialog.findViewById(R.id.editMdp2), again);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		return activity;
	}

	static LoginActivity logIn(String login, String password) {
		LoginActivity activity = open(LoginActivity.class);
		type(activity.findViewById(R.id.email), login);
		type(activity.findViewById(R.id.password), password);
		activity.findViewById(R.id.sign_in_button).performClick();
		return activity;
	}

	/** A new place, as createPlace.php adds it; its id. */
	static String place(String name) throws Exception {
		return MakeRequest.post("createPlace.php", "place", name).getJSONObject(0).getString("res");
	}

	/** A ride of the logged-in user from Telecom Bretagne, as putRideProposition.php adds it; its id. */
	static String offer(String placeId, String seats) throws Exception {
		return MakeRequest.post("putRideProposition.php", "DeparturePlace", "7", "ArrivalPlace", placeId,
				"DepartureTime", "2026-12-16 18:00:00", "NbPassengersAccepted", seats, "ComplementaryInfo", "",
				"DriverID", Constants.ObjectUser.getUserID()).getJSONObject(0).getString("res");
	}

	static void join(String rideId) {
		MakeRequest.post("subscribeToRideProposition.php", "ridePropositionID", rideId, "passengerID", Constants.ObjectUser.getUserID());
	}

	/** alice offers two rides of two seats, then bob logs in. */
	static void twoRidesOfAliceThenBob() throws Exception {
		user("alice");
		String rennes = place("Rennes gare");
		offer(rennes, "2");
		offer(rennes, "2");
		user("bob");
	}

	/** A new user, signed up and logged in through the login screen. */
	static void user(String login) {
		SaveSharedPreference.setUserName(RuntimeEnvironment.getApplication(), "");
		LoginActivity.loggedIn = false;
		signUp(login, "secret", "secret");
		LoginActivity activity = logIn(login, "secret");
		while (shadowOf(activity).getNextStartedActivity() != null);
	}
}

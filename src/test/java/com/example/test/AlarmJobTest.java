/*
 * Checks that each proposed or joined ride schedules its own alarm. Firing an alarm must post a
 * notification whose text is the route and whose title is the app name. Deleting or leaving a ride
 * must cancel only that ride's alarm. Alarms are found through the shadow AlarmManager and keyed
 * by their PendingIntent's request code.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class AlarmJobTest extends JobTest {

	/** The scheduled alarms by the request code they were registered under. */
	static TreeMap<Integer, ScheduledAlarm> alarms() {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// A TreeMap keeps the codes sorted, so keySet prints them in order, for example [1, 2]
		// after two rides. Two alarms with the same code would keep only the last one.
		TreeMap<Integer, ScheduledAlarm> byCode = new TreeMap<>();
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
			byCode.put(shadowOf(alarm.operation).getRequestCode(), alarm);
		return byCode;
	}

	static void propose(int delay) {
		proposal(delay).findViewById(R.id.accepter).performClick();
	}

	@Test
	public void eachProposalHasItsAlarmWhichNotifiesAndDeletingTheRideRemovesOnlyIt() throws Exception {
		user("alice");
		place("Rennes gare");
		propose(0);
		propose(1);
		// The two proposals are expected to schedule their alarms under codes 1 and 2, and the
		// rest of the test relies on these codes.
		assertEquals("[1, 2]", alarms().keySet().toString());

		alarms().get(1).operation.send();
		// send only queues the broadcast. Idling the main looper delivers it to the receiver
		// before the notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Telecom Bretagne-> Rennes gare", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Covoiturage", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

		MyTrajets mine = open(MyTrajets.class);
		clickItem(mine, R.id.listView1, 0);
		// Deleting the first offer from MyTrajets takes two yes answers and must leave only the
		// second alarm.
		confirm();
		assertEquals("[2]", alarms().keySet().toString());
	}

	@Test
	public void leavingAJoinedRideRemovesItsAlarmOnly() throws Exception {
		twoRidesOfAliceThenBob();
		for (int ride = 0; ride < 2; ride++) {
			TrajetsProposesActivity rides = ridesScreen();
			clickItem(rides, R.id.listTrajetsProposes, ride);
			// Each pass reopens the ride list, because accepting in Recap moves the user to
			// another screen.
			next(rides, Recap.class).findViewById(R.id.accepter).performClick();
		}
		assertEquals("[1, 2]", alarms().keySet().toString());

		MyTrajets mine = open(MyTrajets.class);
		clickItem(mine, R.id.listView2, 0);
		confirm();
		assertEquals("[2]", alarms().keySet().toString());
	}
}

/*
 * Shows a summary of a ride and, on acceptance, records it on the server. onCreate fills the
 * labels either from an existing ride the user picked (rideProposition) or from a new offer built
 * from shared Constants fields, one way or round trip depending on Constants.RETOUR. The accept
 * button sends a subscribe or a put request, reads the JSON reply and, when it is not "-1",
 * schedules a reminder through setAlarm, opens MyTrajets and resets the shared return-trip state.
 * Constants.Propose, set to false here on the subscribe path, decides which request accept sends
 * and where back navigation leads.
 */
package com.example.test;

import static com.example.data.Constants.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.Constants;
import com.example.data.Trajet;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class Recap extends Activity {
	private TextView titreSection;
	private TextView Lieu;
	private TextView Heure;
	private TextView NbPassager;
	private TextView infoCompl;
	private Button Accepter;
	private Button Refuser;
	/**
	 * Static so getAppContext can reach it without an instance; it stays null until some Recap has
	 * run onCreate.
	 */
	private static Context context;
	Trajet trajetPropose;
	private AlarmManager alarmManager;
    /**
     * Subtracted from the departure delay in setAlarm so the reminder fires ten minutes before
     * departure.
     */
    final long MY_ALARM_DELAY = 600000; //10 min
    final long JITTER = 5000; //5000ms = 5s
    private PendingIntent pendingIntent;
    private Intent myIntent;
    /**
     * Extra keys under which setAlarm stores the ride id and the message for
     * AlarmNotificationReceiver.
     */
    final String ALARM_ID_STR = "ALARM_ID_STR";
    final String CUSTOM_TXT = "CUSTOM_TXT";

	public static Context getAppContext() {
		return Recap.context;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned first so getAppContext is usable even when the network check below finishes the
		// activity early.
		Recap.context = getApplicationContext();
		super.onCreate(savedInstanceState);
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);//les requêtes au serveur se font sur le fil principal, qu'Android refuse sinon

		// si réseau indisponible
		if (!network.isNetworkAvailable(this.getBaseContext())) {
			Toast toast = Toast.makeText(this.getBaseContext(),
					"Pas de réseau de données disponible.", Toast.LENGTH_LONG);
			toast.show();

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
			// Returning here keeps onCreate from inflating the layout and reading extras on an
			// activity that is already finishing.
			return;
		}
		setContentView(R.layout.activity_recap);
		titreSection = (TextView) findViewById(R.id.titre_recap);
		Lieu = (TextView) findViewById(R.id.info1);
		Heure = (TextView) findViewById(R.id.info2);
		NbPassager = (TextView) findViewById(R.id.info3);
		infoCompl = (TextView) findViewById(R.id.infoCompl);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();// pour contenir les paramètres à envoyer sur le réseau
		titreSection.setText("Récapitulatif de vos actions : ");

		// getExtras() must be non-null and carry "Proposition": false means the user chose an
		// existing ride, true means they are offering one.
		boolean prop = this.getIntent().getExtras().getBoolean("Proposition");

		// Si l'utilisateur a choisi un trajet parmi ceux proposés
		if (!prop) {
			Lieu.setText("Lieu d'arrivée du trajet : " +rideProposition.getArrivalPlaceName());
			Heure.setText("Vous partez dans " +rideProposition.getDepartureDateTime()+"minutes");
			NbPassager.setText(rideProposition.getNumberPassengersAccepted()+" place(s) disponible(s)");
			infoCompl.setText(rideProposition.getComplementaryInformation());
			// Marks the subscribe path, which the accept listener and onBackPressed both read.
			Constants.Propose = false;

		}

		else {

			if (Constants.RETOUR) {
				Lieu.setText("Lieu d'arrivée du trajet : " +ArrivalPlace);
				Heure.setText("Vous partez dans " +DepartureDelay+" minutes soit à "+heureDepart+"\nLe retour s'effectuera à "+nouvelleDate+"+"+nouvelleHeure);
				NbPassager.setText(NbPassengers+" place(s) disponible(s)");
				infoCompl.setText("");
				// Departure place "7" matches the value the put request sends; the return time
				// joins date and time with "+", the same format as the ReturnTime query value.
				trajetPropose = new Trajet("7", idArrivalPlace, heureDepart,
						nouvelleDate + "+" + nouvelleHeure, NbPassengers, "",
						"4");
			} else {
				Lieu.setText("Lieu d'arrivée du trajet : "+ArrivalPlace);
				Heure.setText("Vous partez dans " +DepartureDelay+" minutes soit à "+heureDepart);
				NbPassager.setText(NbPassengers+" place(s) disponible(s)");
				infoCompl.setText("");
				trajetPropose = new Trajet("7", idArrivalPlace, heureDepart,
						null, NbPassengers, "",
						"4");
			}

		}

		Accepter = (Button) findViewById(R.id.accepter);
		Refuser = (Button) findViewById(R.id.refuser);
		Accepter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpEntity entity;
				InputStream is = null;//pour contenir les réponses du serveur
				// Becomes true only when the server answers with something other than "-1";
				// otherwise the user stays on this screen.
				boolean enregistre = false;//le serveur a enregistré l'inscription ou la proposition

				// si l'utilisateur s'inscrit à un trajet proposé
				if (!Constants.Propose) {
					HttpClient httpclient = new DefaultHttpClient();
					try {

						// All parameters travel in the query string; nameValuePairs gets no
						// entries in this method, so the form body is empty.
						HttpPost httppost = new HttpPost(baseURL
								+ "subscribeToRideProposition.php?ridePropositionID="+ridePropositionId+"&passengerID="
								+ ObjectUser.getUserID());
						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						// Execute HTTP Post Request
						HttpResponse response = httpclient.execute(httppost);
						entity = response.getEntity();
						is = entity.getContent();

					} catch (Exception e) {
						// On failure is stays null, so reading below throws and is logged, result
						// stays "" and the JSON parse fails, leaving enregistre false.
						Log.i("taghttppost", "##test" + e.toString());
					}

					// convert les réponses sous forme de chaîne
					String result = "";
					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "UTF-8"));
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {// lire chaque ligne
							sb.append(line + "\n");
							Log.e("Line", "## TestLigne subscribe to prop " + line);
						}
						is.close();
						result = sb.toString();// contient la réponse du serveur
												// sous forme de string
					} catch (Exception e) {
						Log.i("tagconvertstr", "" + e.toString());
					}
					// Releases the client's connections once the body has been read into result.
					httpclient.getConnectionManager().shutdown();

					// le serveur rend le trajet, ou -1 s'il refuse l'inscription
					try {
						// The reply must be a JSON array whose first object has "res"; an empty
						// array makes getJSONObject(0) throw, which is caught and leaves
						// enregistre false.
						if (!new JSONArray(result).getJSONObject(0).getString("res").equals("-1")) {
							// affichage le message comme l'utilisateur se voit
							// inscrit à une
							// proposition de trajet
							Toast toast = Toast
									.makeText(
											getBaseContext(),
											"Vous recevrez une notification 10 min avant le départ de votre covoit",
											Toast.LENGTH_LONG);
							toast.show();
							// The ride id doubles as the alarm's request code, so setAlarm needs
							// it to be numeric.
							setAlarm(ridePropositionId, rideProposition.getDeparturePlaceName() + "-> "	+ rideProposition.getArrivalPlaceName());
							enregistre = true;
						}
					} catch (JSONException e) {
						Log.i("tagjsonexp", "" + e.toString());
					}

				}

				// si l'utilisateur propose un nouveau trajet
				else {
					// si c'est l'aller et le retour
					if (Constants.RETOUR) {
						try {

							HttpClient httpclient = new DefaultHttpClient();
							// A round trip adds ReturnTime to the same query the one-way branch
							// sends.
							HttpPost httppost = new HttpPost(baseURL
									+ "putRideProposition.php?DeparturePlace="
									+"7"
									+ "&ArrivalPlace=" +idArrivalPlace
									+ "&DepartureTime=" +heureDepart
									+"&ReturnTime="+nouvelleDate+"+"+nouvelleHeure
									+ "&NbPassengersAccepted="+NbPassengers
									+ "&ComplementaryInfo="
									+ "" + "&DriverID="
									+ ObjectUser.getUserID());
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							// Execute HTTP Post Request
							HttpResponse response = httpclient.execute(httppost);
							entity = response.getEntity();
							is = entity.getContent();

							// Only the first of the up to two returned values is used as the new
							// ride's id.
							String[] tmp = lastRidePropositionId(is);
							httpclient.getConnectionManager().shutdown();
							// tmp[0] is null when the reply array was empty or could not be
							// parsed.
							if (tmp[0] != null
									&& !tmp[0].equals("-1")) {
								// message de confirmation de la proposition de trajet
								Toast toast = Toast
										.makeText(
												getBaseContext(),
												"Vous recevrez une notification 10 minutes avant le départ",
												Toast.LENGTH_LONG);
								toast.show();
								setAlarm(tmp[0],
										"Telecom Bretagne-> "
												+ArrivalPlace );
								// Set after setAlarm, so a non-numeric id throwing in parseInt
								// skips this line, lands in the catch and keeps the user on the
								// recap.
								enregistre = true;
							}

						} catch (Exception e) {
							Log.i("taghttppost", "##test" + e.toString());
						}

					} else {
						try {

							HttpClient httpclient = new DefaultHttpClient();
							HttpPost httppost = new HttpPost(baseURL
									+ "putRideProposition.php?DeparturePlace="
									+ "7"
									+ "&ArrivalPlace=" +idArrivalPlace
									+ "&DepartureTime=" +heureDepart
									+ "&NbPassengersAccepted="+NbPassengers
									+ "&ComplementaryInfo="
									+ "" + "&DriverID="
									+ ObjectUser.getUserID());

							httppost.setEntity(new UrlEncodedFormEntity(
									nameValuePairs));
							// Execute HTTP Post Request
							HttpResponse response = httpclient.execute(httppost);
							entity = response.getEntity();
							is = entity.getContent();
							Log.i("taghttppost", "## test ajout ride");
							// Same reading as the round-trip branch: only the first "res" value
							// matters.
							String tmp = lastRidePropositionId(is)[0];
							httpclient.getConnectionManager().shutdown();

							if (tmp != null && !tmp.equals("-1")) {
								// message de confirmation de la proposition de trajet
								Toast toast = Toast
										.makeText(
												getBaseContext(),
												"Vous recevrez une notification 10 minutes avant le départ",
												Toast.LENGTH_LONG);
								toast.show();
								setAlarm(tmp,
										"Telecom Bretagne-> "
												+ ArrivalPlace);
								enregistre = true;
							}
							 

						} catch (Exception e) {
							Log.i("taghttppost", "##test" + e.toString());
						}
					}

				}
				if (!enregistre) { //l'utilisateur reste sur le récapitulatif et peut réessayer
					Toast.makeText(getBaseContext(), "Le serveur n'a pas enregistré votre demande, réessayez.", Toast.LENGTH_LONG).show();
					return;
				}
				
				Intent intent = new Intent(Recap.this,MyTrajets.class);
				startActivity(intent);
				// The labels are cleared and the shared fields reset after finishing, so a later
				// offer starts one-way with no return date and no chosen ride.
				Recap.this.finish();
				Lieu.setText("");
				Heure.setText("");
				NbPassager.setText("");
				infoCompl.setText("");	

				// These are static Constants fields read by RetourActivity and by this screen, so
				// clearing them affects the next pass through the flow.
				heureRetour=null;
				nouvelleDate =null;
				nouvelleHeure =null;
				RETOUR=false;
				rideProposition=null;
				
			}
		});

		Refuser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refusing contacts no server and leaves the shared Constants state as it is.
				Intent intent = new Intent(Recap.this, MainActivity.class);
				startActivity(intent);
				Recap.this.finish();

			}
		});

	}

	/**
	 * Example: DepartureDelay 30 gives 30*60000 - 600000 = 1200000 ms, a reminder 20 minutes from
	 * now; with a delay under 10 the trigger time is already past and AlarmManager fires it at
	 * once.
	 */
	public void setAlarm(String rideId, String msg) {
		Bundle bundle = new Bundle();
		bundle.putString(ALARM_ID_STR, rideId);
		bundle.putString(CUSTOM_TXT, msg);

		myIntent = new Intent(this, AlarmNotificationReceiver.class);
		myIntent.putExtras(bundle);
		Log.i("test delay", "notification à"+((DepartureDelay*60000) - MY_ALARM_DELAY));
		// The parsed ride id is the request code, so each ride gets its own PendingIntent; a
		// non-numeric id throws NumberFormatException to the caller.
		pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
				Integer.parseInt(rideId), myIntent, PendingIntent.FLAG_ONE_SHOT);

		AlarmManager mAlarm = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);

		// pour notification 10 min avant
		mAlarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ (DepartureDelay*60000) - MY_ALARM_DELAY, pendingIntent);

		// Records the ride so its notification can be tracked; a repeated id is added again, since
		// nothing here checks for duplicates.
		Constants.lesNotifsPassager.add(rideId);

		Log.i("test information", "##test ride_id:" + rideId + ": size "
				+ Constants.lesNotifsPassager.size());

	}

	/**
	 * Reads the whole stream into a string, parses it as a JSON array and copies the "res" value
	 * of at most the first two objects; slots that are not filled stay null.
	 */
	public String[] lastRidePropositionId(InputStream is) {
		String result = null;
		String[] deux_propositions = new String[2];

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {// lire chaque ligne
				sb.append(line + "\n");
				Log.e("Line/test 1 2 3", "## TestLigne" + line);
			}
			is.close();
			result = sb.toString();// contient la réponse du serveur sous forme
									// de string
		} catch (Exception e) {
			Log.i("tagconvertstr", "" + e.toString());
		}

		// parsing JSON
		try {
			JSONArray jArray = new JSONArray(result);
			for (int i = 0; i < jArray.length(); i++) {
				deux_propositions[i] = jArray.getJSONObject(i).getString("res");
				Log.i("tagjsonexp/test 1 2 3", deux_propositions[i]);
				// Stopping after index 1 keeps a longer reply from writing past the two-slot
				// array.
				if (i == 1)
					break;
			}
		} catch (JSONException e) {
			Log.i("tagjsonexp/test 1 2 3", "" + e.toString());
		}

		return deux_propositions;
	}

	@Override
	public void onBackPressed() {
		// Back leads to NbPlaceActivity when offering and to TrajetsProposesActivity when
		// subscribing, matching the screen the user came from on each path.
		if(Constants.Propose){
			Intent start = new Intent(Recap.this, NbPlaceActivity.class);
			startActivity(start);
			this.finish();}
		
		else{Intent start = new Intent(Recap.this, TrajetsProposesActivity.class);
		startActivity(start);
		this.finish();}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.recap, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// pour navigation avec ActionBar
		switch (item.getItemId()) {
		// Returns to MainActivity and finishes this screen; the event is still passed on to super.
		case R.id.home:
			Intent intent = new Intent(Recap.this, MainActivity.class);
			startActivity(intent);
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}

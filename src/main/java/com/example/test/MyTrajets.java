/*
 * Lists the signed-in user's own ride offers and the rides they have signed up for, and lets them
 * cancel either. onCreate first checks the network, then rebuilds the static user from saved
 * preferences if needed, and then calls getData. getData fills two ListViews from the static lists
 * in Constants after the AllRidePropositions parse calls have run. Each click handler looks up the
 * ride by its list position and opens two nested dialogs. Confirming sends a POST to the server,
 * cancels the ride's alarm through cancelAlarm and restarts this activity so both lists are
 * reloaded.
 */
package com.example.test;

import JSonParser.AllRidePropositions;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.Constants;
import com.example.data.User;
import com.example.data.myAdapter;
import com.example.data.proposition;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyTrajets extends Activity{

	private static final int MENU_ID_TRAJET =0;
	private static final int DIALOG_ID_MYTRAJETS =0;
	private static final CharSequence[] CHOIX_VALIDATION = null;
	/**
	 * Holds the message for the passenger-list dialog. It is a field rather than a local so the
	 * anonymous click listener can reassign it, and it is reset on each proposition click.
	 */
	private String Texte="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);//les requêtes au serveur se font sur le fil principal, qu'Android refuse sinon
		
		// Without a network, getData's server requests cannot run, so the screen returns to
		// MainActivity. The return stops onCreate before getData is called.
		if (!Constants.network.isNetworkAvailable(getBaseContext())){
			Toast.makeText(getBaseContext(), "Pas de réseau de données disponible.", Toast.LENGTH_LONG).show();
			Intent start= new Intent(this,MainActivity.class);
			startActivity(start);
			finish();
			return;
		}
		
		
		// Static fields start out null in a fresh process. The user is rebuilt from saved
		// preferences because the cancel URLs below call Constants.ObjectUser.getUserID().
		if (Constants.ObjectUser==null) {
			Constants.userID = SaveSharedPreference.getUserID(getApplicationContext());
	        Constants.username = SaveSharedPreference.getUserName(getApplicationContext());	        			
			Log.i("test","BackedSharelogin, ID= "+Constants.userID+" username= "+Constants.username);
        	Constants.ObjectUser= new User(Constants.userID,Constants.username);
		}
		
		
		
		getData();
	}
	
	
	
	/**
	 * The layout is set here rather than in onCreate, so each call rebuilds the whole screen with
	 * new views, adapters and listeners.
	 */
	public void getData(){
		setContentView(R.layout.activity_my_trajets);
		final ListView lv1 = (ListView) findViewById(R.id.listView1);
		final ListView lv2 = (ListView) findViewById(R.id.listView2);
		final TextView text1 = (TextView) findViewById(R.id.textViewListVide);
		final TextView text2 = (TextView) findViewById(R.id.textViewListeInscription);
		
		
		final TextView textpropTitle= (TextView)findViewById(R.id.mesPropositions);		
		final TextView textinsTitle= (TextView)findViewById(R.id.mesInscriptions);
		
		// These calls must run before the loops below, which read Constants.LLridePropositionsUser
		// and Constants.LLrideInscriptionUser.
		AllRidePropositions.parseAllRidePropositionsUser();
		AllRidePropositions.parseAllRideInscriptionsUser();
		// This list stays empty and is sent as the form body of both cancel requests. The ride and
		// user ids travel in the query string instead.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		
		// Rows are added in the same order as the Constants lists, so adapter position i maps to
		// index i there. Both click handlers rely on this to find the clicked ride.
		final ArrayList<proposition> ListePropositions = new ArrayList<proposition>();
		final ArrayList<proposition> ListeInscriptions = new ArrayList<proposition>();


		for(int i=0;i<Constants.LLridePropositionsUser.size();i++){
			// The route label joins the two place names, so a departure "A" and an arrival "B"
			// give "A -> B". The last argument tags the row as "driver" here and "passenger" in
			// the second loop.
			ListePropositions.add(new proposition(Constants.LLridePropositionsUser.get(i).getDriverName(),Constants.LLridePropositionsUser.get(i).getDeparturePlaceName() +
					" -> "+ Constants.LLridePropositionsUser.get(i).getArrivalPlaceName() ,Constants.LLridePropositionsUser.get(i).getNumberPassengersAccepted(),
					Constants.LLridePropositionsUser.get(i).getDepartureDateTime(),"driver"));
		}
		
		for(int i=0;i<Constants.LLrideInscriptionUser.size();i++){
			ListeInscriptions.add(new proposition(Constants.LLrideInscriptionUser.get(i).getDriverName(),Constants.LLrideInscriptionUser.get(i).getDeparturePlaceName() +
					" -> "+ Constants.LLrideInscriptionUser.get(i).getArrivalPlaceName() ,Constants.LLrideInscriptionUser.get(i).getNumberPassengersAccepted(),
					Constants.LLrideInscriptionUser.get(i).getDepartureDateTime(),"passenger"));
		}
		
		
		// The count goes in brackets, so three offers give "Mes trajets proposés (3)".
		textpropTitle.setText("Mes trajets proposés "+"("+ListePropositions.size()+")");
		textinsTitle.setText("Mes inscriptions à des trajets "+"("+ListeInscriptions.size()+")");
		
		// An empty list is hidden and its message is shown in its place. Otherwise the message is
		// hidden. INVISIBLE keeps the view's layout space.
		if(ListePropositions.size()==0){
			lv1.setVisibility(View.INVISIBLE);
			text1.setText("Vous n'avez pas proposé de trajet pour le moment.");
		}
		else{
			text1.setVisibility(View.INVISIBLE);
			lv1.setVisibility(View.VISIBLE);
			
		}
		if(ListeInscriptions.size()==0){
			lv2.setVisibility(View.INVISIBLE);
			text2.setText("Vous n'êtes inscrit à aucun trajet pour le moment.");
		}
		else{
			text2.setVisibility(View.INVISIBLE);
			lv2.setVisibility(View.VISIBLE);
			
		}
		
		myAdapter newadapter= new myAdapter(this,ListePropositions);
		lv1.setAdapter(newadapter);
		
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Loads the passenger info for the clicked offer. The dialog text then gets one
				// line per entry of Constants.LLrideInfoUser, after a header line.
				AllRidePropositions.parseAllRideInfo(Constants.LLridePropositionsUser.get(position).getRidePropositionID());
				Texte="Liste des passagers inscrits :"+"\n";
				for (int i=0;i<Constants.LLrideInfoUser.size();i++){					
					Texte=Texte+Constants.LLrideInfoUser.get(i)+"\n";		
				}			

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyTrajets.this);
				// The dialog is not cancelable, so only its buttons can close it.
				alertDialogBuilder.setMessage(Texte)
				.setCancelable(false)			
				.setPositiveButton("Supprimer la proposition",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,int id)
					{
						// A second dialog asks for confirmation before anything is sent.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyTrajets.this);

						alertDialogBuilder.setMessage("Voulez-vous vraiment annuler ce trajet?")
						.setCancelable(false)
						.setPositiveButton("Oui",new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog,int id) 
							{

								try
								{

									// The request runs on the UI thread, which the lax thread
									// policy set in onCreate allows. The driver id comes from
									// Constants.ObjectUser.
									HttpClient httpclient2 = new DefaultHttpClient();
									// specify the URL you want to post to
									HttpPost httppost2 = new HttpPost(Constants.baseURL+"cancelRideProposition.php?ridePropositionID="+Constants.LLridePropositionsUser.get(position).getRidePropositionID()+"&driverID="+Constants.ObjectUser.getUserID());
									// encode the entities for transit
									httppost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));

									// execute HTTP post request
									HttpResponse response2 = httpclient2.execute(httppost2);
									// The response is not examined. Only an exception, for example
									// a network error, leads to the failure toast.
									response2.getEntity();     
									httpclient2.getConnectionManager().shutdown();
									
									// The alarm is cancelled only when the request returned
									// without throwing.
									cancelAlarm(Constants.LLridePropositionsUser.get(position).getRidePropositionID());
								
								}
								catch(Exception e)
								{
									Log.i("taghttppost", "##test" + e.toString());
									Toast.makeText(getBaseContext(), "L'annulation a échoué !", Toast.LENGTH_LONG).show();

								}

								// The activity restarts whether or not the cancellation failed, so
								// the lists are fetched again from the server.
								Intent intent = new Intent(MyTrajets.this,MyTrajets.class);
								startActivity(intent);
								finish();
							}
						})
						.setNegativeButton("Non",new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog,int id) 
							{
								dialog.cancel();
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				})
				.setNegativeButton("Retour",new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog,int id) 
					{
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} 
		});


		myAdapter newadapter2= new myAdapter(this,ListeInscriptions);
		lv2.setAdapter(newadapter2);

		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyTrajets.this);
				// The details come from the same position in Constants.LLrideInscriptionUser that
				// the row was built from.
				alertDialogBuilder.setMessage("Conducteur : "+Constants.LLrideInscriptionUser.get(position).getDriverName()+"\n"
						+"Destination : "+Constants.LLrideInscriptionUser.get(position).getArrivalPlaceName()+"\n"
						+"Heure de départ : "+Constants.LLrideInscriptionUser.get(position).getDepartureDateTime()+"\n"
						+"Nombre de place(s) disponible(s) : "+Constants.LLrideInscriptionUser.get(position).getNumberPassengersAccepted()+"\n")
						.setCancelable(false)
						.setPositiveButton("Annuler l'inscription", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyTrajets.this);
								alertDialogBuilder.setMessage("Voulez-vous vraiment annuler cette inscription?")
								.setCancelable(false)
								.setPositiveButton("Oui",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										
										try
										{

											// Same flow as cancelling an offer, but it cancels the
											// subscription and sends the user as passengerID.
											HttpClient httpclient2 = new DefaultHttpClient();
											// specify the URL you want to post to
											HttpPost httppost2 = new HttpPost(Constants.baseURL+"cancelSubscribtionToRideProposition.php?ridePropositionID="+Constants.LLrideInscriptionUser.get(position).getRidePropositionID()+"&passengerID="+Constants.ObjectUser.getUserID());

											// encode the entities for transit

											httppost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));


											// execute HTTP post request
											HttpResponse response2 = httpclient2.execute(httppost2);
											
											response2.getEntity();     
											httpclient2.getConnectionManager().shutdown();
											
                                            cancelAlarm(Constants.LLrideInscriptionUser.get(position).getRidePropositionID());

										}
										catch(Exception e)
										{
											Log.i("taghttppost", "##test" + e.toString());
											Toast.makeText(getBaseContext(), "L'annulation a échoué !", Toast.LENGTH_LONG).show();

										}
										
										Intent intent = new Intent(MyTrajets.this,MyTrajets.class);
										startActivity(intent);
										finish();
									}
								})
								.setNegativeButton("Non",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
							}
						})
						.setNegativeButton("Non",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();	
			}
		});


	}
	
	/**
	 * Back always leads to MainActivity instead of the previous screen.
	 */
	@Override
	public void onBackPressed() 
	{			
			Intent start = new Intent(this,MainActivity.class);
			startActivity(start);
			finish();
	}
    
    /**
     * Rebuilds a PendingIntent with the same receiver class, application context and request code,
     * so AlarmManager.cancel can match the alarm that was set for this ride. Integer.parseInt
     * throws on a non-numeric id. The click handlers catch that and show the failure toast.
     */
    public void cancelAlarm(String rideId) { 
   	 
    	    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE); 
    	    Intent myIntent = new Intent(Recap.getAppContext(), AlarmNotificationReceiver.class); 
    	    // the ride id is the request code the alarm was registered with
    	    PendingIntent pendingIntent = PendingIntent.getBroadcast(Recap.getAppContext(), Integer.parseInt(rideId),  myIntent,PendingIntent.FLAG_ONE_SHOT);
    	  
    	    alarmManager.cancel(pendingIntent); 
    	     
    	    // Removes the ride id from the tracked passenger notifications. The size is logged
    	    // afterward.
    	    Constants.lesNotifsPassager.remove(rideId);
    	      
    	    Log.i("test information/cancel operation","##cancel op/test ride_id:"+rideId+": size "+Constants.lesNotifsPassager.size());  
    	   
    }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_trajets, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The home item goes to MainActivity, and the superclass result is still returned.
		if (item.getItemId() == R.id.home) 
		{
			Intent intent = new Intent(MyTrajets.this,MainActivity.class);
			startActivity(intent);
			finish();


		}
		return super.onOptionsItemSelected(item);

	}

}

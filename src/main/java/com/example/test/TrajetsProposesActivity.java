/*
 * Shows the ride propositions loaded into `Constants.LLridePropositions` and lets the user act on
 * each one according to its characteristic. `getData` loads the list, builds `proposition` rows
 * for `myAdapter` and attaches the click handler. A "driver" row shows the enrolled passengers and
 * offers to cancel the proposition. A "passenger" row shows the ride details and offers to cancel
 * the subscription. Any other row opens `Recap` to subscribe, provided its seat count is not "0".
 * Both cancellations post to a server script, call `cancelAlarm`, and then restart this activity
 * so the list reloads. Server calls run on the UI thread under the lax `StrictMode` policy.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.Constants;
import com.example.data.myAdapter;
import com.example.data.proposition;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class TrajetsProposesActivity extends Activity{
	/**
	 * Rows handed to `myAdapter`; rebuilt in the same order as `Constants.LLridePropositions` on
	 * every `getData` call.
	 */
	ArrayList<proposition> Liste = null;
	String Texte ="";
	/**
	 * Never filled, so every POST body is empty and the parameters travel in the URL query.
	 */
	final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);//les requêtes au serveur se font sur le fil principal, qu'Android refuse sinon

    	// On no network the activity goes back to `MainActivity` and returns before any layout is
    	// set.
    	if (!Constants.network.isNetworkAvailable(getBaseContext())) {
    		Toast.makeText(getBaseContext(), "Pas de réseau de données disponible.", Toast.LENGTH_LONG).show();
    		Intent intent = new Intent(this, MainActivity.class);
    		startActivity(intent);
    		finish();
    		return;
    	}
    	
    	// `getData` sets the content view, so the button lookup below has to come after it.
    	this.getData();
        

        Button b = (Button)findViewById(R.id.Request);

        b.setOnClickListener(new View.OnClickListener() {
            
			public void onClick(View arg0) {
				// The button only shows a placeholder toast.
				Toast.makeText(getBaseContext(), "En développement.", Toast.LENGTH_LONG).show();
			}
        });

	}
	
	public void getData()
	{
		setContentView(R.layout.activity_trajets_proposes);
		// Must run before the loop, which reads `Constants.LLridePropositions`.
		AllRidePropositions.parseAllRidePropositions();
        TextView legendeRouge = (TextView)findViewById(R.id.legendeRouge);
        TextView legendeVert = (TextView)findViewById(R.id.legendeVert);
        TextView titre = (TextView)findViewById(R.id.textView1);
        
        // Legend labels: red for a proposed ride, green for a ride subscription.
        legendeRouge.setText("Trajet proposé");
        legendeRouge.setBackgroundColor( Color.RED );
        
        legendeVert.setText("Inscription trajet");
        legendeVert.setBackgroundColor( Color.GREEN );

        
        Liste = new ArrayList<proposition>();
        
        for(int i=0;i<Constants.LLridePropositions.size();i++)
        {
        	// The null characteristic is replaced with "nothing" in the shared list itself, so the
        	// click handler's `equals` calls receive a non-null value.
        	if (Constants.LLridePropositions.get(i).getCharacteristic() == null)
        		Constants.LLridePropositions.get(i).setCharacteristic("nothing");
        	
        	// Each row gets the driver name, a route such as "Gare -> Campus", the seat count, the
        	// departure date and time, and the characteristic.
        	Liste.add(new proposition (Constants.LLridePropositions.get(i).getDriverName() ,Constants.LLridePropositions.get(i).getDeparturePlaceName() + " -> " + Constants.LLridePropositions.get(i).getArrivalPlaceName(),Constants.LLridePropositions.get(i).getNumberPassengersAccepted(),Constants.LLridePropositions.get(i).getDepartureDateTime(),Constants.LLridePropositions.get(i).getCharacteristic()));
        }
        
        // Shows the row count, e.g. "Les trajets proposés (3)".
        titre.setText("Les trajets proposés ("+Liste.size()+")");
        
        final ListView lv = (ListView) findViewById(R.id.listTrajetsProposes);
        lv.setAdapter(new myAdapter(this,Liste));


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, final int position, long rowID) {
        		
        		// The position indexes `Constants.LLridePropositions` directly, because the
        		// adapter rows were built in that order.
        		if ( Constants.LLridePropositions.get(position).getCharacteristic().equals("driver") )        			
    			{
    				// Fills `Constants.LLrideInfoUser` with the passengers of this proposition
    				// before the text below is built from it.
    				AllRidePropositions.parseAllRideInfo(Constants.LLridePropositions.get(position).getRidePropositionID());
    				
    				// A local string that shadows the field; with no passengers only the header
    				// line is shown.
    				String Texte = "Liste des passagers inscrits :"+"\n";
        			for (int i=0; i<Constants.LLrideInfoUser.size();i++)
        			{
        				Texte += Constants.LLrideInfoUser.get(i)+"\n";
        			}
    				
    				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TrajetsProposesActivity.this);
    				alertDialogBuilder.setMessage(Texte)
			                .setCancelable(false)                  //la fenêtre ne se ferme pas si on clique dehors
			                .setPositiveButton("Supprimer la proposition",new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog,int id) {
			                    	
			                        // A second confirmation dialog guards the deletion.
			                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TrajetsProposesActivity.this);
			                        alertDialogBuilder.setMessage("Voulez-vous vraiment annuler ce trajet?")
			                            .setCancelable(false)                  //la fenêtre ne se ferme pas si on clique dehors
			                            .setPositiveButton("Oui",new DialogInterface.OnClickListener() {
			                                public void onClick(DialogInterface dialog,int id) {
			                            		try{
			                                	HttpClient httpclient = new DefaultHttpClient();
			                        	    	// The proposition id and the current user's id, sent
			                        	    	// as `driverID`, go in the query string.
			                        	    	HttpPost httppost = new HttpPost(Constants.baseURL+"cancelRideProposition.php?ridePropositionID="+Constants.LLridePropositions.get(position).getRidePropositionID()+"&driverID="+Constants.ObjectUser.getUserID());
			                        	    	
	
			    						    		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			    						    		HttpResponse response = httpclient.execute(httppost);
			    						    		response.getEntity();
			    						    		httpclient.getConnectionManager().shutdown();
			    						    		// The alarm is cancelled only after the request
			    						    		// returns without an exception; otherwise a failure
			    						    		// toast is shown.
			    						    		cancelAlarm(Constants.LLridePropositions.get(position).getRidePropositionID());
			    						    		
			    								} catch (Exception e){
			    						    		Log.i("taghttppost", "##test"+e.toString());
			    						    		Toast.makeText(getBaseContext(), "L'annulation a échoué !", Toast.LENGTH_LONG).show();
			    						    	}
		                                    		// Runs whether or not the cancellation succeeded,
		                                    		// relaunching this activity so the list reloads from
		                                    		// the server.
		                                    		Intent intent = new Intent(TrajetsProposesActivity.this, TrajetsProposesActivity.class);
		                    			    		TrajetsProposesActivity.this.startActivity(intent);
			    									TrajetsProposesActivity.this.finish();
			    	                        
			                                }
			                            })
			                            .setNegativeButton("Non", new DialogInterface.OnClickListener() {
			                                public void onClick(DialogInterface dialog,int id) {
			                                	// Closes only the confirmation dialog.
			                                	dialog.cancel();
			                                	
			                                }
			                            }) ;
			                        AlertDialog alertDialog = alertDialogBuilder.create(); 
			                        alertDialog.show();
			                    }
			                })
			                .setNegativeButton("Retour", new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog,int id) {
			                    	dialog.cancel(); 
			                    }
			                }) ;
			                
			        AlertDialog alertDialog = alertDialogBuilder.create();
			        alertDialog.show();
    				
    			}
        		else if ( Constants.LLridePropositions.get(position).getCharacteristic().equals("passenger") )
        		{
    	    			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TrajetsProposesActivity.this);
    	    			// The message lists the driver, destination, departure time and number of
    	    			// seats for this ride.
    	    			alertDialogBuilder.setMessage("Conducteur : "+Constants.LLridePropositions.get(position).getDriverName()+"\nDestination : "+Constants.LLridePropositions.get(position).getArrivalPlaceName()+
    	    					"\nHeure de départ : " +Constants.LLridePropositions.get(position).getDepartureDateTime()+"\nNombre de place(s) disponible(s) : "+Constants.LLridePropositions.get(position).getNumberPassengersAccepted()+"\n")
    	        			.setCancelable(false)                  //la fenêtre ne se ferme pas si on clique dehors
    	    	            .setPositiveButton("Annuler l'inscription",new DialogInterface.OnClickListener() {
    	    	                public void onClick(DialogInterface dialog,int id) {
    	    	                	
    	    	                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TrajetsProposesActivity.this);
    	    	                    alertDialogBuilder.setMessage("Voulez-vous vraiment annuler cette inscription?")
    	    	                        .setCancelable(false)                  //la fenêtre ne se ferme pas si on clique dehors
    	    	                        .setPositiveButton("Oui",new DialogInterface.OnClickListener() {
    	    	                            public void onClick(DialogInterface dialog,int id) {
    	    	                            		try{
    	    	                                	HttpClient httpclient = new DefaultHttpClient();
    	    	                        	    	// Same pattern as the driver cancellation, but the
    	    	                        	    	// user id is sent as `passengerID` to the
    	    	                        	    	// subscription script.
    	    	                        	    	HttpPost httppost = new HttpPost(Constants.baseURL+"cancelSubscribtionToRideProposition.php?ridePropositionID="+Constants.LLridePropositions.get(position).getRidePropositionID()+"&passengerID="+Constants.ObjectUser.getUserID());

    	    	                        	    	
    	    	    						    		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    	    	    						    		HttpResponse response = httpclient.execute(httppost);
    	    	    						    		response.getEntity();
    	    	    						    		httpclient.getConnectionManager().shutdown();
    	    	    						    		
    	    	    						    		cancelAlarm(Constants.LLridePropositions.get(position).getRidePropositionID());
    	    	    								} catch (Exception e){
    	    	    						    		Log.i("taghttppost", "##test"+e.toString());
    	    	    						    		Toast.makeText(getBaseContext(), "L'annulation a échoué !", Toast.LENGTH_LONG).show();
    	    	    						    	}
    	    		                                		// The activity is relaunched in every case so the
    	    		                                		// updated list is fetched.
    	    		                                		Intent intent = new Intent(TrajetsProposesActivity.this, TrajetsProposesActivity.class);
    	    		                			    		TrajetsProposesActivity.this.startActivity(intent);
    	    	    										TrajetsProposesActivity.this.finish();
    	    	    	                        
    	    	                                }
    	    	                            })
    	    	                            .setNegativeButton("Non", new DialogInterface.OnClickListener() {
    	    	                                public void onClick(DialogInterface dialog,int id) {
    	    	                                	dialog.cancel();
    	    	                                	
    	    	                                }
    	    	                            }) ;
    	    	                        AlertDialog alertDialog = alertDialogBuilder.create(); 
    	    	                        alertDialog.show();
    	    	                    }
    	    	                })
    	    	                .setNegativeButton("Non", new DialogInterface.OnClickListener() {
    	    	                    public void onClick(DialogInterface dialog,int id) {
    	    	                    	dialog.cancel(); 
    	    	                    }
    	    	                }) ;
    	    	                
    	    	        AlertDialog alertDialog = alertDialogBuilder.create();
    	    	        alertDialog.show();  	    			
        		}
        		else{ 
        			// The seat count is compared as text; a row with "0" does nothing, while "2"
        			// opens `Recap`.
        			if (!Constants.LLridePropositions.get(position).getNumberPassengersAccepted().equals("0"))	{
	        		// `Recap` reads the chosen ride from these shared fields; `Propose` and the
	        		// "Proposition" extra are both false for a subscription.
	        		Constants.ridePropositionId = Constants.LLridePropositions.get(position).getRidePropositionID();
	                Constants.rideProposition = Constants.LLridePropositions.get(position); 
	                Intent intent = new Intent(TrajetsProposesActivity.this, Recap.class); 
	                Constants.Propose = false; 
	                intent.putExtra("Proposition",false); 
	                startActivity(intent); 
	                finish(); } 
        		}
        }


        });
        
	}
	
	/**
	 * `AlarmManager.cancel` only removes an alarm whose `PendingIntent` matches this one in
	 * request code and intent. That is why the ride id, parsed as an int, is used as the request
	 * code with the same receiver class. A non-numeric id throws `NumberFormatException`, which
	 * the calling click handlers catch and report as a failed cancellation.
	 */
	public void cancelAlarm(String ride_id)
	{
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent myIntent = new Intent(Recap.getAppContext(), AlarmNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(Recap.getAppContext(), Integer.parseInt(ride_id), myIntent,PendingIntent.FLAG_ONE_SHOT);
		alarmManager.cancel(pendingIntent);
		// Removes the ride from the shared passenger notification collection; the log line then
		// shows the new size.
		Constants.lesNotifsPassager.remove(ride_id);
		Log.i("test information/cancel operation","##cancel op/test "+"ride_id:"+ride_id+": size "+ Constants.lesNotifsPassager.size());
		
	}
	
    /**
     * 
     * gere le clique sur le bouton retour
     * 
     **/  
    @Override
    public void onBackPressed()
    {
    	// Goes explicitly to `MainActivity` and finishes this screen.
    	Intent start = new Intent(TrajetsProposesActivity.this,MainActivity.class);
    	startActivity(start);
		finish();

    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trajets_proposes, menu);
		// The menu comes from `R.menu.trajets_proposes`.
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the home item is handled here; every item still reaches the superclass handler.
	    if (item.getItemId() == R.id.home) {
			Intent intent = new Intent(TrajetsProposesActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
	    }
	    return super.onOptionsItemSelected(item);
	}

}

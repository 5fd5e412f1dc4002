/*
 * Lists the known places as arrival choices and stores the chosen one in shared `Constants` fields
 * before moving to `HoraireActivity`. `AllPlaces.parseAllPlaces` fills `Constants.LLplaces`, and
 * `onCreate` turns it into list rows followed by one extra "-Autre-" row. Tapping a place row
 * copies its name and id into `Constants` and forwards the return checkbox state. Tapping
 * "-Autre-" opens `dialogShow`, which posts the typed name to `createPlace.php` and reads the
 * reply with `placeId`. It then reloads the places, looks the new one up by name and continues the
 * same way. All server calls run on the UI thread, which the lax `StrictMode` policy set first in
 * `onCreate` permits.
 */
package com.example.test;

import JSonParser.AllPlaces;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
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
import org.json.JSONObject;

public class Test extends MainActivity {
	static String Activite = "";
	/**
	 * Number of place rows, which is also the list position of the "-Autre-" row; with 3 places,
	 * positions 0 to 2 are places and 3 is "-Autre-".
	 */
	int nbLieux;

	
	 /**
     * 
     * ouverture de l'activité "Test"
     * definit l'affichage de la liste des trajets possibles
     * 
     **/  
    @Override
	public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);//les requêtes au serveur se font sur le fil principal, qu'Android refuse sinon


    	// Checked before any layout or parsing; the `return` stops the rest of `onCreate` once
    	// this screen is replaced by `MainActivity`.
    	if (!Constants.network.isNetworkAvailable(getBaseContext())) {
    		Toast.makeText(getBaseContext(), "Pas de réseau de données disponible.", Toast.LENGTH_LONG).show();
    		Intent intent = new Intent(this, MainActivity.class);
    		startActivity(intent);
    		finish();
    		return;
    	}


        setContentView(R.layout.suite);
        // Must run before the loop below, which reads `Constants.LLplaces`.
        AllPlaces.parseAllPlaces();  //on charge la liste des lieux
        final CheckBox checkBoxRetour = (CheckBox)findViewById(R.id.checkBox1);


        final ListView lv = (ListView) findViewById(R.id.listTrajets);


        ArrayList<String> ListeTrajets = new ArrayList<String>();
        nbLieux = 0;
        for (int i=0; i < Constants.LLplaces.size();i++)
        {
            ListeTrajets.add(Constants.LLplaces.get(i).getName());
        	nbLieux++;
        }
        // Appended after all places, so its position equals `nbLieux`.
        ListeTrajets.add("-Autre-");
    
	    // The dialog layout is inflated once here and handed to `dialogShow` together with its
	    // text field.
	    final View textEntryView = LayoutInflater.from(this).inflate(R.layout.nvl_place_layout, null);
	    final EditText placeInput = (EditText)textEntryView.findViewById(R.id.edit_place);
	    placeInput.setText("", TextView.BufferType.EDITABLE);
	    // Left empty, so the POST body carries no form fields; the place name travels in the URL
	    // query instead.
	    final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    
	    // "-1" marks that no arrival has been chosen yet.
	    Constants.idArrivalPlace = "-1";
        lv.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,ListeTrajets));


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowID) {

                if (position == nbLieux){ 
                	dialogShow(textEntryView,placeInput,nameValuePairs); 
            	} 
                else{ 
                	// Row positions below `nbLieux` map one-to-one onto `LLplaces` indexes,
                	// because the rows were added in list order.
                	Constants.ArrivalPlace = Constants.LLplaces.get(position).getName(); 
                	Constants.idArrivalPlace = Constants.LLplaces.get(position).getPlaceID(); 

                	// The shared flag is only set here when checked, while the intent extra
                	// carries the checkbox state either way.
                	if (checkBoxRetour.isChecked())
                		Constants.RETOUR = true;
                	
                	Intent intent = new Intent(Test.this, HoraireActivity.class);
                	intent.putExtra("Retour",checkBoxRetour.isChecked());   //passing dinamic argument
                	startActivity(intent);
                	finish(); 
                }
            }


        });

	}

    /**
     * 
     * permet de rentrer un nouveau lieu s'il n'est pas présent dans la liste
     * 
     **/  
	public void dialogShow(View textEntryView,final EditText placeInput,final ArrayList<NameValuePair> nameValuePairs ){
		
        // The dialog cannot be dismissed by tapping outside, so every exit goes through one of its
        // two buttons.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher).setTitle("Place")
        	.setView(textEntryView)
            .setCancelable(false)                  //la fenêtre ne se ferme pas si on clique dehors
            .setPositiveButton("Valider",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {

    				String lieu= placeInput.getText().toString();
    				String trimmed= lieu.trim();
    				// Input of 4 characters or fewer after trimming is rejected; " Gare " trims to
    				// "Gare" (4) and is refused, "Lyon1" (5) is accepted.
    				if(trimmed.length()  <= 4)
    				{
    					Toast.makeText(getBaseContext(), "Le nombre de caractères doit être > 4 !", Toast.LENGTH_LONG).show();
    		    		dialog.cancel();
    		    		// Finishing and then relaunching with the same intent rebuilds the screen
    		    		// from scratch.
    		    		finish();
    		    		startActivity(getIntent());
    				}
    				else
    				{    					
    				 // Holds the raw typed text until the looked-up id replaces it further down.
    				 Constants.idArrivalPlace = lieu; 
    				String nvPlace;

    				
    				try{
    	    		HttpClient httpclient = new DefaultHttpClient();
    				// The name is URL-encoded as UTF-8, so spaces and accents survive the query
    				// string.
    				HttpPost httppost = new HttpPost(Constants.baseURL+"createPlace.php?place="+URLEncoder.encode(lieu, "UTF-8"));
    							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        	    		
        	    		//ajout de la place
        	    		

        	    	    InputStream is;
        	    		HttpResponse response;
        	    				response = httpclient.execute(httppost);
        	    				HttpEntity entity = response.getEntity();
        	    				is = entity.getContent();
        	    		        nvPlace = placeId(is);
        	    		        httpclient.getConnectionManager().shutdown();
        	    		        Log.i("valeur de place ", nvPlace);
        	    		        // A null or "-1" reply only shows a toast; the lookup below still
        	    		        // decides whether to continue.
        	    		        if (nvPlace == null || nvPlace.equals("-1") )
        	    		        {
        	    		        	Toast.makeText(getBaseContext(), "La création a échoué !", Toast.LENGTH_LONG).show();
        	    		        }
        	    		        else 
        	    		        {
        	    		        	Toast.makeText(getBaseContext(), "Nouvelle place ajoutée avec succès !", Toast.LENGTH_LONG).show();
        	    		        	
        	    		        }
        	         		        	    		
        	    	} catch (Exception e){
        	    		// Network or parsing errors are only logged; the code still goes on to
        	    		// reload and look up the place by name.
        	    		Log.i("taghttppost // http requette ajout place", "##test"+e.toString());
        	    	}    				
                    dialog.cancel();
                    
        					// Reloads `Constants.LLplaces` through the user variant of the parser,
        					// so a newly created place can appear in the search below.
        					AllPlaces.parseAllPlaceswithUser();
        					
        					//recherche de l'identifiant du lieu saisi
        					String idp = null;
        					// Compares against the trimmed input; if several places share the
        					// name, the last match wins.
        					for (int i=0; i < Constants.LLplaces.size();i++) 
                            { 
                                	   if (trimmed.equals(Constants.LLplaces.get(i).getName()))
                                	   {
                                		   idp = Constants.LLplaces.get(i).getPlaceID(); 
                                	   }
                            } 
        					if (idp == null) //le lieu n'a pas été créé : redémarrer
        					{
        						Toast.makeText(getBaseContext(), "La création a échoué !", Toast.LENGTH_LONG).show();
        						finish();
        						startActivity(getIntent());
        						return;
        					}
        					
        					// Reloads the list with the same parser `onCreate` uses.
        					AllPlaces.parseAllPlaces();
        	    	    
        	    	    	Constants.ArrivalPlace = lieu; 
        	    	    	Constants.idArrivalPlace = idp;
        	    	    	
        	    	    	
        					// Looked up in the activity layout, not in the dialog view.
        					CheckBox checkBoxRetour = (CheckBox)findViewById(R.id.checkBox1);
        	    	    	
        					// Unlike the list-row path, this path sets the shared flag in both
        					// directions.
        					if (checkBoxRetour.isChecked())
        						Constants.RETOUR = true;
        					else
        						Constants.RETOUR = false;
        					
        					Intent intent = new Intent(Test.this, HoraireActivity.class);
        	            	intent.putExtra("Retour",checkBoxRetour.isChecked());   //passing dinamic argument
        	            	startActivity(intent);
        	            	finish();

    				}

                    
                }
            })
            .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                	// Cancelling restarts the screen, the same way a rejected input does.
                	Toast.makeText(getBaseContext(), "Vous n'avez rien saisi !", Toast.LENGTH_LONG).show();
                	dialog.cancel();
                    finish();
                    startActivity(getIntent());
                    
                }
            }) ;
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
	}
	
	/**
	 * Reads the whole stream as UTF-8 lines joined with "\n", parses the text as a JSON array, and
	 * returns the "res" string of its first object. For example, [{"res":"12"}] gives "12". An
	 * empty array or a JSON error leaves the result null.
	 */
	public String placeId(InputStream is){
    	String placeid = null;
    	String result = null;
    try{
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                             sb.append(line + "\n");
                             Log.e("Line/test 1", "## TestLigne"+ line);
                    }
                    // The stream is closed here after being read to the end; the caller then shuts
                    // down the client.
                    is.close();
                    result=sb.toString();
    	} catch (Exception e){
    		Log.i("tagconvertstr", ""+e.toString());
    	}
    //mis en forme du format json. 
    try{
                    JSONArray jArray = new JSONArray(result);
                    //seul le premier objet du tableau est lu
                    if (jArray.length() > 0) {
                			JSONObject json_data = jArray.getJSONObject(0);
                			
                			placeid=json_data.getString("res");
                			
                			Log.i("tagjsonexp/test 2", " youppppiiiii i have a result!! cnt=+0");
                    }
            } catch (JSONException e) {
                    Log.i("tagjsonexp/test 3", ""+e.toString());
            }
    	return placeid;

    }
    
    /**
     * 
     * gere le clique sur le bouton retour
     * 
     **/  
    @Override
    public void onBackPressed()
    {
    	// Goes explicitly to `MainActivity` and finishes this screen instead of popping the back
    	// stack.
    	Intent start = new Intent(Test.this,MainActivity.class);
    	startActivity(start);
		finish();

    }
    /**
     * Static entry point that lets a `MainActivity` open this screen.
     */
    public static void show(MainActivity activity)
	{
	Intent intent = new Intent(activity,Test.class);
	activity.startActivity(intent);
	}
    
        @Override
    	public boolean onCreateOptionsMenu(Menu menu) {
    		// Inflate the menu; this adds items to the action bar if it is present.
    		getMenuInflater().inflate(R.menu.horaire, menu);
    		return super.onCreateOptionsMenu(menu);
    	}
    	@Override
    	public boolean onOptionsItemSelected(MenuItem item) {
    	    // Only the home item is handled here; every item still reaches the superclass handler.
    	    if (item.getItemId() == R.id.home) {
    			Intent intent = new Intent(Test.this, MainActivity.class);
    			startActivity(intent);
    			finish();
    	    }
    	    return super.onOptionsItemSelected(item);
    	}
    

}

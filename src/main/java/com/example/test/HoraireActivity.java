/*
 * Lets the user pick how many minutes from now to leave, either one of four presets from Constants
 * or a custom value typed into a dialog. The departure time is the moment the screen was created
 * plus that delay. It is formatted into Constants.heureDepart, and the screen then opens
 * RetourActivity or NbPlaceActivity depending on the "Retour" intent extra.
 * Constants.DepartureDelay is reset to -1 on creation and acts as the signal that a choice was
 * made. Back returns to Test, and the home menu item opens MainActivity.
 */
package com.example.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HoraireActivity extends Activity {

	/**
	 * Static, so it outlives the activity; it only changes when the launching intent has extras,
	 * otherwise the previous value is reused.
	 */
	static boolean Retour=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horaire);

		// The quoted '+' is written literally between the date and the time.
		final SimpleDateFormat time= new SimpleDateFormat ("yyyy-MM-dd'+'HH:mm:ss");


		// Captured once, so the delay counts from when the screen opened, not from the click.
		final Date currentDateTime = new Date();


		//Ecran Horaire
		TextView texteTitre= (TextView) findViewById (R.id.textView1);
		if(Constants.RETOUR == true)
			texteTitre.setText(texteTitre.getText()+ " ALLER :");

		// Read before any click, so the handlers below see the direction for this launch.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Retour = extras.getBoolean("Retour");}

		ListView lv	= (ListView) findViewById(R.id.listHoraire);

		final ArrayList<String> ListeHoraire = new ArrayList<String>();
		ListeHoraire.add(Constants.un+" min");
		ListeHoraire.add(Constants.deux+" min");
		ListeHoraire.add(Constants.trois+" min");
		ListeHoraire.add(Constants.quatre+" min");
		ListeHoraire.add("-Autre-");

		TextView dest= (TextView)findViewById(R.id.textViewdestination);
		dest.setText("destination:"+Constants.ArrivalPlace);

		LayoutInflater li = LayoutInflater.from(this);
		// The dialog's input view is inflated once here; both dialog buttons finish and relaunch
		// the activity (or leave it), so a fresh view is built before the dialog can open again.
		final View textEntryView = li.inflate(R.layout.nvl_horaire_layout, null);
		final EditText input1 = (EditText) textEntryView.findViewById(R.id.edit_horaire);

		input1.setText("", TextView.BufferType.EDITABLE);
		// Clears any delay left by an earlier screen, so a click on "-Autre-" cannot trigger the
		// navigation guards below on a stale value.
		Constants.DepartureDelay=-1;

		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListeHoraire));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				// Labels are tested by substring, in order: for position 2, "45 min" fails "15"
				// and "30" and matches "45", giving 45; "-Autre-" contains no number and falls
				// through to the dialog.
				if(ListeHoraire.get(position).contains(""+Constants.un))
					Constants.DepartureDelay=Constants.un;
				else if(ListeHoraire.get(position).contains(""+Constants.deux))
					Constants.DepartureDelay=Constants.deux;
				else if(ListeHoraire.get(position).contains(""+Constants.trois))
					Constants.DepartureDelay=Constants.trois;
				else if(ListeHoraire.get(position).contains(""+Constants.quatre))
					Constants.DepartureDelay=Constants.quatre;
				else if(ListeHoraire.get(position).contains("-Autre-"))
				{

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							HoraireActivity.this);

					// set title
					alertDialogBuilder.setIcon(R.drawable.ic_launcher)
					.setTitle("Horaire")
					.setView(textEntryView)

					.setCancelable(false)
					.setPositiveButton("Valider",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int id) {

							int minutes;
							try {
								// Empty or non-numeric input becomes 0, which the check below
								// rejects along with negative values.
								minutes=Integer.parseInt(input1.getText().toString());
							} catch (NumberFormatException e) {
								minutes=0;
							}
							if(minutes>0)
							{
								Constants.DepartureDelay=minutes;


								java.util.Calendar cal = java.util.Calendar.getInstance(); 
								cal.setTime(currentDateTime);        
								// Example: screen opened at 10:50, 20 typed, so the departure time
								// becomes 11:10 on the same day, formatted with the pattern above.
								cal.add(java.util.Calendar.MINUTE, Constants.DepartureDelay);
								String newTime = time.format(cal.getTime());

								Constants.heureDepart=newTime;

								Intent intent;
												//Aller choix des places, ou horaire RETOUR
												intent = new Intent(HoraireActivity.this, Retour ? RetourActivity.class : NbPlaceActivity.class);
												HoraireActivity.this.startActivity(intent);
												HoraireActivity.this.finish();
							}
							else
							{
								// On invalid input the activity relaunches itself with the same
								// intent, so the "Retour" extra and the list are restored.
								Toast.makeText(HoraireActivity.this.getBaseContext(), "Vous devez saisir une valeur > 0", Toast.LENGTH_LONG).show();
								dialog.cancel();
								finish();
								startActivity(getIntent());

							}

						}
					})
					.setNegativeButton("Annuler",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int id) {
							// close the dialog box and restart the activity
							Toast.makeText(HoraireActivity.this.getBaseContext(), "Vous n'avez rien saisi!"  , Toast.LENGTH_LONG).show();
							// Cancelling also relaunches the screen, which rebuilds the dialog
							// view and resets DepartureDelay to -1.
							dialog.cancel();
							finish();
							startActivity(getIntent());

						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}


				// This runs on every click, including "-Autre-" right after the dialog is shown;
				// DepartureDelay was not set by that click, so the guards below skip navigation
				// and the dialog's buttons decide instead.
				java.util.Calendar cal = java.util.Calendar.getInstance(); 
				cal.setTime(currentDateTime);        
				cal.add(java.util.Calendar.MINUTE, Constants.DepartureDelay);
				String newTime = time.format(cal.getTime());

				Constants.heureDepart=newTime;
				Intent intent;
				// Moves on only once a delay above -1 has been chosen; finish() keeps this screen
				// off the back stack.
				if(Retour==false && Constants.DepartureDelay>-1){
								//Aller choix des places
								intent = new Intent(HoraireActivity.this, NbPlaceActivity.class);
								HoraireActivity.this.startActivity(intent);
								HoraireActivity.this.finish();
				}
				else if (Retour==true && Constants.DepartureDelay>-1)//alors c'est l'horaire RETOUR
				{
					intent = new Intent(HoraireActivity.this, RetourActivity.class);
					HoraireActivity.this.startActivity(intent);
					HoraireActivity.this.finish();
				}
			}
		});


	}

	@Override
	public void onBackPressed() {
		// Back always goes to Test rather than to whichever screen opened this one.
		Intent start = new Intent ( this , Test.class );
		startActivity ( start );
		finish();

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.horaire, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Compares against the app's own R.id.home; the item is still passed on to super
		// afterwards.
		if(item.getItemId() == R.id.home) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onOptionsItemSelected(item);

	}
}

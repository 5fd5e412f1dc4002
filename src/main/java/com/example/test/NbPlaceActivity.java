/*
 * Lets the user pick the number of seats for a ride they are offering, from five labels built from
 * Constants.nbplace values. The choice is written to Constants.NbPassengers, and the screen then
 * moves to Recap flagged as a proposition. A header shows the arrival place and departure time
 * already stored in Constants. Back returns to RetourActivity or HoraireActivity depending on
 * Constants.RETOUR.
 */
package com.example.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.data.Constants;

import java.util.ArrayList;

public class NbPlaceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_place);
		
		final ListView lv =(ListView)findViewById(R.id.listPlace);
		
		final ArrayList<String> ListeNbPlace = new ArrayList<String>();
		
		// Each label is the constant followed by " place" for the first and " places" for the
		// rest. The click handler matches these labels by substring.
		ListeNbPlace.add(Constants.nbplaceun + " place");
		ListeNbPlace.add(Constants.nbplacedeux + " places");
		ListeNbPlace.add(Constants.nbplacetrois + " places");
		ListeNbPlace.add(Constants.nbplacequatre + " places");
		ListeNbPlace.add(Constants.nbplacecinq + " places");
		
		lv.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1,ListeNbPlace));
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
				
				// The tests run in order and the first label containing a constant wins, so the
				// order decides which value is picked. If none match, NbPassengers keeps its
				// earlier value.
				if(ListeNbPlace.get(position).contains(Constants.nbplaceun)){
					Constants.NbPassengers=Constants.nbplaceun;
				}
				else if(ListeNbPlace.get(position).contains(Constants.nbplacedeux)){
					Constants.NbPassengers=Constants.nbplacedeux;
				}
				else if(ListeNbPlace.get(position).contains(Constants.nbplacetrois)){
					Constants.NbPassengers=Constants.nbplacetrois;
				}
				else if(ListeNbPlace.get(position).contains(Constants.nbplacequatre)){
					Constants.NbPassengers=Constants.nbplacequatre;
				}
				else if(ListeNbPlace.get(position).contains(Constants.nbplacecinq)){
					Constants.NbPassengers=Constants.nbplacecinq;
				}
				
				// The "Proposition" extra set to true tells Recap that it is summarizing a ride
				// offer.
				Intent intent = new Intent(NbPlaceActivity.this, Recap.class);
				intent.putExtra("Proposition", true);
				startActivity(intent);
				finish();
			}	
		});
		
		final TextView destheure = (TextView) findViewById(R.id.destinationnheure);
		destheure.setText("destination:"+Constants.ArrivalPlace+" , depart le :"+Constants.heureDepart+" .");
		
	}
	
	 @Override
	 public void onBackPressed() {
			
		 // Back goes to RetourActivity when Constants.RETOUR is set, and to HoraireActivity
		 // otherwise.
		 if (Constants.RETOUR){
			Intent start= new Intent(this,RetourActivity.class);
			startActivity(start);
			finish();
		 }
		 else{
			Intent start= new Intent(this,HoraireActivity.class);
			startActivity(start);
			finish();
		 }
	 } 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nb_place, menu);
		return super.onCreateOptionsMenu(menu);
	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item goes to MainActivity, and the superclass result is still returned.
		if (item.getItemId() == R.id.home) {

			Intent intent = new Intent(NbPlaceActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}


		return super.onOptionsItemSelected(item);
	
	}
}

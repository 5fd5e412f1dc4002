/*
 * Shows the screen reached after login. It greets the saved user name and wires four buttons:
 * propose a ride, search rides, list the user's own rides, and log out. The propose and search
 * buttons set the shared Constants.Propose flag before leaving. Later screens read that flag:
 * Recap's back key, for example, goes to a different screen depending on it.
 */
package com.example.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.data.Constants;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		TextView username = (TextView) findViewById(R.id.txt_username);
		username.setText("Bonjour " + SaveSharedPreference.getUserName(this));

		// proposer un trajet
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Constants.Propose = true;
				Test.show(MainActivity.this);
			}
		});

		// rechercher un trajet
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Constants.Propose = false;
				startActivity(new Intent(MainActivity.this, TrajetsProposesActivity.class));
			}
		});

		// mes trajets
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MyTrajets.class));
			}
		});

		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both saved values are emptied, and an empty name means nobody is logged in.
				// loggedIn is reset as well, so the next login screen stays open instead of going
				// straight on.
				SaveSharedPreference.setUserName(getApplicationContext(), "");
				SaveSharedPreference.setUserID(getApplicationContext(), "");
				LoginActivity.loggedIn = false;
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				// finish removes this screen, so the back key on the login screen cannot return to
				// it.
				finish();
			}
		});
	}
}

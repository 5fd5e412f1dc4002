package com.example.test;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.data.Constants;

import java.util.Calendar;
import java.util.Date;

public class RetourActivity extends Activity {

	private TextView TextAller;// "voyage aller:"
	private TextView Output;// date actuelle
	private TextView OutputHour;// heure actuelle
	private Button valider;// boutton pour valider les choix
	private Button changeDate;
	private Button changeHour;

	// Les variables pour le calendrier
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	// les datess avec les quelles on faire la vérification pour la date retour
	private Date d1;
	private Date d2;

	// les identifiants des boites de dailogues qui sont propre à cette activité
	static final int DATE_PICKER_ID = 1;
	static final int TIME_DIALOG_ID = 999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retour);

		// boutons et champs pour selectionner l'heure et la date et pour confirmer
		valider = (Button) findViewById(R.id.valider);
		changeHour = (Button) findViewById(R.id.changeHour);
		Output = (TextView) findViewById(R.id.Output);
		OutputHour = (TextView) findViewById(R.id.OutputHour);
		changeDate = (Button) findViewById(R.id.changeDate);
		TextAller = (TextView) findViewById(R.id.voyageAller);

		// les infos aller chargé à partir de l'activité d'horaire
		TextAller.setText(Constants.ArrivalPlace + " - "
				+ Constants.DepartureDelay + " minutes soit ? "
				+ Constants.heureDepart);

		// récuperer la date actuelle
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		// récuperer l'heure actuelle décalée du délai de départ plus 10 minutes
				Calendar ch = Calendar.getInstance();
				hour = ch.get(Calendar.HOUR);
				minute = ch.get(Calendar.MINUTE)+Constants.DepartureDelay+10;

				int AM_PM = ch.get(Calendar.AM_PM);
				if (AM_PM == Calendar.PM)
					hour = hour + 12;
				while (minute >= 60) {
					hour++;
					minute = minute - 60;
				}
				Constants.minute = minute;
				Constants.hour = hour;
				
		// la date minimale pour le retour
		d1 = new Date(year, month, day, hour, minute, 0);

		// affichage de la date actuelle
		Output.setText(new StringBuilder().append(year).append("-")
				.append(padding_str(month + 1)).append("-")
				.append(padding_str(day)));
		// affichage de l'heure
		OutputHour.setText(new StringBuilder().append(padding_strhour(hour))
				.append(":").append(padding_str(minute)).append(":00"));

		// si l'utilisateur change la date
		changeDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				showDialog(DATE_PICKER_ID);// affichage la boite de dialogue
			}

		});

		// si l'utilisateur change l'heure
		changeHour.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				showDialog(TIME_DIALOG_ID);// l'affichage de la boite de
											// dialogue

			}
		});

		// si l'utilisateur appuie sur le bouton valider, on passse à l'étape
		// suitvante pour fixer le nombre de places et de confirmer son choix
		valider.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!valider.isClickable()){
					Toast toast = Toast.makeText(getBaseContext(),
							"Modifier la date de retour, elle n'est pas conforme.",
							Toast.LENGTH_LONG);
					toast.show();
				}

				Constants.nouvelleDate = (String) Output
						.getText();//la nouvelle date de retour

				// la nouvelle heure de retour
				Constants.nouvelleHeure = (String) OutputHour
						.getText();

				Intent intent = new Intent(RetourActivity.this,
						NbPlaceActivity.class);
				startActivity(intent);
				RetourActivity.this.finish();

			}
		});

	}

	// l'affichage d'une boite de dialogue selon l'identifiant
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// l'affichage du calendrier
		case DATE_PICKER_ID:
			return new DatePickerDialog(this, pickerListener, year, month, day);

			// l'affichage du sélecteur d'heure
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, timepickerListener, Constants.hour,
					Constants.minute, false);
		}

		return null;
	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// la date choisie par l'utilisateur s'enregistre dans les variables year
		// month et day
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			Output.setText(new StringBuilder()
					// Month d'intervale de 0 à 11
					.append(year).append("-").append(padding_str(month + 1))
					.append("-").append(padding_str(day)));

			// enregister la date choisit par l'utilisateur dans d2
			d2 = new Date(year, month, day, hour, minute, 0);

			// si la nouvelle date est avant la date de départ, ce n'est pas
			// cohérent
			// il faut proposer à l'utilisateur une nouvelle date de retour
			// puis ne pas permettre l'accés à l'étape suitvant
			if (d2.before(d1)) {

				Toast toast = Toast
						.makeText(
								getBaseContext(),
								"La date saisie n'est pas correct rentrer une nouvelle date de retour",
								Toast.LENGTH_LONG);
				toast.show();
				valider.setEnabled(false);
			}

			else if(d2.equals(d1))
				valider.setEnabled(false);
			else valider.setEnabled(true);
		}
	};

	// l'objet de liste qui nous permet de choisir une heure
	private TimePickerDialog.OnTimeSetListener timepickerListener = new TimePickerDialog.OnTimeSetListener() {
		// on récupérer l'heure choisit par l'utilisateur
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;
			OutputHour.setText(new StringBuilder().append(padding_strhour(hour))
					.append(":").append(padding_str(minute)).append(":00"));

			// enregister la date choisit par l'utilisateur dans d2
			d2 = new Date(year, month, day, hour, minute, 0);

			// si la nouvelle date est avant la date de départ, ce n'est pas
			// cohérent
			// il faut proposer à l'utilisateur une nouvelle date de retour
			if (d2.before(d1)) {
				Toast toast = Toast
						.makeText(
								getBaseContext(),
								"La date saisie n'est pas correct rentrer une nouvelle date de retour",
								Toast.LENGTH_LONG);
				toast.show();

				valider.setEnabled(false);
			} else if (d2.equals(d1)) {
				Toast toast = Toast
						.makeText(
								getBaseContext(),
								"La date saisie n'est pas correct rentrer une nouvelle date de retour",
								Toast.LENGTH_LONG);
				toast.show();
				
				valider.setEnabled(false);
			}

			else
				valider.setEnabled(true);

		}
	};

	// méthode pour formater le mois le jour et l'heure 1 à 01
	private static String padding_str(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	// méthode pour formater l'heure 1 à 01, 0 à 00
	private static String padding_strhour(int c) {

		if (c == 0)
			return "00";
		else if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	public void onBackPressed() {
		Intent start = new Intent(RetourActivity.this, HoraireActivity.class);
		startActivity(start);
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.retour, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// pour navigation avec ActionBar
		switch (item.getItemId()) {
		case R.id.home:
			Intent intent = new Intent(RetourActivity.this, MainActivity.class);
			startActivity(intent);
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	
}

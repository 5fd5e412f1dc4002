/*
 * Feeds a list view with proposition items. Each row is a single TextView showing the driver,
 * place, free seats and departure, with its background coloured from the item's characteristic.
 */
package com.example.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.test.R;

import java.util.ArrayList;

/**
 * 
 * une ligne par trajet : rouge si je le propose, vert si j'y suis inscrit
 * 
 **/
public class myAdapter extends ArrayAdapter<proposition> {

	public myAdapter(Context context, ArrayList<proposition> propositions) {
		super(context, R.layout.proposition_item, R.id.item, propositions);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses the recycled row when the list passes one and inflates proposition_item only when
		// it does not.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(R.layout.proposition_item, parent, false);
		TextView item = (TextView) row.findViewById(R.id.item);
		proposition p = getItem(position);
		item.setText("Conducteur : " + p.nomConducteur + "\n" + p.nomLieu + "\n" + p.nbPlace
				+ " place(s) disponible(s)\nDépart : " + p.depart);
		// equals is called on the constant, so a null characteristic falls through to transparent.
		// Any value other than driver or passenger also gets a transparent background.
		if ("driver".equals(p.characteristic))
			item.setBackgroundColor(Color.RED);
		else if ("passenger".equals(p.characteristic))
			item.setBackgroundColor(Color.GREEN);
		else
			item.setBackgroundColor(Color.TRANSPARENT);
		return row;
	}
}

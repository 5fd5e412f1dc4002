/*
 * Groups a driver name, place name, seat count, departure and characteristic as package-private
 * strings set once by the constructor.
 */
package com.example.data;

public class proposition {
	String nomConducteur;
	String nomLieu;
	String nbPlace;
	String depart;
	String characteristic;
	
	
	public proposition ( String _nom, String _nomLieu, String _nbPlace,String _depart,String _characteristic)
	{
		this.nomConducteur= _nom;
		this.nomLieu=_nomLieu;
		this.nbPlace= _nbPlace;
		this.depart=_depart;
		this.characteristic=_characteristic;
	}
	
	
	}

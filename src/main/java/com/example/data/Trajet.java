/*
 * Holds one trip as strings: departure, arrival and driver ids, departure and return times,
 * passenger count and extra information. The only constructor sets every field, and there are
 * simple accessors plus a short toString for logging.
 */
package com.example.data;

public class Trajet {

	/**
	 * These initial values never survive, because the only constructor assigns every field, these
	 * two included.
	 */
	public String idDriver="4";
	public String idDeparture="7";
	public String idArrival;
	public String horaireDeparture;
	public String horaireReturn;
	public String nbPassenger;
	public String complInfo;


	/**
	 * The driver id comes last here, unlike the field order, so callers must pass it as the
	 * seventh argument.
	 */
	public Trajet(String _idDeparture, String _idArrival, String _horaireDeparture, String _horaireReturn, String _nbPassenger, String _complInfo,String _idDriver) 
	{
		this.idDeparture=_idDeparture;
		this.idArrival= _idArrival;
		this.horaireDeparture = _horaireDeparture;
		this.horaireReturn=_horaireReturn;
		this.nbPassenger=_nbPassenger;
		this.complInfo=_complInfo;
		this.idDriver=_idDriver;
	}

	@Override
	public String toString()
	{
		
		// Leaves out the return time and extra information; with departure "7", arrival "9", time
		// "t", passengers "3" and driver "4" the result is "7 9 t 3 4".
		return (this.getIdDeparture()+" "+this.getIdArrival()+" "+this.getHoraireDeparture()+" "+this.getNbPassenger()+" "+this.getIdDriver());
		
	}
	
	
	public String getIdDriver() {
		return idDriver;
	}

	public void setIdDriver(String idDriver) {
		this.idDriver = idDriver;
	}

	public String getIdDeparture() {
		return idDeparture;
	}

	public void setIdDeparture(String idDeparture) {
		this.idDeparture = idDeparture;
	}

	public String getIdArrival() {
		return idArrival;
	}

	public void setIdArrival(String idArrival) {
		this.idArrival = idArrival;
	}

	public String getHoraireDeparture() {
		return horaireDeparture;
	}

	public void setHoraireDeparture(String horaireDeparture) {
		this.horaireDeparture = horaireDeparture;
	}

	public String getHoraireReturn() {
		return horaireReturn;
	}

	public void setHoraireReturn(String horaireReturn) {
		this.horaireReturn = horaireReturn;
	}

	public String getNbPassenger() {
		return nbPassenger;
	}

	public void setNbPassenger(String nbPassenger) {
		this.nbPassenger = nbPassenger;
	}

	public String getComplInfo() {
		return complInfo;
	}

	public void setComplInfo(String complInfo) {
		this.complInfo = complInfo;
	}

}

/*
 * Holds one ride proposition as plain string fields, each with a getter and setter that store or
 * return the value without validation or conversion; Constants keeps several static lists of these
 * objects and one static current instance.
 */
package JSonParser;

public class RidePropositionsBDD {
	private String ridePropositionID;
	private String departurePlaceName;
	private String arrivalPlaceName;

	/**
	 * Kept as text; nothing here parses or checks the date and time format.
	 */
	private String departureDateTime;
	/**
	 * A count stored as a String, so any caller doing arithmetic must parse it and handle
	 * non-numeric or null values.
	 */
	private String numberPassengersAccepted;
	private String complementaryInformation;
	private String characteristic;
	private String driverName;

	public String getRidePropositionID() {
		return ridePropositionID;
	}

	public void setRidePropositionID(String ridePropositionID) {
		this.ridePropositionID = ridePropositionID;
	}

	public String getDeparturePlaceName() {
		return departurePlaceName;
	}

	public void setDeparturePlaceName(String departurePlaceName) {
		this.departurePlaceName = departurePlaceName;
	}

	public String getArrivalPlaceName() {
		return arrivalPlaceName;
	}

	public void setArrivalPlaceName(String arrivalPlaceName) {
		this.arrivalPlaceName = arrivalPlaceName;
	}

	public String getDepartureDateTime() {
		return departureDateTime;
	}

	public void setDepartureDateTime(String departureDateTime) {
		this.departureDateTime = departureDateTime;
	}

	public String getNumberPassengersAccepted() {
		return numberPassengersAccepted;
	}

	public void setNumberPassengersAccepted(String numberPassengersAccepted) {
		this.numberPassengersAccepted = numberPassengersAccepted;
	}

	public String getComplementaryInformation() {
		return complementaryInformation;
	}

	public void setComplementaryInformation(String complementaryInformation) {
		this.complementaryInformation = complementaryInformation;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setCharacteristic(String characteristic) {
		this.characteristic = characteristic;
	}

	public String getCharacteristic() {
		return characteristic;
	}

}

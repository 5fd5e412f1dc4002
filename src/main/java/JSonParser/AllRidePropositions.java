/*
 * Loads ride data from several server scripts into shared Constants fields: every ride, the user's
 * own offers, the user's registrations, and the passenger logins of one ride. The three ride
 * loaders send Constants.ObjectUser's userID, so that user must be set before they run. Each
 * passes the returned JSON array to parseRides, which builds one RidePropositionsBDD per object.
 */
package JSonParser;

import android.util.Log;

import com.example.data.Constants;
import com.example.test.MakeRequest;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllRidePropositions {

	/**
	 * 
	 * tous les trajets, avec "driver" ou "passenger" pour ceux de l'utilisateur
	 * 
	 **/
	public static void parseAllRidePropositions() {
		// The field is only assigned once parseRides returns, so readers keep seeing the previous
		// list until the new one is complete.
		Constants.LLridePropositions = parseRides(MakeRequest.post("getAllRidePropositions.php", "userID", Constants.ObjectUser.getUserID()));
	}

	/**
	 * 
	 * les logins des passagers inscrits au trajet
	 * 
	 **/
	public static void parseAllRideInfo(String ridePropositionID) {
		// Unlike the ride loaders, this list is created first and filled in place. A JSON error
		// midway leaves the logins read so far.
		Constants.LLrideInfoUser = new LinkedList<String>();
		JSONArray jArray = MakeRequest.post("getRideInfo.php", "ridePropositionID", ridePropositionID);
		try {
			for (int i = 0; i < jArray.length(); i++)
				Constants.LLrideInfoUser.add(jArray.getJSONObject(i).getString("login"));
		} catch (JSONException e) {
			Log.i("tagjsonexp", "" + e.toString());
		}
	}

	/**
	 * 
	 * les trajets proposés par l'utilisateur
	 * 
	 **/
	public static void parseAllRidePropositionsUser() {
		Constants.LLridePropositionsUser = parseRides(MakeRequest.post("getUserRidePropositions.php", "userID", Constants.ObjectUser.getUserID()));
	}

	/**
	 * 
	 * les trajets auxquels l'utilisateur est inscrit
	 * 
	 **/
	public static void parseAllRideInscriptionsUser() {
		Constants.LLrideInscriptionUser = parseRides(MakeRequest.post("getUserRideInscriptions.php", "userID", Constants.ObjectUser.getUserID()));
	}

	/**
	 * Always returns a fresh list, even on error. On a JSONException it logs the error and returns
	 * the rides parsed before the bad object, so one missing required field cuts the list short
	 * instead of failing. Only characteristic is optional; when it is absent, its setter is not
	 * called.
	 */
	private static LinkedList<RidePropositionsBDD> parseRides(JSONArray jArray) {
		LinkedList<RidePropositionsBDD> rides = new LinkedList<RidePropositionsBDD>();
		try {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				RidePropositionsBDD ride = new RidePropositionsBDD();
				ride.setRidePropositionID(json_data.getString("ridePropositionID"));
				ride.setDeparturePlaceName(json_data.getString("departurePlaceName"));
				ride.setArrivalPlaceName(json_data.getString("arrivalPlaceName"));
				ride.setDepartureDateTime(json_data.getString("departureDateTime"));
				ride.setNumberPassengersAccepted(json_data.getString("numberPassengersAccepted"));
				ride.setComplementaryInformation(json_data.getString("complementaryInformation"));
				ride.setDriverName(json_data.getString("driverName"));
				if (json_data.has("characteristic"))
					ride.setCharacteristic(json_data.getString("characteristic"));
				rides.add(ride);
			}
		} catch (JSONException e) {
			Log.i("tagjsonexp", "" + e.toString());
		}
		return rides;
	}
}

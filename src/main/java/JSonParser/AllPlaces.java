/*
 * Fetches every place from the server and rebuilds Constants.LLplaces from the result, one
 * PlacesBDD per JSON object with its placeID and name. parseAllPlaceswithUser does nothing more
 * than repeat that full load.
 */
package JSonParser;

import android.util.Log;

import com.example.data.Constants;
import com.example.test.MakeRequest;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPlaces {

	/**
	 * 
	 * charge la liste des lieux dans Constants.LLplaces
	 * 
	 **/
	public static void parseAllPlaces() {
		// The list is replaced before the request is sent. A JSONException part way through
		// therefore leaves only the places read before the bad object, while any caller still
		// holding the old list keeps it unchanged.
		Constants.LLplaces = new LinkedList<PlacesBDD>();
		JSONArray jArray = MakeRequest.post("getAllPlaces.php");
		try {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				PlacesBDD place = new PlacesBDD();
				place.setPlaceID(json_data.getString("placeID"));
				place.setName(json_data.getString("name"));
				Constants.LLplaces.add(place);
			}
		} catch (JSONException e) {
			Log.i("tagjsonexp", "" + e.toString());
		}
	}

	/**
	 * 
	 * recharge la liste des lieux, avec celui que l'utilisateur vient d'ajouter
	 * 
	 **/
	public static void parseAllPlaceswithUser() {
		parseAllPlaces();
	}
}

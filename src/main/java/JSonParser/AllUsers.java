package JSonParser;

import android.util.Log;

import com.example.data.Constants;
import com.example.test.MakeRequest;

import org.json.JSONArray;
import org.json.JSONException;

public class AllUsers {

	/**
	 * 
	 * demande un sel pour le nouveau login Constants.username, le serveur ouvre alors le compte
	 * Constants.salt vaut "" si le login existe déjà
	 * 
	 **/
	public static void parseAllUsersforSaltAccount() {
		Constants.salt = firstValue(MakeRequest.post("getSaltForNewAccount.php", "login", Constants.username), "salt", "");
	}

	/**
	 * 
	 * le sel du login Constants.username, "inconnu" si le login n'existe pas
	 * 
	 **/
	public static void parseAllUsersforSalt() {
		Constants.salt = firstValue(MakeRequest.post("getSalt.php", "login", Constants.username), "salt", "inconnu");
	}

	/**
	 * 
	 * vérifie le login et le mot de passe haché : Constants.resultConnection vaut "true" ou "false",
	 * Constants.userID l'identifiant de l'utilisateur
	 * 
	 **/
	public static void parseAllUsersforConnection() {
		String userID = firstValue(MakeRequest.post("checkConnection.php", "login", Constants.username,
				"hashedPassword", String.valueOf(Constants.hashPwd)), "userID", null);
		if (userID != null) {
			Constants.userID = userID;
			Constants.resultConnection = "true";
		}
		else
			Constants.resultConnection = "false";
	}

	private static String firstValue(JSONArray jArray, String name, String absent) {
		try {
			if (jArray.length() > 0)
				return jArray.getJSONObject(0).getString(name);
		} catch (JSONException e) {
			Log.i("tagjsonexp", "" + e.toString());
		}
		return absent;
	}
}

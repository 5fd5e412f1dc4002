/*
 * Sends a POST to a page under Constants.baseURL with its parameters in the query string and an
 * empty form body. It reads the whole reply as UTF-8 and parses it as a JSON array. Any network or
 * parse failure is logged with the page name and turns into an empty array, so callers never
 * receive null.
 */
package com.example.test;

import android.util.Log;

import com.example.data.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class MakeRequest {

	/**
	 * 
	 * envoie la requête Constants.baseURL+page?nom=valeur&... au serveur
	 * et rend le tableau JSON de sa réponse, vide si la requête échoue
	 * 
	 **/
	public static JSONArray post(String page, String... params) {
		String result = null;
		try {
			String url = Constants.baseURL + page;
			// Parameters are name/value pairs and a trailing unpaired name is dropped; only values
			// are encoded, so post("a.php","login","x y","id","3") builds
			// baseURL+"a.php?login=x+y&id=3".
			for (int i = 0; i + 1 < params.length; i += 2)
				url += (i == 0 ? "?" : "&") + params[i] + "=" + URLEncoder.encode(params[i + 1], "UTF-8");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(new ArrayList<NameValuePair>()));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// A newline is appended to each line; JSON parsing ignores it.
				sb.append(line + "\n");
			}
			is.close();
			httpclient.getConnectionManager().shutdown();
			result = sb.toString();
		} catch (Exception e) {
			Log.i("taghttppost", "##" + page + " " + e.toString());
		}
		// result stays null when the request failed, and JSONArray rejects null, so a failed
		// request and a non-array reply both give an empty array that callers cannot tell apart
		// from an empty answer.
		try {
			return new JSONArray(result);
		} catch (JSONException | NullPointerException e) {
			Log.i("tagjsonexp", "##" + page + " " + e.toString());
			return new JSONArray();
		}
	}
}

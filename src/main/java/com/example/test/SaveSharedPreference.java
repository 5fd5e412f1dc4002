/*
 * Stores the logged-in user's name and id in the private preferences file named login. Both values
 * default to an empty string when they were never set.
 */
package com.example.test;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * garde l'utilisateur connecté ; un nom vide : personne n'est connecté
 * 
 **/
public class SaveSharedPreference {
	static final String PREF_USER_NAME = "username";
	static final String PREF_USER_ID = "userID";

	/**
	 * Every accessor reopens the same file by name, so a value written through one Context is read
	 * back through any other Context of the app.
	 */
	static SharedPreferences getSharedPreferences(Context ctx) {
		return ctx.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	public static void setUserName(Context ctx, String userName) {
		// commit writes synchronously, so a read made right afterwards sees the new value.
		getSharedPreferences(ctx).edit().putString(PREF_USER_NAME, userName).commit();
	}

	public static String getUserName(Context ctx) {
		return getSharedPreferences(ctx).getString(PREF_USER_NAME, "");
	}

	public static void setUserID(Context ctx, String userID) {
		getSharedPreferences(ctx).edit().putString(PREF_USER_ID, userID).commit();
	}

	public static String getUserID(Context ctx) {
		return getSharedPreferences(ctx).getString(PREF_USER_ID, "");
	}
}

/*
 * Global mutable state shared through static fields by the app's activities, with no
 * synchronization, and kept for the life of the process. HoraireActivity reads ArrivalPlace,
 * RETOUR and the four preset delays, resets DepartureDelay and writes heureDepart. LoginActivity
 * moves username, password, salt, hashPwd and resultConnection between its own steps and the
 * AllUsers calls, then fills ObjectUser. Since values persist from screen to screen, a reader sees
 * whatever the last writer left.
 */
package com.example.data;

import JSonParser.PlacesBDD;
import JSonParser.RidePropositionsBDD;
import JSonParser.UsersBDD;

import java.util.LinkedList;

public class Constants {
	public static User ObjectUser;
	/**
	 * A single shared instance whose isNetworkAvailable check runs before each login or signup
	 * attempt.
	 */
	public static Networking network = new Networking();
	public static LinkedList<String> LLrideInfoUser = null;
	public static String ArrivalPlace;
	/**
	 * HoraireActivity sets this to -1 to mean no choice yet and only moves on to the next screen
	 * when it is above -1.
	 */
	public static int DepartureDelay;
	public static boolean Propose;
	public static String nouvelleDate;
	public static String nouvelleHeure;
	public static int hour;
	public static int minute;
	public static String ridePropositionId;
	public static boolean Recherche;
	public static String userID;
	public static String username;
	public static String password;
	/**
	 * LoginActivity compares this with "" after the signup lookup and with "inconnu" after the
	 * login lookup, so these two strings carry meaning.
	 */
	public static String salt;
	/**
	 * String.hashCode of password plus salt, a 32-bit int that can be negative; LoginActivity sets
	 * it back to 0 after a successful login.
	 */
	public static int hashPwd;
	public static String resultConnection;
	public static LinkedList<String> lesNotifsPassager = new LinkedList<String>();

	public static LinkedList<RidePropositionsBDD> LLridePropositions;
	public static LinkedList<PlacesBDD> LLplaces;
	public static LinkedList<UsersBDD> LLusers;

	public static LinkedList<RidePropositionsBDD> LLrideInscriptionUser;
	public static LinkedList<RidePropositionsBDD> LLridePropositionsUser;
	/**
	 * When true, HoraireActivity appends " ALLER :" to its title.
	 */
	public static boolean RETOUR=false;
	public static RidePropositionsBDD rideProposition;

	//informations concernant l'Aller
	public static String NbPassengers;
	public static String idArrivalPlace;
	/**
	 * Written by HoraireActivity in the form yyyy-MM-dd, a literal '+', then HH:mm:ss.
	 */
	public static String heureDepart;
	public static String complInfo;

	//informations concernant le retour
	public static String heureRetour;


	/**
	 * Preset departure delays in minutes; HoraireActivity matches a clicked label by checking
	 * whether it contains these numbers in this order, so no value's digits may appear in an
	 * earlier value's label.
	 */
	public static int un=15 ;
	public static int deux=30 ;
	public static int trois=45 ;
	public static int quatre=60 ;


	public static String nbplaceun="1";
	public static String nbplacedeux="2";
	public static String nbplacetrois="3";
	public static String nbplacequatre="4";
	public static String nbplacecinq="5";
	public static String nbplacesix="6";
	public static String nbplacesept="7";
	public static String nbplacehuit="8";

	
	/**
	 * MakeRequest and LoginActivity append a PHP page name and query string directly, so this must
	 * end with a slash.
	 */
	public static String baseURL="https://carpool.example/app_php/";

}

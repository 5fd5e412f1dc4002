/*
 * Stand-in for the app's PHP back end, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) keeping accounts, places, rides and subscriptions in memory.
 * It answers each xxx.php?param=... call of the app with a JSON array of objects.
 * Start it with: java stubs/server/CarpoolServer.java PORT
 * and point Constants.baseURL at http://127.0.0.1:PORT/app_php/
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarpoolServer {

	static class Account {
		String id;
		String login;
		String salt;
		String hashedPassword = "";
	}

	static class Ride {
		String id;
		String departurePlace;
		String arrivalPlace;
		String departureTime;
		int seatsLeft;
		String complementaryInfo;
		Account driver;
		Set<Account> passengers = new LinkedHashSet<>();
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> places = new LinkedHashMap<>();
	private final Map<String, Ride> rides = new LinkedHashMap<>();
	private int nextAccountId = 1;
	private int nextPlaceId = 8;
	private int nextRideId = 1;
	private final SecureRandom random = new SecureRandom();

	public CarpoolServer(int port) throws IOException {
		places.put("7", "Telecom Bretagne");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/app_php/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		CarpoolServer s = new CarpoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.start();
		System.out.println("Back end stand-in on http://127.0.0.1:" + s.getPort() + "/app_php/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> q = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		exchange.getRequestBody().readAllBytes();
		List<Map<String, String>> answer;
		synchronized (this) {
			answer = answer(page, q);
		}
		byte[] body = (answer == null ? "Not found" : toJson(answer)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private List<Map<String, String>> answer(String page, Map<String, String> q) {
		List<Map<String, String>> res = new ArrayList<>();
		Account user;
		Ride ride;
		switch (page) {
		case "getSaltForNewAccount.php": // opens the account; nothing when the login is taken
			String login = q.getOrDefault("login", "").trim();
			if (login.isEmpty() || accounts.containsKey(login))
				return res;
			user = new Account();
			user.id = String.valueOf(nextAccountId++);
			user.login = login;
			user.salt = Long.toHexString(random.nextLong());
			accounts.put(login, user);
			res.add(row("salt", user.salt));
			return res;
		case "getSalt.php":
			user = accounts.get(q.get("login"));
			if (user != null)
				res.add(row("salt", user.salt));
			return res;
		case "createAccount.php": // sets the password, the previous one given
			user = accounts.get(q.get("login"));
			boolean set = user != null && user.hashedPassword.equals(q.getOrDefault("previousHashedPassword", ""))
					&& !q.getOrDefault("newHashedPassword", "").isEmpty();
			if (set)
				user.hashedPassword = q.get("newHashedPassword");
			return result(set ? user.id : "-1");
		case "deleteAccount.php":
			user = accounts.remove(q.get("login"));
			return result(user != null ? user.id : "-1");
		case "checkConnection.php":
			user = accounts.get(q.get("login"));
			if (user != null && !user.hashedPassword.isEmpty() && user.hashedPassword.equals(q.get("hashedPassword")))
				res.add(row("userID", user.id));
			return res;
		case "getAllPlaces.php":
			for (Map.Entry<String, String> place : places.entrySet()) {
				Map<String, String> r = row("placeID", place.getKey());
				r.put("name", place.getValue());
				res.add(r);
			}
			return res;
		case "createPlace.php":
			String name = q.getOrDefault("place", "").trim();
			if (name.isEmpty() || places.containsValue(name))
				return result("-1");
			String placeId = String.valueOf(nextPlaceId++);
			places.put(placeId, name);
			return result(placeId);
		case "putRideProposition.php":
			user = accountById(q.get("DriverID"));
			int seats;
			try {
				seats = Integer.parseInt(q.get("NbPassengersAccepted"));
			} catch (NumberFormatException e) {
				seats = 0;
			}
			String from = q.get("DeparturePlace"), to = q.get("ArrivalPlace"), back = q.get("ReturnTime");
			if (user == null || seats < 1 || !places.containsKey(from) || !places.containsKey(to)
					|| isBlank(q.get("DepartureTime")) || (back != null && isBlank(back)))
				return result("-1");
			res.add(row("res", addRide(from, to, q.get("DepartureTime"), seats, q.get("ComplementaryInfo"), user)));
			if (back != null)
				res.add(row("res", addRide(to, from, back, seats, q.get("ComplementaryInfo"), user)));
			return res;
		case "getAllRidePropositions.php": // with the asking user's part in each ride
			user = accountById(q.get("userID"));
			for (Ride r : rides.values()) {
				Map<String, String> o = rideRow(r);
				if (user != null && r.driver == user)
					o.put("characteristic", "driver");
				else if (r.passengers.contains(user))
					o.put("characteristic", "passenger");
				res.add(o);
			}
			return res;
		case "getUserRidePropositions.php":
		case "getUserRideInscriptions.php":
			user = accountById(q.get("userID"));
			boolean asDriver = page.equals("getUserRidePropositions.php");
			for (Ride r : rides.values())
				if (user != null && (asDriver ? r.driver == user : r.passengers.contains(user)))
					res.add(rideRow(r));
			return res;
		case "getRideInfo.php": // the passengers' logins
			ride = rides.get(q.get("ridePropositionID"));
			if (ride != null)
				for (Account p : ride.passengers)
					res.add(row("login", p.login));
			return res;
		case "subscribeToRideProposition.php":
			ride = rides.get(q.get("ridePropositionID"));
			user = accountById(q.get("passengerID"));
			if (ride == null || user == null || ride.driver == user || ride.seatsLeft < 1 || !ride.passengers.add(user))
				return result("-1");
			ride.seatsLeft--;
			return result(ride.id);
		case "cancelSubscribtionToRideProposition.php":
			ride = rides.get(q.get("ridePropositionID"));
			user = accountById(q.get("passengerID"));
			if (ride == null || !ride.passengers.remove(user))
				return result("-1");
			ride.seatsLeft++;
			return result(ride.id);
		case "cancelRideProposition.php":
			ride = rides.get(q.get("ridePropositionID"));
			if (ride == null || ride.driver != accountById(q.get("driverID")))
				return result("-1");
			rides.remove(ride.id);
			return result(ride.id);
		default:
			return null;
		}
	}

	private String addRide(String from, String to, String time, int seats, String info, Account driver) {
		Ride r = new Ride();
		r.id = String.valueOf(nextRideId++);
		r.departurePlace = from;
		r.arrivalPlace = to;
		r.departureTime = time;
		r.seatsLeft = seats;
		r.complementaryInfo = info == null ? "" : info;
		r.driver = driver;
		rides.put(r.id, r);
		return r.id;
	}

	private Map<String, String> rideRow(Ride r) {
		Map<String, String> o = row("ridePropositionID", r.id);
		o.put("departurePlaceName", places.getOrDefault(r.departurePlace, ""));
		o.put("arrivalPlaceName", places.getOrDefault(r.arrivalPlace, ""));
		o.put("departureDateTime", r.departureTime);
		o.put("numberPassengersAccepted", String.valueOf(r.seatsLeft));
		o.put("complementaryInformation", r.complementaryInfo);
		o.put("driverName", r.driver.login);
		return o;
	}

	private Account accountById(String id) {
		for (Account a : accounts.values())
			if (a.id.equals(id))
				return a;
		return null;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static Map<String, String> row(String name, String value) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put(name, value);
		return r;
	}

	private static List<Map<String, String>> result(String value) {
		List<Map<String, String>> res = new ArrayList<>();
		res.add(row("res", value));
		return res;
	}

	private static String toJson(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> r : rows) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, String> e : r.entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				sb.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
			}
			sb.append('}');
		}
		return sb.append(']').toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}
}

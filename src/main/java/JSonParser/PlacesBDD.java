/*
 * Holds one place read from the server: its id and its name, both as strings.
 */
package JSonParser;

public class PlacesBDD {
	private String placeID;
	private String name;

	public String getPlaceID() {
		return placeID;
	}

	public void setPlaceID(String placeID) {
		this.placeID = placeID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

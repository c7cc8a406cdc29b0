package jet.datastream;

/**
 * A marker of a map; a marker of a group holds the markers of its sub groups. Its place is the
 * "latitude,longitude" of its LocationInfo property.
 */
public class DSMarker extends DSContainer {
	public double getLat() {
		return location(0);
	}

	public double getLng() {
		return location(1);
	}

	private double location(int part) {
		// A missing part or an unparsable number gives 0 instead of throwing. For example, "45.1,
		// 7.6" gives lat 45.1 and lng 7.6.
		String[] parts = String.valueOf(getPropertyByName("LocationInfo").getObject()).split(",");
		try {
			return Double.parseDouble(parts[part].trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public Object clone() {
		return dup(new DSMarker());
	}
}

package jet.report.xls;

/**
 * The 3D view of a chart, as the Chart3D record writes it: rotation, elevation, perspective
 * distance, height, depth and gap (both in percent of the chart width), and the option flags.
 */
public class Info3D {
	public static final short PERSPECTIVE = 0x0001;
	public static final short CLUSTER = 0x0002;
	public static final short AUTOSCALING = 0x0004;
	/**
	 * The default flags are PERSPECTIVE, AUTOSCALING and WALLS, 0x0025; CLUSTER is off.
	 */
	public static final short WALLS = 0x0020;

	/** rotation in degrees, 0 to 359 */
	short rotation = 20;
	/** elevation in degrees, -90 to 90 */
	short elevation = 15;
	/** perspective distance, 0 to 100 */
	short distance = 30;
	/** height in percent of the chart width */
	short height = 100;
	/** depth in percent of the chart width */
	short depth = 100;
	/** gap between the series in percent of the depth */
	short gap = 150;
	/** PERSPECTIVE, CLUSTER, AUTOSCALING and WALLS */
	short flags = PERSPECTIVE | AUTOSCALING | WALLS;

	public Info3D() {
	}

	public void setAnRot(short rotation) {
		// The value is stored as given, with no check against 0 to 359.
		this.rotation = rotation;
	}

	public void setAnElev(short elevation) {
		// The value is stored as given, with no check against -90 to 90.
		this.elevation = elevation;
	}

	public void setPcDist(short distance) {
		this.distance = distance;
	}

	public void setPerspective(boolean perspective) {
		// Only the PERSPECTIVE bit changes; the other flags are kept.
		flags = (short) (perspective ? flags | PERSPECTIVE : flags & ~PERSPECTIVE);
	}

	public void setCluster(boolean cluster) {
		// Only the CLUSTER bit changes; the other flags are kept.
		flags = (short) (cluster ? flags | CLUSTER : flags & ~CLUSTER);
	}
}

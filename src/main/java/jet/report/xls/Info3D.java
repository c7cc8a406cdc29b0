package jet.report.xls;

/**
 * The 3D view of a chart, as the Chart3D record writes it: rotation, elevation, perspective
 * distance, height, depth and gap (both in percent of the chart width), and the option flags.
 */
public class Info3D {
	public static final short PERSPECTIVE = 0x0001;
	public static final short CLUSTER = 0x0002;
	public static final short AUTOSCALING = 0x0004;
	public static final short WALLS = 0x0020;

	/** rotation in degrees, 0 to 359 */
	short I = 20;
	/** elevation in degrees, -90 to 90 */
	short Z = 15;
	/** perspective distance, 0 to 100 */
	short C = 30;
	/** height in percent of the chart width */
	short B = 100;
	/** depth in percent of the chart width */
	short D = 100;
	/** gap between the series in percent of the depth */
	short F = 150;
	/** PERSPECTIVE, CLUSTER, AUTOSCALING and WALLS */
	short J = PERSPECTIVE | AUTOSCALING | WALLS;

	public Info3D() {
	}

	public void setAnRot(short rotation) {
		this.I = rotation;
	}

	public void setAnElev(short elevation) {
		this.Z = elevation;
	}

	public void setPcDist(short distance) {
		this.C = distance;
	}

	public void setPerspective(boolean perspective) {
		J = (short) (perspective ? J | PERSPECTIVE : J & ~PERSPECTIVE);
	}

	public void setCluster(boolean cluster) {
		J = (short) (cluster ? J | CLUSTER : J & ~CLUSTER);
	}
}

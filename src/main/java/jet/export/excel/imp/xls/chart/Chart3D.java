/*
 * Holds the 3-D view of a chart: rotation, elevation, distance, height, depth, gap and flag bits,
 * as seven shorts written and read in that order in a 14-byte payload. The no-argument constructor
 * starts with the not-pie, autoscaling and perspective bits set and the cluster bit clear. The
 * full constructor stores every value as given. The setters for distance, rotation, elevation and
 * depth adjust out-of-range input before storing it.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/*
 * 3D elevation scheme
*/
public class Chart3D extends Biff
{
	public final static short PERSPECTIVE = 0x0001;
	public final static short CLUSTER = 0x0002;
	public final static short AUTOSCALING = 0x0004;
	/**
	 * This bit is private and is reached only through setNotPie.
	 */
	private final static short notPieBit = 0x0010;
	public final static short WALLS = 0x0020;
	short rotation;
	short elevation;
	short distance;
	short height;
	short depth = 1;
	short gap;
	short flags;

	public Chart3D()
	{
		length = 14;
		// setNotPie(true) leaves the other bits alone, and the next two calls then set scaling and
		// perspective. A later setNotPie(false) would turn both off again.
		setNotPie(true);/*not a pie chart*/
		setScaling(true);
		setPerspective(true);
		setCluster(false);
	}

	public Chart3D(short rotation, short elevation, short distance, short height, short depth, short gap, short flags)
	{
		this.rotation = rotation;
		this.elevation = elevation;
		this.distance = distance;
		this.height = height;
		this.depth = depth;
		this.gap = gap;
		this.flags = flags;
		length = 14;
	}

	/*
	 Distance between viewpoint and origin of the Chart3D.
	 value: range between 0 and 100
	 */
	public void setDistance(short distance)
	{
		// Clamps to 0..100, so 150 becomes 100. Every call also turns perspective on.
		if (distance < 0)
				distance = 0;
		if (distance > 100)
				distance = 100;

		setPerspective(true);
		this.distance = distance;
	}

	/*
	 value: between 0 and 359
	 */
	public void setRotation(short rotation)
	{
		// Only negative values are wrapped, and only once: -30 becomes 330, while values of 360 or
		// more pass unchanged.
		if (rotation < 0)
				rotation = (short) (360 + rotation);
		this.rotation = rotation;
	}

	/*
	value: range between -90 and 90
	*/
	public void setElevation(short elevation)
	{
		 // Out-of-range values are shifted by 90 rather than clamped: 120 becomes 30 and -100
		 // becomes -10.
		 if (elevation > 90)
				elevation = (short) (elevation - 90);
		 else if (elevation < -90)
				elevation = (short) (elevation + 90);
		 this.elevation = elevation;
	}

	/*
	 value: range between 1 and 2000
	 */
	public void setDepth(short depth)
	{
		// Clamps to 1..2000, so 0 becomes 1.
		if (depth < 1)
				depth = 1;
		if (depth > 2000)
				depth = 2000;
		this.depth = depth;
	}

	public void setGap(short gap)
	{
		this.gap = gap;
	}

	public void setHeight(short height)
	{
		this.height = height;
	}

	public final int opcode()
	{
		return 0x103a;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		writeShort(rs, rotation);
		writeShort(rs, elevation);
		writeShort(rs, distance);
		writeShort(rs, height);
		writeShort(rs, depth);
		writeShort(rs, gap);
		writeShort(rs, flags);
		return (int)(length + 4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		rotation = readShort(rs);
		elevation = readShort(rs);
		distance = readShort(rs);
		height = readShort(rs);
		depth = readShort(rs);
		gap = readShort(rs);
		flags = readShort(rs);
	}

	public boolean isPerspective() {return (flags & PERSPECTIVE) == PERSPECTIVE;}

	public void setPerspective(boolean isPerspective) {flags = isPerspective ? (short) (flags | PERSPECTIVE) : (short) (flags & ~PERSPECTIVE);}

	public boolean isCluster() {return (flags & CLUSTER) == CLUSTER;}

	public void setCluster(boolean hasCluster) {flags = hasCluster ? (short) (flags | CLUSTER) : (short) (flags & ~CLUSTER);}

	public boolean isScaling() {return (flags & AUTOSCALING) == AUTOSCALING;}

	public void setScaling(boolean hasScaling) {flags = hasScaling ? (short) (flags | AUTOSCALING) : (short) (flags & ~ AUTOSCALING);}

	public void setNotPie(boolean b)
	{
		flags = b ? (short) (flags | notPieBit) : (short) (flags & ~notPieBit);
		if(!b){
			setPerspective(false);
			setScaling(false);
		}
	}

	public boolean isWall() {return (flags & WALLS) == WALLS;}

	public void setWall(boolean isWall) {flags = isWall ? (short) (flags | WALLS ) : (short) (flags & ~WALLS);}
}

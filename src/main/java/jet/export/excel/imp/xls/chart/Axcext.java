/*
 * Carries category-axis scale settings: minimum and maximum categories, major, minor and base
 * units, three further unit fields, and a short of flags. The flags say which settings are
 * automatic and whether the axis holds dates. The payload is nine shorts, 18 bytes, which output
 * writes and input reads in the same order. Each pair of flag methods tests, sets or clears one
 * bit of axisFlags without touching the others.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/*
 * description of axis of worksheet
*/
public class Axcext extends Biff
{
	/**
	 * Each constant is a distinct bit of axisFlags, from 1 up to 128, so any mix of them fits in
	 * one short.
	 */
	public final static short AUTOMIN = 1;
	public final static short AUTOMAX = 2;
	public final static short AUTOMAJOR = 4;
	public final static short AUTOMINOR = 8;
	public final static short DATEAXIS = 16;
	public final static short AUTOBASE = 32;
	public final static short AUTOCROSS = 64;
	public final static short AUTODATE = 128;
	short categoryMin;
	short categoryMax;
	short majorUnit;
	short minorUnit;
	short baseUnit;
	short unitValue;
	short unitCount;
	short unitType;
	short axisFlags;

	public Axcext()
	{
	}

	public Axcext(short categoryMin, short categoryMax, short majorUnit, short minorUnit, short baseUnit, short unitValue, short unitCount, short unitType, short axisFlags)
	{
		this.categoryMin = categoryMin;
		this.categoryMax = categoryMax;
		this.majorUnit = majorUnit;
		this.minorUnit = minorUnit;
		this.baseUnit = baseUnit;
		this.unitValue = unitValue;
		this.unitCount = unitCount;
		this.unitType = unitType;
		this.axisFlags = axisFlags;
		// 0x12 is 18, for nine shorts of two bytes each.
		length = 0x12;
	}

	public final int opcode()
	{
		return 0x1062;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		// The field order here must match input, which reads the same nine shorts back in
		// sequence.
		writeShort(rs,categoryMin);
		writeShort(rs,categoryMax);
		writeShort(rs,majorUnit);
		writeShort(rs,minorUnit);
		writeShort(rs,baseUnit);
		writeShort(rs,unitValue);
		writeShort(rs,unitCount);
		writeShort(rs,unitType);
		writeShort(rs,axisFlags);
		// With length 18 from the full constructor, this returns 22.
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		this.categoryMin = readShort(rs);
		this.categoryMax = readShort(rs);
		this.majorUnit = readShort(rs);
		this.minorUnit = readShort(rs);
		this.baseUnit = readShort(rs);
		this.unitValue = readShort(rs);
		this.unitCount = readShort(rs);
		this.unitType = readShort(rs);
		this.axisFlags = readShort(rs);
	}

	public boolean isAutoMin() {return (axisFlags & AUTOMIN) == AUTOMIN;}

	/**
	 * For example, axisFlags 0x0005 with setAutoMin(false) becomes 0x0004, because the AND with ~1
	 * clears only bit 0.
	 */
	public void setAutoMin(boolean autoMin) {axisFlags = autoMin ? (short) (axisFlags | AUTOMIN) : (short) (axisFlags & ~AUTOMIN);}

	public boolean isAutoMax() {return (axisFlags & AUTOMAX) == AUTOMAX;}

	public void setAutoMax(boolean autoMax) {axisFlags = autoMax ? (short) (axisFlags | AUTOMAX) : (short) (axisFlags & ~AUTOMAX);}

	public boolean isAutoMajor() {return (axisFlags & AUTOMAJOR) == AUTOMAJOR;}

	public void setAutoMajor(boolean autoMajor) {axisFlags = autoMajor ? (short) (axisFlags | AUTOMAJOR) : (short) (axisFlags & ~AUTOMAJOR);}

	public boolean isAutoMinor() {return (axisFlags & AUTOMINOR) == AUTOMINOR;}

	public void setAutoMinor(boolean autoMinor) {axisFlags = autoMinor ? (short) (axisFlags | AUTOMINOR) : (short) (axisFlags & ~AUTOMINOR);}

	public boolean isDateAxis() {return (axisFlags & DATEAXIS) == DATEAXIS;}

	/**
	 * Setting DATEAXIS leaves the automatic-unit bits as they are, because each bit is
	 * independent.
	 */
	public void setDateAxis(boolean isDateAxis) {axisFlags = isDateAxis ? (short) (axisFlags | DATEAXIS) : (short) (axisFlags & ~DATEAXIS);}

	public boolean isAutoBase() {return (axisFlags & AUTOBASE) == AUTOBASE;}

	public void setAutoBase(boolean autoBase) {axisFlags = autoBase ? (short) (axisFlags | AUTOBASE) : (short) (axisFlags & ~AUTOBASE);}

	public boolean isAutoCross() {return (axisFlags & AUTOCROSS) == AUTOCROSS;}

	public void setAutocross(boolean autoCross) {axisFlags = autoCross ? (short) (axisFlags | AUTOCROSS) : (short) (axisFlags & ~AUTOCROSS);}

	public boolean isAutoDate() {return (axisFlags & AUTODATE) == AUTODATE;}

	public void setAutoDate(boolean autoDate) {axisFlags = autoDate ? (short) (axisFlags | AUTODATE) : (short) (axisFlags & ~AUTODATE);}
}

package jet.rptengine;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds runtime layout info, such as the chart scroll info.
 */
public class LayoutRunTimeInfo {
	/**
	 * there are two valid types, the other value will treat with the common
	 * layout way.
	 */
	public static final int COMMON_LAYOUT = 1;

	/**
	 * The second valid layout type; any other value is laid out the common way.
	 */
	public static final int LC_PREVIEW_LAYOUT = COMMON_LAYOUT + 1;
	
	private int layoutType = COMMON_LAYOUT;
	
	private boolean highPrecision = false;
	Hashtable chartScrollInfos;

	int scrollInfoIndex = 0;

	public LayoutRunTimeInfo() {

	}

	/**
	 * one key is mapping one slot on the HashTable. So if a chart has modifed,
	 * remove the original slot, put a new one.
	 * 
	 * value is a float array.
	 */
	public float[] getChartScrollInfo(String key) {
		// The table is created lazily, so a lookup never sees a null table but may still return
		// null.
		if (chartScrollInfos == null)
			chartScrollInfos = new Hashtable();

		if (chartScrollInfos.containsKey(key))
			return (float[]) chartScrollInfos.get(key);

		return null;
	}

	public void setChartScrollInfo(String key, float[] values) {
		if (chartScrollInfos == null)
			chartScrollInfos = new Hashtable();

		if (chartScrollInfos.containsKey(key)) {
			chartScrollInfos.remove(key);
			chartScrollInfos.put(key, values);
		} else
			chartScrollInfos.put(key, values);
	}

	public Hashtable getChartScrollInfo() {
		return chartScrollInfos;
	}

	/**
	 * Synchronized pre-increment, so the first call returns 1 and concurrent callers get distinct
	 * indexes.
	 */
	synchronized public int getScrollInfoIndex() {
		return ++scrollInfoIndex;
	}

	/**
	 * Writes a count, then each key with all its floats; read expects exactly two floats per key,
	 * so longer arrays would break reading.
	 */
	public void write(DataOutput output) throws IOException {
		// write charts
		int size = 0;
		if (chartScrollInfos != null && chartScrollInfos.size() > 0)
			size = chartScrollInfos.size();

		output.writeInt(size);
		if (size > 0) {
			String key;
			float[] values;
			// write chartScrollInfo
			for (Enumeration enu = chartScrollInfos.keys(); enu
					.hasMoreElements();) {
				key = (String) enu.nextElement();
				output.writeUTF(key);
				values = (float[]) chartScrollInfos.get(key);
				for (int i = 0; i < values.length; i++)
					output.writeFloat(values[i]);
			}
		}
	}

	public void read(DataInputStream input, int version) throws IOException {
		// read charts
		int size = input.readInt();
		String key;
		float[] values;
		
		// With size 0 the table stays as it was and is not cleared.
		if (size > 0)
			chartScrollInfos = new Hashtable();

		for (int i = 0; i < size; i++) {
			values = new float[2];
			key = input.readUTF();
			values[0] = input.readFloat();
			values[1] = input.readFloat();

			chartScrollInfos.put(key, values);
		}
	}

	/**
	 * Scroll infos are kept; only the index and layout flags are reset.
	 */
	public void cleanInfo() {
		this.scrollInfoIndex = 0;
		layoutType = COMMON_LAYOUT;
		highPrecision = false;
	}

	/**
	 * merge the chart scroll info of another layout info into current one.
	 */
	public void mergeChartInfo(LayoutRunTimeInfo info) {
		if (info != null) {
			Hashtable infoTable = info.getChartScrollInfo();
			// Entries from the other info replace same keys here; a missing table on the other
			// info means nothing to merge, and a missing table here is created first.
			if (infoTable == null)
				return;
			if (chartScrollInfos == null)
				chartScrollInfos = new Hashtable();
			Enumeration e = infoTable.keys();
			String key;
			
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				if (chartScrollInfos.containsKey(key)) {
					chartScrollInfos.remove(key);
					float[] values = (float[]) infoTable.get(key);
					chartScrollInfos.put(key, values);
				} else {
					float[] values = (float[]) infoTable.get(key);
					chartScrollInfos.put(key, values);
				}
			}
		}
	}

	public int getLayoutType() {
		return layoutType;
	}
	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}
	public boolean isHighPrecision() {
		return highPrecision;
	}
	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}
}

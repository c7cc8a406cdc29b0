package chart;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a chart shows: its category and series fields, whether it is a detail chart, and its data
 * sets. A data set has a name, a chart type (a ChartTypeInfo code) and the value axis it is drawn
 * on (Y1 the primary, Y2 the secondary one); each holds its show values, one String[] a value:
 * {value type, display name, field name}. Value type 0 names a field, other types (1, 2) a
 * calculated value. The definition is kept in a report as the text of toString and read back
 * with readFromString.
 */
public class ChartDefinition
{
	/** The version of the definition text; 257 and later carry the indexed value types. */
	public static final int version = 257;

	private String category;
	private String series;
	private boolean detail;
	private boolean effect3D;
	private boolean realtime;
	/**
	 * These maps keep insertion order: the order data sets are added is the order they are
	 * written, read back and numbered, and the primary ones come first in every flat list.
	 */
	private LinkedHashMap y1Datasets = new LinkedHashMap();
	private LinkedHashMap y2Datasets = new LinkedHashMap();
	/**
	 * Keyed by data set name for both axes, so a name used on both axes has one type.
	 */
	private LinkedHashMap chartTypes = new LinkedHashMap();

	public ChartDefinition()
	{
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getSeries()
	{
		return series;
	}

	public void setSeries(String series)
	{
		this.series = series;
	}

	public boolean isDetail()
	{
		return detail;
	}

	public void setDetail(boolean detail)
	{
		this.detail = detail;
	}

	public void set3DEffect(boolean effect3D)
	{
		this.effect3D = effect3D;
	}

	public boolean is3DEffect()
	{
		return effect3D;
	}

	/**
	 * A real time chart shows the latest records as they come, so its groups cannot be swapped.
	 */
	public boolean supportRealtimeChart()
	{
		return realtime;
	}

	/**
	 * The primary axis data sets: data set name to its list of show values.
	 */
	public Map getY1Datasets()
	{
		return y1Datasets;
	}

	/**
	 * The secondary axis data sets: data set name to its list of show values.
	 */
	public Map getY2Datasets()
	{
		return y2Datasets;
	}

	public void resetY1Dataset(String name, List values)
	{
		// This sets no chart type; a data set without one counts as type 0.
		y1Datasets.put(name, values);
	}

	public void resetY2Dataset(String name, List values)
	{
		y2Datasets.put(name, values);
	}

	/**
	 * A combination chart draws more than one data set, or draws on both axes.
	 */
	public boolean isComboChart()
	{
		// A single data set on the secondary axis alone also counts.
		return y1Datasets.size() + y2Datasets.size() > 1 || !y2Datasets.isEmpty();
	}

	/**
	 * One info a data set, the primary axis ones first.
	 */
	public ChartDataSetInfo[] getChartDataSetInfos()
	{
		List infos = new ArrayList();
		for(Iterator it = y1Datasets.keySet().iterator(); it.hasNext();)
			infos.add(new ChartDataSetInfo(getChartType((String)it.next()), 0));
		for(Iterator it = y2Datasets.keySet().iterator(); it.hasNext();)
			infos.add(new ChartDataSetInfo(getChartType((String)it.next()), 1));
		return (ChartDataSetInfo[])infos.toArray(new ChartDataSetInfo[infos.size()]);
	}

	private int getChartType(String dataset)
	{
		Integer type = (Integer)chartTypes.get(dataset);
		return type == null ? 0 : type.intValue();
	}

	/**
	 * The number of show values on the primary axis: the values after it belong to the secondary
	 * axis data sets.
	 */
	public int getSeparatingIndex()
	{
		// Example: primary data sets of 2 and 1 values give 3, so show values 0 to 2 are primary
		// and those from 3 on are secondary.
		return countValues(y1Datasets);
	}

	private static int countValues(Map datasets)
	{
		int count = 0;
		for(Iterator it = datasets.values().iterator(); it.hasNext();)
			count += ((List)it.next()).size();
		return count;
	}

	/**
	 * Every show value ({type, display name, field name}), the primary axis ones first.
	 */
	public List getAllShowValues()
	{
		List all = new ArrayList();
		for(Iterator it = y1Datasets.values().iterator(); it.hasNext();)
			all.addAll((List)it.next());
		for(Iterator it = y2Datasets.values().iterator(); it.hasNext();)
			all.addAll((List)it.next());
		return all;
	}

	public String[] getIndexedValueNames()
	{
		List all = getAllShowValues();
		String names[] = new String[all.size()];
		for(int i = 0; i < names.length; i++)
			names[i] = ((String[])all.get(i))[2];
		return names;
	}

	public int[] getIndexedValueTypes()
	{
		List all = getAllShowValues();
		int types[] = new int[all.size()];
		for(int i = 0; i < types.length; i++)
			types[i] = Integer.parseInt(((String[])all.get(i))[0]);
		return types;
	}

	/**
	 * The show values as infos that tell the chart type and axis of the data set each is in.
	 */
	public List getShowValueInfoList()
	{
		List list = new ArrayList();
		addShowValueInfos(list, y1Datasets, 0);
		addShowValueInfos(list, y2Datasets, 1);
		return list;
	}

	private void addShowValueInfos(List list, Map datasets, int axis)
	{
		for(Iterator it = datasets.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry)it.next();
			int type = getChartType((String)entry.getKey());
			List values = (List)entry.getValue();
			for(int i = 0; i < values.size(); i++)
			{
				String value[] = (String[])values.get(i);
				ChartShowValueInfo info = new ChartShowValueInfo();
				info.setValueType(Integer.parseInt(value[0]));
				info.setValueDisplayName(value[1]);
				info.setValueOrignName(value[2]);
				info.setChartType(type);
				info.setAxisType(axis);
				list.add(info);
			}
		}
	}

	/**
	 * Fills the layers of a paper: a primary layer when there are primary axis data sets, a
	 * secondary one when there are secondary axis data sets. A layer takes the type of its first
	 * data set.
	 */
	public void getCoordinateInfo(ChartRenderInfo info)
	{
		info.primLayer = y1Datasets.isEmpty() ? null : newLayerInfo(y1Datasets);
		info.secLayer = y2Datasets.isEmpty() ? null : newLayerInfo(y2Datasets);
	}

	private ChartRenderInfo.ChartLayerRenderInfo newLayerInfo(Map datasets)
	{
		// The first data set added; the map must not be empty, which getCoordinateInfo checks.
		int type = getChartType((String)datasets.keySet().iterator().next());
		ChartRenderInfo.ChartLayerRenderInfo layer = new ChartRenderInfo.ChartLayerRenderInfo(type);
		// Depth is on when the chart is 3D or the type has an effect of its own.
		layer.depthEnable = effect3D || ChartTypeInfo.getEffect(type) != 0;
		return layer;
	}

	/**
	 * Renames a field (matched without case) wherever the definition names it.
	 */
	public void processReplaceChartDefinition(String oldValue, String newValue)
	{
		if(category != null && category.equalsIgnoreCase(oldValue))
			category = newValue;
		if(series != null && series.equalsIgnoreCase(oldValue))
			series = newValue;
		// The list is new but the arrays are the stored ones, so setting value[2] renames in
		// place.
		List all = getAllShowValues();
		for(int i = 0; i < all.size(); i++)
		{
			String value[] = (String[])all.get(i);
			if(value[2] != null && value[2].equalsIgnoreCase(oldValue))
				value[2] = newValue;
		}
	}

	/**
	 * The definition as text, one line an item, that readFromString reads back.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// readFromString matches no "version" key, so it skips this line.
		line(sb, "version", new String[] {String.valueOf(version)});
		line(sb, "category", new String[] {category});
		line(sb, "series", new String[] {series});
		// The order detail, 3D, realtime must match parts 1 to 3 in readFromString.
		line(sb, "flags", new String[] {String.valueOf(detail), String.valueOf(effect3D), String.valueOf(realtime)});
		writeDatasets(sb, "Y1", y1Datasets);
		writeDatasets(sb, "Y2", y2Datasets);
		return sb.toString();
	}

	private void writeDatasets(StringBuffer sb, String axis, Map datasets)
	{
		for(Iterator it = datasets.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry)it.next();
			String name = (String)entry.getKey();
			line(sb, "dataset", new String[] {axis, name, String.valueOf(getChartType(name))});
			List values = (List)entry.getValue();
			for(int i = 0; i < values.size(); i++)
				line(sb, "value", (String[])values.get(i));
		}
	}

	private static void line(StringBuffer sb, String key, String parts[])
	{
		sb.append(key);
		for(int i = 0; i < parts.length; i++)
		{
			sb.append('|');
			// A null part is written as "\0" so it reads back as null rather than as an empty
			// string.
			if(parts[i] == null)
				sb.append("\\0");
			else
				for(int j = 0; j < parts[i].length(); j++)
				{
					char c = parts[i].charAt(j);
					// Backslash, '|' and newline are escaped so that no part can end a part or a
					// line early. Example: "a|b" is written "a\pb".
					if(c == '\\')
						sb.append("\\\\");
					else if(c == '|')
						sb.append("\\p");
					else if(c == '\n')
						sb.append("\\n");
					else
						sb.append(c);
				}
		}
		sb.append('\n');
	}

	private static String[] split(String line)
	{
		List parts = new ArrayList();
		StringBuffer part = new StringBuffer();
		boolean isNull = false;
		for(int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			// An unescaped '|' ends a part; the first part is the key.
			if(c == '|')
			{
				parts.add(isNull ? null : part.toString());
				part.setLength(0);
				isNull = false;
			}
			else if(c == '\\' && i + 1 < line.length())
			{
				// A backslash at the very end of the line is kept as it is.
				char n = line.charAt(++i);
				// "\0" anywhere in a part makes the whole part null.
				if(n == '0')
					isNull = true;
				else
					part.append(n == 'p' ? '|' : n == 'n' ? '\n' : n);
			}
			else
				part.append(c);
		}
		// The last part has no '|' after it.
		parts.add(isNull ? null : part.toString());
		return (String[])parts.toArray(new String[parts.size()]);
	}

	/**
	 * Replaces this definition by the one written in the text. A null or empty text leaves an
	 * empty definition.
	 */
	public void readFromString(String text)
	{
		// Everything is reset first, so items the text lacks keep their defaults. An empty text
		// splits into one empty line, which is skipped.
		category = null;
		series = null;
		detail = false;
		effect3D = false;
		realtime = false;
		y1Datasets = new LinkedHashMap();
		y2Datasets = new LinkedHashMap();
		chartTypes = new LinkedHashMap();
		if(text == null)
			return;
		// The value list of the last dataset line; value lines before any dataset line are
		// dropped.
		List current = null;
		String lines[] = text.split("\n");
		for(int i = 0; i < lines.length; i++)
		{
			if(lines[i].length() == 0)
				continue;
			String parts[] = split(lines[i]);
			// Each key expects as many parts as toString writes for it; fewer throw
			// ArrayIndexOutOfBoundsException.
			String key = parts[0];
			if("category".equals(key))
				category = parts[1];
			else if("series".equals(key))
				series = parts[1];
			else if("flags".equals(key))
			{
				detail = Boolean.valueOf(parts[1]).booleanValue();
				effect3D = Boolean.valueOf(parts[2]).booleanValue();
				realtime = Boolean.valueOf(parts[3]).booleanValue();
			}
			else if("dataset".equals(key))
			{
				current = new ArrayList();
				("Y2".equals(parts[1]) ? y2Datasets : y1Datasets).put(parts[2], current);
				// A chart type that is not a number throws NumberFormatException.
				chartTypes.put(parts[2], Integer.valueOf(parts[3]));
			}
			else if("value".equals(key) && current != null)
				current.add(new String[] {parts[1], parts[2], parts[3]});
		}
	}
}

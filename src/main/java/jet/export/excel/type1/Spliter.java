package jet.export.excel.type1;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Collects the spans (keys made by ExcelToolkit.createKey from a start and a size) that the
 * objects of a sheet take on one axis. The layout managers split the axis into cells at their
 * edges. A span added twice is kept once.
 */
public class Spliter
{
	private LinkedHashSet pairs = new LinkedHashSet();

	public void addPair(long pair)
	{
		pairs.add(Long.valueOf(pair));
	}

	/**
	 * The spans in the order they were first added.
	 */
	public long[] getPairs()
	{
		long[] result = new long[pairs.size()];
		int i = 0;
		for (Iterator it = pairs.iterator(); it.hasNext(); )
			result[i++] = ((Long)it.next()).longValue();
		return result;
	}
}

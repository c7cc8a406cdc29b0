package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.mode.common.argExpression.AtomicParamColArgExp;

/**
 * An argument whose value is a column, held by its column expression as a string.
 */
public class JetRptAtomicParamColumnArgExp extends JetRptActomicParamValueArgExp implements AtomicParamColArgExp
{
	protected JetString value = new JetString(this, "AColumnValue");

	public JetRptAtomicParamColumnArgExp()
	{
		super();
	}

	public JetRptAtomicParamColumnArgExp(String columnExpression)
	{
		this();
		value.set(columnExpression);
	}

	public Object getValue()
	{
		return value.getObject();
	}

	public int getValueDataType()
	{
		return 9002;
	}

	public int getArgumentExpType()
	{
		return 65541;
	}

	/**
	 * Stores the column as its text; null leaves the value unchanged.
	 */
	public void setConst(Object column)
	{
		// A non-null object is stored as its toString text, so a non-string column keeps only its
		// text.
		if (column != null)
			value.set(String.valueOf(column));
	}

	public String getInstancePrefix()
	{
		return "ColumnArgExp";//$NON-NLS-1$
	}

	/**
	 * One map is shared by all instances of the class and is built on the first call.
	 */
	private static HashMap cachedIndecialMap = null;

	public HashMap getIndecialMap()
	{
		if (cachedIndecialMap == null) {
			synchronized (getClass()) {
				if (cachedIndecialMap == null) {
					HashMap indeMap = new HashMap();
					HashMap superIndeMap = super.getIndecialMap();
					// The superclass entries are copied first, so their indexes stay as they are.
					indeMap.putAll(superIndeMap);
					// The new key takes the next free index. For example, if the superclass maps 5
					// keys (0 to 4), AColumnValue gets 5.
					indeMap.put("AColumnValue", new Integer(superIndeMap.size()));//$NON-NLS-1$
					cachedIndecialMap = indeMap;
				}
			}
		}
		return cachedIndecialMap;
	}
}

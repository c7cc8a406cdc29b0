package jet.reportset.exportoption;

import java.util.Hashtable;

/**
 * The export options that a report keeps for its export format: one object a format, a child
 * of the report, whose properties are edited by name.
 */
public interface ExportOption
{
	/**
	 * @return the option's properties as name to unit string
	 */
	public Hashtable getExportOptionProperties();

	/**
	 * Sets the named property; changeMode tells how a format-driven value is applied.
	 * 
	 * @return false if the option has no property of that name
	 */
	public boolean setPropertyValue(String propertyName, Object value, boolean isFormat, int changeMode);
}

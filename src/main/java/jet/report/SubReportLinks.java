package jet.report;

import java.util.Vector;

/**
 * What a link property points at: a report (rptName, with the JetRptSubLink conditions that tie
 * its columns to the linking report in links), or a URL (urlValue, where a column in brackets,
 * such as <code>http://host/page?id=[ID]</code>, stands for the value of that column).
 */
public class SubReportLinks {
	/**
	 * Fields start empty rather than null, so an unset link reads as an empty name, list or URL.
	 */
	public String rptName = "";
	public Vector links = new Vector();
	public String urlValue = "";
}

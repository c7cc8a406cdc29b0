package jet.report;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.util.DbValueComparer;
import jet.util.LinkPar;

/**
 * The link of a report object: to a report (types 0 and 2, 2 when the target report is filtered by
 * the conditions rather than given them as parameters), to a URL (type 1) or to a mail address
 * (type 3). Its value is a SubReportLinks. The text form is the type and the report name with its
 * conditions (each in the text form of LinkPar), or the type and the URL, separated by SEP. A URL
 * may hold one column in brackets, as <code>[COLUMN]</code> or, with its business view column,
 * <code>[COLUMN\u0002BLCOLUMN]</code>.
 */
public class JetLink extends JetProperty {

	public static final String SEP = "\u0003";

	private int linkType = 0;

	public JetLink(JetObject owner, String name) {
		super(owner, name);
		value = new SubReportLinks();
	}

	/**
	 * The text form of a link of the type to what links describes.
	 */
	public static String getString(int type, SubReportLinks links) {
		StringBuffer sb = new StringBuffer();
		sb.append(type);
		if (type == 0 || type == 2) {
			sb.append(SEP).append(links.rptName == null ? "" : links.rptName);
			if (links.links != null) {
				for (int i = 0; i < links.links.size(); i++) {
					sb.append(SEP).append(getString((JetRptSubLink) links.links.elementAt(i)));
				}
			}
		} else {
			sb.append(SEP).append(links.urlValue == null ? "" : links.urlValue);
		}
		return sb.toString();
	}

	/**
	 * The text form (that of LinkPar) of a condition.
	 */
	public static String getString(JetRptSubLink sub) {
		LinkPar par = new LinkPar("");
		boolean editable = sub.operator != null;
		par.left = str(editable ? sub.mainColumn.get() : sub.getMainColumn());
		par.right = str(editable ? sub.subColumn.get() : sub.getSubColumn());
		par.blLeft = sub.blMainColumn == null ? "" : str(sub.blMainColumn.get());
		par.blRight = sub.blSubColumn == null ? "" : str(sub.blSubColumn.get());
		String oper = editable ? sub.operator.get() : sub.getOperator();
		par.oper = 0;
		for (int i = 0; i < DbValueComparer.strOper.length; i++) {
			if (DbValueComparer.strOper[i].equals(oper)) {
				par.oper = i;
				break;
			}
		}
		return par.toString();
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Reads the text form; an empty text is an empty link to a report.
	 */
	public void set(String s) {
		SubReportLinks links = new SubReportLinks();
		int type = 0;
		if (s != null && s.length() > 0) {
			String[] parts = s.split(SEP, -1);
			try {
				type = Integer.parseInt(parts[0].trim());
			} catch (NumberFormatException e) {
				type = 0;
			}
			if (type == 0 || type == 2) {
				links.rptName = parts.length > 1 ? parts[1] : "";
				for (int i = 2; i < parts.length; i++) {
					if (parts[i].trim().length() == 0)
						continue;
					LinkPar par = new LinkPar(parts[i]);
					JetRptSubLink sub = new JetRptSubLink(par.left, DbValueComparer.strOper[par.oper], par.right);
					sub.setEditable();
					sub.blMainColumn.set(par.blLeft);
					sub.blSubColumn.set(par.blRight);
					links.links.addElement(sub);
				}
			} else {
				links.urlValue = parts.length > 1 ? parts[1] : "";
			}
		}
		linkType = type;
		setObject(links);
	}

	public String toString() {
		return isEmpty() ? "" : getString(linkType, getLink());
	}

	public SubReportLinks getLink() {
		return (SubReportLinks) getValue();
	}

	public int getLinkType() {
		return linkType;
	}

	/**
	 * @return whether the link goes to a report
	 */
	public boolean linkReport() {
		return linkType == 0 || linkType == 2;
	}

	/**
	 * @return whether the target report is filtered by the conditions
	 */
	public boolean isFiltered() {
		return linkType == 2;
	}

	public boolean isEmpty() {
		SubReportLinks links = getLink();
		if (linkReport())
			return links.rptName == null || links.rptName.trim().length() == 0;
		return links.urlValue == null || links.urlValue.trim().length() == 0;
	}

	public String getReportName() {
		return getLink().rptName;
	}

	// ---- the URL: prefix [column] postfix ----

	private String url() {
		String u = getLink().urlValue;
		return u == null ? "" : u;
	}

	private int open() {
		return url().indexOf('[');
	}

	private int close() {
		int o = open();
		return o < 0 ? -1 : url().indexOf(']', o);
	}

	/**
	 * @return the column in brackets, or "" when the URL holds none
	 */
	public String getColumnName() {
		if (close() < 0)
			return "";
		String c = url().substring(open() + 1, close());
		int i = c.indexOf(LinkPar.BL_DELIM);
		return i < 0 ? c : c.substring(0, i);
	}

	/**
	 * @return the business view column in brackets, or ""
	 */
	public String getBLColumnName() {
		if (close() < 0)
			return "";
		String c = url().substring(open() + 1, close());
		int i = c.indexOf(LinkPar.BL_DELIM);
		return i < 0 ? "" : c.substring(i + 1);
	}

	/**
	 * @return the URL before the column, or the whole URL when it holds none
	 */
	public String getURLPrefix() {
		return close() < 0 ? url() : url().substring(0, open());
	}

	/**
	 * @return the URL after the column, or "" when it holds none
	 */
	public String getURLPostfix() {
		return close() < 0 ? "" : url().substring(close() + 1);
	}

	public void setURLColumnName(String column) {
		setURLColumn(column, getBLColumnName());
	}

	public void setURLBlColumnName(String blColumn) {
		setURLColumn(getColumnName(), blColumn);
	}

	private void setURLColumn(String column, String blColumn) {
		String inner = str(column);
		if (blColumn != null && blColumn.length() > 0)
			inner += LinkPar.BL_DELIM + blColumn;
		// The brackets stay where they are, empty when both names are; a URL without them gets them
		// at its end.
		if (close() < 0 && inner.length() == 0)
			return;
		SubReportLinks links = new SubReportLinks();
		links.urlValue = getURLPrefix() + "[" + inner + "]" + getURLPostfix();
		setObject(links);
	}
}

package jet.universe.businesslogic.joinpathtools;

import java.util.Vector;

/**
 * The join paths that join the tables a set of fields comes from: one section for each group of
 * tables that the joins of the query connect, numbered from 1.
 */
public class JoinPathSetAPI {
	private Vector sections = new Vector();

	void addSection(JoinPath section) {
		sections.addElement(section);
	}

	public int getSectionCount() {
		return sections.size();
	}

	/**
	 * @param i the number of the section, from 1 to getSectionCount()
	 */
	public JoinPath getSections(int i) {
		// Section numbers start at 1, so 0 or a number above getSectionCount() makes elementAt
		// throw.
		return (JoinPath) sections.elementAt(i - 1);
	}

	/**
	 * The name of the whole set: the names of its sections, joined by " and ".
	 */
	public String getQualifyName() {
		StringBuffer name = new StringBuffer();
		for (int i = 0; i < sections.size(); i++) {
			String s = ((JoinPath) sections.elementAt(i)).getQualifyName();
			// Sections with an empty name are skipped, so no leading, trailing or doubled " and "
			// appears; sections "A", "", "B" give "A and B".
			if (s.length() == 0)
				continue;
			if (name.length() > 0)
				name.append(" and ");
			name.append(s);
		}
		return name.toString();
	}
}

package jet.security;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.SecurityData;

/**
 * The page level security of a result: for each principal (user, role or group name), the
 * numbers of the pages it may see.
 */
public class PageACL {
	private final Hashtable plsTable;

	/**
	 * @param plsTable principal name to int[] of page numbers
	 */
	public PageACL(Hashtable plsTable) {
		this.plsTable = plsTable;
	}

	public Hashtable getPLSTable() {
		return plsTable;
	}

	/**
	 * The pages the user may see; null when the table names the user nowhere.
	 */
	public int[] get(String user, SecurityData securityData) {
		return get(new String[] { user }, securityData);
	}

	/**
	 * The pages any of the principals may see, each once, in ascending order;
	 * null when the table names none of them. The principals are taken as the caller resolved
	 * them from the security data (a user with its groups).
	 */
	public int[] get(String[] principals, SecurityData securityData) {
		Vector pages = null;
		// principals must be non-null. A null entry, or a name the table lacks, adds nothing.
		for (int i = 0; i < principals.length; i++) {
			int[] own = principals[i] == null ? null : (int[]) plsTable.get(principals[i]);
			if (own == null) {
				continue;
			}
			// Made only once a principal is found. So a found principal with an empty array yields
			// an empty array, while no found principal yields null.
			if (pages == null) {
				pages = new Vector();
			}
			for (int j = 0; j < own.length; j++) {
				Integer page = new Integer(own[j]);
				// Drops pages that several principals share; each contains call scans the vector.
				if (!pages.contains(page)) {
					pages.addElement(page);
				}
			}
		}
		if (pages == null) {
			return null;
		}
		int[] result = new int[pages.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) pages.elementAt(i)).intValue();
		}
		// Sorted so the caller gets ascending order whatever the table order, e.g. {5, 2} and {2,
		// 7} give {2, 5, 7}.
		Arrays.sort(result);
		return result;
	}
}

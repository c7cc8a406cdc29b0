package jet.rptservice.security;

import java.security.acl.Permission;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes the access controllers the report set engines and the design service check resources
 * with.
 * <p>
 * The resource permissions a report server keeps for its users and catalogs are no part of this
 * build: the controller of a user and catalog is a stand-in that grants every resource. The
 * controller of a saved result (RSD) denies the resources it was saved without.
 */
public class AccessControllerFactory {

	/**
	 * Only the static factory methods make controllers; the class itself is never instantiated.
	 */
	private AccessControllerFactory() {
	}

	/**
	 * The controller of the user on the catalog.
	 * 
	 * @param userName the user
	 * @param catalogName the full file name of the catalog (of the report set when it holds its
	 *            catalog)
	 */
	public static AccessController createAccessController(String userName, String catalogName) {
		// userName and catalogName are not read: a null name list denies nothing, so every
		// non-null resource name is granted.
		return new DeniedNamesController(null);
	}

	/** A controller that denies the named resources (case ignored) and grants the others. */
	public static AccessController createAccessController(String[] deniedNames) {
		return new DeniedNamesController(deniedNames);
	}

	private static class DeniedNamesController implements AccessController {
		/**
		 * Names are kept upper-cased so the lookup ignores case, e.g. "Sales.Amount" and
		 * "SALES.AMOUNT" match.
		 */
		private final Set denied = new HashSet();

		DeniedNamesController(String[] names) {
			// A null array gives an empty set, and null entries are passed over.
			for (int i = 0; names != null && i < names.length; i++) {
				if (names[i] != null)
					denied.add(names[i].toUpperCase());
			}
		}

		public boolean hasPermission(String resourceName, Permission permission) {
			// A null resource name is never granted, and the permission is not read, so a denied
			// name is denied every permission.
			return resourceName != null && !denied.contains(resourceName.toUpperCase());
		}
	}
}

/*
 * Keeps the owners of an ACL. Only a caller who is already an owner may add or delete owners, an
 * owner already present is not added twice, and the last owner cannot be deleted.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Owner;
import java.util.Vector;

/**
 * The owners of an ACL, starting with the one it was made with.
 */
public class JOwnerImpl implements Owner {
	private final Vector owners = new Vector(2);

	/**
	 * A null owner leaves the list empty, so isOwner is false for every caller and addOwner then
	 * always throws NotOwnerException.
	 */
	public JOwnerImpl(Principal owner) {
		if (owner != null) {
			owners.add(owner);
		}
	}

	public synchronized boolean addOwner(Principal caller, Principal owner) throws NotOwnerException {
		if (!isOwner(caller)) {
			throw new NotOwnerException();
		}
		if (owners.contains(owner)) {
			return false;
		}
		owners.add(owner);
		return true;
	}

	public synchronized boolean deleteOwner(Principal caller, Principal owner)
			throws NotOwnerException, LastOwnerException {
		if (!isOwner(caller)) {
			throw new NotOwnerException();
		}
		if (!owners.contains(owner)) {
			return false;
		}
		if (owners.size() == 1) {
			throw new LastOwnerException();
		}
		owners.remove(owner);
		return true;
	}

	public synchronized boolean isOwner(Principal owner) {
		return owner != null && owners.contains(owner);
	}
}

package jet.ie;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;

/**
 * The names of the business views a user may not see, for each version of a result set file; the
 * content is a Hashtable from the version index (Integer) to the names (String[]).
 */
public class RSDPermissions extends RSDObject {
	public void save(PJFDataOutput out) throws IOException {
		Hashtable permissions = (Hashtable) src;
		out.writeInt(permissions.size());
		for (Enumeration e = permissions.keys(); e.hasMoreElements();) {
			Integer index = (Integer) e.nextElement();
			String[] names = (String[]) permissions.get(index);
			out.writeInt(index.intValue());
			// Each value must be a non-null String[]; unlike other lists, no -1 marker exists here
			// for null.
			out.writeInt(names.length);
			for (int i = 0; i < names.length; i++) {
				out.writeUTF(names[i]);
			}
		}
	}

	public void load(RandomInputable in) throws IOException {
		Hashtable permissions = new Hashtable();
		for (int count = in.readInt(); count > 0; count--) {
			Integer index = Integer.valueOf(in.readInt());
			// A negative length from a damaged file throws NegativeArraySizeException.
			String[] names = new String[in.readInt()];
			for (int i = 0; i < names.length; i++) {
				names[i] = in.readUTF();
			}
			permissions.put(index, names);
		}
		src = permissions;
	}

	public String[] getPermissionNames(int versionIndex) {
		// Null when the version index has no entry.
		return (String[]) ((Hashtable) src).get(Integer.valueOf(versionIndex));
	}
}

package jet.ie;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;

/**
 * The column-level security of the views of a result set file; the content is a Hashtable from
 * the view name to its CLSInfo.
 */
public class RSDCLSInfos extends RSDObject {
	public void save(PJFDataOutput out) throws IOException {
		Hashtable infos = (Hashtable) src;
		out.writeInt(infos.size());
		for (Enumeration e = infos.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			CLSInfo info = (CLSInfo) infos.get(name);
			out.writeUTF(name);
			out.writeBoolean(info.isDoCLS());
			out.writeBoolean(info.isDenyAll());
			Vector denied = info.getDeniedFlds();
			// -1 marks a null list. This lets load leave the denied fields unset, which differs
			// from an empty list.
			out.writeInt(denied == null ? -1 : denied.size());
			for (int i = 0; denied != null && i < denied.size(); i++) {
				out.writeUTF((String) denied.elementAt(i));
			}
		}
	}

	public void load(RandomInputable in) throws IOException {
		Hashtable infos = new Hashtable();
		for (int count = in.readInt(); count > 0; count--) {
			String name = in.readUTF();
			CLSInfo info = new CLSInfo();
			info.setDoCLS(in.readBoolean());
			info.setDenyAll(in.readBoolean());
			int deniedCount = in.readInt();
			// A negative count means no list was saved, and setDeniedFlds is then not called.
			if (deniedCount >= 0) {
				Vector denied = new Vector(deniedCount);
				for (int i = 0; i < deniedCount; i++) {
					denied.addElement(in.readUTF());
				}
				info.setDeniedFlds(denied);
			}
			infos.put(name, info);
		}
		// src is replaced only after the whole section has been read, so a read that fails keeps
		// the old content.
		src = infos;
	}

	/**
	 * The security of the named view; views are kept by name alone, whatever the report set.
	 */
	public CLSInfo getClsInfo(int index, String name) {
		return (CLSInfo) ((Hashtable) src).get(name);
	}
}

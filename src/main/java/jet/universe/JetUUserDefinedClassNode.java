/*
 * Models a user-defined class as a universe class-tree node stored as a "<name>.jcls" file. The
 * class object comes from getObjectInfo and is written by ReportLoader under the node's path.
 * Renaming saves under the new name before removing the old file, and setInstance swaps in a new
 * object for later saves. Errors are reported by appending text to the caller's StringBuffer.
 */
package jet.universe;

import java.io.File;
import java.util.HashMap;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

public class JetUUserDefinedClassNode extends JetUClassTreeNode {
	public JetUUserDefinedClassNode(){}
	public JetUUserDefinedClassNode(String name,String desc){
		super(name, desc);
	}
	/**
	 * The class is saved under the new name before the old file is deleted; if the save fails, the
	 * old name is restored and the old file is kept.
	 */
	public boolean ChangeName(String newName,StringBuffer errorMsg){
		boolean result = true;
		String oldPath = getFullJetcFile();
		File curr = new File(oldPath);
		// The object is read from the old file before the name changes.
		if (getObjectInfo(errorMsg) == null)
			return false;
		String oldName = this.getName();
		this.setName(newName);
		result = saveClass(errorMsg);
		if(result){
			// The old file is deleted only when the new name maps to a different file, so a rename
			// that keeps the same file does not delete the new save.
			if(!new File(getFullJetcFile()).equals(curr))
				curr.delete();
		}else{
			this.setName(oldName);
		}

		return result;
	}
	public boolean saveClass(StringBuffer errorMsg){
		return saveClass(getPath(), errorMsg);
	}
	
	
	
	public boolean saveClass(String newPath,StringBuffer errorMsg){
		boolean result = true;
		ReportLoader loader = new ReportLoader();
		ObjectInfo info = null;
		// This message is appended before the save is tried, so errorMsg gains text even when
		// saving succeeds.
		errorMsg.append(JResource.getMessage("CAT_94"));
		info = getObjectInfo(errorMsg);		
		if(info == null){
			result = false;
		}else{
			// The file is placed inside newPath as the node name plus ".jcls".
			File directory = new File(newPath, this.getName() + ".jcls");
			if(directory == null){
				errorMsg.append(JResource.getMessage("CAT_21",newPath));
				result = false;
			}else if(info == null){
				errorMsg.append(JResource.getMessage("CAT_22",this.getName()));
				result = false;
			}else{
				String fname = directory.getPath();
				try {
					loader.save(info.getObject(), this.getName(), fname);
				} catch (WriteFailureException e){
					errorMsg.append(e.getMessage());
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Unlike saveClass, the name is appended straight onto the path, so the path must end with a
	 * separator for the file to land inside that directory. Returns false without writing when
	 * path or object is missing.
	 */
	boolean saveToFile(StringBuffer errorMsg) {
		boolean success = false;
		ReportLoader loader = new ReportLoader();
		ObjectInfo info = this.getObjectInfo(errorMsg);
		String path = this.getPath();
		if(path == null || info == null) {
			// nothing to save without both a path and an object
		} else {
			try {
				String fileName = path + this.getName() + ".jcls";
				loader.save(info.getObject(), this.getName(), fileName);
				success = true;
			} catch(WriteFailureException e) {
				errorMsg.append(e.getMessage());
			}
		}
		return success;
	}
	/**
	 * A new ObjectInfo is built only when the object differs from the one held, so passing the
	 * current object keeps the existing record.
	 */
	public void setInstance(JetObject newObj){
		if(objInfo != null){
			JetObject oldObj = objInfo.getObject();
			if(oldObj != newObj)
				objInfo=new ObjectInfo(newObj,null);
		}
		else
				objInfo=new ObjectInfo(newObj,null);
	}
	public String getPath(){
		return getUnvPath();
	}
	
	public String toString(){
		return "User Class :"+super.toString();

	}
/* (non-Javadoc)
* @see jet.universe.JetUResourceEntity#getInstancePrefix()
*/
public String getInstancePrefix() {
	return "UserDefinedClassNode";
}

/**
 * Maps the two editable properties to their display indexes.
 */
static final private HashMap indexMap = new HashMap(2);

static{
	indexMap.put("Description",new Integer(0));
	indexMap.put("Name",new Integer(1));
}



public HashMap getIndecialMap(){
	return indexMap;
}
}

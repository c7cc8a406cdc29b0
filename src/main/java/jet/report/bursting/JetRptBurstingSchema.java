/*
 * Holds a report's bursting setup: which data sets are burst, plus how recipients are found
 * through a data source, a query and per-channel mappings. Each setting lives in a named
 * JetString, JetVector or JetBoolean property owned by this object. The getters turn those
 * properties into the BurstingSchema and BurstingRecipientSchema views, map empty strings to null
 * and pair key columns with recipient columns by position. getIndecialMap adds this class's
 * property names to the parent's index map and caches the result in a static field. afterInit
 * renames a default instance name to the instance prefix the first time it runs, then calls the
 * parent.
 */
package jet.report.bursting;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.ClassType;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * One instance serves as both the bursting schema and its recipient schema, because
 * getBurstingRecipientSchema returns this.
 */
public class JetRptBurstingSchema extends JetRptObject implements BurstingSchema, BurstingRecipientSchema {
    public JetRptBurstingSchema() {
	// The second argument of each property is its name, and these names are the keys that
	// getIndecialMap assigns indices to; the datasource name starts as "Data Source 1".
	this.burstingDataSets = new JetVector(this, "BurstingDataSets");
	this.recipientDatasourceName = new JetString(this, "RecipientDatasourceName", "Data Source 1");
	this.recipientQueryName = new JetString(this, "RecipientQueryName");
	this.recipientMappingDisk = new JetString(this, "RecipientMappingDisk");
	this.recipientMappingFTP = new JetString(this, "RecipientMappingFTP");
	this.recipientMappingMail = new JetString(this, "RecipientMappingMail");
	this.recipientMappingServerVersionSystem = new JetString(this, "RecipientMappingSerVerSys");

	this.burstingKeyColumns = new JetVector(this, "BurstingKeyColumns");
	this.recipientColumns  = new JetVector(this, "RecipientColumns");
	this.recipientMappingGroup  = new JetString(this, "RecipientMappingGroup");
	this.userMailGroup  = new JetBoolean(this, "UserMailGroup");
	this.usePrivateFolderGroup  = new JetBoolean(this, "UsePrivateFolderGroup");
	this.privateFolderGroup  = new JetString(this, "PrivateFolderGroup");
	this.recipientMappingRole = new JetString(this, "RecipientMappingRole");
	this.userMailRole  = new JetBoolean(this, "UserMailRole");
	this.usePrivateFolderRole  = new JetBoolean(this, "UsePrivateFolderRole");
	this.privateFolderRole  = new JetString(this, "PrivateFolderRole");
	this.recipientMappingUser  = new JetString(this, "RecipientMappingUser");
	this.userMailUser  = new JetBoolean(this, "UserMailUser");
	this.usePrivateFolderUser  = new JetBoolean(this, "UsePrivateFolderUser");
	this.privateFolderUser  = new JetString(this, "PrivateFolderUser");

		// selectedDefaultly is created by its field initializer, which runs before this
		// constructor body, so it is already non-null here.
		this.selectedDefaultly.setCanChangeByOthers(false);
		this.recipientDatasourceName.setCanChangeByOthers(false);
		this.recipientQueryName.setCanChangeByOthers(false);
	    this.recipientMappingDisk.setCanChangeByOthers(false);
	    this.recipientMappingFTP.setCanChangeByOthers(false);
	    this.recipientMappingMail.setCanChangeByOthers(false);
	    this.recipientMappingServerVersionSystem.setCanChangeByOthers(false);
	    this.recipientMappingGroup.setCanChangeByOthers(false);
	    this.userMailGroup.setCanChangeByOthers(false);
	    this.privateFolderGroup.setCanChangeByOthers(false);
	    this.recipientMappingRole.setCanChangeByOthers(false);
	    this.userMailRole.setCanChangeByOthers(false);
	    this.privateFolderRole.setCanChangeByOthers(false);
	    this.recipientMappingUser.setCanChangeByOthers(false);
	    this.userMailUser.setCanChangeByOthers(false);
	    this.privateFolderUser.setCanChangeByOthers(false);
    }

    public void afterInit() {
      // The isAfterInit check makes both the rename and super.afterInit happen only on the first
      // call.
      if (!isAfterInit()) {
        // replace the class-derived name head with the instance prefix
        String name = getInstName();
        String head = "jet_report_bursting_JetRptBurstingSchema";
        // A name such as "jet_report_bursting_JetRptBurstingSchema3" becomes getInstancePrefix()
        // plus "3"; a name without this head is kept unchanged.
        if (name.startsWith(head)) {
            setInstName(getInstancePrefix() + name.substring(head.length()));
        }
	super.afterInit();
      }
    }
	
    public String[] getBurstingDataSetNames() {
	return (String[])burstingDataSets.toStringArray();
    }

    public JetVector burstingDataSets;

    public BurstingRecipientSchema getBurstingRecipientSchema() {
	return this;
    }

    /**
     * Looks up an ancestor component of class JetRptReport and asks the report logic which data
     * sets it uses. It returns the names of those data sets that are not listed as bursting data
     * sets. If there is no such ancestor, the result is an empty array.
     */
    public String[] getSharedDataSetNames() {
        JetObject report = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(this, "jet.reportset.JetRptReport");
        java.util.List list = new java.util.ArrayList();
        if (report != null && (report instanceof JetRptReport)) {
            java.util.List dataSets = ObjectLogicFactory.getReportLogic().getUsedDataSet((JetRptReport)report);
            for (java.util.Iterator it = dataSets.iterator(); it.hasNext();) {
                String name = ((JetRptDataSet) it.next()).getInstName();
                // The match is on the data set's instance name compared with the strings stored in
                // burstingDataSets.
                if (!burstingDataSets.get().contains(name)) {
                    list.add(name);
                }
            }
        }
        return (String[])list.toArray(new String[0]);
    }
    
    public String getDatasourceName() {
	return recipientDatasourceName.get();
    } 
    public JetString recipientDatasourceName;

    public String getQueryName() {
	return recipientQueryName.get();
    }
    public JetString recipientQueryName;

    public String getRecipientMappingDisk() {
		// An empty string is turned into null, so callers only need a null check to see that no
		// disk mapping is set; the FTP, mail and version getters do the same.
		String str = recipientMappingDisk.get();
		return (str == null || str.length() == 0) ? null : str;
    }
    public JetString recipientMappingDisk;

    public String getRecipientMappingFTP() {
		String str = recipientMappingFTP.get();
		return (str == null || str.length() == 0) ? null : str;
    }
    public JetString recipientMappingFTP;

    public boolean isSelectedDefaultly() {
        return this.selectedDefaultly.booleanValue();
    }
    /**
     * Defaults to true. It is declared with an initializer, not assigned in the constructor, so
     * the constructor can already use it.
     */
    public JetBoolean selectedDefaultly = new JetBoolean(this, "SelectedDefaultly", true);

    /**
     * Pairs burstingKeyColumns and recipientColumns by index, up to the shorter list, and skips
     * pairs where either side is null or empty. Example: columns [A, "", C] and recipients [x, y]
     * give a limit of 2; index 0 yields (A, x), index 1 is skipped, and C is never reached.
     */
    public RecipientMappingIdentifier[] getRecipientMappingIdentifiers() {
	Vector columns = burstingKeyColumns.get();
	Vector recs = recipientColumns.get();
	Vector list = new Vector();
        for (int i = 0; i < Math.min(columns.size(), recs.size()); i++) {
	    String col = (String)columns.get(i);
	    String rec = (String)recs.get(i);
	    if (col == null || col.length() <= 0 || rec == null || rec.length() <= 0) {
		continue;
	    }
	    RecipientMappingIdentifier ret = new RecipientMappingIdentifierImpl(col, rec);
	    list.add(ret);
	}

	return (RecipientMappingIdentifier[])list.toArray(new RecipientMappingIdentifier[0]);
    }
    public JetVector burstingKeyColumns;
    public JetVector recipientColumns;

    public String getRecipientMappingMail() {
		String str = recipientMappingMail.get();
		return (str == null || str.length() == 0) ? null : str;
    }
    public JetString recipientMappingMail;

    public String getRecipientMappingServerVersionSystem() {
		String str = recipientMappingServerVersionSystem.get();
		return (str == null || str.length() == 0) ? null : str;
    }
    public JetString recipientMappingServerVersionSystem;

    public BurstingRecipientServerInformation getRecipientServerInformationGroup() {
		String str = recipientMappingGroup.get();
		// The group information exists only when the group mapping name is non-empty; if it is
		// empty, the result is null whatever the mail and private-folder settings hold.
		return (str == null || str.length() == 0) ? null : new BurstingRecipientServerInformationImpl
			(str, userMailGroup.get(), usePrivateFolderGroup.get(), privateFolderGroup.get());
    }
    public JetString recipientMappingGroup;
	public JetBoolean userMailGroup;
    public JetBoolean usePrivateFolderGroup;
    public JetString privateFolderGroup;

    public BurstingRecipientServerInformation getRecipientServerInformationRole() {
		String str = recipientMappingRole.get();
		// Same rule as the group case: an empty role mapping name gives null.
		return (str == null || str.length() == 0) ? null : new BurstingRecipientServerInformationImpl
			(str, userMailRole.get(), usePrivateFolderRole.get(), privateFolderRole.get());
    }
    public JetString recipientMappingRole;
	public JetBoolean userMailRole;
    public JetBoolean usePrivateFolderRole;
    public JetString privateFolderRole;

    public BurstingRecipientServerInformation getRecipientServerInformationUser() {
		String str = recipientMappingUser.get();
	// Same rule for users: an empty user mapping name gives null.
	return (str == null || str.length() == 0) ? null : new BurstingRecipientServerInformationImpl
		(str, userMailUser.get(), usePrivateFolderUser.get(), privateFolderUser.get());
    }
    public JetString recipientMappingUser;
	public JetBoolean userMailUser;
    public JetBoolean usePrivateFolderUser;
    public JetString privateFolderUser;

    /**
     * Static, so one map is built and shared by every caller of this method in the process.
     */
    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap(){
        // Double-checked creation under the class lock: the outer test skips locking once the map
        // exists, and the inner test stops a second thread from rebuilding it.
        if(indecialMapCache == null) {
            synchronized(getClass()) {
                if(indecialMapCache == null) {  
                   HashMap map = new HashMap();
                   HashMap superMap = super.getIndecialMap(); 
                   map.putAll(superMap);
                   // Indices continue after the parent's entries. For example, if the parent map
                   // has 10 entries, RecipientMappingGroup gets 10 and RecipientMappingFTP, the
                   // 22nd name below, gets 31. The order of the puts fixes each index, so
                   // reordering them changes every later value.
                   int beginIndex = superMap.size(); 
                   map.put("RecipientMappingGroup", new Integer(beginIndex ++)); 
                   map.put("RecipientMappingDisk", new Integer(beginIndex ++)); 
                   map.put("RecipientMappingRole", new Integer(beginIndex ++)); 
                   map.put("RecipientDatasourceName", new Integer(beginIndex ++)); 
                   map.put("UsePrivateFolderUser", new Integer(beginIndex ++)); 
                   map.put("BurstingDataSets", new Integer(beginIndex ++)); 
                   map.put("UserMailUser", new Integer(beginIndex ++)); 
                   map.put("PrivateFolderRole", new Integer(beginIndex ++)); 
                   map.put("UserMailGroup", new Integer(beginIndex ++)); 
                   map.put("RecipientMappingSerVerSys", new Integer(beginIndex ++)); 
                   map.put("SelectedDefaultly", new Integer(beginIndex ++)); 
                   map.put("BurstingKeyColumns", new Integer(beginIndex ++)); 
                   map.put("RecipientColumns", new Integer(beginIndex ++)); 
                   map.put("UserMailRole", new Integer(beginIndex ++)); 
                   map.put("UsePrivateFolderGroup", new Integer(beginIndex ++)); 
                   map.put("RecipientMappingMail", new Integer(beginIndex ++)); 
                   map.put("PrivateFolderUser", new Integer(beginIndex ++)); 
                   map.put("RecipientQueryName", new Integer(beginIndex ++)); 
                   map.put("UsePrivateFolderRole", new Integer(beginIndex ++)); 
                   map.put("PrivateFolderGroup", new Integer(beginIndex ++)); 
                   map.put("RecipientMappingUser", new Integer(beginIndex ++)); 
                   map.put("RecipientMappingFTP", new Integer(beginIndex ++)); 
                    // The map is published only after it is fully filled, so a caller that passes
                    // the outer null check never sees a partly built map.
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }
    public String toString() {
	// Builds a multi-line summary through the interface getters, so unset mappings print as
	// "null".
	StringBuffer str = new StringBuffer();
	str.append("schema name: ").append(getName()).append(" [isSelectedDefaultly: ").append(isSelectedDefaultly()).append("]\n");
	str.append("{BurstingDataSetNames:[");
		BurstingSchema bs = this;
	String[] names = bs.getBurstingDataSetNames();
	for (int i = 0; i < names.length; ++ i) {
	    str.append(names[i]);
	    if (i < names.length - 1) {
		str.append(",");
	    }
	}
	// bs returns this object, so the recipient fields printed below come from the same instance.
	BurstingRecipientSchema brs = bs.getBurstingRecipientSchema();
	str.append("]\n BurstingRecipientSchema:{datasource:").append(brs.getDatasourceName())
	    .append("; query: ").append(brs.getQueryName()).append(";\n\t RecipientMappingIdentifiers: [");
	RecipientMappingIdentifier[] ids = brs.getRecipientMappingIdentifiers();
	for (int i = 0; i < ids.length; ++ i) {
	    str.append(ids[i]);
	    if (i < ids.length - 1) {
		str.append(",");
	    }
	}
	str.append("];\n\t disk: ").append(brs.getRecipientMappingDisk())
	    .append(";\n\t ftp: ").append(brs.getRecipientMappingFTP()) 
	    .append(";\n\t mail: ").append(brs.getRecipientMappingMail())
	    .append(";\n\t version: ").append(brs.getRecipientMappingServerVersionSystem())
	    .append(";\n\t group: ").append(brs.getRecipientServerInformationGroup())
	    .append(";\n\t role: ").append(brs.getRecipientServerInformationRole())
	    .append(";\n\t user: ").append(brs.getRecipientServerInformationUser())
	    .append("}}");
		return str.toString();
    }

	/**
	 * Always reports that this object cannot be browsed.
	 */
	public boolean canBeBrowse() {
		return false;
	}

	public String getName() {
		return getInstName();
	}

	public void setName(String name) {
		// When the root object is a JetRootable, the name goes through setInstName; otherwise it
		// is written with setInstNameDirectly.
		if (this.getRoot(this) instanceof JetRootable) {
			this.setInstName(name);
		}else {
			this.setInstNameDirectly(name);
		}
	}

	public String getInstancePrefix(){
		// The tag comes from the runtime class name, so a subclass gets its own prefix, and
		// afterInit uses that prefix when it renames.
		return ClassType.getClassTagByClassName(getClass().getName());
	}
    public void setSelectedDefaultly(boolean b) {
        this.selectedDefaultly.set(b);        
    }
}

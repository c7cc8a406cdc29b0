/*
 * Works out column-level security for one data set and one user, ending with three results:
 * whether column checks apply, whether every column is denied, and which column names are denied.
 * The constructor first resolves permissions from the data set's access control list, then, unless
 * all columns are denied or allowed, gathers denied fields from each data container on the listed
 * report pages bound to the same data set. When that list is missing or not set up for column
 * security, checks are switched off entirely.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.security.acl.NotOwnerException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.PermissionManager;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.report.JetRptDataContainer;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.util.StringTools;

public class JColumnSecurityContainer {
    /**
     * These defaults stand whenever no permission manager is built or the data set center is
     * missing: checks on and all columns denied.
     */
    private boolean doCLS = true;
    private boolean denyAllColumns = true;
    private ArrayList deniedColumns;
    private boolean aclValid = true;
    private boolean allowAllColumns = false;

    /**
     * @param universe
     * @param set
     * @param userName
     * @param securityData : security data
     * @param secCxt
     * @param engine
     * @param repNames
     * @param pageFiles
     * @throws JSecurityEntryException
     * @throws JPermissionLinkException
     * @throws JPolicyLinkException
     * @throws NotOwnerException
     * @throws ACLException
     */
    public JColumnSecurityContainer(JetUUniverse universe, DataSet set,
	    String userName, SecurityData securityData, SecurityContext secCxt,
	    JRptSetEngine engine, String[] repNames, Vector[] pageFiles)
	    throws JSecurityEntryException,
	    JPermissionLinkException,
	    JPolicyLinkException, NotOwnerException,
	    ACLException {
	if (JRLog.isTrace(6)) {
	    JRLog.trace(6,
		    "JColumnSecurityContainer()..., userName: " + userName + " secData: " + securityData
			    + " secCxt: " + secCxt + " rptSetEngine: "
			    + engine);
	}
	String dataSetName = set.getName();
	DataSetCenter cen = engine.getReportSetCenter().getDataSetCenter(
		dataSetName);
	// An unknown data set name ends construction early with the field defaults left in place.
	if (cen == null) {
	    if (JRLog.isTrace(6)) {
		JRLog.trace(6,
			"End of JColumnSecurityContainer(), invalid data set name: "
				+ dataSetName);
	    }
	    return;
	}
	// Names of db field and formula mappings, forming the full column list checked against
	// permissions.
	String[] names = cen.getDbFieldFormulaMappingNames();

	resolvePermissions(universe, set, userName, securityData, secCxt, names);

	// collect denied columns
	if (aclValid) {
	    if (!denyAllColumns()) {
		if (!allowAllColumns)
		    collectDeniedColumns(set.getName(), engine, repNames,
			    pageFiles);
	    }
	} else {
	    doCLS = false;
	    denyAllColumns = false;
	    deniedColumns = null;
	}
	if (JRLog.isTrace(6)) {
	    JRLog.trace(6,
		    "End of JColumnSecurityContainer(), this: " + this);
	}
    }

    private void resolvePermissions(JetUUniverse universe, DataSet set,
	    String userName, SecurityData securityData, SecurityContext secCxt,
	    String[] names) throws JSecurityEntryException,
	    JPermissionLinkException,
	    JPolicyLinkException, NotOwnerException,
	    ACLException {
	JetAcl acl = set.getAcl();
	PermissionManager pm = null;

	if ((acl == null) || !acl.isValidCLS()) {
	    aclValid = false;
	} else {
	    // A permission manager is built only when userName is non-blank and, if a security context
	    // is given, its user name is non-blank too; admin users skip it. A present context is used
	    // instead of userName and securityData.
	    if (!(StringTools.nullOrAllSpaces(userName) || ((secCxt != null) && 
	    	StringTools.nullOrAllSpaces(secCxt.getUserName())))) {
		if (secCxt == null) {
		    if (!StringTools.nullOrAllSpaces(userName)
			    && !acl.isAdminUser(userName))
			pm = new PermissionManager(acl, userName, securityData);
		} else {
		    if (!acl.isAdmin(secCxt)) {
			pm = new PermissionManager(acl, secCxt);
		    }
		}
	    }
	}
	if (pm != null) {
	    denyAllColumns = pm.isDenyAllColumns();
	    Vector deniedCols = new Vector();
	    // Denied columns are requested only when neither deny-all nor allow-all holds; otherwise
	    // the list stays empty.
	    if (!pm.isAllowAllColumns() && !denyAllColumns) {
		Vector allCols = new Vector();
		allCols.addAll(Arrays.asList(names));
		deniedCols = pm.getDeniedColumns(allCols);
	    }
	    allowAllColumns = pm.isAllowAllColumns();
	    // Checks go off when all columns are allowed, or when nothing is denied and not all are
	    // denied. Example: not allow-all, not deny-all and an empty denied list give false;
	    // collectDeniedColumns may still turn them back on.
	    doCLS = !((deniedCols.isEmpty() && !denyAllColumns) || allowAllColumns);
	}
    }

    private void collectDeniedColumns(String dataSetName, JRptSetEngine engine,
	    String[] repNames, Vector[] pageFiles) {
	// repNames and pageFiles run in parallel: pageFiles[i] holds the page names of report
	// repNames[i]; data sets are matched by name ignoring case.
	for (int i = 0; i < repNames.length; i++) {
	    String repName = repNames[i];
	    for (int j = 0; j < pageFiles[i].size(); j++) {
		String pageName = (String) pageFiles[i].elementAt(j);
		ReportViewCenter cen = engine.getReportSetCenter()
			.getReportViewCenter(repName, pageName);
		String[] dcNames = cen.getAllDataContainerNames();
		for (int k = 0; k < dcNames.length; k++) {
		    JetRptDataContainer dc = (JetRptDataContainer) cen
			    .getReportView().nameToObject(dcNames[k]);
		    DataSet dc_set = ReportTools.getDataSet(dc);
		    if ((dc_set != null)
			    && dataSetName.equalsIgnoreCase(dc_set.getName())) {
			addDeniedColumns(cen.getReportViewEngine(), dc);
		    }
		}
	    }
	}
    }

    private void addDeniedColumns(JReportEngine view, JetRptDataContainer dc) {
	// Takes fields only from containers whose view applies column checks, and forces doCLS on in
	// that case. The view's vector is cloned before removeAll so it stays untouched, and only
	// names not yet collected are appended, keeping the list free of duplicates.
	if (view.getDoCLS(dc)) {
	    Vector dc_denied = view.getDeniedFlds(dc);
	    if (deniedColumns == null) {
		deniedColumns = new ArrayList(dc_denied);
	    } else {
		Vector check = (Vector) dc_denied.clone();
		check.removeAll(deniedColumns);
		deniedColumns.addAll(check);
	    }
	    doCLS = true;
	}
    }

    public boolean doCLS() {
	return doCLS;
    }

    public boolean denyAllColumns() {
	return denyAllColumns;
    }

    public String[] getDeniedColumns() {
	// Null means no denied list was collected, which differs from an empty array.
	return deniedColumns == null ? null : (String[]) deniedColumns
		.toArray(new String[deniedColumns.size()]);
    }

    public String toString() {
	return new StringBuffer().append("doCls: ").append(doCLS)
		.append(" denyAllColumns: ").append(denyAllColumns).append(
			"\ndeniedColumns: ").append(deniedColumns).toString();
    }
}

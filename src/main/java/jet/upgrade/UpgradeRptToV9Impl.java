/*
 * Upgrades a report object by its type: report panels go to a new UpgradeRptToV8Impl, report sets
 * only have their version number fields overwritten in place, and any other object gives null.
 */
package jet.upgrade;

import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;

/**
 * 
 * 将09以前的版本转换为9.0version
 *
 */
public class UpgradeRptToV9Impl implements UpgradeRpt {

	/*
	 (non-Javadoc)
	 * @see jet.upgrade.UpgradeRpt#upgrade(jet.report.JetRptObject)
	 */
	public JetRptObject upgrade(JetRptObject object) {
		if(object instanceof JetRptReportPanel){
			UpgradeRptToV8Impl impl = new UpgradeRptToV8Impl() ;
			return impl.upgrade(object) ;
		}else if(object instanceof JetRptReportSet){
			JetRptReportSet jrs = (JetRptReportSet) object;
			jrs.major.set(11);			
			jrs.minor.set(0);	
			jrs.dot3.set(1);
			jrs.BuildNumber.set(1101);
			return jrs;
		}
		
		return null ;
	}

}

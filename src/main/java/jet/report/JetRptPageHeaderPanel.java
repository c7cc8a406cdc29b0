/*
 * Page header panel. Both constructors set the object type, either the fixed 514 or the given one,
 * and make the header style the default and first entry of the style list. When editable, width is
 * locked except on JetRptSectionPageHeader, and the editing property groups are built once and
 * shared.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

/**
 * 页头。
 */
public class JetRptPageHeaderPanel extends JetRptHeaderPanel {

	private short ctorKind;

	public JetRptPageHeaderPanel() {
		setObjectType(514);
		ctorKind = 1;
		style.setDefault(PAGEHEADERPANEL_STL);
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(PAGEHEADERPANEL_STL);
			style.setList(v);
		} else {
			if (!style.getList().contains(PAGEHEADERPANEL_STL)) {
				style.getList().insertElementAt(PAGEHEADERPANEL_STL, 0);
			}
		}
	}

	public JetRptPageHeaderPanel(int typ) {
		setObjectType(typ);
		ctorKind = 2;
		style.setDefault(PAGEHEADERPANEL_STL);
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(PAGEHEADERPANEL_STL);
			style.setList(v);
		} else {
			if (!style.getList().contains(PAGEHEADERPANEL_STL)) {
				style.getList().insertElementAt(PAGEHEADERPANEL_STL, 0);
			}
		}
	}


	public void setEditable() {
		super.setEditable();
		// Because the class comparison is exact, subclasses of JetRptSectionPageHeader also get
		// the width edit flag set to 0.
		if ( !( getClass() ==JetRptSectionPageHeader.class ) )
			width.setEditFlag(0);
		if (ctorKind == 1) {
		}
	}


	public java.lang.String getInstancePrefix() {
		return "PageHeaderPanel";
	}

	public java.lang.String getPrefix() {
		return JResource.getMessage("PageHeaderPanel"); //$NON-NLS-1$;
		
	}

	private static HashVector propGrpsCache = null; // 实例共享
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			if (propGrpsCache != null) return propGrpsCache;
			// Copies the parent groups and drops five entries from Others. The first editable call
			// fills the static cache, and non-editable instances get null.
			propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsCache == null)
				propGrpsCache = new HashVector();
			java.util.List l = (java.util.List)propGrpsCache.get("Others"); //$NON-NLS-1$
			l.remove("OnNewPage"); //$NON-NLS-1$
			l.remove("CanCrossPage"); //$NON-NLS-1$
			l.remove("FillWholePage"); //$NON-NLS-1$
			l.remove("MergeToNextPanel"); //$NON-NLS-1$
			l.remove("Label"); //$NON-NLS-1$
			return propGrpsCache;
		}
		return null;
	}
	
	
}

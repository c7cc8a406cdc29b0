/*
 * Defines the oval report shape. The constructor fixes its object type and makes the oval style
 * both the default and the first entry of the style list. The property-group description used
 * while editing is built once and cached for all instances.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

/**
 * 圆形。
 *
 */
public class JetRptOvalShape extends JetRptGTBox {

	public JetRptOvalShape() {
		setObjectType(19);
		style.setDefault(OVALSHAPE_STL);
		// The oval style is inserted at index 0 only when it is absent, so the style list never
		// holds it twice.
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(OVALSHAPE_STL);
			style.setList(v);
		} else {
			if (!style.getList().contains(OVALSHAPE_STL)) {
				style.getList().insertElementAt(OVALSHAPE_STL, 0);
			}
		}
		closeAllPropertyChangeByOfGeometryObject();
	}

	public void setEditable() {
		super.setEditable();
	}

	public String getInstancePrefix() {
		return "OvalShape";
	}

	public String getPrefix() {
		return JResource.getMessage("OvalShape"); //$NON-NLS-1$
		
	}

	private static HashVector propGrpsCache = null; // 实例共享
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			if (propGrpsCache != null) return propGrpsCache;
			// The first editable call copies the parent groups, replaces BoxProperty with an
			// OvalProperty group of three border properties, and caches the result. Later calls
			// return that same object, and non-editable instances get null.
			propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsCache == null)
				propGrpsCache = new HashVector();
			propGrpsCache.remove("BoxProperty"); //$NON-NLS-1$
			String gname = "OvalProperty"; //$NON-NLS-1$
			java.util.List l = new Vector(3);
			l.add("BorderColor"); //$NON-NLS-1$
			l.add("BorderStyle"); //$NON-NLS-1$
			l.add("BorderWidth"); //$NON-NLS-1$
			propGrpsCache.put(gname, l);
			// 将辅助功能组移到末尾
			String aname = "Accessibility"; //$NON-NLS-1$
			java.util.List al = (java.util.List)propGrpsCache.get(aname);
			propGrpsCache.remove(aname);
			propGrpsCache.put(aname, al);
			return propGrpsCache;
		}
		return null;
	}
	

}

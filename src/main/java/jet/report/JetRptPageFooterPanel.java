/*
 * Page footer panel that adds one property, SuppressInLastPage. While editing, the value lives in
 * a JetBoolean created by setEditable. toPrimitive copies it into a plain boolean plus an optional
 * change-by name, and setInt and setChangeBy fill those same fields directly.
 * getSuppressInLastPage reads them back, and writePrim serializes them. The indecial map and
 * property groups are extended and cached per class.
 */
package jet.report;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptPageFooterPanel extends JetRptFooterPanel {

	public JetBoolean suppressInLastPage;

	/**
	 * bNSuppressInLastPage is the plain value. bFSuppressInLastPage records that a change-by name
	 * was given in cFSuppressInLastPage, and that name then decides the lookup in
	 * getSuppressInLastPage.
	 */
	public boolean bNSuppressInLastPage = false;
	public boolean bFSuppressInLastPage = false;
	public java.lang.String cFSuppressInLastPage;

	private short ctorKind;
	private boolean primPropAdded = false;
	/**
	 * primPropAdded makes sure getPrimProp replaces this table and adds its entry only on the
	 * first call.
	 */
	private Hashtable primPropTable = new Hashtable();

	/**
	 * Maps property names to the ids used by the switch statements; 103 is also the id put into
	 * the prim-prop table.
	 */
	private static Hashtable propIds = new Hashtable();
	static {
		propIds.put("SuppressInLastPage", new Integer(103)); //$NON-NLS-1$
	}

	public JetRptPageFooterPanel() {
		// Raises the inherited primProSize once per instance, matching the one property this class
		// adds.
		this.primProSize++;
		this.ctorKind = 1;
		this.setObjectType(517);
		this.style.setDefault(PAGEFOOTERPANEL_STL);
		if (this.style.getList() == null) {
			Vector panelList = new Vector();
			panelList.add(PAGEFOOTERPANEL_STL);
			this.style.setList(panelList);
		} else if (!this.style.getList().contains(PAGEFOOTERPANEL_STL)) {
			this.style.getList().insertElementAt(PAGEFOOTERPANEL_STL, 0);
		}
	}

	public JetRptPageFooterPanel(int objType) {
		this.setObjectType(objType);
		this.primProSize++;
		this.ctorKind = 2;
		this.style.setDefault(PAGEFOOTERPANEL_STL);
		if (this.style.getList() == null) {
			Vector panelList = new Vector();
			panelList.add(PAGEFOOTERPANEL_STL);
			this.style.setList(panelList);
		} else if (!this.style.getList().contains(PAGEFOOTERPANEL_STL)) {
			this.style.getList().insertElementAt(PAGEFOOTERPANEL_STL, 0);
		}
	}

	public java.util.Hashtable getPrimProp() {
		if (!this.primPropAdded) {
			this.primPropAdded = true;
			// The table returned by the parent is kept and extended in place, so that object
			// itself gains the SuppressInLastPage entry.
			this.primPropTable = super.getPrimProp();
			this.primPropTable.put("SuppressInLastPage", new Integer(103));
		}
		return this.primPropTable;
	}

	public void setEditable() {
		super.setEditable();
		initEditableProperties();
		if (this.ctorKind == 1) {
		}
	}

	public void toPrimitive(java.lang.String prop) {
		// Until setEditable has run, suppressInLastPage is null, so the call does nothing at all,
		// not even for the parent's properties.
		if (suppressInLastPage != null) {
			String toChange = null;
			int id = 0;
			Integer pinteger = (Integer) propIds.get(prop);
			if (pinteger == null) {
				super.toPrimitive(prop);
				return;
			}
			id = pinteger.intValue();
			switch (id) {
			case 103:
				// Copies the editor value. A non-null change-by name sets bFSuppressInLastPage and
				// is passed to addPrimByF with id 103.
				bNSuppressInLastPage = suppressInLastPage.get();
				cFSuppressInLastPage = (String) suppressInLastPage.getRuntimeChangeBy();
				bFSuppressInLastPage = cFSuppressInLastPage != null;
				if (bFSuppressInLastPage) {
					toChange = cFSuppressInLastPage;
				}
			default:
				break;
			}
			if (toChange != null) {
				addPrimByF(toChange, id);
			}
		}
	}

	public java.lang.String getInstancePrefix() {
		return "PageFooterPanel";
	}

	public java.lang.String getPrefix() {
		return JResource.getMessage("PageFooterPanel"); //$NON-NLS-1$;
		
	}

	public boolean getSuppressInLastPage(JRObjectResult result) {
		// Without a change-by name the stored value is returned. Otherwise the result is asked for
		// the named boolean, with bNSuppressInLastPage passed along.
		if (!bFSuppressInLastPage) {
			return bNSuppressInLastPage;
		} else {
			return result.getBoolean(cFSuppressInLastPage, bNSuppressInLastPage);
		}
	}

	public boolean getSuppressInLastPage(JRObjectResult result, jet.connect.Record record) {
		if (!bFSuppressInLastPage) {
			return bNSuppressInLastPage;
		} else {
			// Same rule as above, except the lookup also receives the record.
			return result.getBoolean(cFSuppressInLastPage, record, bNSuppressInLastPage);
		}
	}

	public void setInt(java.lang.String prop, int value, int id) {
		int nFlags = 0;
		int nId = 0;
		Integer pinteger = (Integer) propIds.get(prop);
		if (pinteger != null)
			nId = pinteger.intValue();
		else // 错误
			super.setInt(prop, value, id);
		// Only id 103 is handled here: any non-zero value means true, so 5 gives true and 0 gives
		// false. Other properties go to the parent.
		switch (nId) {
		case 103:
			bNSuppressInLastPage = value != 0;
			nFlags = 1;
			break;
		default:
			break;
		}
		if (nFlags == 0) {
			super.setInt(prop, value, id);
		}
	}

	public void setChangeBy(java.lang.String prop, java.lang.String value) {
		int nFlags = 0;
		int nId = 0;
		Integer pinteger = (Integer) propIds.get(prop);
		if (pinteger != null)
			nId = pinteger.intValue();
		else // 错误
			super.setChangeBy(prop, value);
		switch (nId) {
		case 103:
			// Storing the name and registering it through addPrimByF with id 103 matches what
			// toPrimitive does for a change-by name set in the editor.
			bFSuppressInLastPage = true;
			cFSuppressInLastPage = value;
			nFlags = 1;
			break;
		default:
			break;
		}
		if (nFlags == 0)
			super.setChangeBy(prop, value);
		else {
			addPrimByF(value, nId);
		}
	}

    
	public short writePrim(short num, jet.util.HashVector properties, java.io.DataOutput out) throws java.io.IOException {
		// Parent properties are written first and use up numbers. SuppressInLastPage reuses a
		// number already recorded in properties or takes the next one. For example, if the parent
		// returns 7, it gets 7 and 8 is returned.
		num = super.writePrim(num, properties, out);
		Short primNum = (Short) properties.get("SuppressInLastPage");
		if (primNum == null) {
			primNum = new Short(num++);
			properties.put("SuppressInLastPage", primNum);
		}
		WriterTool.writePrimBool(primNum, bFSuppressInLastPage, bNSuppressInLastPage, cFSuppressInLastPage, out);
		return num;
	}
	
	private static HashMap indecialMapCache = null;// 实例共享
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized(this.getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap supMap = super.getIndecialMap();
					map.putAll(supMap);
					int i = supMap.size();
					
					// The key gets the parent map's size as its index, and the int is autoboxed to
					// Integer.
					map.put("SuppressInLastPage", i++);
					
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
	

	private void initEditableProperties() {
		// The property object is created here rather than at construction, so it exists only on
		// editable instances. Because the class check is exact, even subclasses of
		// JetRptSectionPageFooter get the width edit flag set to 0.
		suppressInLastPage = new JetBoolean(this, "SuppressInLastPage", false);
		
		// 固定类型不设长度
		if ( !( getClass() ==JetRptSectionPageFooter.class ) )
			width.setEditFlag(0);
	}

	private static HashVector propGrpsCache = null; // 实例共享
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			if (propGrpsCache != null) return propGrpsCache;
			// Built once from a copy of the parent groups: five entries are dropped from Others
			// and SuppressInLastPage is appended. The cached object is shared by all instances,
			// and non-editable ones get null.
			propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsCache == null)
				propGrpsCache = new HashVector();
			java.util.List l = (java.util.List)propGrpsCache.get("Others"); //$NON-NLS-1$
			l.remove("OnNewPage"); //$NON-NLS-1$
			l.remove("CanCrossPage"); //$NON-NLS-1$
			l.remove("FillWholePage"); //$NON-NLS-1$
			l.remove("MergeToNextPanel"); //$NON-NLS-1$
			l.remove("Label"); //$NON-NLS-1$
			l.add("SuppressInLastPage"); //$NON-NLS-1$
			return propGrpsCache;
		}
		return null;
	}
	
	
}

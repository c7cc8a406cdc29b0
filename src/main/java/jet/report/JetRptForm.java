/*
 * Describes a report form: its display name, id, action, disabled flag, submit method, target,
 * external title, logic column and a vector of contained components are property objects bound to
 * this object under string tags. The constructor creates them through initFields and assigns
 * defaults. getIndecialMap numbers the same tags after the superclass's entries, and
 * getPropGrpsDesc arranges them into editor groups; both are built once and kept in static caches
 * shared by every instance.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

/**
 * A form object of a report.
 */
public class JetRptForm extends JRObjectTemplate {
	/**
	 * Indexes into EnumerationConstant.FORM_METHOD; the method property holds one of these,
	 * defaulting to METHOD_POST.
	 */
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;
	public static final String METHOD_GET_STRNAME = EnumerationConstant.FORM_METHOD[METHOD_GET];
	public static final String METHOD_POST_STRNAME = EnumerationConstant.FORM_METHOD[METHOD_POST];

	/**
	 * Indexes into EnumerationConstant.FORM_TARGET; TARGET_CUSTOMER (7) has no name constant
	 * below.
	 */
	public static final int TARGET_DEFAULT = 0;
    public static final int TARGET_CUSTOMER = 7;
	public static final int TARGET_BLANK = 1;
	public static final int TARGET_MEDIA = 2;
	public static final int TARGET_PARENT = 3;
	public static final int TARGET_SEARCH = 4;
	public static final int TARGET_SELF = 5;
	public static final int TARGET_TOP = 6;

	public static final String TARGET_DEFAULT_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_DEFAULT];
	public static final String TARGET_BLANK_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_BLANK];
	public static final String TARGET_MEDIA_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_MEDIA];
	public static final String TARGET_PARENT_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_PARENT];
	public static final String TARGET_SEARCH_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_SEARCH];
	public static final String TARGET_SELF_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_SELF];
	public static final String TARGET_TOP_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_TOP];

	/** The name of the form. */
	public JetString     formDispName;

	/** The element of the form. */
	public JetVector     formComps;

	/**
	 * Stored under the tag "CustomeTarget"; it is numbered in the indecial map but not placed in
	 * the Form property group.
	 */
	public JetString customeTarget;

	/** The id of the form. */
	public JetString     formId;

	/** The action when submit the page. */
	public JetString     action;

	/** If the form is disabled. */
	public JetBoolean    disabled;

	/** The method used to submit the form, it can be "get" or "post" */
	public JetEnumeration    method;

	/** Where to open the submit result. */
	public JetEnumeration     target;

	/**
	 * The external title of the form, listed in the accessibility group.
	 */
	private JetString externalTitle;

	/**
	 * Restricted by initFields to the choices 1 and 2, default 1, and listed alone in the Others
	 * group.
	 */
	private JetNumber logicColumn;

	/** Construct a form object. */
	public JetRptForm() {
		initFields();
		this.setObjectType(1048577);
	}

	public String getInstancePrefix() {
		return "Form";
	}
	private static java.util.HashMap indecialMapCache=null;
	/**
	 * Double-checked lazy build: the superclass map is copied and the ten tags take the next
	 * consecutive numbers, so with 20 superclass entries FormId gets 20 and LogicColumn 29.
	 * Reordering the puts renumbers every later tag.
	 */
	public java.util.HashMap getIndecialMap() {
		if(indecialMapCache==null){
			synchronized (getClass()) {
				if(indecialMapCache==null){
					HashMap ret = new HashMap();
					HashMap superret = super.getIndecialMap();
					ret.putAll(superret);
					int size = superret.size();
					ret.put("FormId", new Integer(size++));
					ret.put("FormName",new Integer(size++));
					ret.put("ExternalTitle",new Integer(size++));
					ret.put("Disabled",new Integer(size++));
					ret.put("CustomeTarget",new Integer(size++));
					ret.put("FormAction",new Integer(size++));
					ret.put("FormObject",new Integer(size++));
					ret.put("FormTarget", new Integer(size++));
					ret.put("FormMethod", new Integer(size++));
                    ret.put("LogicColumn",new Integer(size++));
					indecialMapCache = ret;
				}
			}
		}
		return indecialMapCache;
	}

	/** Initialize all the fields in this class.  */
	private void initFields() {
		formDispName = new JetString(this, "FormName");
		formComps = new JetVector(this, "FormObject");
		customeTarget = new JetString(this,"CustomeTarget");
		formId = new JetString(this, "FormId");
		action = new JetString(this, "FormAction");
		disabled = new JetBoolean(this, "Disabled", false);
		method = new JetEnumeration(this, "FormMethod", 39);
		target = new JetEnumeration(this, "FormTarget", 40);
		externalTitle = new JetString(this, "ExternalTitle");
		

		/** Default properties */
		position.set(new Integer(TARGET_DEFAULT));
		// The inherited position is set to 0 (the value of TARGET_DEFAULT), the method to post and
		// the target to the default entry.
		method.set(new Integer(METHOD_POST));
		target.set(new Integer(TARGET_DEFAULT));

        // Edited as a choice between "1" and "2"; the three setCanChangeBy calls block changes by
        // BL, Fmtt and others.
        logicColumn = new JetNumber(this, "LogicColumn", 1);
        logicColumn.setEditorType(JetNumber.CHOICE_EDITOR);
        Vector choices = new Vector();
        choices.add("1"); //$NON-NLS-1$
        choices.add("2"); //$NON-NLS-1$
    	logicColumn.setPropertyChoice(choices);

        logicColumn.setCanChangeByBL(false);
        logicColumn.setCanChangeByFmtt(false);
        logicColumn.setCanChangeByOthers(false);
	}
	
	private static HashVector propGrpsCache = null;

	public HashVector getPropGrpsDesc() {
		// Non-editable objects get null. The first editable call fills the static cache, and later
		// calls return it unchanged.
		if(bEditable){
			if(propGrpsCache != null)	return propGrpsCache;
			propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGrpsCache == null)	propGrpsCache = new HashVector();
				
			String grpName = "Form";
			List grps = new Vector(6);
			grps.add("FormName");
			grps.add("FormId");
			grps.add("FormAction");
			grps.add("Disabled");
			grps.add("FormMethod");
			grps.add("FormTarget");
			propGrpsCache.put(grpName, grps);

            // Others and Accessibility are taken from the superclass description without a null
            // check, so both groups must exist there.
            List o = (List)propGrpsCache.get("Others");
            o.clear();
            o.add("LogicColumn");
			propGrpsCache.remove("Geometry");
			propGrpsCache.remove("Color");
            propGrpsCache.remove("Excel");
			
			// ExternalID is swapped for ExternalTitle, then the group is removed and put back
			// under the same key.
			String accGrp = "Accessibility";
			List lacc = (List)propGrpsCache.get(accGrp);
			lacc.remove("ExternalID");
			lacc.add("ExternalTitle");
			propGrpsCache.remove(accGrp);
			propGrpsCache.put(accGrp, lacc);
			
			return propGrpsCache;
		}
		return null;
	}
}

/*
 * Defines a 9 by 9 report control with value, checked, access key, alt, source and image-map
 * attributes, whose click handler is preset to groupFlex(this). The constructor builds these
 * controls and locks some of them, setEditable applies the default size, and the index map and
 * property groups extend the parent's with the new attributes.
 */
package jet.report;

import java.util.List;

import jet.util.HashVector;

public class JetRptGroupControlImg extends JetRptControl {

	public jet.controls.JetString value;
	public jet.controls.JetBoolean checked;

	public jet.controls.JetString accesskey;
	public jet.controls.JetString alt;
	public jet.controls.JetString src;
	public jet.controls.JetString usemap;


	private void initControls() {
		this.value = new jet.controls.JetString(this, "Value");
		this.checked = new jet.controls.JetBoolean(this, "Checked");
		this.accesskey = new jet.controls.JetString(this, "Accesskey");
		this.alt = new jet.controls.JetString(this, "Alt");
		this.src = new jet.controls.JetString(this, "Src");
		this.usemap = new jet.controls.JetString(this, "Usemap");

		// Src, onclick and disabled are frozen with edit flag 0, and onclick is preset so every
		// instance calls groupFlex on itself.
		this.src.setEditFlag(0);

		this.onclick.set("groupFlex(this)");
		this.onclick.setEditFlag(0);
		this.disabled.setEditFlag(0);
	}

	private void setDefaultSize() {

		this.width.set(9);

		this.height.set(9);

		// Width and height are set to 9 and left open to change by others.
		this.width.setCanChangeByOthers(true);

		this.height.setCanChangeByOthers(true);

	}

	public JetRptGroupControlImg() {
		initControls();
		// The natural size is also 9 by 9, passed through convertSize.
		super.iNWidth = convertSize(9);
		super.iNHeight = convertSize(9);

		setObjectType(65539);
	}

	public void setEditable() {
		super.setEditable();

		setDefaultSize();

	}

	public java.lang.String getInstancePrefix() {
		return "GroupControlImg";
	}

	public String getPrefix() {
		return "GroupControlImg";
	}

	private static java.util.HashMap indecialMapCache = null;

	public java.util.HashMap getIndecialMap() {

		// Parent indices are copied and the six attributes follow; with 30 parent entries
		// Accesskey gets 30 and Checked 35.
		if (indecialMapCache == null) {

			synchronized (getClass()) {

				if (indecialMapCache == null) {

					java.util.HashMap m = new java.util.HashMap();

					java.util.HashMap parentIndexs = super.getIndecialMap();

					m.putAll(parentIndexs);

					int startIndex = parentIndexs.size();

					m.put("Accesskey", startIndex++);

					m.put("Value", startIndex++);

					m.put("Usemap", startIndex++);

					m.put("Src", startIndex++);
					
					m.put("Alt",startIndex++);
					
					m.put("Checked",startIndex++);

					indecialMapCache = m;

				}

			}

		}

		return indecialMapCache;

	}

	

	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {

		if (!bEditable)
			return null;

		if(propGrpsDescCache != null)
			return propGrpsDescCache;
		else
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

		if (propGrpsDescCache == null) {

			propGrpsDescCache = new HashVector();

		}

		// Adds five of the new attributes to the Attribute group, which must exist in the parent
		// description, and drops Lang from it and the whole TextFormat group.
		List catVecRemove = (List) propGrpsDescCache.get("Attribute");

		catVecRemove.add("Value");

		catVecRemove.add("Checked");

		catVecRemove.add("Accesskey");

		catVecRemove.add("Alt");

		catVecRemove.add("Src");

		catVecRemove.remove("Lang");

		propGrpsDescCache.remove("TextFormat");

		return propGrpsDescCache;

	}
};

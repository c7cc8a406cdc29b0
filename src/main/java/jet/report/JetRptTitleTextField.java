/*
 * Text field used as a title, which can point to the report object it belongs to through a
 * BelongedTo reference. The link is stored as a qualified reference, and every copy made through
 * dup or deepDup starts with the link cleared. Its index map adds BelongedTo after the inherited
 * entries.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetQualifyReference;
import jet.util.HashVector;

public class JetRptTitleTextField extends JetRptTextField {
    public JetRptTitleTextField() {
        super();
    }

    private JetQualifyReference belongedTo = new JetQualifyReference(this, "BelongedTo");

    public JRObjectTemplate getBelongedTo() {
        return (JRObjectTemplate)belongedTo.getObject();
    }

    public void setBelongTo(JRObjectTemplate f) {
        if (f == null) {
            // Null clears the reference by setting its stored name to null, because setObject is
            // called only for a real object.
            belongedTo.set((String)null);
        } else {
            belongedTo.setObject(f);
        }
    }

    @Override
    public HashVector getPropGrpsDesc() {
        // Returns the property groups directly rather than building a customized copy.
        return getPropGrpsDescDirectly();
    }

    @Override
    public String getInstancePrefix() {
        return "TitleText";
    }

    private static HashMap indecialCache = null;

    @Override
    public HashMap getIndecialMap() {
        if (indecialCache == null) {
            synchronized (getClass()) {
                if (indecialCache == null) {
                    HashMap tmp = new HashMap();
                    HashMap supacket = super.getIndecialMap();
                    tmp.putAll(supacket);
                    int start = supacket.size();
                    // BelongedTo takes the first free index, equal to the number of inherited
                    // entries.
                    tmp.put("BelongedTo", new Integer(start++));

                    indecialCache = tmp;
                }
            }
        }
        return indecialCache;
    }

    @Override
    public JetRptTitleTextField dup() {
        // Copies drop the link, so a duplicated title is not tied to the original's owner until
        // setBelongTo is called again.
        JetRptTitleTextField ret = (JetRptTitleTextField)super.dup();
        ret.setBelongTo(null);
        return ret;
    }

    @Override
    public JetRptTitleTextField deepDup(boolean limit, boolean cache) {
        JetRptTitleTextField ret = (JetRptTitleTextField)super.deepDup(limit, cache);
        ret.setBelongTo(null);
        return ret;
    }

}

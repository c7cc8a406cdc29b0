/*
 * Represents a data object container and answers questions about its child components: sections,
 * tables, chart platforms, cross tabs, header panels and nested group panels. Both constructors
 * set the object type and make DATAOBJECT_STL the default style. Most lookups scan getChildren()
 * in order, while getCompInfos and getGroupPanels also descend through chains of nested group
 * panels.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

public class JetRptQueryFloat extends JetRptQueryComponent
{

    public JetRptQueryFloat()
    {
        super();
        setObjectType(0x25);
		// DATAOBJECT_STL is put first in the style list only when it is missing.
		style.setDefault(DATAOBJECT_STL);
		if(style.getList() == null)
		{
			Vector dataobject = new Vector();
			dataobject.add(DATAOBJECT_STL);
			style.setList(dataobject);
		} else
		if(!style.getList().contains(DATAOBJECT_STL))
			style.getList().insertElementAt(DATAOBJECT_STL, 0);
    }

    public JetRptQueryFloat(String s, Vector vector, Vector vector1)
    {
        super(s, vector, vector1);
        setObjectType(0x25);
		style.setDefault(DATAOBJECT_STL);
		if(style.getList() == null)
		{
			Vector dataobject = new Vector();
			dataobject.add(DATAOBJECT_STL);
			style.setList(dataobject);
		} else
		if(!style.getList().contains(DATAOBJECT_STL))
			style.getList().insertElementAt(DATAOBJECT_STL, 0);
    }

    /**
     * Sorts the direct children into the caller's vectors and records header, footer and detail
     * panels in prsnts by instance name; group panels are listed but not recorded in prsnts.
     */
    public void getCompInfos(Vector input_headerpanels, Vector input_grouppanels, Vector input_detailpanels, Vector input_footerpanels, Vector input_geometrys, Vector input_tables, Hashtable prsnts)
    {
        Vector vTemp = getChildren();
        int iSize = vTemp.size();
        JetRptGroupPanel gpTemp = null;
        Object rptTemp = null;
        for(int i = 0; i < iSize; i++)
        {
            rptTemp = vTemp.elementAt(i);
            if(rptTemp instanceof JetRptHeaderPanel)
            {
                input_headerpanels.addElement(rptTemp);
                prsnts.put(((JetObject)rptTemp).getInstName(), rptTemp);
                continue;
            }
            if(rptTemp instanceof JetRptFooterPanel)
            {
                input_footerpanels.addElement(rptTemp);
                prsnts.put(((JetObject)rptTemp).getInstName(), rptTemp);
                continue;
            }
            if(rptTemp instanceof JetRptGroupPanel)
            {
                input_grouppanels.addElement(rptTemp);
                // When several group panels are direct children, only the last one is descended
                // into below.
                gpTemp = (JetRptGroupPanel)rptTemp;
                continue;
            }
            if(rptTemp instanceof JetRptGeometryObject)
            {
                input_geometrys.addElement(rptTemp);
                continue;
            }
            if(rptTemp instanceof JetRptCompDetailPanel)
            {
                input_detailpanels.addElement(rptTemp);
                prsnts.put(((JetObject)rptTemp).getInstName(), rptTemp);
                continue;
            }
            if(rptTemp instanceof JetRptTable)
                input_tables.addElement(rptTemp);
        }

        if(gpTemp == null)
            return;
        Enumeration enu = gpTemp.getChildren().elements();
        
        // Each pass scans one group panel's children and then moves to the last group panel found
        // among them, stopping at a level with none. At these nested levels, detail panels are
        // listed and recorded, headers and footers are only recorded in prsnts, and geometry
        // objects and tables are not collected.
        do
        {
            gpTemp = null;
            rptTemp = null;
            while(enu.hasMoreElements()) 
            {
                rptTemp = enu.nextElement();
                if(rptTemp instanceof JetRptGroupPanel)
                {
                    input_grouppanels.addElement(rptTemp);
                    gpTemp = (JetRptGroupPanel)rptTemp;
                } else
                if(rptTemp instanceof JetRptCompDetailPanel)
                {
                    input_detailpanels.addElement(rptTemp);
                    prsnts.put(((JetObject)rptTemp).getInstName(), rptTemp);
                } else
                if((rptTemp instanceof JetRptFooterPanel) || (rptTemp instanceof JetRptHeaderPanel))
                    prsnts.put(((JetObject)rptTemp).getInstName(), rptTemp);
            }
            if(gpTemp != null)
                enu = gpTemp.getChildren().elements();
        } while(gpTemp != null);
    }

    public void afterInit()
    {
        super.afterInit();
    }

    public String getInstancePrefix()
    {
        return "DataObject";
    }

    public String getPrefix()
    {
        return JResource.getMessage("DataObject");
    }

    public Vector getSections()
    {
        Vector vTemp = getChildren();
        int iSize = vTemp.size();
        Object rptTemp = null;
        Vector vRet = new Vector();
        for(int i = 0; i < iSize; i++)
        {
            // Only direct section children are returned, in order; sections nested deeper are not
            // included.
            rptTemp = (JetRptObject)vTemp.elementAt(i);
            if(rptTemp instanceof JetRptSection)
                vRet.addElement((JetRptSection)rptTemp);
        }

        return vRet;
    }

    public JetRptTable getTable()
    {
        Vector vTemp = getChildren();
        int iSize = vTemp.size();
        Object rptTemp = null;
        // Scans from the end, so the last table child is returned.
        for(int i = iSize; --i >= 0;)
        {
            rptTemp = (JetRptObject)vTemp.elementAt(i);
            if(rptTemp instanceof JetRptTable)
                return (JetRptTable)rptTemp;
        }

        return null;
    }

    public JetRptChartPlatform getChartPlatform()
    {
        Vector secs = getSections();
        int iSize = secs.size();
        Object rptTemp = null;
        Object temp = null;
        // Checks the sections in order and only their direct children; the first chart platform
        // found is returned, or null when there is none.
        for(int i = 0; i < iSize; i++)
        {
            Vector v = ((JetRptSection)secs.elementAt(i)).getChildren();
            int jsize = v.size();

            for(int j = 0; j < jsize; j++)
            {
                temp = (JetRptObject)v.elementAt(j);
                if(temp instanceof JetRptChartPlatform)
                  return (JetRptChartPlatform)temp;
            }
        }

        return null;
    }

    public JetRptCTCrossTab getCrossTab()
    {
        // Expects at least one section child, since getFirstSection returns null otherwise, and
        // searches only that first section.
        Vector v = getFirstSection().getChildren();

        for(int i = 0; i < v.size(); i++)
        {
           if(v.elementAt(i) instanceof JetRptCTCrossTab)
               return (JetRptCTCrossTab)v.elementAt(i);
        }

        return null;
    }

    private  JetRptSection getFirstSection()
    {
        Vector v = getChildren();

        for(int i = 0; i < v.size(); i++)
        {
           if(v.elementAt(i) instanceof JetRptSection)
               return (JetRptSection)v.elementAt(i);
        }

        return null;
    }

    public Vector getHeaders()
    {
        Vector secs = getSections();
        Vector headers = new Vector();

        if((secs == null) || (secs.size() == 0))
            return headers;

        for(int i = 0; i < secs.size(); i++)
        {
            Object ta = (JetRptObject)secs.elementAt(i);

            // Only sections that are JetRptCompHeaderPanel count, and an empty vector, never null,
            // is returned when there are none.
            if(ta instanceof JetRptCompHeaderPanel)
                 headers.addElement((JetRptCompHeaderPanel)ta);
        }

        return headers;
    }

    public Vector getGroupPanels()
    {
        Vector ret = new Vector();
        Object ta = null;
        Enumeration enu = getChildren().elements();

        while(enu.hasMoreElements()) 
        {
            ta = enu.nextElement();

            if(ta instanceof JetRptGroupPanel)
            {
                ret.addElement((JetRptGroupPanel)ta);
                // The enumeration switches to the group's children and drops the rest of the
                // current level, so a single chain is followed, taking the first group panel at
                // each level. For children [H, G1, G2], the result is G1 and then G1's nested
                // group panels; G2 is never visited.
                enu = ((JetRptGroupPanel)ta).getChildren().elements();
            }
        }

        return ret;
    }
}

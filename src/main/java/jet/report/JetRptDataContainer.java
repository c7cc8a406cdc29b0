/*
 * Abstract base for report rectangles that carry data. It adds five properties (child style,
 * data-inherit flag, data set reference, run-time instance name, column attributes) and extends
 * the parent's property index map with them. It also scans its children for message-to-action
 * items. Which data set actually applies is decided outside this class, by the container logic
 * object that `ObjectLogicFactory` supplies.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.util.HashVector;

public abstract class JetRptDataContainer extends JetRptRectangle
{
    public JetString childStyle;
    public JetBoolean dataInherit;
    public JetQualifyReference dataSet;
    public JetString runTimeInstName;
    /**
     * Holds the column-attribute object behind `setColumnAttrs`/`getColumnAttrs`; it is not public
     * like the other four properties.
     */
    private volatile JetQualifyReference columnAttrs;

    public JetRptDataContainer()
    {
        initProperties();
    }

    /**
     * These four overrides pass their arguments straight to the parent implementation and add no
     * behaviour of their own.
     */
    public void setInt(String propName, int intVal, int causeID)
    {
        super.setInt(propName, intVal, causeID);
    }

    public void setPrimUnit(String prop, String unit)
    {
        super.setPrimUnit(prop, unit);
    }

    public void setChangeBy(String property, String obj)
    {
        super.setChangeBy(property, obj);
    }

    public short writePrim(short nFirstKey, HashVector propvct, DataOutput stream)
        throws IOException
    {
        return super.writePrim(nFirstKey, propvct, stream);
    }

    /**
     * Built on the first call and then returned to every caller of this method; the static field
     * is shared across instances.
     */
    private static HashMap indecialMapCache = null;

    public HashMap getIndecialMap()
    {
        if (indecialMapCache == null)
        {
            synchronized(getClass())
            {
                if (indecialMapCache == null)
                {
                    HashMap _indecialMap = new HashMap();
                    HashMap _super_indecialMap = super.getIndecialMap();
                    _indecialMap.putAll(_super_indecialMap);
                    // New indices continue after the parent's entries: if the parent map holds 10
                    // names, ChildStyle gets 10, dataInherit 11, dataSet 12, RunTimeInstName 13
                    // and ColumnAttrs 14.
                    int indecix = _super_indecialMap.size();
                    _indecialMap.put("ChildStyle", indecix++);
                    _indecialMap.put("dataInherit", indecix++);
                    _indecialMap.put("dataSet", indecix++);
                    _indecialMap.put("RunTimeInstName", indecix++);
                    _indecialMap.put("ColumnAttrs", indecix++);

                    // The cache field is assigned only after all five entries have been put into
                    // the local map.
                    indecialMapCache = _indecialMap;
                }
            }
        }

        return indecialMapCache;
    }

    private void initProperties()
    {
        // ChildStyle starts as "None" and dataInherit starts as true; the other three properties
        // start without a value.
        childStyle = new JetString(this, "ChildStyle", "None");
        dataInherit = new JetBoolean(this, "dataInherit", true);
        dataSet = new JetQualifyReference(this, "dataSet");
        runTimeInstName = new JetString(this, "RunTimeInstName");
        columnAttrs = new JetQualifyReference(this, "ColumnAttrs");
        childStyle.setTransient(true);
    }

//--------------------------------database published interfaces---------------------------------
    // columnAttrs, some attributes of columns of main dbf
    public void setColumnAttrs(JetRptExdColumns columns)
    {
        // The setter accepts a `JetRptExdColumns`, while the getter hands the stored object back
        // cast to `JetRptColumns`.
        columnAttrs.setObject(columns);
    }

    public JetRptColumns getColumnAttrs()
    {
        // With no object stored, null is returned before any cast is attempted.
        if (columnAttrs.getObject() == null)
        {
            return null;
        }

        return (JetRptColumns)columnAttrs.getObject();
    }

    /**
     * find the MessageToActionItem with specified msgId and msgName.
     * message receiver will search the MessageToActionItem with the message received.
     */
    public JetRptMsgToActionItem getMessageToActionItem(int msgId, String msgName)
    {
        // Linear scan in child order; the first item matching both the id and the name wins, and
        // null is returned when none matches.
        java.util.Vector children = this.getChildren();
        Iterator iter = children.iterator();
        while (iter.hasNext())
        {
           Object obj = iter.next();

           if (obj instanceof JetRptMsgToActionItem)
           {
              JetRptMsgToActionItem msgToActionItem = (JetRptMsgToActionItem)obj;
              int msg_id =  msgToActionItem.getMessageId();
              String msg_name = msgToActionItem.getMessageName();

              if ((msg_id == msgId) && (msg_name.equals(msgName)))
              {
                  return msgToActionItem;
              }
           }
        }
        return null;
    }

    /**
     * return a list of the MessageToActionItem's
     */
    public List getAllMessageToItemList()
    {
       // Items are collected in child order; an empty vector is returned when no child is a
       // message-to-action item.
       List allMessageToItemList = new Vector();

       java.util.Vector children = this.getChildren();
       Iterator iter = children.iterator();
       while (iter.hasNext())
       {
          Object obj = iter.next();

          if (obj instanceof JetRptMsgToActionItem)
          {
             JetRptMsgToActionItem msgToActionItem = (JetRptMsgToActionItem)obj;
             allMessageToItemList.add(msgToActionItem);
          }
       }
       return allMessageToItemList;
    }


    /**
     * The data set the container takes its data from: its own, or the one it inherits.
     */
    public JetRptDataSet getDataSet() {
        // The choice between the container's own data set and an inherited one is made by the
        // logic object; this method only casts its answer.
        return (JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(this);
    }
}

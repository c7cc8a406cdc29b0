/*
 * Holds the event-to-action entries of a chart for one chart type and converts them to and from a
 * list of ChartMessageProperties. getValuesEventToActionAsList turns each entry that has supported
 * events into a value message carrying its original type, display name and name.
 * setValuesEventToActionAsList reconciles the children against such a list by key: it updates
 * matches, removes entries with no message and adds entries for messages left over. Both methods
 * assume every child is a JetRptChartShowValueEToAEntry.
 */
package jet.report.chart;

import chart.properties.ChartMessageProperties;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShowValueEToATable extends JetRptContainer
{
	/**
	 * Chart type this table serves; it is -1 when built with the no-argument constructor. Incoming
	 * messages for any other chart type are ignored.
	 */
	private JetNumber chartType = null;
	
	public JetRptChartShowValueEToATable()
	{
		
		removePropertiesAndGroups();
		
		chartType = new JetNumber(this , "ForChartType" , -1);
		chartType.enableAllChangeBys(false);
	}

	public JetRptChartShowValueEToATable(int chartType)
	{		
		removePropertiesAndGroups();
		
		this.chartType = new JetNumber(this , "ForChartType" , chartType);
		this.chartType.enableAllChangeBys(false);
	}

	public void setForChartType(int chartType)
	{
		this.chartType.set(chartType);
	}
	
	public int getForChartType()
	{
		return chartType.intValue();
	}
	
	//=================================================
	//		获得事件到动作映射表的对外公共方法
	//=================================================
	protected Vector getValuesEventToActionAsList()
	{
		Vector childs = this.getChildren();
		Vector ret = new Vector(childs.size());
		Iterator iter = childs.iterator();
		while( iter.hasNext() )
		{
			JetRptChartShowValueEToAEntry sve = (JetRptChartShowValueEToAEntry)iter.next();
			String valueName = sve.getShowValueName();
			Vector eList =  sve.getEventToActionList();
			// Entries without a mode or without supported events produce no message, so the result
			// can be shorter than the child list.
			if( eList == null ) continue;
			ChartMessageProperties cmp =
				new ChartMessageProperties(ChartMessageProperties.MESSAGE_TYPE_VALUE ,
										   chartType.intValue() ,
										   valueName,
										   eList);
			// The original names are stored in the order the message key builder reads them, so
			// the message can later be matched back to this entry.
			cmp.setOrignValueNames(new String[]{String.valueOf(sve.getShowValueType()) ,
											sve.getShowValueDisp() ,
											valueName});
			ret.add(cmp);
		}
		return ret;
	}

	protected void setValuesEventToActionAsList(Vector v)
	{
		Hashtable properties = new Hashtable();
		Iterator iter = v.iterator();
		while( iter.hasNext() )
		{
			ChartMessageProperties cmp = (ChartMessageProperties)iter.next();
			if( cmp.getChartType() != chartType.intValue() ) continue;
			
			String key = JetRptChartShowValueEToAEntry.buildChartMessagePropertiesKey(cmp);
			// When two messages share a key, the first one wins and later ones are dropped.
			if( properties.containsKey(key) ) continue;
			properties.put(key , cmp);
		}
		
		// Children are first copied into a separate vector, so the loop below, which may remove
		// entries, does not walk the container's own child list.
		Vector entities = new Vector();
		iter = this.getChildren().iterator();
		while( iter.hasNext() )
		{
			entities.add( (JetRptChartShowValueEToAEntry)iter.next() );
		}
		while( entities.isEmpty() == false )
		{
			JetRptChartShowValueEToAEntry sve = (JetRptChartShowValueEToAEntry)entities.remove(0);
			String entityKey = sve.buildChartShowValueEToAEntryKey();
			ChartMessageProperties cmp =
				(ChartMessageProperties)properties.remove(entityKey);
			if( cmp == null )
			{
				ObjectLogicFactory.getBasicComponentLogic().remove(sve);
			}
			else
			{
				sve.setMessageProperties(cmp);
			}
		}
		
		iter = properties.entrySet().iterator();
		while( iter.hasNext() )
		{
			Map.Entry e = (Map.Entry)iter.next();
			ChartMessageProperties cmp = (ChartMessageProperties)e.getValue();
			
			JetRptChartShowValueEToAEntry sve = new JetRptChartShowValueEToAEntry();
			// Names are set before the message so the new entry's key equals the message key;
			// otherwise setMessageProperties would return without applying it.
			sve.setShowValueName(cmp.getOrignValueNames());
			sve.setMessageProperties(cmp);
			ObjectLogicFactory.getBasicComponentLogic().add(this , sve);
		}
	}
	
	@Override
	public boolean canBeBrowse()
	{
		return false;
	}
	
	private static HashMap indexMap = null;
	@Override
	public HashMap getIndecialMap()
	{
	    if(indexMap == null)
	    {
	        synchronized (this.getClass())
	        {
	            if(indexMap == null)
	            {
	                HashMap map = new HashMap();
	                map.put("ForChartType",0);
	                indexMap = map;
	            }
	        }
	    }
	    return indexMap;
	}

	@Override
	public String getInstancePrefix()
	{
		return "ChartShowValueE2ATable";
	}

}

/*
 * Stores one chart value's event-to-action entry: its value type, display name and name, plus a
 * qualified reference to a report mode object whose current render supplies the supported events.
 * The table container reads those events through getEventToActionList. It writes message
 * properties back through setMessageProperties, which applies them only when the key built from
 * the incoming original names equals the entry's own type-and-name key.
 */
package jet.report.chart;

import chart.properties.ChartMessageProperties;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.mode.common.RptMode;

public class JetRptChartShowValueEToAEntry extends JetRptObject
{
	private JetNumber showValueType = null;
	private JetString showValueName = null;
	private JetString showValueDisp = null;
	private JetQualifyReference showValueMode = null;
	
	public JetRptChartShowValueEToAEntry()
	{
		
		removePropertiesAndGroups();
		
		showValueType = new JetNumber(this , "ShowValueType" , 0);
		
		showValueName = new JetString(this , "ShowValueName");
		showValueDisp = new JetString(this , "ShowValueDisp");
		showValueMode = new JetQualifyReference(this , "ShowValueMode");
		
		showValueName.enableAllChangeBys(false);
		showValueMode.enableAllChangeBys(false);
	}
	
	//==========================================
	//		对外暴露的属性访问方法
	//==========================================
	public String getShowValueName()
	{
		return showValueName.get();
	}
	public String getShowValueDisp()
	{
		return showValueDisp.get();
	}
	public int getShowValueType()
	{
		return showValueType.intValue();
	}
	/**
	 * Expects at least three elements in the order type, display name, name. This is the order
	 * getOrignValueNames carries and the order of the indexes in getIndecialMap. The type string
	 * is passed to the numeric property as it is.
	 */
	public void setShowValueName(String[] names)
	{
		showValueType.set(names[0]);
		showValueDisp.set(names[1]);
		showValueName.set(names[2]);
	}
	public JetQualifyReference getShowValueModeProperty()
	{
		return showValueMode;
	}
	/**
	 * Returns null rather than an empty vector when the mode reference resolves to nothing or its
	 * current render supports no events, so the table skips such entries.
	 */
	protected Vector getEventToActionList()
	{
		RptMode m = (RptMode)showValueMode.getObject();
		if( m == null ) return null;
		
		Vector ret = m.getCurrentRender().getSupportEvents();
		if( ret.size() == 0 ) return null;
		
		return ret;
	}
	
	//=============================================
	//		消息属性设置到控件的相关方法
	//=============================================
	
	protected void setMessageProperties(ChartMessageProperties mp)
	{
		String propKey = buildChartMessagePropertiesKey(mp);
		String entryKey = buildChartShowValueEToAEntryKey();
		// On a mismatch the entry is left untouched; the comparison ignores case on both sides.
		if( !propKey.equalsIgnoreCase(entryKey) )
		{
			return;
		}
		
		JetRptChartPlatform.setMessageProperties(showValueMode , this , mp);
	}
	
	/**
	 * Builds the key as the type, a semicolon, then the lowercased name; type 2 with name "Sales"
	 * gives "2;sales".
	 */
	protected String buildChartShowValueEToAEntryKey()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf(showValueType.intValue()));
		sb.append(";");
		sb.append(showValueName.get().toLowerCase());
		
		return sb.toString();
	}
	
	/**
	 * Mirrors the entry key from the original names but uses element 0 unchanged, so the keys only
	 * match when that string is the plain decimal form of the type, such as "2" and not "02".
	 */
	protected static String buildChartMessagePropertiesKey(ChartMessageProperties mp)
	{
		String[] names = mp.getOrignValueNames();
		StringBuffer sb = new StringBuffer();
		sb.append(names[0]);
		sb.append(";");
		sb.append(names[2].toLowerCase());
		
		return sb.toString();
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
	    // Built lazily once per class with a double-checked lock; the map is published only after
	    // all four keys are put.
	    if(indexMap == null)
	    {
	        synchronized (this.getClass())
	        {
	            if(indexMap == null)
	            {
	                HashMap map = new HashMap();
	                map.put("ShowValueType",0);
	                map.put("ShowValueDisp",1);
	                map.put("ShowValueName",2);
	                map.put("ShowValueMode",3);
	                indexMap = map;
	            }
	        }
	    }
	    return indexMap;
	}

	@Override
	public String getInstancePrefix()
	{
		return "ChartShowValueE2AEntry";
	}
	
}

/*
 * Defines applet export settings as three controls, two boolean flags and an enumeration, each
 * created with this object as owner. getIndecialMap then lists the same three names, in the same
 * order, after the superclass entries and caches the merged map once per class.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.naming.ExportPropertyNameConstant;

public class JetRptAppletExportOption extends JetRptExportOption
{
	//---------------------------Attribute definition---------------------------------
	private JetBoolean showToolbarFlag;
	private JetBoolean showStatusBarFlag;
	private JetEnumeration displayModeSelector;
	//--------------------------------------------------------------------------------
	
	//---------------------------Constructor methods----------------------------------
	public JetRptAppletExportOption()
	{
		super();
		// Controls take names 56 to 58 here, and these must stay in step with the names 56 to 58
		// that getIndecialMap registers.
		initProperties();
	}
	//--------------------------------------------------------------------------------
	
	//--------------------------private function to init properties____________________
	private void initProperties()
	{
		//1.init display option controls
		int nCurNo = 56;
		String sTempPro = null;
		
		//init "Show Tool Bar" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		// The name counter is 56 here, then 57 and 58 for the next two controls; the toolbar flag
		// defaults to true and the status bar flag to false.
		showToolbarFlag = new JetBoolean(this, sTempPro, true); 
		
		//init "Show Status Bar" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		showStatusBarFlag = new JetBoolean(this, sTempPro, false); 
		
		//init "Display Mode" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		displayModeSelector = new JetEnumeration(this, sTempPro, 
					118); 
		// Starts the display-mode enumeration on value 1; the 118 above is passed to
		// JetEnumeration as it stands.
		displayModeSelector.set(new Integer(1));
	}
	//________________________________________________________________________________
	
	//----------------------OVERRIDE METHODS__________________________________________
	private static HashMap cachedIndexMap = null;
	
	/**
	 * Builds the name-to-index map once per class: superclass entries first, then the three applet
	 * names numbered on from the superclass size, so with 10 inherited entries they get 10, 11 and
	 * 12.
	 */
	public HashMap getIndecialMap()
	{
		// This check runs outside the lock, so once the map is cached later calls return it
		// without locking.
		if (cachedIndexMap == null)
		{
			synchronized (this.getClass())
			{
				// Checked again inside the lock so that two threads that both saw null build the
				// map only once.
				if (cachedIndexMap == null)
				{
					HashMap indexMap = new HashMap();
					HashMap superMap = super.getIndecialMap();
					// Copying into a new map leaves the superclass map itself unchanged.
					indexMap.putAll(superMap);
					
					// Indices continue from the inherited count; if an applet name were already a
					// key in superMap, its put would replace that entry.
					int nCurNo = superMap.size();
					
					//put "Show Tool Bar" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(56),
										new Integer(nCurNo++));
					
					//put "Show Status Bar" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(57),
										new Integer(nCurNo++));
					//put "Display Mode" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(58),
												new Integer(nCurNo++));
					// Assigned only after every entry is added; from then on every call on any
					// instance of this class returns this same map object.
					cachedIndexMap = indexMap;
				}
			}
		}
		
		return cachedIndexMap;
	}
	//--------------------------------------------------------------------------------
	
	//----------------------------JetRptObject OVERRIDE METHODS_______________________
	public String getInstancePrefix()
    {
        return "ExportOptionApplet";
    }
}

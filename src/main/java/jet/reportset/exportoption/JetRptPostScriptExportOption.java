/*
 * Keeps one PostScript export flag, created under property name 1 with default false, and adds
 * that name to the inherited index map once per class.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.naming.ExportPropertyNameConstant;

public class JetRptPostScriptExportOption extends JetRptExportOption
{
	//---------------------------Attribute definition---------------------------------
	private JetBoolean psFlag;
	//--------------------------------------------------------------------------------
	
	//---------------------------Constructor methods----------------------------------
	public JetRptPostScriptExportOption()
	{
		super();
		initProperties();
	}
	//--------------------------------------------------------------------------------
	
	//--------------------------private function to init properties____________________
	private void initProperties()
	{
		// Name 1 is the same constant that the PDF and RTF option classes use for their own flags;
		// each class has its own cached map.
		int nCurNo = 1;
		String sTempPro = null;
		
		//init "PS" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		psFlag = new JetBoolean(this, sTempPro, false); 
	}
	//________________________________________________________________________________
	
	//----------------------OVERRIDE METHODS__________________________________________
	private static HashMap cachedIndexMap = null;
	
	/**
	 * If the superclass map has 10 entries, name 1 gets index 10 and the map holds 11 entries,
	 * unless name 1 was already an inherited key, in which case the size stays 10.
	 */
	public HashMap getIndecialMap()
	{
		if (cachedIndexMap == null)
		{
			// Locking on the class object serializes the first build among all instances of this
			// class.
			synchronized (this.getClass())
			{
				if (cachedIndexMap == null)
				{
					HashMap indexMap = new HashMap();
					HashMap superMap = super.getIndecialMap();
					indexMap.putAll(superMap);
					
					int nCurNo = superMap.size();
					
					//put "PS" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(1),
										new Integer(nCurNo++));
					// Every later call returns this one map object, so a change a caller makes to
					// it is seen by all instances.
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
		
        return "ExportOptionPostScript";
    }
}

/*
 * Holds the DHTML export settings as a single resolution number, created under property name 0
 * with 96 as its constructor argument. It lists that name after the inherited entries in a
 * per-class cached index map.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.ExportPropertyNameConstant;

public class JetRptDHTMLExportOption extends JetRptExportOption
{
	//---------------------------Attribute definition---------------------------------
	private JetNumber resolutionNumber;
	//--------------------------------------------------------------------------------
	
	//---------------------------Constructor methods----------------------------------
	public JetRptDHTMLExportOption()
	{
		super();
		initProperties();
	}
	//--------------------------------------------------------------------------------
	
	//--------------------------private function to init properties____________________
	private void initProperties()
	{
		//1.init common using------------------------------------------
		int nCurNo = 0;
		String sTempPro = null;
		
		//init "Resolution" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		// Name 0 is also used for resolution by the HTML and studio report option classes; each
		// class keeps its own private static map, so the shared name does not clash.
		resolutionNumber = new JetNumber(this, sTempPro,
					96); 
	}
	//________________________________________________________________________________
	
	//----------------------OVERRIDE METHODS__________________________________________
	private static HashMap cachedIndexMap = null;
	
	/**
	 * With N inherited entries the resolution name maps to index N; the map is built once under
	 * the class lock and then reused by every instance.
	 */
	public HashMap getIndecialMap()
	{
		if (cachedIndexMap == null)
		{
			synchronized (this.getClass())
			{
				if (cachedIndexMap == null)
				{
					HashMap indexMap = new HashMap();
					HashMap superMap = super.getIndecialMap();
					indexMap.putAll(superMap);
					
					int nCurNo = superMap.size();
					
					//put "Resolution" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(0),
										new Integer(nCurNo++));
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
		
        return "ExportOptionDHTML";
    }
}

/*
 * Holds the RTF export settings as two boolean flags, both defaulting to false, and appends their
 * names to the inherited index map in a per-class cache. The flags use names 55 and 1, and
 * getIndecialMap lists them in that same order.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.naming.ExportPropertyNameConstant;

public class JetRptRTFExportOption extends JetRptExportOption
{
	//---------------------------Attribute definition---------------------------------
	private JetBoolean rtfFlag;//Word Text
	private JetBoolean wordWrapFlag;//Word Wrap
	//--------------------------------------------------------------------------------
	
	//---------------------------Constructor methods----------------------------------
	public JetRptRTFExportOption()
	{
		super();
		initProperties();
	}
	//--------------------------------------------------------------------------------
	
	//--------------------------private function to init properties____________________
	private void initProperties()
	{
		// The counter gives name 55 to the first flag; the second flag does not read it and uses
		// the fixed name 1.
		int nCurNo = 55;
		String sTempPro = null;
		
		//init "Word Text" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		rtfFlag = new JetBoolean(this, sTempPro, false); 
		
		//init "Word Wrap" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(1);
		// Name 1 is also taken by the PostScript flag and the PDF compress flag, each in its own
		// class and map.
		wordWrapFlag = new JetBoolean(this, sTempPro, false); 
	}
	//________________________________________________________________________________
	
	//----------------------OVERRIDE METHODS__________________________________
	private static HashMap cachedIndexMap = null;
	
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
					
					// With N inherited entries, name 55 maps to N and name 1 to N+1; swapping the
					// two puts would swap their indices.
					int nCurNo = superMap.size();
					
					//put "Word Text" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(55),
										new Integer(nCurNo++));
					
					//put "Word Wrap" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(1),
										new Integer(nCurNo++));
					// Cached in this class's own static field and returned to every instance from
					// then on.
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
		
        return "ExportOptionRTF";
    }
}

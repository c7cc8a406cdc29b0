/*
 * Gives studio report export one resolution number, named by property name 0 and constructed with
 * 96. That name is recorded after the inherited entries in an index map built once per class.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.ExportPropertyNameConstant;

public class JetRptStudioReportExportOption extends JetRptExportOption
{
	//---------------------------Attribute definition---------------------------------
	private JetNumber resolutionNumber;
	//--------------------------------------------------------------------------------
	
	//---------------------------Constructor methods----------------------------------
	public JetRptStudioReportExportOption()
	{
		super();
		// Runs after super() returns, so the base object exists before the resolution control is
		// built with this as its owner.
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
		// The 96 is passed straight to the JetNumber constructor; the HTML and DHTML option
		// classes build their resolution the same way.
		resolutionNumber = new JetNumber(this, sTempPro,
					96); 
	}
	//________________________________________________________________________________
	
	//----------------------OVERRIDE METHODS__________________________________________
	private static HashMap cachedIndexMap = null;
	
	/**
	 * Double-checked under the class lock: the first call copies the superclass map and adds name
	 * 0 at an index equal to its size, for example 7 when 7 entries are inherited; later calls
	 * return the cached map.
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
		
        return "ExportOptionStudioReport";
    }
}

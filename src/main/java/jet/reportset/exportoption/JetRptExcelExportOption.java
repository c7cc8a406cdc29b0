package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.naming.ExportPropertyNameConstant;

/**
 * Export options for Excel: seven properties under consecutive names 36 through 42, plus a file
 * format property under name 59.
 */
public class JetRptExcelExportOption extends JetRptExportOption
{
	//---------------------------Attribute definition---------------------------------
	private JetEnumeration pageBreakModeSelector;//page break mode
	private JetEnumeration worksheetModeSelector;//Worksheet mode
	private JetBoolean removeSpacesFlag;//Remove blank columns & rows
	private JetBoolean mergeCellsFlag;//Merge cells
	private JetString sheetNameText;//Sheet name
	private JetString titleText;//Title name
	private JetBoolean gridLinesFlag;//Grid Lines
	private JetEnumeration fileFormatSelector;//File Format
	//--------------------------------------------------------------------------------
	
	//---------------------------Constructor methods----------------------------------
	public JetRptExcelExportOption()
	{
		super();
		initProperties();
	}
	//--------------------------------------------------------------------------------
	
	//--------------------------private function to init properties____________________
	private void initProperties()
	{
		//1.init common using------------------------------------------
		int nCurNo = 36;
		// The counter runs from 36 to 42. The file format property further down uses a fixed 59
		// and does not continue the counter.
		String sTempPro = null;
		
		//init "Page Break Mode" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		pageBreakModeSelector = new JetEnumeration(this, sTempPro,
					114); 
		// Both modes start at choice 0 of their enumerations, 114 and 115.
		pageBreakModeSelector.set(new Integer(0));
		
		//init "Worksheet Mode" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		worksheetModeSelector = new JetEnumeration(this, sTempPro,
					115);
		worksheetModeSelector.set(new Integer(0));
		
		//init "Remove Spaces" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		removeSpacesFlag = new JetBoolean(this, sTempPro, false); 
		
		//init "Merge Cells" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		mergeCellsFlag = new JetBoolean(this, sTempPro, false);
		
		//init "Sheet Name" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		sheetNameText = new JetString(this, sTempPro);
		
		//Title name
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		titleText = new JetString(this, sTempPro);
		
		//Grid Lines
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		// Grid lines use the two-argument constructor, so their default comes from JetBoolean
		// rather than from this class.
		gridLinesFlag = new JetBoolean(this, sTempPro); 
		
		//init "File Format" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(59);
		fileFormatSelector = new JetEnumeration(this, sTempPro,
					126);
		// The file format starts at choice 1 of enumeration 126.
		fileFormatSelector.set(new Integer(1));
	}
	//________________________________________________________________________________
	
	//----------------------OVERRIDE METHODS_______________________________________________
	private static HashMap cachedIndexMap = null;
	
	/**
	 * Appends eight entries after the parent's indexes, in the same order as initProperties. For
	 * example, a parent map of size n gives page break mode index n and file format index n+7. The
	 * property names listed here must match those registered in initProperties.
	 */
	public HashMap getIndecialMap()
	{
		if (cachedIndexMap == null)
		{
			// Check-lock-check, so the shared static map is built only once.
			synchronized (this.getClass())
			{
				if (cachedIndexMap == null)
				{
					HashMap indexMap = new HashMap();
					HashMap superMap = super.getIndecialMap();
					indexMap.putAll(superMap);
					
					int nCurNo = superMap.size();
					//put "Page Break Mode" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(36),
										new Integer(nCurNo++));
					
					//put "Worksheet Mode" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(37),
										new Integer(nCurNo++));
					
					//put "Remove Spaces" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(38),
										new Integer(nCurNo++));
					
					//put "Merge Cells" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(39),
										new Integer(nCurNo++));
					
					//put "Sheet Name" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(40),
							new Integer(nCurNo++));
					
					//Title name
					indexMap.put(ExportPropertyNameConstant.getPropertyName(41),
										new Integer(nCurNo++));
					
					//Grid Lines
					indexMap.put(ExportPropertyNameConstant.getPropertyName(42),
										new Integer(nCurNo++)); 
					
					//File Format
					indexMap.put(ExportPropertyNameConstant.getPropertyName(59),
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
		
        return "ExportOptionExcel";
    }
}

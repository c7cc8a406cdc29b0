package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.naming.ExportPropertyNameConstant;

/**
 * Export options for HTML: fourteen properties under consecutive property names 0 through 13.
 */
public class JetRptHTMLExportOption extends JetRptExportOption
{
	//---------------------------Attribute definition---------------------------------
	//Common using
	private JetNumber resolutionNumber;//Resolution
	private JetBoolean htmlTitleFlag;//Generate HTML Title
	private JetEnumeration layoutSelector;//Layout
	private JetBoolean separateFilesFlag;//Separate files
	private JetBoolean wrapFlag;//Wrap
	private JetBoolean hyperlinkFlag;//Enable each hyperlink
	private JetBoolean navigationFlag;//Navigation
	private JetBoolean gridFlag;//Grid
	private JetBoolean printFlag;//Print
	private JetEnumeration encodingSelector;// Encoding
	private JetEnumeration lineModeSelector;//Line Mode
	private JetEnumeration imageModeSelector;//image mode
	private JetEnumeration fontModeSelector;//Font Mode
	private JetEnumeration styleModeSelector;//Style Mode
	//--------------------------------------------------------------------------------
	
	//---------------------------Constructor methods----------------------------------
	public JetRptHTMLExportOption()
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
		// The counter order fixes which property name each field gets, and getIndecialMap lists
		// the names 0 to 13 in this same order. A property inserted here must also be inserted at
		// the same position there.
		String sTempPro = null;
		
		//init "Resolution" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		// The resolution defaults to 96.
		resolutionNumber = new JetNumber(this, sTempPro,
					96); 
		
		//init "Generate HTML Title" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		htmlTitleFlag = new JetBoolean(this, sTempPro, false);
		
		//init "Layout" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		layoutSelector = new JetEnumeration(this, sTempPro,
					106);
		// The layout starts at choice 1 of enumeration 106. The other enumerations below start at
		// choice 0.
		layoutSelector.set(new Integer(1));
		
		//init "Separate files" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		separateFilesFlag = new JetBoolean(this, sTempPro, false);
		
		//init "Wrap" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		wrapFlag = new JetBoolean(this, sTempPro, false);
		
		//init "Enable each hyperlink" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		hyperlinkFlag = new JetBoolean(this, sTempPro, false);
		
		//init "Navigation" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		navigationFlag = new JetBoolean(this, sTempPro, false);
		
		//init "Grid" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		gridFlag = new JetBoolean(this, sTempPro, false);
		
		//init "Print" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		printFlag = new JetBoolean(this, sTempPro, false);
		
		//init "Encoding" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		encodingSelector = new JetEnumeration(this, sTempPro,
					107);
		// Encoding, line, image, font and style modes use enumerations 107, 108, 119, 109 and 110,
		// each starting at choice 0.
		encodingSelector.set(new Integer(0));
		
		//init "Line Mode" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		lineModeSelector = new JetEnumeration(this, sTempPro,
					108);
		lineModeSelector.set(new Integer(0));
		
		//init "Image Mode" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		imageModeSelector = new JetEnumeration(this, sTempPro,
					119);
		imageModeSelector.set(new Integer(0));
		
		//init "Font Mode" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		fontModeSelector = new JetEnumeration(this, sTempPro,
					109);
		fontModeSelector.set(new Integer(0));
		
		//init "Style Mode" property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		styleModeSelector = new JetEnumeration(this, sTempPro,
					110);
		styleModeSelector.set(new Integer(0));
	}
	//________________________________________________________________________________
	
	//----------------------OVERRIDE METHODS__________________________________________
	private static HashMap cachedIndexMap = null;
	
	/**
	 * Appends fourteen entries for names 0 to 13, with indexes running from the parent map's size
	 * upward. For example, a parent map of 10 entries gives resolution index 10 and style mode
	 * index 23.
	 */
	public HashMap getIndecialMap()
	{
		if (cachedIndexMap == null)
		{
			// Check-lock-check on the class object, so the static cache is filled once and only
			// after it is complete.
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
					
					//put "Generate HTML Title" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(1),
										new Integer(nCurNo++));
					
					//put "Layout" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(2),
								new Integer(nCurNo++));
					
					//put "Separate files" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(3),
										new Integer(nCurNo++));
					
					//put "Wrap" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(4),
										new Integer(nCurNo++));
					
					//put "Enable each hyperlink" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(5),
									new Integer(nCurNo++));
					
					//put "Navigation" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(6),
										new Integer(nCurNo++));
					
					//put "Grid" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(7),
										new Integer(nCurNo++));
					
					//put "Print" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(8),
										new Integer(nCurNo++));
					
					//put "Encoding" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(9),
										new Integer(nCurNo++));
					
					//put "Line Mode" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(10),
										new Integer(nCurNo++));
					
					//put "Image Mode" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(11),
										new Integer(nCurNo++));
					
					//put "Font Mode" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(12),
										new Integer(nCurNo++));
					
					//put "Style Mode" property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(13),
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
		
        return "ExportOptionHTML";
    }
}

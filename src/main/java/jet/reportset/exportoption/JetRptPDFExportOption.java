package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetPassword;
import jet.controls.JetString;
import jet.naming.ExportPropertyNameConstant;

/**
 * Export options for PDF. Its property names are not contiguous: 1, then 6, then 14 through 35,
 * skipping the ranges in between.
 */
public class JetRptPDFExportOption extends JetRptExportOption
{
	//---------------------------Attribute definition---------------------------------
	
	private JetBoolean compressFlag;//Compress
	private JetBoolean encryptFlag;//Encrypt
	private JetBoolean copyAllowedFlag;//Copy Allowed
	private JetEnumeration encryptionSelector;//Encryption Type
	private JetString encryptionLevelText;//Encryption Level
	private JetBoolean printAllowedFlag;//Printing Allowed
	private JetPassword userPasswordField;//User Password
	private JetBoolean modifyAllowedFlag;//Modifications Allowed
	private JetPassword ownerPasswordField;//Owner Password
	private JetNumber widthNumber;//Width
	private JetNumber heightNumber;//Height
	private JetBoolean marginFlag;//Margins
	private JetBoolean fitFlag;//Fit to Page
	private JetBoolean linkFlag;//Add Bookmarks
	private JetBoolean outlineFlag;//Add Outlines
	private JetEnumeration versionSelector;//Version
	private JetString authorText;//Author
	private JetPassword accessPasswordField;//Access Password
	private JetPassword masterPasswordField;//Master Password
	private JetString securityText;//Security
	private JetString subjectText;//Subject
	private JetString keywordsText;//Keywords
	private JetBoolean embedFontsFlag;//Embed Fonts
	private JetDoubleNumber scaleNumber;//Scale
	private JetEnumeration orientationSelector;//Orientation
	//--------------------------------------------------------------------------------
	
	//---------------------------Constructor methods----------------------------------
	public JetRptPDFExportOption()
	{
		super();
		initProperties();
	}
	//--------------------------------------------------------------------------------
	
	//--------------------------private function to init properties____________________
	private void initProperties()
	{
		// The counter jumps twice. Compress uses name 1 and encrypt uses name 6, and names 2 to 5
		// and 7 to 13 are not registered by this class.
		int nCurNo = 1;
		String sTempPro = null;
		
		//init Compress property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		compressFlag = new JetBoolean(this, sTempPro, false); 
		
		nCurNo = 6;
		//init Encrypt property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		encryptFlag = new JetBoolean(this, sTempPro, false); 
		
		// From here the counter runs unbroken from name 14 to name 35, so getIndecialMap must list
		// these properties in exactly this order.
		nCurNo = 14;
		//init Copy Allowed property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		copyAllowedFlag = new JetBoolean(this, sTempPro, false); 
		
		//init Encryption Type property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		encryptionSelector = new JetEnumeration(this, sTempPro,
					111); 
		encryptionSelector.set(new Integer(1));
		
		//init Encryption Level property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		// The encryption level defaults to the text "High(128-bit RC4)", and the encryption type
		// starts at choice 1 of enumeration 111.
		encryptionLevelText = new JetString(this, sTempPro, "High(128-bit RC4)"); 
		
		//init Printing Allowed property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		printAllowedFlag = new JetBoolean(this, sTempPro, false); 
		
		//init User Password property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		userPasswordField = new JetPassword(this, sTempPro); 
		
		//init Modifications Allowed property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		modifyAllowedFlag = new JetBoolean(this, sTempPro, false); 
		
		//init Owner Password property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		ownerPasswordField = new JetPassword(this, sTempPro); 
		
		//init Width property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		// Width and height both default to 0.
		widthNumber = new JetNumber(this, sTempPro, 0); 
		
		//init Height property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		heightNumber = new JetNumber(this, sTempPro, 0); 
		
		//init Margins property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		marginFlag = new JetBoolean(this, sTempPro, false); 
		
		//init Fit to Page property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		// Fit to page and embed fonts default to true. Every other flag here defaults to false.
		fitFlag = new JetBoolean(this, sTempPro, true); 
		
		//init Add Bookmarks property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		linkFlag = new JetBoolean(this, sTempPro, false); 
		
		//init Add Outlines property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		outlineFlag = new JetBoolean(this, sTempPro, false); 
		
		//init Version property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		versionSelector = new JetEnumeration(this, sTempPro,
					112); 
		versionSelector.set(new Integer(0));
		
		//init Author property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		// The master password follows the author directly. The access password field is never
		// created, so name 29 goes to the master password.
		authorText = new JetString(this, sTempPro); 
		
		//init Master Password property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		masterPasswordField = new JetPassword(this, sTempPro); 
		
		//init Security property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		securityText = new JetString(this, sTempPro, "None"); 
		
		//init Subject property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		subjectText = new JetString(this, sTempPro); 
		
		//init Keywords property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		keywordsText = new JetString(this, sTempPro); 
		
		//init Embed Fonts property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		embedFontsFlag = new JetBoolean(this, sTempPro, true); 
		
		//init Scale property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		// The scale defaults to 20.
		scaleNumber = new JetDoubleNumber(this, sTempPro, 
						20); 
		
		//init Orientation property
		sTempPro = ExportPropertyNameConstant.getPropertyName(nCurNo++);
		orientationSelector = new JetEnumeration(this, sTempPro,
					113);
		// Version and orientation start at choice 0 of enumerations 112 and 113.
		orientationSelector.set(new Integer(0));
	}
	//________________________________________________________________________________
	
	//----------------------OVERRIDE METHODS__________________________________________
	private static HashMap cachedIndexMap = null;
	
	/**
	 * Appends 24 entries with indexes numbered from the parent map's size, in the same order as
	 * initProperties. For example, a parent map of 10 entries gives compress index 10, encrypt
	 * index 11 and orientation index 33. The property names listed here must match the ones
	 * registered in initProperties.
	 */
	public HashMap getIndecialMap()
	{
		if (cachedIndexMap == null)
		{
			// Check-lock-check, so the shared static map is built once per class.
			synchronized (this.getClass())
			{
				if (cachedIndexMap == null)
				{
					HashMap indexMap = new HashMap();
					HashMap superMap = super.getIndecialMap();
					indexMap.putAll(superMap);
					
					int nCurNo = superMap.size();
					//1.put Compress property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(1),
										new Integer(nCurNo++));
					//2.put Encrypt property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(6),
										new Integer(nCurNo++));
					//3.put Copy Allowed property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(14),
										new Integer(nCurNo++));
					//4.put Encryption Type property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(15),
										new Integer(nCurNo++));
					//5.put Encryption Level property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(16),
										new Integer(nCurNo++));
					//6.put Printing Allowed property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(17),
										new Integer(nCurNo++));
					//7.put User Password property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(18),
										new Integer(nCurNo++));
					//8.put Modifications Allowed property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(19),
										new Integer(nCurNo++));
					//9.put Owner Password property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(20),
										new Integer(nCurNo++));
					//10.put Width property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(21),
										new Integer(nCurNo++));
					//11.put Height property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(22),
										new Integer(nCurNo++));
					//12.put Margins property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(23),
										new Integer(nCurNo++));
					//13.put Fit to Page property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(24),
										new Integer(nCurNo++));
					//14.put Add Bookmarks property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(25),
										new Integer(nCurNo++));
					//15.put Add Outlines property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(26),
										new Integer(nCurNo++));
					//16.put Version property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(27),
										new Integer(nCurNo++));
					//17.put Author property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(28),
										new Integer(nCurNo++));
					//18.put Master Password property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(29),
										new Integer(nCurNo++));
					//19.put Security property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(30),
										new Integer(nCurNo++));
					//20.put Subject property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(31),
										new Integer(nCurNo++));
					//21.put Keywords property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(32),
										new Integer(nCurNo++));
					//22.put Embed Fonts property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(33),
								new Integer(nCurNo++));
					//23.put Scale property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(34),
										new Integer(nCurNo++));
					//24.put Orientation property
					indexMap.put(ExportPropertyNameConstant.getPropertyName(35),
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
		
        return "ExportOptionPDF";
    }
}

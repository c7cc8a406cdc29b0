/*
 * Builds a Render object for a report field from an integer type code. createConcreteRender picks
 * the Render subclass for the code. setTypeProperties then fills in the shared look through
 * setCommonRenderProperteis: resolution, borders, shadow, font, alignment, word wrap and auto-fit.
 * After that it copies the type-specific settings from the field's named properties. Finally,
 * createConcreteRender calls locate unless the field is a paragraph field, and stamps the type
 * code on the render. Every helper casts the render to the subclass that createConcreteRender
 * paired with the same code, so the two switches must stay in step.
 */
package jet.datastream.render;

import barcode.BarcodeConstants;
import barcode.linearBarcode.BarcodeConstraints;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Image;
import java.util.Vector;

import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.naming.PropertyNameConstant;
import jet.util.ImageLoader;
import jet.util.JRInterruptedException;

/**
 * The RenderCreator class is responsible for creating concrete render.
 */
public class RenderCreator
{
    /**
     * Type codes shared by both switches below; createConcreteRender also stores the chosen code
     * on the render through setType.
     */
    public static final int TEXT =  0;
    public static final int RANK = 1;
    public static final int BARCODE = 2;
    public static final int IMAGE = 3;
    public static final int TEXTFIELD = 4;
    public static final int TEXTAREA = 5;
    public static final int CHECKBOX = 6;
    public static final int RADIOBUTTON = 7;
    public static final int LIST  = 8;
    public static final int DROPDOWNLIST = 9;
    public static final int IMAGEBUTTON = 10;
    public static final int BUTTON = 11;
    public static final int SUBMIT_BUTTON = 12;
    public static final int RESET_BUTTON = 13;
    public static final int HIDDEN = 14;
    public static final int RENDER_ADAPTIT = 15;
	
	public static final int DATE_INPUT = 17;
    public static final int MULTIPLE_VALUES_SELECT = 18;
	public static final int DATE_INPUT_DROPDOWN = 19;

    /**
     * Converted once, when the class loads, from inches into the Unit toolkit's unit;
     * setCommonRenderProperteis applies it only when the field's Shadow property is true.
     */
    public static final int DEFAULT_SHADOW_WIDTH = Unit.convertInchToUnit(0.045777);

    /**
     * Create concrete render depending on the type parameter.
     *
     * @param type the render type
     * @return Render
     */
    public static Render createConcreteRender(int type, DSField field)
    {
		Render render = null;
        switch(type)
        {
            case TEXT:
                render = new RenderText(field);
                break;
            case RANK:
                render = new RenderRank(field);
                break;
            case BARCODE:
                render = new RenderBarCode(field);
                break;
            case IMAGE:
                render = new RenderImage(field);
                break;
            case TEXTFIELD:
                render = new RenderTextField(field);
                break;
            case TEXTAREA:
                render = new RenderTextArea(field);
                break;
            case CHECKBOX:
                render = new RenderCheckBox(field);
                break;
            case RADIOBUTTON:
                render = new RenderRadioButton(field);
                break;
            case LIST:
                render = new RenderList(field);
                break;
            case DROPDOWNLIST:
                render = new RenderDropDownList(field);
                break;
            case IMAGEBUTTON:
                render = new RenderImageButton(field);
                break;
            case BUTTON:
                render  = new RenderButton(field);
                break;
            case SUBMIT_BUTTON:
                render = new RenderSubmitButton(field);
                break;
            case RESET_BUTTON:
                render = new RenderResetButton(field);
                break;
            case HIDDEN:
                render = new RenderHidden(field);
                break;
			case DATE_INPUT:
				render = new RenderDateInput(field);
				break;
			case MULTIPLE_VALUES_SELECT:
				render = new RenderMultipleValuesSelect(field);
				break;
			case DATE_INPUT_DROPDOWN:
				render = new RenderDateInputDropdown(field);
				break;
            default:
                break;
        }
        // Properties are filled in before locate runs, so locate sees a render whose font, borders
        // and text are already set; paragraph fields skip locate here, and only after that is the
        // type code stored.
        setTypeProperties(render, field, type);
		if (!field.isParagraphField())
			render.locate();
        render.setType(type);

        return render;
    }

    private static void setTypeProperties(Render render, DSField field, int type)
    {
        // The common step runs first on purpose: barCodeProperties reads render.getFont() to size
        // the human-readable barcode text, and that font only exists once the common step has set
        // it.
        setCommonRenderProperteis(render, field);
        switch(type)
        {
            case TEXT:
                textProperties(render, field);
                break;
            case RANK:
                rankProperties(render, field);
                break;
            case BARCODE:
                barCodeProperties(render, field);
                break;
            case IMAGE:
                imageProperties(render, field);
                break;
            case TEXTFIELD:
            // These three types need nothing beyond the common properties except the field's
            // string as the render text.
            case HIDDEN:
			case DATE_INPUT:
                textFieldProperties(render, field);
                break;
            case TEXTAREA:
                textAreaProperties(render, field);
                break;
            case CHECKBOX:
                checkBoxProperties(render, field);
                break;
            case RADIOBUTTON:
                radioButtonProperties(render, field);
                break;
            case LIST:
                listProperties(render, field);
                break;
            case DROPDOWNLIST:
                dropDownListProperties(render, field);
                break;
            case IMAGEBUTTON:
                imageButtonProperties(render, field);
                break;
            case BUTTON:
                buttonProperties(render, field);
                break;
            case SUBMIT_BUTTON:
                submitButtonProperties(render, field);
                break;
            case RESET_BUTTON:
                resetButtonProperties(render, field);
                break;
			case MULTIPLE_VALUES_SELECT:
				multipleValuesSelectProperties(render, field);
				break;
			// No break here, so control runs into default, which does nothing more.
			case DATE_INPUT_DROPDOWN:
				dateInputDropdownProperties(render, field);
            default:
                break;
        }
    }

    /**
     * For parameter fields, each selected value is turned into its display text by finding its
     * position in values and reading texts at that position, so texts and values must be parallel
     * lists. For example, with values [a, b], texts [Alpha, Beta] and selected values [b, z], the
     * selected texts become [Beta, z], because a value not found is shown as itself. Other fields
     * get a placeholder list and a bold 10-point font.
     */
    private static void multipleValuesSelectProperties(Render render, DSField field)
    {
		if (field instanceof DSParameterField) 
        {
			Vector texts  = ((DSParameterField) field).getTexts();
			Vector values = ((DSParameterField) field).getValues();
			Vector selectedValues = ((DSParameterField) field).getSelectedValues();
 			
			Vector selectedTexts  = new Vector();
			String selectedText = "", selectedValue = "";

			// When the selection is null or the field shows all entries, selectedTexts stays
			// empty, yet the raw selectedValues (possibly null) are still handed to the render
			// below.
			if (selectedValues != null && !((DSParameterField) field).isShowAll())
			{
				int size = selectedValues.size();
				if (size > 0) 
				{
					for (int i = 0; i < size; ++i) 
					{
						selectedValue = (String) selectedValues.get(i);
						// indexOf compares with equals, so a selected value matches only an
						// identical string in values.
						int index = values.indexOf(selectedValue);

						if (index != -1) 
						{
							selectedText =  (String) texts.get(index);
							selectedTexts.add(selectedText);
						} else 
							selectedTexts.add(selectedValue);
					}
				}
			}

			((RenderMultipleValuesSelect) render).setTexts(texts);
			((RenderMultipleValuesSelect) render).setValues(values);
			((RenderMultipleValuesSelect) render).setSelectedTexts(selectedTexts);
			((RenderMultipleValuesSelect) render).setSelectedValues(selectedValues);

		} 
        else 
        {
			// Placeholder list: the field's own string first, then three sample entries, so the
			// control has something to draw.
			Vector texts = new Vector();
			
			texts.add(field.toString());
			// sample entries for a field without parameter values
			texts.add("1998");
			texts.add("1998");
			texts.add("1998");

			((RenderMultipleValuesSelect) render).setTexts(texts);
			((RenderMultipleValuesSelect) render).setFont(new Font("Default", Font.BOLD, 10));
		}
    }

    /**
     * Single selection: only the first selected value counts, and selectedValues must not be null
     * because size() is called on it directly. If that value is in values, its parallel text is
     * used. If it is not, or if nothing is selected, the first text/value pair is used, provided
     * both lists are non-empty. Otherwise both stay empty strings. Example: values [10, 20], texts
     * [Ten, Twenty], no selection → selectedValue "" is not found → Ten / 10.
     */
    private static void dropDownListProperties(Render render, DSField field)
    {
		if (field instanceof DSParameterField)
		{
			Vector texts  = ((DSParameterField) field).getTexts();
			Vector values = ((DSParameterField) field).getValues();
			Vector selectedValues = ((DSParameterField) field).getSelectedValues();
			String selectedText = "", selectedValue = "";
			
			if (selectedValues.size() > 0) {
				selectedValue = (String) selectedValues.get(0);
			}

			int index = values.indexOf(selectedValue);

			// The fallback changes selectedValue as well as selectedText, so the render never
			// receives a value paired with a text from a different position.
			if (index != -1)
				selectedText = (String) texts.get(index);
			else if (texts.size() > 0 && values.size() > 0)
			{
				selectedText =  (String) texts.get(0);
				selectedValue = (String) values.get(0);
			}
			
			((RenderDropDownList) render).setTexts(texts);
			((RenderDropDownList) render).setValues(values);
			((RenderDropDownList) render).setSelectedTexts(selectedText);
			((RenderDropDownList) render).setSelectedValues(selectedValue);

		} 
		else
		{
			// Placeholder shown when the field carries no parameter lists; same layout as the
			// multiple-select placeholder, also in bold 10 point.
			Vector texts = new Vector();
	
			texts.add(field.toString());
			// sample entries for a field without parameter values
			texts.add("1998");
			texts.add("1998");
			texts.add("1998");           
			((RenderDropDownList) render).setTexts(texts);
			((RenderDropDownList) render).setFont(new Font("Default", Font.BOLD, 10));
		}
    }

	
	/**
	 * Same selection rules as dropDownListProperties, applied to the date dropdown render: the
	 * first selected value is used if it is found in values, otherwise the first text/value pair,
	 * otherwise empty strings; selectedValues must be non-null.
	 */
	private static void dateInputDropdownProperties(Render render, DSField field)
	{
		if (field instanceof DSParameterField)
		{
			Vector texts  = ((DSParameterField) field).getTexts();
			Vector values = ((DSParameterField) field).getValues();
			Vector selectedValues = ((DSParameterField) field).getSelectedValues();
			String selectedText = "", selectedValue = "";
			
			if (selectedValues.size() > 0) {
				selectedValue = (String) selectedValues.get(0);
			}

			int index = values.indexOf(selectedValue);

			if (index != -1)
				selectedText = (String) texts.get(index);
			else if (texts.size() > 0 && values.size() > 0)
			{
				selectedText =  (String) texts.get(0);
				selectedValue = (String) values.get(0);
			}
			
			((RenderDateInputDropdown) render).setTexts(texts);
			((RenderDateInputDropdown) render).setValues(values);
			((RenderDateInputDropdown) render).setSelectedTexts(selectedText);
			((RenderDateInputDropdown) render).setSelectedValues(selectedValue);

		} 
		else
		{
			Vector texts = new Vector();
	
			texts.add(field.toString());
			// sample entries for a field without parameter values
			texts.add("1998");
			texts.add("1998");
			texts.add("1998");           
			((RenderDateInputDropdown) render).setTexts(texts);
			((RenderDateInputDropdown) render).setFont(new Font("Default", Font.BOLD, 10));
		}
	}

    /**
     * Every selected value that is found in values adds its text to selectedTexts, with a null
     * text replaced by ""; values that are not found add nothing, so selectedTexts can be shorter
     * than selectedValues. setIndex is called once per match, in selection order. Unlike the
     * dropdowns, this method does not fall back to the first entry, and selectedValues must be
     * non-null.
     */
    private static void listProperties(Render render, DSField field)
    {
		if (field instanceof DSParameterField) { 
            Vector texts  = ((DSParameterField) field).getTexts();
			Vector values = ((DSParameterField) field).getValues();
			String selectedText = "";
			Vector selectedTexts = new Vector();
			Vector selectedValues = ((DSParameterField) field).getSelectedValues();

			for (int i = 0; i < selectedValues.size(); i++) {
				int index = values.indexOf((String) selectedValues.get(i));
				if (index != -1) {
					selectedText =  (String) texts.get(index);
					if (selectedText == null)
                        selectedText = "";
					// Adding "" instead of null keeps each matched value paired with an entry in
					// selectedTexts.
					selectedTexts.add(selectedText);
					((RenderList) render).setIndex(index);
				}
			}

			((RenderList) render).setSelectedText(selectedTexts);
			((RenderList) render).setTexts(texts);
			((RenderList) render).setValues(values);
			((RenderList) render).setSelectedValues(selectedValues);

		} else {
			// Placeholder list for fields without parameter values; unlike the other list types,
			// the font set by the common step is left as is.
			Vector texts = new Vector();

			texts.add(field.toString());
			// sample entries for a field without parameter values
			texts.add("1998");
			texts.add("1998");
			texts.add("1998");
			((RenderList) render).setTexts(texts);
		}
    }

    /**
     * Display size, original-size flag, scaling mode and maximum ratio always come from the
     * field's properties. The image source then depends on FromURL: if true, Src is cast straight
     * to Image and must hold one; otherwise a database field supplies its current value. If
     * neither applies, error 3300017 is logged and no image is set.
     */
    private static void imageButtonProperties(Render render, DSField field)
    {
		boolean isFromURL = ((Boolean)field.getPropertyByName("FromURL").getObject()).booleanValue();
		((RenderImageButton) render).setFromURL(((Boolean)field.getPropertyByName("FromURL").getObject()).booleanValue());
		((RenderImageButton) render).setWidth(((Integer)field.getPropertyByName("Image_Display_Width").getObject()).intValue());
		((RenderImageButton) render).setHeight(((Integer)field.getPropertyByName("Image_Display_Height").getObject()).intValue());
		((RenderImageButton) render).setOriginalSize(((Boolean)field.getPropertyByName("Original_Size").getObject()).booleanValue());
		((RenderImageButton) render).setScaleMode(((Integer)field.getPropertyByName("ScalingMode").getObject()).intValue());
		((RenderImageButton) render).setMaxRatio(((Number)field.getPropertyByName("MaxScalingRatio").getObject()).floatValue());

		if (isFromURL)
		{
			Image img = (Image) field.getPropertyByName("Src").getObject();
			((RenderImageButton) render).setImageType(ImageLoader.getImageType(img));
			((RenderImageButton) render).setImage(img);
		} else if (field instanceof DSDBField) {
			DbValue val = ((DSDBField) field).getValue();
			((RenderImageButton) render).setValue(val);
		}
		else if (JRLog.isError(3))
        	JRLog.error(3, 3300017);
    }

    /**
     * The four paddings are read by property ID, in the order top, bottom, left, right. An
     * interruption is logged and rethrown, so the build stops. Any other failure is logged at
     * level 3 and skips the remaining paddings, keeping the ones already set. After that, the text
     * and its start line, end line and line-break position are copied regardless of whether the
     * paddings succeeded.
     */
    private static void textProperties(Render render, DSField field)
    {
        try
        {
			render.setTopPadding(((Number)RenderUtil.getPropertyByName(field, PropertyNameConstant.getNameByID(1963))).intValue());
             render.setBottomPadding(((Number) RenderUtil.getPropertyByName(field, PropertyNameConstant.getNameByID(1960))).intValue());
             render.setLeftPadding(((Number)RenderUtil.getPropertyByName(field, PropertyNameConstant.getNameByID(1961))).intValue());
             render.setRightPadding(((Number)RenderUtil.getPropertyByName(field, PropertyNameConstant.getNameByID(1962))).intValue());
        } catch (JRInterruptedException interrupted)
        {
			if (JRLog.isError(2))
            	JRLog.error(2, "get JRInterruptedException ", interrupted);
			throw interrupted;
		} catch (Exception e)
        {
			if (JRLog.isError(3))
            	JRLog.error(3, 3300018);
        }
        ((RenderText) render).setText(field.toString());
        ((RenderText) render).setStartLine(field.getStartLine());
        ((RenderText) render).setEndLine(field.getEndLine());
        ((RenderText) render).setLineBreakPos(field.getLineBreakPos());
    }

    /**
     * Bar height, narrow width and human-readable display are required and cast directly. Ratio,
     * check digit and quiet zone sit in one try block, so the first failure there is only traced
     * and also skips the settings after it.
     */
    private static void barCodeProperties(Render render, DSField field)
    {
        BarcodeConstraints barCode = ((RenderBarCode) render).getBarCode();
        barCode.setBarHRFont(render.getFont());
        barCode.setBarHeight((short) ((Integer)field.getPropertyByName("BarHeight").getObject()).intValue());
        barCode.setBarNarrowWidth((short) ((Integer)field.getPropertyByName("NarrowWidth").getObject()).intValue());
        barCode.setBarHRDisplay(((Boolean)field.getPropertyByName("HRDisplay").getObject()).booleanValue());
        try
        {
            barCode.setBarRatio(((Number)field.getPropertyByName("Ratio").getObject()).floatValue());
            barCode.setBarCheckEnable(((Boolean)field.getPropertyByName("CheckEnable").getObject()).booleanValue());
            barCode.setBarQuietZone((short)((Integer)field.getPropertyByName("QuietZone").getObject()).intValue());
        } catch(JRInterruptedException interrupted)
        {
			if (JRLog.isError(2))
            	JRLog.error(2, "get JRInterruptedException ", interrupted);
			throw interrupted;
		} catch(Exception e)
        {
			if (JRLog.isTrace(3))
            	JRLog.trace(3, "setRenderBarCodeProperties get error ", e);
        }
		// Codes at or past BUILTINTYPES.length are mapped to symbology 5, with the excess as the
		// 128 subtype. For example, if the table had 6 entries, code 8 would give subtype 2. A
		// stored code of exactly 5 is then forced to subtype 3.
		int sym = ((Integer)field.getPropertyByName("Symbology").getObject()).intValue();
		// symbologies past the built-in types are code 128 variants
		if ( sym >= BarcodeConstants.BUILTINTYPES.length ) {
			barCode.setBarSymbology(5);
			barCode.setBar128Type(sym - BarcodeConstants.BUILTINTYPES.length);
		} else {
			barCode.setBarSymbology(sym);
		}
		if ( sym == 5 ) {
			barCode.setBarSymbology(5);
			barCode.setBar128Type(3);
		}
		barCode.setBarSupplement((String)field.getPropertyByName("Supplement").getObject());

        barCode.setBarScaleMode(((Integer)field.getPropertyByName("ScaleMode").getObject()).intValue());

		// The orientation goes to both the barcode settings and the render itself, so drawing and
		// layout agree.
		int orientation = ((Integer)field.getPropertyByName("Orientation").getObject()).intValue();
		barCode.setBarOrientation(orientation);

		((RenderBarCode) render).setOrientation(orientation);

        // When UseDefaultMessage is true, the stored Message property is encoded; otherwise the
        // field's current string is encoded.
        if (((Boolean)field.getPropertyByName("UseDefaultMessage").getObject()).booleanValue())
            barCode.setBarMessage((String)field.getPropertyByName("Message").getObject());
        else
            barCode.setBarMessage(field.toString());
    }

    /**
     * Rank thresholds are stored as strings and parsed to doubles. The array size comes from
     * MaxValueVector, so MinValueVector needs at least as many entries. A missing max vector gives
     * empty arrays, and any unparsable entry throws NumberFormatException out of this method.
     */
    private static void rankProperties(Render render, DSField field)
    {
		Vector maxValueVector = (Vector)field.getPropertyByName("MaxValueVector").getObject();
		Vector minValueVector = (Vector)field.getPropertyByName("MinValueVector").getObject();

		int size = maxValueVector == null ? 0 : maxValueVector.size();
		double[] maxValue = new double[size];
		double[] minValue = new double[size];

		for (int i = 0; i < size; i++)
		{
			maxValue[i] = Double.parseDouble((String)maxValueVector.get(i));
			minValue[i] = Double.parseDouble((String)minValueVector.get(i));
		}

		((RenderRank) render).setMaxValue(maxValue);
		((RenderRank) render).setMinValue(minValue);

		Image defImg = (Image)field.getPropertyByName("DefaultImagePath").getObject();

		((RenderRank) render).setDefImgType(ImageLoader.getImageType(defImg));

		Vector imgs = (Vector)field.getPropertyByName("ImagePathVector").getObject();
		String defImgAlt = (String)field.getPropertyByName("DefaultName").getObject();
		Vector imgAlts = (Vector)field.getPropertyByName("NameVector").getObject();
		// Read as a float and then widened to double, so the rotation keeps only float precision.
		double gRotation = ((Number)field.getPropertyByName("DefaultRotate").getObject()).floatValue();
		Vector gRRotates = (Vector)field.getPropertyByName("ImageRotateVector").getObject();
		String defRTitle = (String)field.getPropertyByName("DefaultTitle").getObject();
		Vector gRTitles = (Vector)field.getPropertyByName("ImageTitleVector").getObject();

		Image[] scopeImages = null;
		int[] scopeImagesType = null;
		// One type per image, with -100 for an empty slot so that slot can still be told apart
		// from a real image.
		if (imgs != null)
		{
			size = imgs.size();
			scopeImages = new Image[size];
			scopeImagesType = new int[size];

			for (int i = 0; i < size; i++)
			{
			    scopeImages[i] = (Image)imgs.get(i);
			    if(scopeImages[i]!=null)
                    scopeImagesType[i] = ImageLoader.getImageType(scopeImages[i]);
                else {
                    // no image: unknown type
                    scopeImagesType[i] = -100;
			    }
			}
		}
		String[] imageAlts = null;
		if (imgAlts != null)
		{
			size = imgAlts.size();
			imageAlts = new String[size];

			for (int i = 0; i < size; i++)
				imageAlts[i] = ((String)imgAlts.get(i)).trim();
		}

		String[] rRotates = null;
		double[] imageRankRotate = null;

		// size is reused: when ImageRotateVector is null, the arrays keep the size left by the
		// previous block. For example, if NameVector had 3 entries, rRotates becomes three nulls
		// and imageRankRotate becomes [0, 0, 0].
		if (gRRotates != null)
			size = gRRotates.size();

		rRotates = new String[size];
		imageRankRotate = new double[size];

		for (int i = 0; gRRotates != null && i < size; i++)
		{
			rRotates[i] = ((String)gRRotates.get(i)).trim();
			imageRankRotate[i] = Double.parseDouble(rRotates[i]);
		}

		String[] rTitles = null;

		// Titles follow the same reuse of size, so a null ImageTitleVector yields an array of
		// nulls sized like the previous list.
		if (gRTitles != null)
			size = gRTitles.size();

		rTitles = new String[size];

		for (int i = 0; gRTitles != null && i < size; i++) 
        {
			rTitles[i] = ((String)gRTitles.get(i)).trim();
		}

		((RenderRank) render).setScopeImages(scopeImages);
		((RenderRank) render).setScopeImagesType(scopeImagesType);
		((RenderRank) render).setDefImg(defImg);
		((RenderRank) render).setDefImageAlt(defImgAlt);
		((RenderRank) render).setImageAlts(imageAlts);
		((RenderRank) render).setRotation(gRotation);
		((RenderRank) render).setImageRankRotate(imageRankRotate);
		((RenderRank) render).setImageRankTitles(rTitles);
		((RenderRank) render).setDefImageTitle(defRTitle);

        // The rank value comes from the field's current data. For a database field, only a
        // non-null DbNumber is used; anything else is just traced. For a parameter field, the
        // first selected value is used, so the selection must not be empty. Integer becomes
        // DbInteger, Float becomes DbReal, and any other Number becomes DbDouble, each filled from
        // the value's string form. Strings are accepted only if they parse as doubles. Other
        // fields trace code 6300066.
        if (field instanceof DSDBField) 
        {
            DbValue val = ((DSDBField) field).getValue();
            if (val != null && !val.isNull() && val instanceof DbNumber)
                ((RenderRank) render).setValue(((DbNumber)val).doubleValue());
            else
			{
				if (JRLog.isTrace(6))
	            	JRLog.trace(6, 6300065);
			}

		} 
        else if (field instanceof DSParameterField) 
        {
			Object rankVal = ((DSParameterField) field).getSelectedValues().get(0);

			if (rankVal instanceof Number) 
            {
				DbValue val = null;
				if (rankVal instanceof java.lang.Integer) {
					val = (DbValue) new DbInteger();
				} else if (rankVal instanceof java.lang.Float) {
					val = (DbValue) new DbReal();
				} else {
					val = (DbValue) new DbDouble();
				}
				val.setValue(rankVal.toString());
				((RenderRank) render).setValue(((DbNumber)val).doubleValue());
			} 
            else if (rankVal instanceof String) 
            {
				double doubleVal;
                try
                {
					// The parse works as a check: a non-numeric string throws here and lands in
					// the trace branch below before any DbDouble is built.
					doubleVal = Double.parseDouble((String) rankVal);
					DbValue val = (DbValue) new DbDouble();
					val.setValue(rankVal.toString());
					((RenderRank) render).setValue(((DbNumber)val).doubleValue());
				} catch (JRInterruptedException interrupted)
				{
					if (JRLog.isError(2))
		            	JRLog.error(2, "get JRInterruptedException ", interrupted);
					throw interrupted;
				} catch (Exception e)
                {
					if (JRLog.isTrace(6))
		            	JRLog.trace(6, 6300065);
				}
			} 
            else 
            {
				if (JRLog.isTrace(6))
	            	JRLog.trace(6, 6300065);
			}
		} 
        else 
        {
			if (JRLog.isTrace(6))
            	JRLog.trace(6, 6300066);
		}
    }

    /**
     * Same setup as the image button, plus Rotation. Here Src is checked with instanceof, so a
     * non-Image source leaves the image unset without failing. A field that neither loads from a
     * URL nor comes from the database logs error 3300017.
     */
    private static void imageProperties(Render render, DSField field)
    {
		boolean isFromURL = ((Boolean)field.getPropertyByName("FromURL").getObject()).booleanValue();
		((RenderImage)render).setFromURL(isFromURL);
		((RenderImage)render).setWidth(((Integer)field.getPropertyByName("Image_Display_Width").getObject()).intValue());
		((RenderImage)render).setHeight(((Integer)field.getPropertyByName("Image_Display_Height").getObject()).intValue());
		((RenderImage)render).setOriginalSize(((Boolean)field.getPropertyByName("Original_Size").getObject()).booleanValue());
		((RenderImage)render).setScaleMode(((Integer)field.getPropertyByName("ScalingMode").getObject()).intValue());
		((RenderImage)render).setMaxRatio(((Number)field.getPropertyByName("MaxScalingRatio").getObject()).floatValue());
		((RenderImage)render).setRotation(((Number)field.getPropertyByName("Rotation").getObject()).floatValue());

		if (isFromURL)
		{
			Object imageObject = field.getPropertyByName("Src").getObject();
			if (imageObject instanceof Image)
			{
				Image img = (Image) imageObject;
				((RenderImage)render).setImageType(ImageLoader.getImageType(img));
				((RenderImage)render).setImage(img);
			}
		} else if (field instanceof DSDBField) {
			DbValue val = ((DSDBField) field).getValue();
			((RenderImage)render).setValue(val);
		}
		else if (JRLog.isError(3))
        	JRLog.error(3, 3300017);
    }

    private static void textFieldProperties(Render render, DSField field)
    {
        // Shared by text field, hidden and date input renders: only the field's string is copied.
        render.setText(field.toString());
    }

    private static void buttonProperties(Render render, DSField field)
    {
         ((RenderButton)render).setText(field.toString());
		 ((RenderButton)render).setDisabled(((Boolean)field.getPropertyByName("Disabled").getObject()).booleanValue());
    }

    private static void checkBoxProperties(Render render, DSField field)
    {
        // Overrides the field's resolution, which the common step applied earlier; the font was
        // already sized at the field's resolution, before this override.
        render.setResolution(96);
        ((RenderCheckBox)render).setChecked(((Boolean)field.getPropertyByName("Check_Condition").getObject()).booleanValue());
        ((RenderCheckBox)render).setText(field.toString());
    }

    private static void radioButtonProperties(Render render, DSField field)
    {
        // Same fixed resolution and checked/label handling as the check box.
        render.setResolution(96);
        ((RenderRadioButton)render).setChecked(((Boolean)field.getPropertyByName("Check_Condition").getObject()).booleanValue());
        ((RenderRadioButton)render).setText(field.toString());
    }

    private static void textAreaProperties(Render render, DSField field)
    {
        render.setText(field.toString());
    }

    private static void submitButtonProperties(Render render, DSField field)
    {
		((RenderButton)render).setText(field.toString());
		((RenderButton)render).setDisabled(((Boolean)field.getPropertyByName("Disabled").getObject()).booleanValue());
    }

    private static void resetButtonProperties(Render render, DSField field)
    {
		((RenderButton)render).setText(field.toString());
    	 ((RenderButton)render).setDisabled(((Boolean)field.getPropertyByName("Disabled").getObject()).booleanValue());
    }

    /**
     * Fill common properties depending on the field.
     *
     * @param field
     */
    public static void setCommonRenderProperteis(Render render, DSField field)
    {
        // Read once, then used for the render and for converting the font size to pixels.
        final int resolution = field.getResolution();

        render.setResolution(resolution);
        render.setBorderWidth(RenderUtil.getIntPropertyByName(field, "BorderWidth"));
        render.setLeftStyle(RenderUtil.getIntPropertyByName(field,"LeftLine"));
        render.setRightStyle(RenderUtil.getIntPropertyByName(field,"RightLine"));
        render.setTopStyle(RenderUtil.getIntPropertyByName(field,"TopLine"));
        render.setBottomStyle(RenderUtil.getIntPropertyByName(field, "BottomLine"));

        render.setShadow(RenderUtil.getBooleanPropertyByName(field,"Shadow"));
        if (render.isShadow())
            render.setShadowWidth(DEFAULT_SHADOW_WIDTH);

        // Obtain Font
        // Begin Font
        String fontface = RenderUtil.getStringPropertyByName(field, "FontFace");

        // Modify font size and set font
        int style = Font.PLAIN;
        // The two flags combine bitwise, so Bold and Italic together give BOLD|ITALIC.
        boolean bBold = RenderUtil.getBooleanPropertyByName(field, "Bold");
        if(bBold)
            style = style|Font.BOLD;
        boolean bItalic = RenderUtil.getBooleanPropertyByName(field, "Italic");
        if(bItalic)
            style = style|Font.ITALIC;

        // FontSize is stored as an int in the Unit toolkit's unit and converted to pixels at the
        // field's resolution.
        float unitSize = RenderUtil.getIntPropertyByName(field, "FontSize");
        float size = (float)Unit.convertUnitToPixel(unitSize, resolution);
        // At resolution 60, any fraction rounds the pixel size up, so 10.2 becomes 11, and an
        // integer size is passed.
        if (resolution == 60)
        {
            if (size > (int)size)
                size++;
            render.setFont(RenderGraphicsToolkit.getFont(fontface, style, (int)size));
        }
        else
        {
			// At other resolutions, text fields without precision have their size rebuilt: the
			// unit size is snapped to a multiple of 80, converted to pixels, and rounded to the
			// nearest integer by adding 0.5 before truncation (12.6 → 13, 12.3 → 12). This branch
			// casts the render to RenderText, so a field whose render type is TEXT must have a
			// RenderText here.
			if (field.getRenderType() == RenderCreator.TEXT && !((RenderText)render).isPrecision()) {
				float lineBreakPos = (float) getLineBreakPos(unitSize);
				lineBreakPos = Unit.convertUnitToPixel(lineBreakPos, resolution);
				if (lineBreakPos > ((int)lineBreakPos))
					lineBreakPos = lineBreakPos + 0.5f;
				size = (int) lineBreakPos;
			}
            // Other renders at this resolution keep the fractional pixel size.
            render.setFont(RenderGraphicsToolkit.getFont(fontface, style, size));
        }
        // End Font

        // Obtain alignment
        // Begin alignment
        try
        {
            // Separate horizontal and vertical alignment are preferred. If either is absent or not
            // a Number, the catch below falls back to the single Alignment property; interruptions
            // are rethrown instead.
            render.setLayout(RenderUtil.
                                		parseAlignment(((Number)RenderUtil.getPropertyByName(field, "HorizontalAlignment")).intValue(), 
	    	                                    ((Number)RenderUtil.getPropertyByName(field, "VerticalAlignment")).intValue())
                                );

        } catch (JRInterruptedException interrupted)
        {
			if (JRLog.isError(2))
            	JRLog.error(2, "get JRInterruptedException ", interrupted);
			throw interrupted;
		} catch (Exception e)
        {
            int alignment = RenderUtil.getIntPropertyByName(field, "Alignment");
            render.setLayout(alignment);
        }
        // End alignment

        render.setWordwrap(RenderUtil.getBooleanPropertyByName(field, "WordWrap"));

        // When the field's template defines no AutoFit property, auto-fit is off rather than read
        // through RenderUtil.
        if (field.getTemplate().getPropertyByName("AutoFit") == null)
            render.setAutoFit(false);
        else
            render.setAutoFit(RenderUtil.getBooleanPropertyByName(field, "AutoFit"));
    }
	
	// rounds the font size to the nearest multiple of 80 units
	private static float getLineBreakPos(float fontSize) {
		// A remainder over 40 rounds up and one of 40 or less rounds down: 130 (remainder 50)
		// gives 160, 100 (remainder 20) gives 80, and 120 (remainder exactly 40) gives 80.
		int avgWidth = 40;
		float linebreakPos = 0;
		if (fontSize % 80 > avgWidth)
			linebreakPos = fontSize + (80 - (fontSize % 80));
		else 
			linebreakPos = fontSize - (fontSize % 80);
		return linebreakPos;
		
	}
}

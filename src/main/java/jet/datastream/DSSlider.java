/*
 * Holds a slider result element. It paints through a RenderSlider that is built afresh for each
 * call and configured with this element's resolution and font. It computes the full tick list
 * either from a custom value list or from column values fetched through the communicator. The
 * selected ticks come from runtime info and are filtered against the full list. Both lists are
 * cached after their first computation, and the thumb position is scaled from them. A shared
 * SliderValueCollector converts and filters the values and is refreshed with template, interval
 * and locale before each render.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderSlider;
import jet.datastream.render.RenderUtil;
import jet.report.JetRptSliderCtrl;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.rptengine.util.SliderValueCollector;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;

public class DSSlider extends JRVisiableResult {

	/**
	 * Cached by getLabelFont on first use and reused afterwards.
	 */
	private Font font = null;

	/**
	 * null means the ticks are not computed yet; after the first call this holds the cached
	 * result.
	 */
	private List allTicksValues = null;

	/**
	 * null until getSelectedTicksValues runs; getRangeThumbPosScale needs it to be set.
	 */
	private List selectedTicksValues = null;

	private SliderValueCollector valueCollector = null;
	
	/** special function interval unit */
	private int intervalUnit = -1;

	public DSSlider() {
		valueCollector = new SliderValueCollector();
	}
	
	@Override
	public void paint(Graphics g) {
		// A new render is created on every paint. The field background is painted first, then the
		// slider, and the paint-called-by-field flag is cleared afterwards.
		Render render = createRender();
		render.paintFieldBackground(g);
		render.paint(g);
		render.setPaintCalledByField(false);
	}
	
	public Render getRender(){
		return createRender();
	}
	
	private Render createRender(){
		// Any special function on the template is cast to DateTimeIntervalGrpBy, and its interval
		// unit replaces the value read from the stream. Without one, intervalUnit keeps the stream
		// value or -1.
		if (template instanceof JetRptSliderCtrl) {
			SpecialFunction specFun = ((JetRptSliderCtrl) template)
					.getSpecialFunction();
			if (specFun != null) {
				DateTimeIntervalGrpBy grpby = (DateTimeIntervalGrpBy)specFun;
				intervalUnit = grpby.getIntervalUnit();
			}
		}
		
		// The shared collector is updated before the render is built, so it sees the current
		// template, interval and locale.
		valueCollector.setTemplate(template);
		valueCollector.setSpecfunInterval(intervalUnit);
		valueCollector.setLocale(getCommunicator().getLocale());
		
		RenderSlider render = new RenderSlider(this);
		configure(render, this);

		return render;
	}

	private void configure(RenderSlider render, DSSlider slider) {
		int resolution = slider.getResolution();
		render.setResolution(resolution);
		
		String fontFace = RenderUtil.getPropertyByName(slider, "FontFace").toString();
		int style = 0;
		// A face starting with "*" ignores the Bold and Italic properties and keeps a plain style.
		if (!fontFace.startsWith("*")) {
			if ((Boolean)RenderUtil.getPropertyByName(slider, "Bold")) {
				style |= Font.BOLD;
			}	
			if ((Boolean)RenderUtil.getPropertyByName(slider, "Italic")) {
				style |= Font.ITALIC;
			}
		}
		
		// The font size is stored in units and converted to pixels at the slider's resolution.
		float fontSize = Unit.convertUnitToPixel((float) ((Number)RenderUtil.getPropertyByName(slider, "FontSize")).intValue(), resolution);
		if (resolution == 60) {
			// round the size up to a whole pixel
			if (fontSize > (int) fontSize) {
				// At resolution 60 a fractional size is rounded up to an int, for example 10.25
				// becomes 11; other resolutions keep the float size.
				fontSize += 1;
			}
			render.setFont(RenderGraphicsToolkit.getFont(fontFace, style, (int) fontSize));
		} else {
			render.setFont(RenderGraphicsToolkit.getFont(fontFace, style, fontSize));
		}
		// Called last, after resolution and font are set on the render.
		render.locate();
	}
	
	protected void readProperties(DataInput i, DSDataStreamable obj)
			throws IOException, JRStopEngineException {
		super.readProperties(i, obj);
		// -------Slider----
		intervalUnit = i.readInt();
	}

	protected void writeProperties(DataOutput o) throws IOException {
		super.writeProperties(o);
		// -------Slider----
		o.writeInt(intervalUnit);
	}

	protected int propLength() {
		// The superclass length plus the 4-byte interval unit.
		int len = super.propLength();
		len += 4;// IntervalUnit
		return len;
	}

	public int getSliderType() {
		int type = ((Integer) this.getPropertyByName("SliderType").getObject())
				.intValue();
		return type;
	}

	public String formatValue(DbValue value) {
		String result = null;
		DbValueFormat dbFormat = null;
		String pattern = (String) this.getPropertyByName("Format").getObject();
		// An empty "Format" pattern falls back to toString.
		if (pattern.equals(""))
			result = value.toString();
		else {
			try {
				// An interruption is logged and rethrown. Any other failure to get a format leaves
				// dbFormat null, and the value falls back to toString.
				dbFormat = ReportFormat.getOneFormat(value.getSqlType(),	pattern);
			}catch (JRInterruptedException e) {
                if(JRLog.isError(2)){
                    JRLog.error(2, "get JRInterruptedException ", e);
                }
                throw e;
            } catch (Exception e) {
				dbFormat =null;
			}
			if (dbFormat != null)
				result = dbFormat.format(value);
			else
				result = value.toString();
		}
		return result;
	}

	/** get the font from the set property */
	public Font getLabelFont() {
        // Built once from the Bold, Italic, FontSize and FontFace properties through FontSets,
        // then cached. Later property changes do not affect it.
        if (font != null)
			return font;
		Font f = null;
		int style = Font.PLAIN;
		boolean b = ((Boolean) this.getPropertyByName("Bold").getObject())
				.booleanValue();
		if (b)
			style |= Font.BOLD;
		b = ((Boolean) this.getPropertyByName("Italic").getObject())
				.booleanValue();
		if (b)
			style |= Font.ITALIC;
		int size = ((Integer) this.getPropertyByName("FontSize").getObject())
				.intValue();
		size = Unit.convertUnitToPixel(size, this.getResolution());
		String face = (String) this.getPropertyByName("FontFace").getObject();
		f = FontSets.getFont(face, style, size);
		font = f;
		return font;
	}

	/** get all slider's interval values */
	public List getAllTicksValues() throws DSException {
		// The empty placeholder stored here marks the cache, so later calls return the stored
		// list.
		if (this.allTicksValues == null) {
            this.allTicksValues = new ArrayList();
		} else {
			return this.allTicksValues;
		}

        List list = new ArrayList();

        List values = collectValues();
		if (!values.isEmpty()) {
			// One value gives one tick. SliderType 0 keeps every value. Other types pick by the
			// first value's SQL type: DOUBLE or DECIMAL are reduced to ranges by the collector,
			// VARCHAR keeps every value, and anything else keeps only the first and last. For
			// example, five date values become two ticks.
			if (values.size() == 1) {
				list.add(values.get(0));
			} else {
				int type = ((Integer) this.getPropertyByName("SliderType").getObject()).intValue();
				if (type == 0) {
					list = values;
				} else {
					int sqlType = ((DbValue) values.get(0)).getSqlType();
					switch (sqlType) {
					case Types.DOUBLE: //FALLTHROUGH
					case Types.DECIMAL:
						list = valueCollector.extractNumberRangeValues(values);
						break;
					case Types.VARCHAR:
						list = values;
						break;
					default:
						list.add(values.get(0));
						list.add(values.get(values.size()-1));
						break;
					}
				}
				
			}	
		}
        this.allTicksValues = list;
		return list;
	}

	/** get selected tick values of the slider */
	public List getSelectedTicksValues() throws DSException {
		if (selectedTicksValues == null) {
            selectedTicksValues = new ArrayList();
		} else {
			return selectedTicksValues;
		}
		// The runtime selection is looked up by this sub-report index and the template's instance
		// name. A missing list is treated as empty, and the cached result then stays empty.
		int subIndex = ((DSBody) findBody(this)).getDataStream().getSubIndex();
		List list = getCommunicator().getListRunTimeInfo(subIndex, template.getInstName());
		if (list == null) {
            list = new ArrayList();
		}
		String dataType = (String) getPropertyByName("ArtificialDataType").getObject();
		
        List values = valueCollector.convertStrToDbValue(list, dataType);
		
		if (!values.isEmpty()){
			if(allTicksValues == null){
			    // The full tick list is needed because the collector keeps only selected values it
			    // can match against it.
			    getAllTicksValues(); // init allTicksValues
            }
			selectedTicksValues = valueCollector.cleanupSelectedValues(values, allTicksValues);
		}
		
		return selectedTicksValues;
	}

	/** collect slider values from report template object */
	private List collectValues() throws DSException {
        List list = new ArrayList();
		boolean useCustomValue = ((Boolean) this.getPropertyByName(
				"UseCustomValue").getObject()).booleanValue();
		// Custom values are strings converted by the "ArtificialDataType" property; otherwise
		// values come from the template's column.
		if (useCustomValue) {
			List value = (List) this.getPropertyByName("CustomValueList").getObject();
			String type = (String) this.getPropertyByName("ArtificialDataType").getObject();
			list = valueCollector.convertStrToDbValue(value, type);
		} else {
			list = collectColumnValues();
		}
		return list;
	}

	private List collectColumnValues() throws DSException{
        List list = new ArrayList();
		SliderValueCollector collector = null;
		Propertiable columnProp = getTemplate().getPropertyByName("RuntimeColumnName");
		// Only the first name in the template's "RuntimeColumnName" vector is used. A missing or
		// empty vector logs an error and returns an empty list.
		if (columnProp != null && !((Vector)columnProp.getObject()).isEmpty()) {
			String column = (String) ((Vector)columnProp.getObject()).get(0);
			JDbBufferData bufferData = getCommunicator().getFieldControlValueList(getTemplate(), column);
			if (bufferData!=null) {
				JDbBufferCursor cursor = bufferData.createCursor();
				// Rows are read only when isNoRecord returns something other than 2. An
				// SQLException leaves the default 2, so nothing is read.
				int value = 2;
				try {
					value = cursor.isNoRecord();
				} catch (SQLException e) {
                    JRLog.error(2, "slider bufferData cursor.isNoRecord() get exception: ", e);
				}
				if (value != 2 ){
					// One record is repositioned and refreshed for each row, and each row's cell
					// is cloned before it is added to the list.
					JRecord record = cursor.createRecord();
					DbValue dbValue = null;
					while (cursor.next()) {
						record.setPosition(cursor.getPosition());
						record.refresh();
						dbValue = (DbValue) (record.getCell(column).clone());
						list.add(dbValue);
					}
				}
				
			} 
		} else {
			String msg = "can not find corresponding column name";
			if (JRLog.isError(2)) {
                JRLog.error(2, msg);
			}
			return list;
		}
		
		return list;
	}
	
	/**
	 * Needs getSelectedTicksValues to have run first, since selectedTicksValues is null before
	 * that; index must be within the selected list.
	 */
	public double getRangeThumbPosScale(int index) {
		return valueCollector.calRangeThumbPosScale((DbValue) selectedTicksValues.get(index), allTicksValues);	
	}
}

/*
 * Shows a list-style filter field: it loads the values of one column, splits them into selected
 * and unselected lists, and draws them as a list with the current selections highlighted.
 * getControlValueList loads once, using the column named by the RuntimeColumnName property. It
 * fills the cached controlValues, allValues, originalValues and noData, and every other list
 * getter calls it first. getAllTextList turns the values into display strings using the Format
 * property. configureRender pairs those strings with the values and marks as selected the strings
 * returned by getSelectedValueList. Only the title flag and title text are serialized here, after
 * the superclass properties.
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
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderUtil;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

public class DSFilterControl extends JRVisiableResult {
   /**
    * Serialized as one boolean; when true, hasScrollBar subtracts 24 pixels from the height
    * available for items.
    */
   private boolean showTitle = false;
   /**
    * Rows of the filtered column, with the selection flag in the last column; it is fetched from
    * the communicator only while still null, so a buffer set through setBufferData is used as is.
    */
   private JDbBufferData bufferData = null;
   /**
    * Serialized with writeUTF; getTitleText returns it only when the TitleMapName property is
    * true.
    */
   private String titleText = null;
   /**
    * Selected values followed by unselected ones, appended by getControlValueList; getAllValueList
    * returns it when the list needs a scroll bar.
    */
   private List allValues = null;
   
   /**
    * The same values in buffer row order; the same objects are also held in controlValues.
    */
   private List originalValues = null;
   /*
    * index=0 selected
    * index=1 not selected
    */
   private List[] controlValues = null;
   
   /**
    * Cached by getFont on its first call, so property changes made afterwards do not change the
    * list font.
    */
   private Font font = null;
   
   /**
    * Set only when loading yields two empty lists; it stays false when no buffer could be
    * obtained.
    */
   private boolean noData = false;
   
   
   /**
    * Builds a new render on every call; nothing is cached, so paint rebuilds the list each time.
    */
   public Render getRender() {
      return createRender();
   }
   
   private Render createRender() {
      DSFilterControl field = this;
      Integer overlap = new Integer(8);

      RenderList render = new RenderList(field);
      configureRender(render, field);
      
      return render;
   }
   
   /**
    * Derives the font from field properties, loads texts and values, and marks selected rows
    * before layout. A face starting with "*" ignores the Bold and Italic flags. The size is
    * converted from units to pixels at the field resolution. At 60 dpi a fractional size is
    * rounded up to an int, so 10.3 becomes 11; at other resolutions the float size is passed
    * through.
    */
   private void configureRender(Render render, DSFilterControl field) {
      int dpi = field.getResolution();
      render.setResolution(dpi);
      
      String fontFace   = RenderUtil.getPropertyByName(field, "FontFace").toString();
      int    fontFlags  = Font.PLAIN;
      Object bodyBold   = RenderUtil.getPropertyByName(field, "Bold");
      Object bodyItalic = RenderUtil.getPropertyByName(field, "Italic");
      if (!fontFace.startsWith("*")) {
         if (((Boolean)bodyBold).booleanValue()) 
            fontFlags |= Font.BOLD;
         if (((Boolean)bodyItalic).booleanValue()) 
            fontFlags |= Font.ITALIC;
      }
      
      Object fontSize = RenderUtil.getPropertyByName(field, "FontSize");
      float size = Unit.convertUnitToPixel((float) ((Number) fontSize).intValue(), dpi);
      
      if (dpi == 60)
      { 
         if (size > (int) size) {
           size++;
         }
         render.setFont(RenderGraphicsToolkit.getFont(fontFace, fontFlags, (int) size));
      }
      else {
         render.setFont(RenderGraphicsToolkit.getFont(fontFace, fontFlags, size));
      }
      
      // If either getter throws, the failure is only logged; when textList stays null, the
      // selection loop below is skipped.
      Vector textList = null;
      Vector values = null;
      try {
         textList = (Vector)getAllTextList();
         values = (Vector)getAllValueList();
         ((RenderList)render).setTexts(textList);
         ((RenderList)render).setValues(values);
      }
      catch (DSException e) {
         JRLog.error(2, "Filter Control get value list error. Exception", e);
      }

      // Selections are strings compared with the displayed texts, so they must match the formatted
      // output; strings missing from the list are ignored, and duplicates resolve to their first
      // occurrence through indexOf.
      Vector currentSelects = (Vector)getSelectedValueList();
      ((RenderList)render).setSelectedText(currentSelects);
      
      // set selected items
      if (textList != null && currentSelects != null) {
         int len = currentSelects.size();
         for (int i = 0; i < len; i++) {
            String tmp = (String)currentSelects.get(i);
            if (textList.contains(tmp))
               ((RenderList)render).setIndex(textList.indexOf(tmp));
         }
      }
      // Layout runs last, after font, content and selected indexes are all set.
      render.locate();
   }

   /**
    * Reads the boolean and then the UTF title, the same order writeProperties writes them.
    */
   protected void readProperties(DataInput dis, DSDataStreamable dst) throws IOException, JRStopEngineException {
      super.readProperties(dis, dst);
      
      this.showTitle = dis.readBoolean();
      this.titleText = dis.readUTF();
   }

   protected void writeProperties(DataOutput dos) throws IOException {
      super.writeProperties(dos);

      dos.writeBoolean(this.showTitle);
      dos.writeUTF(this.titleText);
   }
   
   /**
    * Adds 1 byte for the boolean, plus the 2-byte writeUTF length prefix and the encoded title
    * bytes.
    */
   protected int propLength() {
      int length = super.propLength();

      length += 1; // this.showTitle
      length += (2 + UTFLength(this.titleText));
      
      return length;
   }
   
   /**
    * Returns index 0 as the selected values and index 1 as the unselected ones, loading them once
    * and caching the array. It returns null without caching when the template has no
    * RuntimeColumnName property. Otherwise both slots are made non-null before returning, and
    * allValues gets the selected values followed by the unselected ones.
    */
   public List[] getControlValueList() throws DSException {
      long begin = System.currentTimeMillis();
      
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "DS FileterControl get value list start.");
      }
      
      // Once cached, later calls never reload, even if setBufferData supplies a different buffer.
      if (this.controlValues != null) {
         return this.controlValues;
      }
      
      if (this.allValues == null) {
         String fieldName = null;
         Propertiable pb = this.getTemplate().getPropertyByName("RuntimeColumnName");
         try {
            if (pb == null) {
               return null;
            }
            Object o = pb.getObject();
            // For a Vector only the first element is taken; an empty Vector leaves fieldName null,
            // so nothing is fetched.
            if (o instanceof Vector) {
               if (((Vector)o).size() > 0) {
                  fieldName = (String)((Vector)o).get(0);
               }
            }
            else fieldName = (String)pb.getObject();
         }
         catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
               JRLog.error(2, "get JRInterruptedException ", e);
            }
            throw e;
         }
         catch (Exception e) {
            JRLog.error(2, 
            "FilterControl get column name cause exception, property is RuntimeColumn, value is: " + pb);
         }
         
         if (this.bufferData == null && fieldName != null) {
            this.bufferData = getCommunicator().getFieldControlValueList(this.getTemplate(), fieldName);
         }
         
         if (this.bufferData != null) {
            // the last column tells whether the value is selected
            int conditionIndex = this.bufferData.getRecordModel().getColDescs().length - 1;
            this.controlValues = new Vector[2];
            int fieldCount = 1;
            JDbBufferCursor cursor = this.bufferData.createCursor();
            
            // Starts at 2, the same value the check below takes as "no records", so a failing
            // isNoRecord call falls through to the empty branch.
            int noRecord = 2;
            try {
               noRecord = cursor.isNoRecord();
            }
            catch (SQLException e) {
               JRLog.error(2, "DSFilterControl bufferData cursor.isNoRecord() get exception: ", e);
            }
            if (noRecord != 2) {
               // One record object is reused and repositioned for each row.
               JRecord record = cursor.createRecord();
               DbValue value = null;
               while (cursor.next()) {
                  record.setPosition(cursor.getPosition());
                  record.refresh();
                  // Boolean.parseBoolean is true only for "true" in any letter case, so every
                  // other flag text puts the row in the unselected list.
                  if (Boolean.parseBoolean(record.getCell(conditionIndex).toString())) {
                     if (this.controlValues[0] == null) {
                        controlValues[0] = new Vector();
                     }
                     // The cell is cloned because the record object is reused for every row.
                     value = (DbValue)record.getCell(fieldName).clone();
                     controlValues[0].add(value);
                  } else {
                     if (this.controlValues[1] == null) {
                        controlValues[1] = new Vector();
                     }
                     value = (DbValue)record.getCell(fieldName).clone();
                     controlValues[1].add(value);
                  }
                  
                  // add value to original value list
                  if (this.originalValues == null) {
                     originalValues = new Vector();
                  }
                  // The same cloned object goes into both originalValues and the selected or
                  // unselected list.
                  originalValues.add(value);
               }
            } else {
               if (JRLog.isTrace(6)) {
                  JRLog.trace(6, "bufferData no record. cursor.isNoRecord() true, " + fieldName);
               }
               controlValues[0] = new Vector();
               controlValues[1] = new Vector();
            }
         }
         // An empty buffer leads here, giving noData true.
         if (controlValues != null 
               && (controlValues[0] == null || controlValues[0].size() == 0)
               && (controlValues[1] == null || controlValues[1].size() == 0)) {
            this.noData = true;
         }
      }
      
      // Ensures both slots exist, so callers can index 0 and 1 without null checks.
      if (this.controlValues == null) {
         this.controlValues = new Vector[2];
         this.controlValues[0] = new Vector();
         this.controlValues[1] = new Vector();
      } else {
         if (this.controlValues[0] == null) {
            this.controlValues[0] = new Vector();
         }
         if (this.controlValues[1] == null) {
            this.controlValues[1] = new Vector();
         }
      }
      if (this.allValues == null) {
         this.allValues = new Vector();
      }
      // Rows A (selected), B and C (selected) give allValues [A, C, B], while originalValues stays
      // [A, B, C].
      allValues.addAll(controlValues[0]);
      allValues.addAll(controlValues[1]);
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "DS FileterControl get value list end use time: " + (System.currentTimeMillis() - begin));
      }
      return this.controlValues;
   }
   
   /**
    * Returns the grouped order (selected first) when hasScrollBar is true, otherwise the buffer
    * row order. Both lists are created first, because hasScrollBar reads allValues.size().
    */
   public List getAllValueList() throws DSException {
      getControlValueList();
      
      if (allValues == null) {
         allValues = new Vector();
      }
      if (originalValues == null) {
         originalValues = new Vector();
      }
      
      if (hasScrollBar()) {
         return allValues;
      }
      return originalValues;
   }
   
   public List getAllValueListOriginal() throws DSException {
      getControlValueList();
      
      if (originalValues == null) {
         originalValues = new Vector();
      }
      
      return originalValues;
   }
   
   /**
    * Compares font height times value count with the field height in pixels. For example, 15-pixel
    * items with 10 values need 150 pixels, which exceeds 144 available with the title shown, so
    * the result is true. allValues must already be set, as getAllValueList ensures.
    */
   public boolean hasScrollBar() {
      float itemHeight = TextBreaker.getDefaultToolkit().getFontMetrics(getFont()).getHeight();
      boolean hasScrollBar = false;
      if ((itemHeight * allValues.size()) > (Unit.convertUnitToPixel(this.getHeight()) - (this.isShowTitle() ? 24 : 0))) {
         hasScrollBar = true;
      }
      return hasScrollBar;
   }
   
   /**
    * Produces one display string per entry of getAllValueList, in the same order, so an index into
    * the texts matches the same index into the values.
    */
   public List getAllTextList() throws DSException {
      boolean hasFormat = true;
      getControlValueList();
      List texts = new Vector();
      DbValueFormat df = null;
      String pattern = (String)this.getTemplate().getPropertyByName("Format").getObject();
      if (pattern == null || pattern.equals("")) {
         hasFormat = false;
      }
      
      DbValue value = null;
      List val = getAllValueList();
      if (val != null) {
         int length = val.size();
         for (int j = 0; j < length; j++) {
            value = (DbValue)val.get(j);
            // A pattern starting with "X", or an empty or null one, falls back to toString.
            if (hasFormat == true && !pattern.startsWith("X")) {
                  if (df == null) {
                     // The formatter is built from the first value's SQL type and then reused for
                     // every later value.
                     df = ReportFormat.getOneFormat(value.getSqlType(), pattern);
                  }
               texts.add(df.format(value));
            } else {
               texts.add(value.toString());
            }
         }
      }
      return texts;
   }

   /**
    * Applies the same formatting rules as getAllTextList but keeps the split into selected and
    * unselected lists. A slot stays null when its source slot is null, and both stay null if
    * getControlValueList returns null.
    */
   public List[] getControlTextList() throws DSException {
      boolean hasFormat = true;
      List[] tmpControlValues = getControlValueList();
      List[] controlTexts = new Vector[2];
      DbValueFormat df = null;
      String pattern = (String)this.getTemplate().getPropertyByName("Format").getObject();
      if (pattern == null || pattern.equals("")) {
         hasFormat = false;
      }
      
      DbValue value = null;
      if (tmpControlValues != null) {
         for (int i = 0; i < 2; i++) {
            if (tmpControlValues[i] != null) {
               controlTexts[i] = new Vector();
               int length = tmpControlValues[i].size();
               for (int j = 0; j < length; j++) {
                  value = (DbValue)tmpControlValues[i].get(j);
                  if (hasFormat == true && !pattern.startsWith("X")) {
                        if (df == null) {
                           // One formatter, built from the first value met in either list, is
                           // shared across both slots.
                           df = ReportFormat.getOneFormat(value.getSqlType(), pattern);
                        }
                     controlTexts[i].add(df.format(value));
                  } else {
                     controlTexts[i].add(value.toString());
                  }
               }
            }
         }
      }
      
      return controlTexts;
   }

   /**
    * Looks up runtime selections by the body data stream's sub index and the template instance
    * name, copying them into a new Vector of strings. When the communicator returns null, it falls
    * back to the CurrentSelects property, which may also be null.
    */
   public List getSelectedValueList() {
      List list = null;
      
      Vector ctrlSelectList = null;

      int resultIndex = ((DSBody)this.findBody(this)).getDataStream().getSubIndex();
      String instName = this.getTemplate().getInstName();
      list = this.getCommunicator().getListRunTimeInfo(resultIndex, instName);
      if (list != null) {
         ctrlSelectList = new Vector();
         int listSize = list.size();
         for (int i = 0; i < listSize; i++) {
            ctrlSelectList.add((String)list.get(i));
            
         }
      }
      if (ctrlSelectList == null 
         && this.getPropertyByName("CurrentSelects") != null) {
         ctrlSelectList = (Vector)(this.getPropertyByName("CurrentSelects").getObject());
         if (ctrlSelectList != null) {
            return ctrlSelectList;
         }
      }
      // no selection by default
      return ctrlSelectList;
   }
   
   public boolean isIterateLastTime() {
      return true;
   }

   public boolean isShowTitle() {
      return showTitle;
   }

   public void setShowTitle(boolean showTitle) {
      this.showTitle = showTitle;
   }

   public void setTitleText(String value) {
      this.titleText = value;
   }

   /**
    * With TitleMapName true the serialized titleText is used; otherwise the TitleText property.
    */
   public String getTitleText() {
      String title = null;
      if (((Boolean)this.getPropertyByName("TitleMapName").getObject()).booleanValue()) {
         title = this.titleText;
      } else {
         title = ((String)this.getPropertyByName("TitleText").getObject()).toString();
      }
      return title;
   }
   
   /**
    * Measures the single character "j" in the title font, then converts its pixel height to units
    * at the field resolution.
    */
   public int getTitleHeight() {
      int titleHeight = 0;
      Font titleFont = null;
      titleHeight = Unit.convertPixelToUnit((int)TextBreaker.charsHeight("j", this.getTitleFont(), false), this.getResolution());
      return titleHeight;
   }
   
   /**
    * Rebuilt on every call from the Title* properties, unlike getFont, which caches its result.
    */
   public Font getTitleFont() {
      Font titleFont;
      int titleFontSize;
      int titleFontFlag = Font.PLAIN;
      if (((Boolean)this.getPropertyByName("TitleBold").getObject()).booleanValue()) {
         titleFontFlag |= Font.BOLD;
      }
      if (((Boolean)this.getPropertyByName("TitleItalic").getObject()).booleanValue()) {
         titleFontFlag |= Font.ITALIC;
      }
      titleFontSize = Unit.convertUnitToPixel(((Integer)this.getPropertyByName("TitleFontSize").getObject()).intValue());
      titleFont = FontSets.getFont((String)this.getPropertyByName("TitleFontFace").getObject(), titleFontFlag, titleFontSize);
            
      return titleFont;
   }
   
   /**
    * The size conversion here uses the one-argument convertUnitToPixel, while configureRender
    * passes the field resolution.
    */
   public Font getFont() {
      if (this.font != null) {
         return this.font;
      }
      Font titleFont;
      int titleFontSize;
      int titleFontFlag = Font.PLAIN;
      if (((Boolean)this.getPropertyByName("Bold").getObject()).booleanValue()) {
         titleFontFlag |= Font.BOLD;
      }
      if (((Boolean)this.getPropertyByName("Italic").getObject()).booleanValue()) {
         titleFontFlag |= Font.ITALIC;
      }
      titleFontSize = Unit.convertUnitToPixel(((Integer)this.getPropertyByName("FontSize").getObject()).intValue());
      titleFont = FontSets.getFont((String)this.getPropertyByName("FontFace").getObject(), titleFontFlag, titleFontSize);
      this.font = titleFont;
      return titleFont;
   }
   
   public JDbBufferData getBufferData() {
      return bufferData;
   }
   
   public void setBufferData(JDbBufferData bufferData) {
      this.bufferData = bufferData;
   }
   
   public int getRenderType() {
      return 8;
   }
   
   /**
    * Paints the background before the content, then clears the flag set for a paint started by the
    * field.
    */
   public void paint(Graphics g) {
      Render render = getRender();
      render.paintFieldBackground(g);
      render.paint(g);
      render.setPaintCalledByField(false);
   }

   public boolean isNoData() {
      return this.noData;
   }

}

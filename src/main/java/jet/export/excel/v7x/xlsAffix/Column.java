/*
 * Turns one report result object into an Excel cell, a picture record or an image for a given row
 * and column. getField is the entry point: it keeps the ExcelFactory only for the call, makes a
 * fresh CellStyle, and dispatches on the source object's kind, passing charts, maps and pictures
 * back as they are or wrapped, and sending fields, UDOs and renders to createCell. createCell
 * first fills the shared cellStyle through applyStyle. It then builds a typed cell in createDbCell
 * from the JDBC column type, an image through ImageEngine or a painted component, or a plain
 * label. Hyperlinks are found through the pixel communicator, either as an absolute page number
 * counted across the report tree rooted at the inch communicator or as condition text. Public
 * counters sum the milliseconds spent styling, formatting and fetching values.
 */
package jet.export.excel.v7x.xlsAffix;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.api.BooleanCell;
import jet.export.excel.api.CellPattern;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.DateUtil;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.NumberCell;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportBarcode;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

/**
 * One column position of a row; holds the source object, its text, its colors and the settings
 * needed to turn it into an Excel cell.
 */
public class Column
{
  public int chartComNum;
  public int index;
  public int xfIndx;
  public int colorIndx;
  /**
   * Source object whose runtime type chooses the branch in getField; a Vector held here is changed
   * in place by getField.
   */
  public Object field;
  /**
   * Read once at construction; gates the error logs written when a UDO render class cannot be
   * loaded or created.
   */
  private boolean errorLogging = JRLog.isError(2);
  /**
   * Default false and set only by the first constructor; applyStyle uses it to turn on word wrap
   * for multi-value containers and for fields of object type 261.
   */
  private boolean wrapText;
  /**
   * The three colors come from the constructor's color array, and applyStyle replaces them from
   * the field's own properties when fieldType is 3.
   */
  private Color foreColor;
  private Color backColor;
  private Color borderColor;
  /**
   * Cell text. createDbCell parses it as a number, date or boolean and may strip its spaces;
   * applyStyle overwrites it with the field's text when fieldType is 3.
   */
  public String value;
  private Locale locale;
  /**
   * Replaced by a new style on each getField call, filled by applyStyle and the builders, then
   * attached to the resulting cell.
   */
  private CellStyle cellStyle;
  /**
   * Root of the report tree walked by computeAbsolutePage; stays null when the column is built
   * through a constructor that takes a Locale.
   */
  private Communicator inchCommunicator;
  /**
   * Source of all link lookups; when null, no page link or condition link is made.
   */
  private Communicator pixelCommunicator;
  private ImageEngine imageEngine;

  /**
   * Chains to the communicator constructor, then sets wrapText, which no other constructor sets.
   */
  public Column(int index, String value, Color[] colors, Object obj, Communicator resultCommunicator, Communicator tempCommunicator, boolean wrapText, ImageEngine imageEngine, boolean skipBackground, ExcelCache excelCache)
  {
    this(index, value, colors, obj, resultCommunicator, tempCommunicator, imageEngine, skipBackground, excelCache);
    this.wrapText = wrapText;
  }

  public Column(int index, String value, Color[] colors, Object obj, Communicator resultCommunicator, Communicator tempCommunicator, ImageEngine imageEngine, boolean skipBackground, ExcelCache excelCache)
  {
    // The locale is read from resultCommunicator, so that argument must not be null here.
    this(index, value, colors, obj, resultCommunicator.getLocale(), imageEngine, skipBackground, excelCache);
    this.inchCommunicator = resultCommunicator;
    this.pixelCommunicator = tempCommunicator;
  }

  public Column(int index, String value, Color[] colors, Object obj, Locale locale, ImageEngine imageEngine, boolean skipBackground, ExcelCache excelCache)
  {
    this.skipBackground = skipBackground;
    this.index = index;
    this.value = value;
    // Colors are read by position: 0 foreground, 1 background, 2 border, so a non-null array needs
    // at least three entries; a null array leaves all three colors null.
    if (colors != null) {
      this.foreColor = colors[0];
      this.backColor = colors[1];
      this.borderColor = colors[2];
    }
    this.field = obj;
    // A null locale falls back to the JVM default, which then drives number and date parsing in
    // createDbCell.
    if (locale == null)
      this.locale = Locale.getDefault();
    else {
      this.locale = locale;
    }

    this.imageEngine = imageEngine;
    this.excelCache = excelCache;
  }

  public Column(int index, int chartComNum, Object obj, Locale locale, int fieldType, ImageEngine imageEngine, boolean skipBackground, ExcelCache excelCache)
  {
    // No text and no colors are given here; when fieldType is 3, applyStyle later takes the value
    // and colors from the field itself.
    this(index, null, null, obj, locale, imageEngine, skipBackground, excelCache);

    this.chartComNum = chartComNum;
    this.fieldType = fieldType;
  }

  public Column(int index, String groupName, Color[] colors, JRVisiableResult obj, Communicator resultCommunicator, Communicator tempCommunicator, ImageEngine imageEngine, boolean skipBackground, ExcelCache excelCache, int[] maxSize)
  {
    this(index, groupName, colors, obj, resultCommunicator, tempCommunicator, imageEngine, skipBackground, excelCache);
    // maxSize holds a width and a height limit in report units; createRenderLink crops any larger
    // render to them.
    this.maxSize = maxSize;
  }

  public void setNoBorderColor(boolean flag)
  {
    // Passing true stops applyStyle from writing border styles and border colors.
    this.borderEnabled = (!flag);
  }

  // Removes every space from the string.
  private String removeExtraSpaces(String pattern)
  {
    int index = 0;
    // Each pass finds the next space, counts the run of spaces after it, cuts the whole run out
    // and searches again from the same index; for example "1 234  5" becomes "12345".
    while ((index = pattern.indexOf(32, index)) != -1) {
      int count = 1;
      for (int i = index + 1; (i < pattern.length()) && (pattern.charAt(i) == ' '); i++)
        count++;
      pattern = pattern.substring(0, index) + pattern.substring(index + count);
    }
    return pattern;
  }

  public Object getField(int rowNum, ExcelFactory factory)
    throws JRStopEngineException
  {
    // The factory is kept only for this call and cleared before returning, so every private
    // builder that uses it must run inside getField.
    this.factory = factory;
    // A fresh style per call keeps one cell's font, border and fill from carrying over into the
    // next.
    this.cellStyle = factory.createCellStyle();
    Object result = null;
    // With no source object, the stored text becomes a plain label.
    if (this.field == null) {
      LabelCell textCell = factory.createLabelCell(rowNum, this.index);
      textCell.setValue(this.value);
      result = textCell;
    } else if ((this.field instanceof DSPicture)) {
      // Pictures are returned as PictureInfo with any link attached, rather than as a cell.
      HyperLink link = createPictureLink((DSPicture)this.field);

      PictureInfo info = new PictureInfo((DSPicture)this.field);
      info.setLink(link);

      result = info;
    } else if ((this.field instanceof DSChartPlatform)) {
      result = this.field;
    } else if (((this.field instanceof DSMap)) || ((this.field instanceof DSGMap))) {
      result = this.field;
    } else if ((this.field instanceof Vector)) {
      // Only the first element that is a DSField or an object of type 4096 is replaced in place by
      // its built cell; the scan stops there and other elements stay as they were.
      Vector v = (Vector)this.field;
      for (int i = 0; i < v.size(); i++) {
        Object obj = v.elementAt(i);
        if ((obj instanceof DSField)) {
          v.setElementAt(createCell(rowNum, obj), i);
          break;
        }
        if (((obj instanceof JRVisiableResult)) && (((JRVisiableResult)obj).getObjectType() == 4096)) {
          v.setElementAt(createCell(rowNum, obj), i);
          break;
        }
      }
      result = v;
    } else {
      // Any other object goes through createCell.
      result = createCell(rowNum, this.field);
    }
    this.factory = null;
    return result;
  }

  private HyperLink createPictureLink(DSPicture picture)
    throws JRStopEngineException
  {
    // A link to a page of a linked report takes priority; the condition text is tried only when no
    // page is found and the picture links to no report (link comm -1).
    int linkedIndex = -1;
    HyperLink link = null;
    if (this.pixelCommunicator != null) {
      linkedIndex = getLinkedPageIndex(this.pixelCommunicator, picture);
    }
    if (linkedIndex != -1) {
      // Type 8 is used with the absolute page number as the target; type 3 is used below with the
      // condition text.
      link = this.factory.createHyperLink(Integer.toString(linkedIndex), null, 8);
    }
    else if (picture.getLinkComm() == -1) {
      String conditon = this.pixelCommunicator == null ? null : this.pixelCommunicator.getLinkedInfo(picture.getLinkCondition());
      // Null or blank condition text gives no link, so the result may be null.
      if ((conditon != null) && (conditon.trim().length() > 0)) {
        link = this.factory.createHyperLink(conditon, null, 3);
      }
    }

    return link;
  }

  /**
   * Milliseconds spent in applyStyle, summed over all createCell calls on this column.
   */
  public long makeXf = 0L;
  /**
   * Milliseconds spent building DB-field cells in createCell.
   */
  public long makeFormat = 0L;

  private Object createCell(int rowNum, Object obj)
    throws JRStopEngineException
  {
    HyperLink link = null;

    // Pre-built text cells skip applyStyle and take their styling from the ReadyTextCell.
    if ((obj instanceof ReadyTextCell)) {
      return createReadyTextCell(rowNum, (ReadyTextCell)obj);
    }

    long begin1 = System.currentTimeMillis();

    applyStyle(obj);

    long end1 = System.currentTimeMillis();
    this.makeXf += end1 - begin1;
    if ((obj instanceof DSField))
    {
      DSField dsField = (DSField)obj;
      // A link is looked up only when the field's EnableHyperlinkOnExcel property is true;
      // otherwise link stays null and the cell below gets no link.
      boolean enableLink = getBooleanProperty(dsField, "EnableHyperlinkOnExcel");

      // Built before the link so that, when the field renders as an image, the link is set on that
      // image and the image is returned at once.
      ImageLink imageLink = createFieldLink(dsField);
      if (enableLink) {
        int linkedIndex = -1;
        if (this.pixelCommunicator != null) {
          linkedIndex = getLinkedPageIndex(this.pixelCommunicator, (DSField)obj);
        }
        if (linkedIndex != -1) {
          link = this.factory.createHyperLink(Integer.toString(linkedIndex), null, 8);
        }
        else if (((DSField)obj).getLinkComm() == -1) {
          // Any non-null condition text, even blank, becomes a type 3 link here.
          String conditon = this.pixelCommunicator == null ? null : this.pixelCommunicator.getLinkedInfo(((DSField)obj).getLinkCondition());

          if (conditon != null) {
            link = this.factory.createHyperLink(conditon, null, 3);
          }

        }

      }

      if (imageLink != null) {
        imageLink.setLink(link);
        return imageLink;
      }
    }

    ExcelCell cell = null;
    if ((obj instanceof DSDBField)) {
      long begin = System.currentTimeMillis();
      DSDBField field = (DSDBField)obj;
      // A DB field of object type 264 is cast to DSBarcode and returned as a painted barcode image
      // without a link.
      if (field.getObjectType() == 264) {
        return createBarcodeLink((DSBarcode)obj, rowNum);
      }
      // Returned as it is, with no hyperlink set on it.
      ImageLink imageLink = createFieldLink(field);
      if (imageLink != null) {
        return imageLink;
      }
      // Otherwise the typed cell from createDbCell receives the link at the end.
      cell = createDbCell(field, rowNum);
      long end = System.currentTimeMillis();
      this.makeFormat += end - begin;
    }
    else if (((obj instanceof JRVisiableResult)) && (((JRVisiableResult)obj).getObjectType() == 4096))
    {
      // UDO objects build their own links from their properties, so the field link above is not
      // applied.
      return createUdoCell((JRVisiableResult)obj, rowNum);
    }
    else if ((obj instanceof Render)) {
      return createRenderLink((Render)obj);
    }
    else {
      // Anything else becomes a label holding the column's stored text, with the style from
      // applyStyle.
      cell = createTextCell(rowNum, this.index, this.value);
      cell.setCellStyle(this.cellStyle);
    }
    // link is non-null only for a DSField whose hyperlink flag is on and whose target was found.
    cell.setHyperLink(link);
    return cell;
  }

  private ExcelCell createReadyTextCell(int rowNum, ReadyTextCell readyTextCell)
  {
    // The ready cell's alignment codes go through the same mapping as field alignments.
    applyAlignment(readyTextCell.getHalign(), readyTextCell.getValign());

    Font f = readyTextCell.getFont();
    // The font face comes from the AWT font, but the size comes from the ready cell.
    ExcelFont font = this.factory.createFont(f.getFontName(), readyTextCell.getFontSize());
    font.setFontColor(readyTextCell.getForeColor());
    CellPattern pattern = this.factory.createCellPattern(readyTextCell.getBackground());
    this.cellStyle.setFillPattern(pattern);
    font.setIsBold(f.isBold());
    font.setIsItalic(f.isItalic());
    if (readyTextCell.hasUnderLine()) {
      font.setUnderline((byte)1);
    }
    this.cellStyle.setFont(font);
    LabelCell textCell = this.factory.createLabelCell(rowNum, this.index);
    textCell.setCellStyle(this.cellStyle);
    textCell.setValue(readyTextCell.getValue());
    return textCell;
  }

  private boolean isTextField(DSField dsField) {
    return this.excelCache.isTextField(dsField);
  }

  private ImageLink createRenderLink(Render render) {
    // Asks the image engine for the render's image; a null image or a non-positive size gives no
    // ImageLink.
    Image image = this.imageEngine.getImage(true, false, render).getImage();
    if (image != null) {
      int width = render.getWidth();
      int height = render.getHeight();
      if ((width <= 0) || (height <= 0)) return null;

      // When maxSize is set and either side exceeds it, each side is clamped on its own, and the
      // image is redrawn at the origin on an RGB canvas of the clamped size in pixels at 96 DPI,
      // cropping anything beyond it; for example, an 800 by 300 render with limits of 500 by 500
      // becomes 500 by 300.
      if ((this.maxSize != null) && ((this.maxSize[0] < width) || (this.maxSize[1] < height))) {
        if (width > this.maxSize[0])
          width = this.maxSize[0];
        if (height > this.maxSize[1]) {
          height = this.maxSize[1];
        }

        int wp = Unit.convertUnitToPixel(width, 96);
        int hp = Unit.convertUnitToPixel(height, 96);
        BufferedImage graphNewImage = new BufferedImage(wp, hp, 1);

        Graphics g = graphNewImage.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        image = graphNewImage;
      }

      // The ImageLink keeps the sizes in report units and carries the current cell style.
      ImageLink imageLink = new ImageLink(image, width, height, null);
      imageLink.setStyle(this.cellStyle);
      return imageLink;
    }

    return null;
  }

  private ImageLink createFieldLink(DSField field)
    throws JRStopEngineException
  {
    // A column marked by setIsTextField, or a field the cache reports as text, is written as a
    // cell rather than an image.
    if (this.textField) {
      return null;
    }
    if (isTextField(field)) {
      return null;
    }

    return createRenderLink(field.getRender());
  }

  private HyperLink createFieldHyperLink(DSField field)
    throws JRStopEngineException
  {
    HyperLink link = null;
    // Only fields that link to no report (link comm -1) get a link here, built from the
    // communicator's linked info; null or blank info gives null.
    if (field.getLinkComm() == -1) {
      String conditon = this.pixelCommunicator == null ? null : this.pixelCommunicator.getLinkedInfo(field.getLinkCondition());
      if ((conditon != null) && (conditon.trim().length() > 0)) {
        link = this.factory.createHyperLink(conditon, null, 3);
      }
    }
    return link;
  }

  private int getLinkedPageIndex(Communicator reportComm, JRObjectResult result)
    throws JRStopEngineException
  {
    int linkedPage = -1;
    // A link comm of -1 means the object links to no other report, so -1 is returned.
    int commNum = result.getLinkComm();

    if (commNum != -1) {
      Communicator linkedComm = reportComm.getLinkedComm(commNum);

      if (linkedComm != null) {
        // The linked report gives the page that matches the link condition; a negative page means
        // no match and becomes -1.
        linkedPage = linkedComm.getLinkedPage(result.getLinkCondition());
        if (linkedPage >= 0) {
          linkedPage = computeAbsolutePage(reportComm, commNum, linkedPage);
        } else {
          linkedPage = -1;
        }

      }

    }

    return linkedPage;
  }

  // Adds the pages of all reports before the linked one to the page inside the linked report.
  private int computeAbsolutePage(Communicator reportComm, int commNum, int linkedPage)
  {
    // When both values are -1 there is nothing to offset, so -1 is returned.
    if ((commNum == -1) && (linkedPage == -1)) {
      return linkedPage;
    }
    int preCommTotalPage = 0;
    // Walks the report tree from inchCommunicator in the iterator's order and sums the page counts
    // of every communicator met before the linked one; if the linked one is never met, all pages
    // are summed.
    TreeIterater treeIterater = new TreeIterater(new CommNode(this.inchCommunicator), false);
    Communicator linkedComm = reportComm.getLinkedComm(commNum);
    CommNode commNode = null;
    while (true) {
      if ((commNode = (CommNode)treeIterater.next()) == null)
        break;
      Communicator preComm = commNode.getComm();

      if (preComm.equals(linkedComm)) {
        break;
      }
      preCommTotalPage += preComm.getPageNum();
    }

    // The cache's starting page number for the current report is added as well; for example,
    // earlier reports of 3 and 5 pages, a start of 0 and linked page 2 give 10.
    preCommTotalPage += this.excelCache.getCurCommBeginPageNumber();

    return preCommTotalPage += linkedPage;
  }

  /**
   * Milliseconds spent in DSDBField.getValue, summed over calls.
   */
  public long getDbValue = 0L;

  private ExcelCell createDbCell(DSDBField dsField, int rowNum) {
    String format = null;
    // Empty text becomes a blank cell with the style, before the stored value is read at all.
    if (this.value.length() == 0) {
      ExcelCell cell = this.factory.createBlankCell(rowNum, this.index);
      cell.setCellStyle(this.cellStyle);
      return cell;
    }
    ExcelCell result = null;
    long begin = System.currentTimeMillis();
    DbValue dv = dsField.getValue();
    long end = System.currentTimeMillis();
    this.getDbValue += end - begin;
    // A missing or SQL-null value is written as text.
    if ((dv != null) && (!dv.isNull()))
    {
      // These defaults stay in force if reading the column description throws; a DbArray value
      // counts as multi-valued and is parsed from text instead of being read as a number.
      int sqlType = 12;
      boolean isSingleValue = true;
      try {
        sqlType = dv.getColDesc().getSqlType();
        isSingleValue = !(dv instanceof DbArray);
        switch (sqlType)
        {
        // The java.sql.Types codes for BIGINT, NUMERIC, DECIMAL, INTEGER, FLOAT, DOUBLE and REAL
        // take the decimal path; without a usable Format property the text stays a label.
        case -5:
        case 2:
        case 3:
        case 4:
        case 6:
        case 8:
        case 7:
          format = getStringProperty(dsField, "Format");
          if ((format != null) && (format.length() != 0) && (!"null".equalsIgnoreCase(format)))
          {
            // Spaces are stripped so the text parses with a DecimalFormat built from the same
            // space-free pattern.
            this.value = removeExtraSpaces(this.value.trim());
            // A leading JRD marker is dropped before the pattern is looked up.
            if (format.startsWith("JRD")) {
              format = format.substring(3);
            }
            DecimalFormat df = new DecimalFormat(ReportFormat.getOneFormat(sqlType, removeExtraSpaces(format), this.locale).getPattern(), new DecimalFormatSymbols(this.locale));
            try
            {
              String tmpFormat = null;
              // Two spellings of the dollar pattern map to one Excel format; other patterns go
              // through the cache's checkFormat with the pattern's positive prefix and suffix.
              if (("$,###.00".equalsIgnoreCase(format)) || ("$#,###.00".equalsIgnoreCase(format)))
              {
                tmpFormat = "$#,###.00";
              }
              else if (("\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd,###.00".equalsIgnoreCase(format)) || ("\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd#,###.00".equalsIgnoreCase(format)))
              {
                tmpFormat = "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd#,###.00";
              }
              else
              {
                tmpFormat = this.excelCache.checkFormat(format, df.getPositivePrefix(), df.getPositiveSuffix());
              }
              this.cellStyle.setFormat(tmpFormat);
              result = this.factory.createNumberCell(rowNum, this.index);
              // Only on a JVM whose version string starts with 1.2 is a percent value parsed from
              // text and divided by 100; otherwise a single value is read straight from the
              // DbNumber, and a DbArray's text is parsed.
              if ((format.indexOf("%") != -1) && ("1.2".equalsIgnoreCase(System.getProperty("java.version").substring(0, 3)))) {
                Number value = null;
                value = df.parse(this.value);
                ((NumberCell)result).setValue(value.doubleValue() / 100.0D);
              } else if (isSingleValue) {
                ((NumberCell)result).setValue(((DbNumber)dv).doubleValue());
              } else {
                ((NumberCell)result).setValue(df.parse(this.value).doubleValue());
              }
            } catch (JRInterruptedException jie) {
              // An interruption is passed on so the export can stop; any other failure is logged
              // and the text is kept as a label.
              throw jie;
            } catch (Exception e) {
              if (JRLog.isError(3)) {
                JRLog.error(3, 2402345, new StringBuilder().append(format).append(")").append(" value(").append(this.value).append(")").append(" Row(").append(rowNum).append(")").append(" Index(").append(this.index).append(")").toString());
              }

              result = this.factory.createLabelCell(rowNum, this.index);
              ((LabelCell)result).setValue(this.value);
            }
          }
          else
          {
            result = this.factory.createLabelCell(rowNum, this.index);
            ((LabelCell)result).setValue(this.value);
          }
          break;
        // TINYINT and SMALLINT take the integer path, reading the format from the field itself;
        // with no format the result stays null and becomes a text cell at the end, and parse
        // failures reach the ParseException handler below.
        case -6:
        case 5:
          format = dsField.getFormat();
          if ((format != null) && (format.length() != 0) && (!"null".equalsIgnoreCase(format)))
          {
            this.value = removeExtraSpaces(this.value.trim());
            DecimalFormat df = new DecimalFormat(ReportFormat.getOneFormat(sqlType, removeExtraSpaces(format), this.locale).getPattern(), new DecimalFormatSymbols(this.locale));

            String alternateFormat = this.excelCache.checkFormat(format, df.getPositivePrefix(), df.getPositiveSuffix());
            this.cellStyle.setFormat(alternateFormat);
            result = this.factory.createNumberCell(rowNum, this.index);
            if ((format.indexOf("%") != -1) && ("1.2".equalsIgnoreCase(System.getProperty("java.version").substring(0, 3)))) {
              Number value = null;
              value = df.parse(this.value);
              ((NumberCell)result).setValue(value.shortValue() / 100);
            } else if (isSingleValue) {
              ((NumberCell)result).setValue(((DbNumber)dv).longValue());
            } else {
              ((NumberCell)result).setValue(df.parse(this.value).longValue());
            }
          }
          break;
        // BIT values become boolean cells only when the text is true or false in any letter case;
        // any other text stays a label.
        case -7:
          boolean isBoolean = false;
          if (("true".equalsIgnoreCase(this.value)) || ("false".equalsIgnoreCase(this.value))) {
            isBoolean = true;
          }
          if (isBoolean) {
            BooleanCell boolCell = this.factory.createBooleanCell(rowNum, this.index);
            if ("true".equalsIgnoreCase(this.value))
              boolCell.setBooleanValue(true);
            else {
              boolCell.setBooleanValue(false);
            }

            result = boolCell;
          }
          else {
            result = createTextCell(rowNum, this.index, this.value);
          }
          break;
        // For DATE, TIME and TIMESTAMP, the report format is turned into an Excel number format
        // and the text is parsed into an Excel date serial; with no format the result stays null
        // and falls back to text.
        case 91:
        case 92:
        case 93:
          format = getStringProperty(dsField, "Format");
          if ((format != null) && (format.length() != 0) && (!"null".equalsIgnoreCase(format)))
          {
            String tempFormat = "";
            String headFormat = "";
            String matchStr = "MMMMM";
            int length = format.length();
            int index = format.indexOf(matchStr);

            // A run of five or more M is shortened to MMMM.
            if (index >= 0) {
              if (index != 0) {
                headFormat = format.substring(0, index - 1);
              }
              tempFormat = new StringBuilder().append(headFormat).append("MMMM").toString();

              // 77 is the character M; everything after the last M in the format is kept.
              index = format.lastIndexOf(77);
              tempFormat = new StringBuilder().append(tempFormat).append(format.substring(index + 1, length)).toString();
            }
            else {
              tempFormat = format;
            }
            // The single-letter formats w, d or f write the field's text as an integer with format
            // 0; text that is not an integer stays a label.
            if (("w".equalsIgnoreCase(tempFormat)) || ("d".equalsIgnoreCase(tempFormat)) || ("f".equalsIgnoreCase(tempFormat))) {
              int value = 1;
              this.cellStyle.setFormat("0");
              String tempDate = dsField.toString();
              if (tempDate != null)
                try {
                  value = Integer.parseInt(tempDate);
                  createNumberCell(rowNum, this.index, value);
                  result = this.factory.createNumberCell(rowNum, this.index);
                  ((NumberCell)result).setValue(Integer.parseInt(tempDate));
                }
                catch (Exception e) {
                  result = createTextCell(rowNum, this.index, tempDate);
                }
            }
            else {
              // Formats with a time zone are written as text.
              if ((tempFormat.indexOf(122) != -1) || (tempFormat.indexOf(90) != -1)) {
                result = createTextCell(rowNum, this.index, dsField.toString());
              } else {
                // A format ending in " a" is given an Excel AM/PM marker, escaping the space.
                // Example: "hh:mm a" becomes "hh:mm\ AM/PM".
                if (tempFormat.endsWith(" a")) {
                  tempFormat = new StringBuilder().append(tempFormat.substring(0, tempFormat.length() - 2)).append("\\ AM/PM").toString();
                  this.cellStyle.setFormat(tempFormat);
                }
                else if (tempFormat.indexOf("E") == 0) {
                  // Every leading E is removed and replaced with dddd; for example "EEEE, MMM d"
                  // becomes "dddd, MMM d".
                  while (tempFormat.indexOf("E") == 0 && tempFormat.length() > 0) {
                    tempFormat = tempFormat.substring(1);
                  }

                  tempFormat = new StringBuilder().append("dddd").append(tempFormat).toString();
                  this.cellStyle.setFormat(tempFormat);
                }
                else {
                  this.cellStyle.setFormat(tempFormat);
                }

                // Parsing uses the original report format, not the Excel format built above.
                SimpleDateFormat sdf = new SimpleDateFormat(ReportFormat.getOneFormat(sqlType, format, this.locale).getPattern(), this.locale);

                java.util.Date d = sdf.parse(this.value);
                // A negative serial from DateUtil is written as the field's text instead of as a
                // number.
                double value = DateUtil.getExcelDate(d);
                if (value < 0.0D) {
                  result = createTextCell(rowNum, this.index, dsField.toString());
                }
                else {
                  result = createNumberCell(rowNum, this.index, value);
                }
              }
            }
          }

          break;
        default:
          result = createTextCell(rowNum, this.index, this.value);
        }
      }
      catch (ParseException pe)
      {
        if (JRLog.isError(3)) {
          JRLog.error(3, 2402346, new StringBuilder().append(format).append(")").append("value(").append(this.value).append(")").toString());
        }

        result = createTextCell(rowNum, this.index, this.value);
      } catch (IllegalArgumentException e) {
        if (JRLog.isError(3)) {
          JRLog.error(3, 2402350, new Object[] { format, this.value }, null);
        }

        result = createTextCell(rowNum, this.index, this.value);
      }
    }
    else {
      result = createTextCell(rowNum, this.index, this.value);
    }

    // Branches that build nothing leave result null, so they end as a label of the text; the style
    // is then attached to every result.
    if (result == null) {
      result = createTextCell(rowNum, this.index, this.value);
    }
    result.setCellStyle(this.cellStyle);

    return result;
  }

  private ExcelCell createTextCell(int rowNum, int index, String value)
  {
    LabelCell textCell = this.factory.createLabelCell(rowNum, index);
    textCell.setValue(value);
    return textCell;
  }

  private ExcelCell createNumberCell(int rowNum, int index, double d) {
    NumberCell numberCell = this.factory.createNumberCell(rowNum, index);
    numberCell.setValue(d);
    return numberCell;
  }

  /**
   * Fills cellStyle from the source object. Multi-value containers get wrap and a background fill,
   * and paragraphs get wrap and a font from their own properties. Fields, given directly or
   * through MergeFieldInfor, get alignment, font, borders, wrap and fill; all other objects return
   * after their own branch.
   */
  private void applyStyle(Object obj)
  {
    DSField dsField = null;
    if ((obj instanceof DSField)) {
      dsField = (DSField)obj;
    } else if ((obj instanceof DSMultiValueContainer)) {
      if (this.wrapText) {
        this.cellStyle.setIsWordWrap(true);
      }
      CellPattern pattern = this.factory.createCellPattern(this.backColor);
      this.cellStyle.setFillPattern(pattern);
    } else if ((obj instanceof DSParagraph)) {
      this.cellStyle.setIsWordWrap(true);

      DSParagraph paragraph = (DSParagraph)obj;

      Propertiable propertiable = paragraph.getPropertyByName("FontFace");
      String fontFamily = "default";
      if (propertiable != null) {
        fontFamily = (String)propertiable.getObject();
      }
      boolean isBold = getBooleanProperty(paragraph, "Bold");
      boolean isItalic = getBooleanProperty(paragraph, "Italic");

      ExcelFontInfo fontInfo = this.excelCache.getExcelFontInfo(fontFamily, isBold, isItalic);

      int fontSize = getIntProperty(paragraph, "FontSize");
      // The font size property is converted to inches, then to points at 72 per inch.
      double fontSizeInch = Unit.convertUnitToInch(fontSize);
      double fontSizePoint = fontSizeInch * 72.0D;

      // The paragraph font is built and attached to the cell style.
      ExcelFont font = this.factory.createFont(fontFamily, fontSizePoint);
      font.setIsBold(fontInfo.isBold());
      font.setIsItalic(fontInfo.isItalic());
      boolean isStrikeout = getBooleanProperty(paragraph, "StrikeOut");

      boolean isUnderline = getBooleanProperty(paragraph, "Underline");

      font.setIsStruckout(isStrikeout);
      if (isUnderline) {
        font.setUnderline((byte)1);
      }
      this.cellStyle.setFont(font);

    }
    else if ((obj instanceof MergeFieldInfor)) {
      dsField = ((MergeFieldInfor)obj).getField();
    }

    // Only DSField sources continue to the field styling below.
    if (dsField == null) {
      return;
    }

    int verticalAlignment = CCUtil.getIntPropertyByName(dsField, "VerticalAlignment");

    int horizontalAlignment = CCUtil.getIntPropertyByName(dsField, "HorizontalAlignment");

    applyAlignment(horizontalAlignment, verticalAlignment);

    // fieldType 3 rereads the colors and the text from the field; when it has no background, the
    // crosstab grid cell is tried first, then the parent containers.
    if (this.fieldType == 3)
    {
      this.foreColor = CCUtil.getColorPropertyByName(dsField, "Foreground");
      this.backColor = CCUtil.getColorPropertyByName(dsField, "Background");

      if (this.backColor == null) {
        // A parent of object type 34 is cast to DSCrossTab so that its grid cells can be searched.
        if (((JRObjectResult)dsField.getParent()).getObjectType() == 34)
        {
          // Inside a crosstab, take the fill color of the grid cell that holds the field.
          List infoList = ((DSCrossTab)dsField.getParent()).getGridInfos();
          boolean found = false;
          for (int i = 0; i < infoList.size(); i++) {
            List rowList = (List)infoList.get(i);
            for (int j = 0; j < rowList.size(); j++) {
              CTGridInfo gridInfo = (CTGridInfo)rowList.get(j);
              // The first grid cell whose background rectangle holds the field's top-left point
              // ends the search, even when its fill color is null.
              if (gridInfo.bgRect.contains(dsField.getX(), dsField.getY()))
              {
                if (gridInfo.fillColor != null) {
                  this.backColor = gridInfo.fillColor;
                }
                found = true;
                break;
              }
            }
            if (found) {
              break;
            }
          }
          if (this.backColor == null)
            this.backColor = getBackgroundColor(dsField);
        }
        else {
          this.backColor = getBackgroundColor(dsField);
        }
      }

      this.borderColor = CCUtil.getColorPropertyByName(dsField, "BorderColor");

      this.value = dsField.toString();
    }

    ExcelFont font = this.excelCache.getExcelFont(dsField); this.cellStyle.setFont(font);

    if (this.borderEnabled) {
      // The border array is read as top, left, bottom, right, and one border color is used on all
      // four sides.
      short[] border = this.excelCache.getExcelBorderStyle(dsField);
      this.cellStyle.setBorderTop(border[0]);
      this.cellStyle.setBorderLeft(border[1]);
      this.cellStyle.setBorderBottom(border[2]);
      this.cellStyle.setBorderRight(border[3]);
      this.cellStyle.setBorderColorLeft(this.borderColor);
      this.cellStyle.setBorderColorTop(this.borderColor);
      this.cellStyle.setBorderColorRight(this.borderColor);
      this.cellStyle.setBorderColorBottom(this.borderColor);
    }

    // Fields of object type 261 wrap only when the column's wrapText is set; all other fields
    // follow the cache's word-wrap setting.
    if (dsField.getObjectType() == 261)
    {
      if (this.wrapText) {
        this.cellStyle.setIsWordWrap(true);
      }
    }
    else if (this.excelCache.getWordWrap(dsField)) {
      this.cellStyle.setIsWordWrap(true);
    }

    Color patternColor = this.excelCache.getPatternColor(dsField);

    short patternStyle = this.excelCache.getPatternStyle(dsField);
    // The fill combines the cache's pattern style and pattern color with the background color,
    // which may be null.
    CellPattern pattern = this.factory.createCellPattern(patternStyle, patternColor, this.backColor);
    this.cellStyle.setFillPattern(pattern);
  }

  /**
   * When true, getBackgroundColor returns null, so no inherited container background is used.
   */
  private boolean skipBackground = false;

  private ExcelCache excelCache;

  /**
   * Set by setIsTextField; makes createFieldLink return no image.
   */
  private boolean textField;

  /**
   * Stays -1 unless the field-type constructor sets it; only the value 3 is tested.
   */
  private int fieldType = -1;

  private int[] maxSize;

  private boolean borderEnabled = true;

  /**
   * Valid only while getField runs.
   */
  private ExcelFactory factory;

  private Color getBackgroundColor(JRVisiableResult field)
  {
    if (this.skipBackground) {
      return null;
    }

    Color resultColor = null;
    // Looks only at the parent container's Background and, if that is null, at its own parent's;
    // deeper ancestors are not checked.
    if (field.getParent() != null) {
      Containable c = field.getParent();
      if ((c instanceof DSContainer)) {
        DSContainer container = (DSContainer)c;
        resultColor = CCUtil.getColorPropertyByName(container, "Background");
        if ((resultColor == null) && (container.getParent() != null)) {
          Containable containable = container.getParent();
          if ((containable instanceof DSContainer))
            resultColor = CCUtil.getColorPropertyByName((JRObjectResult)containable, "Background");
        }
      }
    }
    return resultColor;
  }

  private void applyAlignment(int horizontalAlignment, int verticalAlignment)
  {
    // Horizontal codes 0, 1 and 2 map to 1, 3 and 2, and any other to 5; vertical codes 0 and 2
    // map to 16 and 32, and any other to 65487.
    int alignment = 1;
    switch (horizontalAlignment) {
    case 0:
      alignment = 1;
      break;
    case 1:
      alignment = 3;
      break;
    case 2:
      alignment = 2;
      break;
    default:
      alignment = 5;
    }

    int verticalAlig = 16;
    switch (verticalAlignment) {
    case 0:
      verticalAlig = 16;
      break;
    case 2:
      verticalAlig = 32;
      break;
    default:
      verticalAlig = 65487;
    }

    this.cellStyle.setHAlignment(alignment);
    this.cellStyle.setVAlignment(verticalAlig);
  }

  private Object createUdoCell(JRVisiableResult obj, int row)
  {
    HyperLink link = null;
    ExcelCell cell = null;
    Object result = null;

    // Links are on unless the object carries EnableHyperlinkOnExcel set to false.
    boolean enableLink = true;
    String url = "";

    if (obj.getPropertyByName("EnableHyperlinkOnExcel") != null) {
      enableLink = ((Boolean)obj.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue();
    }

    int width = 0;
    int height = 0;

    width = getIntProperty(obj, "Width");
    height = getIntProperty(obj, "Height");

    try
    {
      // The render class is loaded by the name in UDORenderName and created reflectively; on
      // failure the error is logged when errorLogging is on, and null is returned.
      Class cls = DynamicClassManager.getInstance().getClass((String)obj.getPropertyByName("UDORenderName").getObject());

      JRObjectRender render = (JRObjectRender)cls.newInstance();

      if (render != null) {
        render.setProperty(obj);
        // Hyperlink results use their first hyperlink as the URL when links are enabled.
        if ((obj instanceof JHyperLinkRslt)) {
          url = null;
          if (enableLink)
          {
            url = ((HtmlGeneratable)obj).getHyperLinks()[0];
          }
          Image image = (Image)obj.getPropertyByName("displayImage").getObject();
          // Without a display image, the result is a text cell styled from the object's font,
          // alignment and wrap properties, underlined when links are enabled and filled with the
          // column background.
          if (image == null)
          {
            int fontSizePx = ((Integer)obj.getPropertyByName("fontSize").getObject()).intValue();

            double fontSizeInch = Unit.convertUnitToInch(fontSizePx);
            double fontSizePoint = fontSizeInch * 72.0D;

            String fontFamily = (String)obj.getPropertyByName("fontFace").getObject();

            ExcelFont font = this.factory.createFont(fontFamily, fontSizePoint);
            String displayValue = (String)obj.getPropertyByName("displayValue").getObject();

            boolean isBold = ((Boolean)obj.getPropertyByName("fontBold").getObject()).booleanValue();
            boolean isItalic = ((Boolean)obj.getPropertyByName("fontItalic").getObject()).booleanValue();
            ExcelFontInfo fontInfo = this.excelCache.getExcelFontInfo(fontFamily, isBold, isItalic);
            font.setIsBold(fontInfo.isBold());
            font.setIsItalic(fontInfo.isItalic());

            if (enableLink) {
              font.setUnderline((byte)1);
            }

            font.setFontColor(this.foreColor);
            this.cellStyle.setFont(font);

            if (this.excelCache.getWordUdoWrap(obj)) {
              this.cellStyle.setIsWordWrap(true);
            }

            int halign = CCUtil.getIntPropertyByName(obj, "HorizontalAlignment");

            int valign = CCUtil.getIntPropertyByName(obj, "VerticalAlignment");

            applyAlignment(halign, valign);

            CellPattern pattern = this.factory.createCellPattern(this.backColor);
            this.cellStyle.setFillPattern(pattern);

            cell = createTextCell(row, this.index, displayValue);
            cell.setCellStyle(this.cellStyle);

            // A link, with the toolTipText property as its tip, is added only when links are on
            // and the URL is non-empty.
            if ((enableLink) && (url != null) && (url.length() > 0)) {
              Propertiable tipProp = obj.getPropertyByName("toolTipText");
              String tip = null;

              if (tipProp != null) {
                tip = (String)tipProp.getObject();
              }
              link = this.factory.createHyperLink(url, tip, 3);
              cell.setHyperLink(link);
            }

            result = cell;
          }
          else {
            // With a display image, an ImageLink is returned, linked only for an enabled,
            // non-blank URL.
            if ((!enableLink) || (url == null) || (url.trim().length() == 0)) {
              link = null;
            } else {
              link = this.factory.createHyperLink(url, null, 3);

            }

            ImageLink imageLink = new ImageLink(image, width, height, link);
            result = imageLink;
          }
        }
        else {
          if (obj.getPropertyByName("url") != null) {
            url = (String)obj.getPropertyByName("url").getObject();
          }

          // Other UDOs are painted by their render component into an ARGB image the size of their
          // bounds, clipped to it; the graphics are disposed even if paint throws.
          Rectangle bounds = obj.getBounds();
          Component component = (Component)render;
          component.setBounds(bounds);

          Image image = new BufferedImage(bounds.width, bounds.height, 2);

          Graphics g = image.getGraphics();
          try {
            g.setClip(0, 0, bounds.width, bounds.height);
            component.paint(g);
          } finally {
            g.dispose();
          }

          if ((url == null) || (url.trim().length() == 0)) {
            link = null;
          } else {
            link = this.factory.createHyperLink(url, null, 3);

          }

          // The image is placed with the Width and Height properties, which may differ from the
          // painted bounds.
          ImageLink imageLink = new ImageLink(image, width, height, link);
          result = imageLink;
        }
      }
    }
    catch (ClassNotFoundException ce) {
      if (this.errorLogging) {
        JRLog.error(2, 2402347, obj.getPropertyByName("UDORenderName").getObject());

        JRLog.error(2, 2402348, new StringBuilder().append(obj).append(" to excel ").toString());
      }
    }
    catch (InstantiationException ine)
    {
      if (this.errorLogging) {
        JRLog.error(2, 2402349, obj.getPropertyByName("UDORenderName").getObject());

        JRLog.error(2, 2402348, new StringBuilder().append(obj).append(" to excel ").toString());
      }
    }
    catch (IllegalAccessException iae)
    {
      if (this.errorLogging) {
        JRLog.error(2, 2402349, obj.getPropertyByName("UDORenderName").getObject());

        JRLog.error(2, 2402348, new StringBuilder().append(obj).append(" to excel ").toString());
      }
    }

    return result;
  }

  private ImageLink createBarcodeLink(DSBarcode barcode, int row)
  {
    int width = 0;
    int height = 0;

    width = getIntProperty(barcode, "Width");
    height = getIntProperty(barcode, "Height");

    Rectangle bounds = barcode.getBounds();
    // The barcode is painted by a JReportBarcode set to the object's bounds into an RGB image,
    // then placed with the Width and Height properties and no link.
    JReportBarcode component = new JReportBarcode();
    component.setBounds(bounds);
    component.setProperty(barcode);

    BufferedImage image = new BufferedImage(bounds.width, bounds.height, 1);
    Graphics g = image.getGraphics();
    component.paint(g);
    g.dispose();

    ImageLink result = new ImageLink(image, width, height, null);
    return result;
  }

  private int getIntProperty(JRObjectResult result, String propName) {
    return CCUtil.getIntPropertyByName(result, propName);
  }

  private String getStringProperty(JRObjectResult result, String propName) {
    return CCUtil.getStringPropertyByName(result, propName);
  }

  private boolean getBooleanProperty(JRObjectResult result, String propName) {
    return CCUtil.getBooleanPropertyByName(result, propName);
  }

  /**
   * Marks the column so that its fields are written as cells, never as rendered images.
   */
  public void setIsTextField(boolean isTextField) {
    this.textField = isTextField;
  }
}

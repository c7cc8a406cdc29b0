package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.FontSets;

class ExportToRtfFlow extends BaseTool
{
  private int defaultStop;
  private boolean inObject;
  private boolean mergeHead;
  private boolean mergeRowHead;
  private String colSpan;
  private boolean rowSpanning;
  private int tableDepth;
  private StringBuffer appendBuffer;
  private StringBuffer backgroundBuffer;
  private int containsCount;
  private int containsKeyCount;
  private Hashtable blackTable;
  private String cellHeightText;
  private int closeLimit;

  private void writePictureHeader(int i, int j)
  {
    StringBuffer stringbuffer = new StringBuffer(256);
    stringbuffer.append("{" + "{" +"\\" + "pict" + "{" + "\\" + '*' + "\\" + "picprop" + "\\" + "defshp");
    // These shape properties keep the picture unflipped and laid out within its table cell.
    stringbuffer.append("{\\sp{\\sn shapeType}{\\sv 75}}");
    stringbuffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
    stringbuffer.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
    stringbuffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
    stringbuffer.append("}");
    stringbuffer.append("\\" + "picscalex100" + "\\" + "picscaley100" + "\\" + "piccropl0" + "\\" + "piccropr0" + "\\" + "piccropt0" + "\\" + "piccropb0");
    // The picwgoal and pichgoal values are the target width and height in twips, and the picture
    // data that follows is tagged as a WMF metafile.
    stringbuffer.append("\\" + "picwgoal" + i + '\\' + "pichgoal" + j + '\\' + "wmetafile8");
    stringbuffer.append("}" +"}" + "\n");
    writer.write(stringbuffer.toString());
  } 

  private void writeTableCell(DSTabularCell dstabularcell, int i)
    throws IOException
  {
    Vector vector = dstabularcell.getChildren();
    int j = dstabularcell.getStartYPos();
    writeElements(dstabularcell, i);
    int k = convert(dstabularcell.getWidth());
    int l = convert(dstabularcell.getHeight());
    // The cell's children are positioned relative to the cell's offset. The inObject flag marks
    // that writes are inside a cell until the loop ends. cellHeight and cellWidth keep the last
    // cell's size after return.
    offsetStack.push(new Offset((Offset)offsetStack.peek(), dstabularcell.getX(), getY(dstabularcell, i)));
    inObject = true;
    cellHeight = l;
    cellWidth = k;
    for(int i1 = 0; i1 < vector.size(); i1++)
    {
      JRObjectResult jrobjectresult = (JRObjectResult)vector.get(i1);
      if(isExport(jrobjectresult))
        writeResult(jrobjectresult, jrobjectresult.getObjectType(), j);
    }
    
    inObject = false;
    offsetStack.pop();
  } 

  private void writeParagraph(DSParagraph dsParagraph, int i, StringBuffer sb, boolean isFlow) throws IOException
  {
    Vector vector1 = new java.util.Vector();
    Vector vector2 = dsParagraph.getChildren();
    int j = dsParagraph.getStartYPos();
    writeParagraphFormat(dsParagraph, sb);
    offsetStack.push(new Offset((Offset)offsetStack.peek(), dsParagraph.getX(), getY(dsParagraph, i)));
    java.util.ArrayList paragraphFieldTemplateList =new java.util.ArrayList();
    for(int k = 0;  k < vector2.size(); k++)
    {
      JRObjectResult jrobjectresult = (JRObjectResult)vector2.get(k);
      int j1 = jrobjectresult.getObjectType();
      // Bit 0x100 marks a field. Several field results can share one template, and a template that
      // is already in the list is skipped, so each template is written at most once per paragraph.
      // The check uses the list's equals-based contains.
      if((j1 & 0x100) == 256)
      {
          // each field template is written only once per paragraph
          DSField field = (DSField)jrobjectresult;
          DSTemplatible dstemplatible = field.getTemplate();
          if( paragraphFieldTemplateList.contains(dstemplatible)==false){
              writeFieldObject(field, j, sb);
              paragraphFieldTemplateList.add(dstemplatible);
          }
      }else if((jrobjectresult instanceof DSParagraphText))
      {
        appendTextRun((DSParagraphText)jrobjectresult, j, sb);
      }else if(j1 == 128)
      {
        // Pictures with render kind 2 are held back and written after every other child, so they
        // follow the paragraph's text in the buffer rather than breaking into it.
        if(renderKind((JRVisiableResult)jrobjectresult) == 2) {
          vector1.add(jrobjectresult);
        } else {
          writePictureObject((DSPicture)jrobjectresult,j,sb);
        }
      }else 
      if(JRLog.isAd())
        JRLog.print("Export to flow rtf, can not handle this object, its type is:(" + j1 + ")");
    }
    for(int i1 = 0; i1 < vector1.size(); i1++)
      writePictureObject((DSPicture)vector1.get(i1),j,sb);
    int j2 = fontHalfPoints(CCUtil.getIntPropertyByName(dsParagraph, "FontSize"));
    // A flow paragraph leaves its ending to the caller. Otherwise an empty group sized to the
    // paragraph font closes it, so the paragraph mark takes that height.
    if(!isFlow)
      sb.append("{"+"\\fs" + j2 + "\\par}\n");
    // This pops the offset pushed above. Each push in this class is paired with one pop on the
    // same path, so the stack depth returns to what it was on entry.
    offsetStack.pop();
  } 

  private void writePictureObject(DSPicture dspicture, int j, StringBuffer sb) throws IOException
  { 
    Image image = imageEngine.getImage(true,false, dspicture).getImage();
    if(image==null)
        return;
    Offset d = (Offset)this.offsetStack.peek();
    j = getY(dspicture,j) + d.dy;
    int left = convert(dspicture.getX() + d.dx);
    int topY = convert(j);
    int rawW = dspicture.getWidth();
    int rawH = dspicture.getHeight();
    int height = rawH;
    // clip the picture at the closing limit
    if(this.closeLimit > 0 && this.closeLimit < j + height)
      if(this.closeLimit < j) return;
      else height = this.closeLimit - j;
    
    // The clipped height is converted for the box size, but the raw unconverted width and clipped
    // height are what go to the image writers.
    int imgW = convert(rawW);
    int imgH = convert(height);
    int rightX = left + imgW;
    int bottomY = topY + imgH;
    
    switch (this.renderKind(dspicture))
    {
      case 1:
        this.writeImageAligned(image, false, left, topY, rawW, height, 
                          rightX, bottomY, 0, null, sb);
       break;

      case 2:
        this.writeImageAligned(image, true, left, topY, rawW, height, 
                          rightX, bottomY, 0, null, sb);
        
        break;

      case 3:
        this.writeImageData(image, rawW, height, sb);
        // The whole shared buffer is flushed to the writer here. Anything the caller appended to
        // sb earlier goes out together with the image.
        this.writer.write(sb.toString());
        break;

      default:
        // Inside a paragraph, every picture except the first child gets a paragraph break before
        // it, so a leading picture does not open with an empty line.
        if(dspicture.getParent() instanceof DSParagraph)
            if(!dspicture.equals(dspicture.getParent().getChildren().get(0)))
                sb.append("{"+"\\par}");
        writeImageData(image, rawW, height, sb);
        sb.append("{"+"\\par}");
        this.writer.write(sb.toString());
        
        break;
    }
    
  } 

  /**
   * A field inside a paragraph is written as a column at offset 0,0 into the caller's buffer.
   */
  private void writeFieldObject(DSField dsfield, int i, StringBuffer sb) throws IOException
  { 
    writeFieldColumn(dsfield, 0, 0, sb, i);
  } 

  private void writeParagraphFormat(DSParagraph dsparagraph, StringBuffer sb)
  {
    int i = CCUtil.getIntPropertyByName(dsparagraph, "Indentation_line");
    int j = CCUtil.getIntPropertyByName(dsparagraph, "Indentation_Left");
    int k = CCUtil.getIntPropertyByName(dsparagraph, "Indentation_Right");
    float b = CCUtil.getFloatPropertyByName(dsparagraph, "Spacing_line");
    // The float spacing and the int values below are all converted on the 1440-per-inch scale used
    // for RTF twips.
    b = Unit.convertUnitToPixel(b, 1440);
    boolean flag = CCUtil.getBooleanPropertyByName(dsparagraph, "Spacing_type");
    int j1 = flag ? 1 : 0;
    int k1 = CCUtil.getIntPropertyByName(dsparagraph, "HorizontalAlignment");
    int l1 = CCUtil.getIntPropertyByName(dsparagraph, "Spacing_Before");
    int i2 = CCUtil.getIntPropertyByName(dsparagraph, "Spacing_After");
    int j2 = CCUtil.getIntPropertyByName(dsparagraph, "Indentation_hang");
    // The default tab stop is refreshed from the paragraph only while it is nonzero. Once it
    // becomes zero it stays zero.
    if(defaultStop != 0)
      defaultStop = CCUtil.getIntPropertyByName(dsparagraph, "TAB_defaultStop");
    int k2 = Unit.convertUnitToPixel(i, 1440);
    int l2 = Unit.convertUnitToPixel(j2, 1440);
    int i3 = Unit.convertUnitToPixel(j, 1440);
    int j3 = Unit.convertUnitToPixel(k, 1440);
    int k3 = Unit.convertUnitToPixel(l1, 1440);
    int l3 = Unit.convertUnitToPixel(i2, 1440);
    int UnitPixels[] = dsparagraph.getStops();
    int ai[] = dsparagraph.getAlignment();
    int ai1[] = dsparagraph.getLeaders();
    sb.append("\\" + "pard" + "\\" + "plain");
    // Only alignment codes 0 to 3 emit a justification control. Any other value leaves the RTF
    // default.
    switch(k1)
    {
    default:
      break;

    case 0:
      sb.append("\\" + "ql");
      break;

    case 1:
      sb.append("\\" + "qr");
      break;

    case 2:
      sb.append("\\" + "qc");
      break;

    case 3:
      sb.append("\\" + "qj");
      break;
    }
    // A hanging indent wins over the first-line indent. When the hang is zero and the line indent
    // is not negative, the line indent is written as is. Otherwise the negated hang is written, so
    // a hang of 360 gives \fi-360.
    if( k2>= 0 && l2 == 0)
      sb.append("\\" + "fi").append(k2);
    else
      sb.append("\\" + "fi").append(-l2);
    sb.append("\\" + "li").append(i3).append("\\" + "ri").append(j3);
    // While a row is spanning, the paragraph's own y offset is added to the space before, to keep
    // its vertical place inside the merged cell.
    if(rowSpanning)
    {
      int l4 = dsparagraph.getY();
      l4 = Unit.convertUnitToPixel(l4, 1440);
      k3 += l4;
    }
    if(k3 > 0)
      sb.append("\\" + "sb").append(k3);
    sb.append("\\" + "sa").append(l3).append("\\" + "widctlpar");
    if(UnitPixels != null)
    {
      // The stops, alignment and leaders arrays are read in parallel by the same index. The
      // alignment and leader arrays must be at least as long as the stops array.
      for(int i5 = 0; i5 < UnitPixels.length; i5++)
      {
        int j5 = UnitPixels[i5];
        int k5 = ai[i5];
        int i6  = ai1[i5];
        // Alignment codes 2, 3 and 4 map to right, center and decimal stops. Every other code
        // becomes a left stop.
        switch(k5)
        {
        default:
          sb.append("\\" + "tql");
          break;

        case 2:
          sb.append("\\" + "tqr");
          break;

        case 3:
          sb.append("\\" + "tqc");
          break;

        case 4:
          sb.append("\\" + "tqdec");
          break;
        }
        sb.append("\\" + "tx").append(j5);
        // Leader code 1 and unknown codes add no leader control.
        switch(i6)
        {

        case 1:
          sb.append("");
          break;

        case 2:
          sb.append("\\" + "tldot");
          break;

        case 3:
          sb.append("\\" + "tlhyph");
          break;

        case 4:
          sb.append("\\" + "tlul");
          break;

        case 5:
          sb.append("\\" + "tlmdot");
          break;
        }
      } 
    }
    // The line spacing is written as a whole number after conversion. \slmult is 1 when
    // Spacing_type is true, which makes the spacing a multiple of single line height rather than
    // an exact value.
    sb.append("\\" + "sl").append((int)b).append("\\" + "slmult").append(j1);
    sb.append("\\" + "nowidctlpar\\aspalpha\\aspnum").append("\\" + "faauto\\adjustright").append("\\" + "itap").append(tableDepth).append("\\" + "cgrig" + "\\" + "langnp1033" + "\\" + "langfeng2052" + " ");
  } 

  private void writeParagraphContent(DSParagraph dsparagraph, int i)
    throws IOException
  {
    Vector vector = new java.util.Vector();
    Vector vector1 = dsparagraph.getChildren();
    int j = dsparagraph.getStartYPos();
    // Render kind 1 places the children absolutely from the paragraph's offset. The default branch
    // writes them as flowing RTF text.
    switch(renderKind(dsparagraph))
    {
    case 1:
      writeElements(dsparagraph, i);
      offsetStack.push(new Offset((Offset)offsetStack.peek(), dsparagraph.getX(), getY(dsparagraph, i)));
      for(int k = 0; k < vector1.size(); k++)
      {
        JRObjectResult jrobjectresult = (JRObjectResult)vector1.get(k);
        if(isExport(jrobjectresult))
          writeResult(jrobjectresult, jrobjectresult.getObjectType(), j);
      }

      break;

    default:
      // Without inline objects, the paragraph format is written straight to the writer before the
      // children. With inline objects, text runs go through writeTextRun instead of writeResult.
      if(!hasInlineObject(dsparagraph))
      {
        appendParagraphFormat(dsparagraph);
        offsetStack.push(new Offset((Offset)offsetStack.peek(), dsparagraph.getX(), getY(dsparagraph, i)));
        for(int l = 0; l < vector1.size(); l++)
        {
          JRObjectResult jrobjectresult1 = (JRObjectResult)vector1.elementAt(l);
          if((jrobjectresult1 instanceof DSPicture)
              && renderKind((JRVisiableResult)jrobjectresult1) == 2)
            vector.add(jrobjectresult1);
          else
            writeResult(jrobjectresult1, jrobjectresult1.getObjectType(), j);
        }

      }else {
        offsetStack.push(new Offset((Offset)offsetStack.peek(), dsparagraph.getX(), getY(dsparagraph, i)));
      for(int i1 = 0; i1 < vector1.size(); i1++)
      {
        JRObjectResult jrobjectresult2 = (JRObjectResult)vector1.elementAt(i1);
        if((jrobjectresult2 instanceof DSPicture)
              && renderKind((JRVisiableResult)jrobjectresult2) == 2)
            vector.add(jrobjectresult2);
        
        else
        if((jrobjectresult2 instanceof DSParagraphText))
          writeTextRun((DSParagraphText)jrobjectresult2, j);
        else
          writeResult(jrobjectresult2, jrobjectresult2.getObjectType(), j);
        
        }}
      // Pictures deferred in either branch are drawn as positioned rectangles after the paragraph
      // text has been written.
      for(int j1 = 0; j1 < vector.size(); j1++)
      {
          DSPicture pic = (DSPicture)vector.get(j1); 
          writePictureRect(pic,j);
      }

      int j2 = fontHalfPoints(CCUtil.getIntPropertyByName(dsparagraph, "FontSize"));
      writer.write("{"+"\\fs" + j2 + "\\par}\n");
      break;
    }
    // This single pop matches whichever push happened in the switch branch that ran.
    offsetStack.pop();
  } 

  private boolean hasInlineObject(DSParagraph dsparagraph)
  {
    Vector vector = dsparagraph.getChildren();
    int i = vector.size();
    for(int j = 0; j < i; j++)
    {
      JRObjectResult jrobjectresult = (JRObjectResult)vector.get(j);
      // Bit 0x20 in the object type marks an inline object.
      if((jrobjectresult.getObjectType() & 0x20) == 32)
        return true;
    }

    return false;
  } 

  private void appendParagraphFormat(DSParagraph dsparagraph)
  {
    // The format is built in a separate buffer and written immediately, for callers that write
    // straight to the writer instead of collecting into a buffer.
    StringBuffer stringbuffer = new StringBuffer(128);
    writeParagraphFormat(dsparagraph, stringbuffer);
    writer.write(stringbuffer.toString());
  } 

  private void writeFieldBody(DSField dsfield, int i)
    throws IOException
  {
    // Slot meanings here are: 2 is strike, 3 is underline, 4 is the size in half points, and 5 and
    // 6 are the strike and underline styles. The color array uses 0 for the strike color and 1 for
    // the underline color.
    int ai[] = new int[7];
    int ai1[] = new int[4];
    Color acolor[] = new Color[2];
    boolean flag = false;
    boolean flag1 = false;
    Offset offset = (Offset)offsetStack.peek();
    ai1[0] = convert(dsfield.getX() + offset.dx);
    ai1[1] = convert(getY(dsfield, i) + offset.dy);
    ai1[2] = convert(dsfield.getWidth());
    ai1[3] = convert(dsfield.getHeight());
    String s = "";
    Color color = CCUtil.getColorPropertyByName(dsfield, "Background");
    Color color1 = CCUtil.getColorPropertyByName(dsfield, "Foreground");
    boolean flag3 = CCUtil.getBooleanPropertyByName(dsfield, "StrikeOut");
    boolean flag4 = CCUtil.getBooleanPropertyByName(dsfield, "Underline");
    String s1 = CCUtil.getStringPropertyByName(dsfield, "FontFace");
    int k = CCUtil.getIntPropertyByName(dsfield, "FontSize");
    boolean flag5 = CCUtil.getBooleanPropertyByName(dsfield, "Bold");
    boolean flag6 = CCUtil.getBooleanPropertyByName(dsfield, "Italic");
    // Bit 1 is bold and bit 2 is italic. The style actually applied comes from
    // getTrueFontStyleForUser, not from the requested flags.
    int l = 0;
    if(flag5)
      l |= 1;
    if(flag6)
      l |= 2;
    Font font = FontSets.getFont(s1, l, Unit.convertUnitToPixel(k));
    int k1 = FontSets.getTrueFontStyleForUser(s1, l);
    s1 = font.getFamily();
    flag = (k1 & 1) == 1;
    flag1 = (k1 & 2) == 2;
    String s2 = fontGradient(s1);
    if(flag3)
    {
      ai[2] = 1;
      ai[5] = CCUtil.getIntPropertyByName(dsfield, "StrikeoutStyle");
      acolor[0] = CCUtil.getColorPropertyByName(dsfield, "StrikeoutlineColor");
    }
    if(flag4)
    {
      ai[3] = 1;
      ai[6] = CCUtil.getIntPropertyByName(dsfield, "UnderlineStyle");
      acolor[1] = CCUtil.getColorPropertyByName(dsfield, "UnderlineColor");
    }
    ai[4] = fontHalfPoints(k);
    Render render = dsfield.getRender();
    switch(renderKind(dsfield))
    {
    default:
      if((render instanceof RenderText))
      {
        Vector vector = ((RenderText)render).getVLines();
        // The loop keeps only the last line, so a multi-line text render writes its final line.
        // With no lines, the empty string is written.
        if(vector != null && vector.size() != 0)
          for(int i2 = 0; i2 < vector.size(); i2++)
            s = (String)vector.get(i2);

        writeLineRun(s, ai, 1, s2, acolor, color1, color);
      } else
      if((render instanceof RenderList) || (render instanceof RenderDropDownList))
      {
        writeListRender(render, dsfield, i);
      } else
      {
        writeObjectResult(dsfield, i);
      }
      break;
    case 1:
      writeRendered(render, dsfield, i);
     
      break;
    }
    
  } 

  private void appendTextRun(DSParagraphText dsparagraphtext, int i, StringBuffer sb)
  {
    int ai[] = new int[7];
    int ai1[] = new int[4];
    Color acolor[] = new Color[2];
    boolean flag = dsparagraphtext.getIsTab();
    boolean flag1 = false;
    boolean flag2 = false;
    Offset offset = (Offset)offsetStack.peek();
    int top = getY(dsparagraphtext,i) + offset.dy;
    int height = dsparagraphtext.getHeight();
    // clip the text at the closing limit
    if(this.closeLimit > 0 && this.closeLimit < top + height)
        if(this.closeLimit < top) return;
        else height = this.closeLimit - top;
   
    ai1[0] = convert(dsparagraphtext.getX() + offset.dx);
    ai1[1] = convert(top);
    ai1[2] = convert(dsparagraphtext.getWidth());
    ai1[3] = convert(height);
    String s = dsparagraphtext.getText();
    Color color = CCUtil.getColorPropertyByName(dsparagraphtext, "Background");
    Color color1 = CCUtil.getColorPropertyByName(dsparagraphtext, "Foreground");
    boolean flag4 = CCUtil.getBooleanPropertyByName(dsparagraphtext, "StrikeOut");
    boolean flag5 = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Underline");
    String s1 = CCUtil.getStringPropertyByName(dsparagraphtext, "FontFace");
    int k = CCUtil.getIntPropertyByName(dsparagraphtext, "FontSize");
    boolean flag6 = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Bold");
    boolean flag7 = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Italic");
    int l = 0;
    if(flag6)
      l |= 1;
    if(flag7)
      l |= 2;
    Font font = FontSets.getFont(s1, l, Unit.convertUnitToPixel(k));
    int l1 = FontSets.getTrueFontStyleForUser(s1, l);
    s1 = font.getFamily();
    flag1 = (l1 & 1) == 1;
    flag2 = (l1 & 2) == 2;
    String s2 = fontGradient(s1);
    if(flag4)
    {
      ai[2] = 1;
      ai[5] = CCUtil.getIntPropertyByName(dsparagraphtext, "StrikeoutStyle");
      acolor[0] = CCUtil.getColorPropertyByName(dsparagraphtext, "StrikeoutlineColor");
    }
    if(flag5)
    {
      ai[3] = 1;
      ai[6] = CCUtil.getIntPropertyByName(dsparagraphtext, "UnderlineStyle");
      acolor[1] = CCUtil.getColorPropertyByName(dsparagraphtext, "UnderlineColor");
    }
    if(flag1)
      ai[0] = 1;
    if(flag2)
      ai[1] = 1;
    ai[4] = fontHalfPoints(k);
    int j2 = CCUtil.getIntPropertyByName(dsparagraphtext, "SupersubScript");
    // A tab run outside render kind 1 becomes a bare \tab group, and none of the text or box data
    // gathered above is used.
    if(flag && (renderKind(dsparagraphtext) != 1))
    {
      sb.append("{\\tab}");
      return;
    }
    switch(this.renderKind(dsparagraphtext))
    {
    case 1:
      // Superscript and subscript runs shrink to two thirds of the font size in integer math. For
      // example, 12 becomes 8 before the half-point conversion.
      if(j2 > 0)
        k = k * 2 / 3;
      ai[4] = fontHalfPoints(k);
      Vector vector = dsparagraphtext.getWords();
      int ai2[] = dsparagraphtext.getWordsPosition();
      int k1 = ai1[0];
      int k2 = ai1[2];
      ai1[3] = Unit.convertUnitToPixel(dsparagraphtext.getTextHeight(), 1440);
      // A run with no word list is written as one box holding the whole text.
      if(vector.size() != 0)
      {
        int i3 = 0;
        for(; i3 < vector.size(); i3++)
        {
          // The left edge and width are reset from the run's values on every word. Each word is
          // then shifted right by its own offset and narrowed by the same amount, so the shifts do
          // not add up.
          ai1[0] = k1;
          ai1[2] = k2;
          String s4 = (String)vector.get(i3);
          int j4 = ai2[i3];
          int k4 = Unit.convertUnitToPixel(j4, 1440);
          ai1[0] += k4;
          ai1[2] -= k4;
          writeTextBox(false, ai1, s4, ai, acolor, font, 0, 0, 1, 1, k, 1, s2, color1, color, null, false, sb);
        }

      } else
      {
        writeTextBox(false, ai1, s, ai, acolor, font, 0, 0, 1, 1, k, 1, s2, color1, color, null, false, sb);
      }
      break;
    default:
      writeWordsRun(s, ai, j2, s2, acolor, color1, color, sb);
      break;
    }
  } 
  
  private static final int UNIT_CODES[] = {
    20, 1, 2, 3, 19, 202, 75, 24
  };
  private int unitPixels;
  private ImageEngine imageEngine;
  private StringBuffer buffer;
  private PrintWriter writer;
  private Stack offsetStack;
  private int elementsCount;
  private int cellWidth;
  private int cellHeight;
  private Hashtable ascentTable = new Hashtable();

  private static final char HEX_DIGITS[] = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
    'a', 'b', 'c', 'd', 'e', 'f'
  };
  private int dxValue;
  private int dyValue;
  private Communicator widthComms[];
  private static String fillRectCodes[][];
}

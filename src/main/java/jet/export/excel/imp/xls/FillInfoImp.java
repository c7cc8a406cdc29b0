/*
 * Describes one fill (a solid colour, a gradient or a pattern) and turns it into chart area
 * records. The constructor chosen fixes which single kind of fill an instance is, through the
 * colorFill, gradientFill and patternFill flags, and each kind records the colours it uses in the
 * shared GlobalWorksheet. Gradient stops are gathered in a GradientTempInfo, reduced to a first,
 * last and possibly middle stop, and converted by buildGradientInfo into a GradientInfo with a
 * style and variant. getAreaRecords then emits an AreaFormat record, followed for gradients and
 * patterns by a describe record built from a 29-int array.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.PatternFillInfo;

public class FillInfoImp implements ColorFillInfo, jet.export.excel.api.GradientInfo, PatternFillInfo {

  /**
   * Solid-colour fill; a null colour is kept but not registered with the worksheet, and it makes
   * isNoFill return true.
   */
  public FillInfoImp(Color cl, GlobalWorksheet gw) {
    worksheet = gw;
    colorFill = true;
    fillColor = cl;
    if (fillColor != null)
      worksheet.addColor(fillColor);
  }

  /**
   * Gradient fill whose type byte becomes the shading type read by buildGradientInfo, with stops
   * added afterwards. A byte argument selects this overload, while an int argument selects the
   * pattern one.
   */
  public FillInfoImp(byte type, GlobalWorksheet gw) {
    worksheet = gw;
    gradientFill = true;
    gradientTemp = new GradientTempInfo(type);
  }

  /**
   * Pattern fill; the pattern number and worksheet go to PatternInfo, which setForeColor,
   * setBackColor and getAreaRecords then use.
   */
  public FillInfoImp(int p, GlobalWorksheet gw) {
    worksheet = gw;
    patternFill = true;
    patternInfo = new PatternInfo(p, gw);
  }
  
  public Color getFillColor() {
    return fillColor;
  }

  /**
   * Requires an instance made by the gradient constructor, since only it creates gradientTemp; a
   * stop with a null colour is dropped without effect.
   */
  @Override
  public void addGradientStop(Color cl, double dif, double xy) {
    if (cl != null)
      gradientTemp.addStop(cl, dif, xy);
  }

  /**
   * Returns null unless this is a gradient fill. Missing stops are filled in first, so both end
   * stops exist before their colours are read.
   */
  GradientInfo buildGradientInfo() {
    if (isGradientFill()) {
      // No stop yet, so a white stop is placed at position 0.
      if (gradientTemp.firstStop == null)    {
          addGradientStop(Color.WHITE, 100.0, 0.0);
      }
      // Only one stop, so a black end is placed 10 past it; a single stop at 30 gets a black end
      // at 40.
      if (gradientTemp.lastStop == null)    {
          addGradientStop(Color.BLACK, 100.0, gradientTemp.firstStop.pos + 10D);
      }
      int style = 0;
      int vari = 0;
      // Maps the shading type to a style and variant; types 5 to 8 and any other value fall to the
      // default and keep style 0 and variant 0, and type 3 also keeps variant 0.
      switch (gradientTemp.shadingType)   {
      case 1:
        style = GradientInfo.DIAGONAL_UP;
        vari = GradientInfo.STYLE3;
        break;

      case 2:
        style = GradientInfo.HORIZONAL;
        vari = GradientInfo.STYLE3;
        break;

      case 3:
        style = GradientInfo.DIAGONAL_DOWN;
        break;

      case 4:
        style = GradientInfo.VERTICAL;
        vari = GradientInfo.STYLE3;
        break;

      case 9:
        style = GradientInfo.FROM_CORNER;
        vari = GradientInfo.STYLE4;
        break;

      case 10:
        style = GradientInfo.FROM_CORNER;
        vari = GradientInfo.STYLE3;
        break;

      case 11:
        style = GradientInfo.FROM_CENTER;
        vari = GradientInfo.STYLE3;
        break;

      case 12:
        style = GradientInfo.FROM_CORNER;
        vari = GradientInfo.STYLE2;
        break;

      case 13:
        style = GradientInfo.FROM_CORNER;
        vari = GradientInfo.STYLE1;
        break;

      default:
        break;
      }

      // For the linear types (4 and below), a middle stop between two ends of the same RGB colour
      // forces the variant to STYLE3.
      if (gradientTemp.shadingType <= 4 && gradientTemp.midStop != null
          && gradientTemp.firstStop.cl.getRGB() == gradientTemp.lastStop.cl.getRGB())
        vari = GradientInfo.STYLE3;
        
      // The GradientInfo constructor may still change the variant, for example FROM_CENTER with
      // STYLE2 or STYLE4 becomes 0; only the two end colours are carried over, never the middle
      // stop.
      GradientInfo gradInfo = new GradientInfo(style, vari, worksheet);
      gradInfo.setColor1(gradientTemp.firstStop.cl);
      gradInfo.setColor2(gradientTemp.lastStop.cl);
      return gradInfo;

    }
    return null;

  }

  /**
   * Needs a pattern-constructed instance, the only kind that holds a PatternInfo.
   */
  @Override
  public void setBackColor(Color cl) {
    patternInfo.setBackColor(cl);
  }

  @Override
  public void setForeColor(Color cl) {
    patternInfo.setForeColor(cl);
  }

  public PatternInfo getPattern() {
    return patternInfo;
  }
  
  /**
   * Collects gradient stops, keeping a first and last stop ordered by position and, for linear
   * types, a middle stop.
   */
  class GradientTempInfo  {

    public GradientTempInfo(byte type2)  {
      shadingType = type2;
    }

    /**
     * Places a stop by its position xy and registers its colour with the worksheet only when the
     * stop was kept.
     */
    void addStop(Color cl, double dif, double xy) {
      boolean change = true;
      if (firstStop == null)  {
        firstStop = new StopInfo(cl, dif, xy);
      }  else if(lastStop == null)        {
        // Second stop: the one with the smaller position becomes firstStop; on equal positions the
        // earlier stop stays first.
        if (firstStop.pos > xy)        {
          lastStop = firstStop;
          firstStop = new StopInfo(cl, dif, xy);
        }   else     {
          lastStop = new StopInfo(cl, dif, xy);
        }
      }  else if(shadingType <= 4)  {
        // LINE

        if (xy == firstStop.pos)
          firstStop = new StopInfo(cl, dif, xy);
        else if(xy == lastStop.pos)
          lastStop = new StopInfo(cl, dif, xy);
        else
        if (xy < firstStop.pos) {
        // Linear types with both ends set: a stop at an end's exact position replaces that end;
        // one before the first becomes the new first with the old first moved to midStop; any
        // other position replaces the last and moves the old last to midStop.
        midStop = firstStop;
        firstStop = new StopInfo(cl, dif, xy);
      }   else     {
          midStop = lastStop;
          lastStop = new StopInfo(cl, dif, xy);
        }
      }   else      {
        // Other types keep only the outer stops: a stop at or beyond either end replaces that end,
        // and one strictly between them is discarded without registering its colour.
        if (xy <= firstStop.pos)
          firstStop = new StopInfo(cl, dif, xy);
        else if(xy >= lastStop.pos)
          lastStop = new StopInfo(cl, dif, xy);
        else
          change = false;
      }
      if (change)       {
        worksheet.addColor(cl);
      }
    }

    byte shadingType;
    StopInfo firstStop;
    StopInfo midStop;
    StopInfo lastStop;
  }

  /**
   * One gradient stop holding the colour, position and dif value as passed to addGradientStop.
   */
  class StopInfo  {
    StopInfo(Color cl, double dif, double xy)  {
      this.cl = cl;
      this.dif = dif;
      pos = xy;
    }

    double pos;
    Color cl;

    double dif;
  }

  /**
   * True only for a colour fill with no colour; gradient and pattern fills are never reported as
   * empty.
   */
  @Override
  public boolean isNoFill() {
    if (isColorFill())
      return fillColor == null;
    else
      return false;
  }

  @Override
  public boolean isColorFill() {
    return colorFill;
  }

  @Override
  public boolean isGradientFill() {
    return gradientFill;
  }

  @Override
  public boolean isPatternFill() {
    return patternFill;
  }

  public boolean isTexture() {
    return false;
  }

  public TextureInfo getTexture() {
    return null;
  }

  private Color fillColor;
  private PatternInfo patternInfo;
  private GradientTempInfo gradientTemp;
  /**
   * Shared colour registry; the constructors and addStop add colours to it and getAreaRecords
   * looks up their indexes.
   */
  private GlobalWorksheet worksheet;
  /**
   * Exactly one of these three flags is set, by whichever constructor was used.
   */
  private boolean colorFill;
  private boolean gradientFill;
  private boolean patternFill;

/**
 * Builds the chart area records describing this fill.
 */
public List getAreaRecords(boolean hasFrame)  {
    // Records are returned in write order, the AreaFormat first and then any describe record;
    // hasFrame is passed to each AreaFormat as its round flag.
    List records = new ArrayList();
    if (isColorFill()){
        int fill = 0;
        // Fill code 1 when a colour is present, 0 when it is null.
        if (fillColor != null)
            fill = 1;
        jet.export.excel.imp.xls.chart.AreaFormat af = new jet.export.excel.imp.xls.chart.AreaFormat(fillColor, null, (short)fill, worksheet);
        af.setIsRound(hasFrame);
        records.add(af);
    } else if(isGradientFill()){
        // Fixed header slots shared with the pattern branch; the remaining slots stay 0 unless a
        // style below sets them.
        int data[] = new int[29];
        data[2] = 1 << 16;
        data[4] = 1 << 16;
        data[5] = 0x100000f4;
        data[10] = 1;

        // Not null here, because this branch runs only for gradient fills.
        GradientInfo info = buildGradientInfo();
        int style = info.getShadingStyle();
        switch(style){
        case 0:
            data[0] = 7;
            break;

        case 1:
            data[0] = 7;
            data[11] = 0xffa60000;
            break;

        case 2:
            data[0] = 7;
            data[11] = 0xff790000;
            break;

        case 3:
            data[0] = 7;
            data[11] = 0xffd30000;
            break;

        // FROM_CORNER: the variant chooses which of slots 13 to 16 are set; STYLE2 (50) sets 13
        // and 15, STYLE3 (100) sets 14 and 16, STYLE4 (-50) sets all four, and STYLE1 sets none.
        case 4:
            data[0] = 5;
            int variant = info.getVariant();
            if (variant == 50){
                data[13] = 1 << 16;
                data[15] = 1 << 16;
            } else if(variant == 100){
                data[14] = 1 << 16;
                data[16] = 1 << 16;
            } else if(variant == -50){
                data[13] = 1 << 16;
                data[14] = 1 << 16;
                data[15] = 1 << 16;
                data[16] = 1 << 16;
            }
            break;

        case 5:
            data[0] = 6;
            data[13] = 32768;
            data[14] = 32768;
            data[15] = 32768;
            data[16] = 32768;
            break;
        }
        // Slot 12 holds the variant, except for corner gradients, which store 100 there and carry
        // their variant in slots 13 to 16 instead.
        if (style == GradientInfo.FROM_CORNER)
            data[12] = 100;
        else
            data[12] = info.getVariant();
        Color fg;
        Color bg;
        // GradientInfo's constructor sets TWO_COLORS, so a gradient built by buildGradientInfo
        // takes this branch and writes both colour indexes.
        if (info.getType() == GradientInfo.TWO_COLORS){
            fg = info.getColor1();
            bg = info.getColor2();
            data[1] = 0x08000000 + worksheet.getColorIndex(fg);
            data[3] = 0x08000000 + worksheet.getColorIndex(bg);
            data[28] = 0x40000000 + 3;
        } else {
            // One-colour form: slot 3 holds the degree shifted into the upper 16 bits plus a dark
            // or light constant, and the same colour serves as both AreaFormat colours.
            fg = info.getColor1();
            bg = fg;
            data[1] = 0x08000000 + worksheet.getColorIndex(fg);
            data[3] = (4096 + info.getDegree()) << 16;
            if (info.isDark())
                data[3] += 496;
            else
                data[3] += 752;
            data[28] = 0x40000000 + 0xb;
        }
        jet.export.excel.imp.xls.chart.AreaFormat af = new jet.export.excel.imp.xls.chart.AreaFormat(fg, bg, (short)1, worksheet);
        records.add(af);
        af.setIsRound(hasFrame);
        jet.export.excel.imp.xls.chart.GradientDescribe gd = new jet.export.excel.imp.xls.chart.GradientDescribe(data);
        records.add(gd);
    } else if(isPatternFill()){
        int data[] = new int[29];
        data[0] = 1;
        data[2] = 1 << 16;
        data[4] = 1 << 16;
        data[5] = 0x100000f4;
        data[6] = 105;
        PatternInfo p = getPattern();
        int ktype = p.getType();
        // The pattern type serves both as the AreaFormat fill code and as the index into
        // PatternInfo.patterns, so it must lie within that array.
        jet.export.excel.imp.xls.chart.AreaFormat af = new jet.export.excel.imp.xls.chart.AreaFormat(p.getColor1(), p.getColor2(), (short)ktype, worksheet);
        af.setIsRound(hasFrame);
        records.add(af);
        Info el = PatternInfo.patterns[ktype];
        data[7] = el.getType();
        // Colour indexes come from the AreaFormat just built, which is why it is created before
        // the data array is completed.
        data[1] = 0x08000000 + af.getIcvFore();
        data[3] = 0x08000000 + af.getIcvBack();
        data[28] = 0x40000000 + 3;
        jet.export.excel.imp.xls.chart.PatternDescribe pd = new jet.export.excel.imp.xls.chart.PatternDescribe(data, el.getId(), el.getDescribe(), el.getName());
        records.add(pd);
    } else if(isTexture()){
        int data[] = new int[29];
        data[0] = 2;
        data[2] = 1 << 16;
        data[4] = 1 << 16;
        data[5] = 0x100000f4;
        data[6] = 0x3a69;
        data[7] = 70;
        data[8] = 2;
        TextureInfo p = getTexture();
        jet.export.excel.imp.xls.chart.AreaFormat af = new jet.export.excel.imp.xls.chart.AreaFormat(Color.white, Color.black, (short)1, worksheet);
        af.setIsRound(hasFrame);
        records.add(af);
        data[1] = 0x08000000 + af.getIcvFore();
        data[3] = 0x08000000 + af.getIcvBack();
        data[28] = 0x40000000 + 3;
        jet.export.excel.imp.xls.chart.TextureDescribe pd = new jet.export.excel.imp.xls.chart.TextureDescribe(data, p.getData(), p.getName());
        records.add(pd);
    }
    return records;
}


}

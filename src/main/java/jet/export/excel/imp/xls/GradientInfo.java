/*
 * Carries a gradient's shading style, variant and colours as produced by
 * FillInfoImp.buildGradientInfo and read by its getAreaRecords.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

public class GradientInfo {

  public static final int ONE_COLOR = 0;

  public static final int TWO_COLORS = 1;

  public static final int HORIZONAL = 0;

  public static final int VERTICAL = 1;

  public static final int DIAGONAL_UP = 2;

  public static final int DIAGONAL_DOWN = 3;

  public static final int FROM_CORNER = 4;

  public static final int FROM_CENTER = 5;

  public static final int STYLE1 = 0;

  public static final int STYLE2 = 50;

  public static final int STYLE3 = 100;

  public static final int STYLE4 = -50;

  /**
   * Always starts as TWO_COLORS. With FROM_CENTER, STYLE2 (50) and STYLE4 (-50) are stored as 0,
   * so FROM_CENTER with 50 reads back 0; every other combination keeps the variant as given.
   */
  public GradientInfo(int sadingStyle, int variant, GlobalWorksheet ws) {
    worksheet = ws;
    type = TWO_COLORS;
    shadingStyle = sadingStyle;
    if ((sadingStyle == FROM_CENTER) &&
        ((variant == STYLE2) || (variant == STYLE4)))
      this.variant = 0;
    else
      this.variant = variant;
  }

  public void setColor1(Color color) {
    color1 = color;
  }

  public Color getColor1() {
    return color1;
  }

  public void setColor2(Color color) {
    color2 = color;
  }

  public Color getColor2() {
    return color2;
  }

  public int getShadingStyle() {
    return shadingStyle;
  }

  public int getVariant() {
    return variant;
  }

  public int getType() {
    return type;
  }

  public boolean isDark() {
    return dark;
  }

  public void setDegree(int d) {
    degree = d;
  }

  public int getDegree() {
    return degree;
  }

  int type;

  int shadingStyle;

  int variant;

  private Color color1, color2;

  /**
   * degree has a setter but dark has none, so isDark stays false unless the field is set within
   * the package.
   */
  int degree;

  boolean dark;

  private GlobalWorksheet worksheet;
}

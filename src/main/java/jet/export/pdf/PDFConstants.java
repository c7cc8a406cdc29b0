/*
 * Shared constants for PDF export: alignment, border-line, fill-pattern and image codes, border
 * side indices with the property names they select, sizes converted from inches, and the texts,
 * fonts and measured sizes of an evaluation-copy notice. The notice fields are computed when the
 * interface is first initialized, from JResource messages and PDFWriter font metrics, so that
 * initialization depends on those classes.
 */
package jet.export.pdf;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import jet.JResource;
import jet.export.util.ExportConstants;

/**
 * Export to pdf constant variable definition.
 */
public interface PDFConstants extends ExportConstants {
    // align constant enumerate
    int ALIGN_LEFTTOP = 1;
    /**
     * The codes 1 to 9 run row by row over a 3x3 grid, left, center and right across and top,
     * center and bottom down; 10 to 12 add justified text at each vertical position.
     */
    int ALIGN_CENTERTOP = 2;
    int ALIGN_RIGHTTOP = 3;
    int ALIGN_LEFTCENTER = 4;
    int ALIGN_CENTERCENTER = 5;
    int ALIGN_RIGHTCENTER = 6;
    int ALIGN_LEFTBOTTOM = 7;
    int ALIGN_CENTERBOTTOM = 8;
    int ALIGN_RIGHTBOTTOM = 9;
    int ALIGN_JUSTIFYTOP = 10;
    int ALIGN_JUSTIFYCENTER = 11;
    int ALIGN_JUSTIFYBOTTOM = 12;

    /**
     * Horizontal-only alignment, numbered from 0, unlike the combined codes above.
     */
    int ALIGNLEFT = 0;
    int ALIGNCENTER = 1;
    int ALIGNRIGHT = 2;
    int ALIGNJUSTIFY = 3;

    // border line constant enumerate
    int NONE_LINE = 0;
    int SOLID_LINE = 1;
    int DASHED_LINE = 2;
    int DOTTED_LINE = 3;
    int DASHDOT_LINE = 4;
    int DOUBLE_LINE = 5;
    int BOLD_LINE = 6;
    int SHORT_LINE = 7;
    int BOLDSHORT_LINE = 8;
    int BOLDDOT_LINE = 9;
    int MID_LINE = 10;
    int BOLDMID_LINE = 11;
    int BOLDDASHDOT_LINE = 12;
    int TDASHDOT_LINE = 13;
    int BOLDTDASHDOT_LINE = 14;
    int UNDEE_LINE = 15;
    int BOLDUNDEE_LINE = 16;
    int DOUBLEUNDEE_LINE = 17;

    // fill pattern type constant enumerate
    int NONE_PATTERN = 0;
    int PERCENT50_PATTERN = 1;
    int HLINE_PATTERN = 2;
    int VLINE_PATTERN = 3;
    int HATCH_PATTERN = 4;
    int SLASH_PATTERN = 5;

    // cell repeat pattern constant enumerate
    int H_LINE = 1;
    int V_LINE = 2;
    int HV_LINE = 3;

    // default shadow width: 0.045777 inch
    int DEFAULT_SHADOW_WIDTH = Unit.convertInchToUnit(0.045777);

    // border type
    int TOP = 0;
    /**
     * Side indices 0 to 3 pick that side's entry in the three name arrays below, and
     * BORDERLINECOUNT is the length of each array.
     */
    int LEFT = 1;
    int BOTTOM = 2;
    int RIGHT = 3;
    int BORDERLINECOUNT = 4;
    String BORDERLINENAME[] = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
    String NEWBORDERWIDTH[] = {"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"};
    String NEWBORDERCOLOR[] = {"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"};

    String EXP = ".pdf";
    char WRAPCHAR = '\n';
    int NOJFONT = -1;

    double MIN_VALUE = 0.001;

    // limited bound: 200 inch
    int LIMITEDBOUND = Unit.convertInchToUnit(200.0);

    // cell repeat pattern constant define
    int CENTER_X = 2;
    int CENTER_Y = 1;
    int DELTA_X = 3;
    int DELTA_Y = 2;

    int TOP_LINE = 20;
    int BOTTOM_LINE = 12;
    int LINE_SPACE = 5;

    // data built for evaluation copy string
    String EVAL = "JReport Evaluation Copy";
    String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");
    String FONT = "*ArialNarrow";
    /**
     * Both notice fonts use the same face, at 20 and 12 points, and their AWT metrics are fetched
     * once through PDFWriter.
     */
    PDFFont FT = new PDFFont(FONT, Font.PLAIN, 20.0F);
    PDFFont FB = new PDFFont(FONT, Font.PLAIN, 12.0F);
    FontMetrics FMT = PDFWriter.getFontMetrics(FT.getAwtFont());
    FontMetrics FMB = PDFWriter.getFontMetrics(FB.getAwtFont());

    Color DEF_COLOR = Color.cyan;
    Color SPE_COLOR = Color.magenta;
    /**
     * Line heights and string widths of the notice texts, measured once from those metrics.
     */
    int TH = FMT.getHeight();
    int BH = FMB.getHeight();
    int TW = FMT.stringWidth(EVAL);
    int BW1 = FMB.stringWidth(CONTACT);
    int BW2 = FMB.stringWidth(PHONE);

    // Image format constant flag
    int JPEG = 0;
    int GIF = 1;
    int BMP = 2;

    // Image compression constant flag.
    int NOCOMPRESS = -1;
    /**
     * NOCOMPRESS is -1, which keeps it apart from a compression level such as DEFAULT_COMPRESS.
     */
    int DEFAULT_COMPRESS = 20;

    int DPI = 72;
    /**
     * The default shadow width converted from units to pixels at 72 DPI.
     */
    int shadow = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH, DPI);

    // pdf webLink codeset
    int ANSI = -1;
    /**
     * ANSI is -1, and the four Asian codesets take 0 to 3.
     */
    int SC = 0; //Simplified Chinese;
    int TC = 1; // Traditional Chinese;
    int KO = 2; // Korean;
    int JA = 3; // Japanese
    String ESCAPE = "\\/:*?\"<>|()";

    /**
     * The ids here form two groups that reuse the numbers 1 to 4, so a value has meaning only
     * within the group it belongs to; Enable_Hyperlink_On_PDF continues the second group at 7.
     */
    final static int Strike_Out = 1;
    final static int Under_line = 2;
    final static int FOREGROUND = 3;
    final static int FontStyle = 4;
    final static int Line = 1;
    final static int SHADOW = 2;
    final static int Shadow_Color = 3;
    final static int Border_Color = 4;
    final static int Border_Width = 5;
    final static int BACKGROUND = 6;

    final static int Enable_Hyperlink_On_PDF = 7;
}

package jet.export.html;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSColumn;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.naming.PropertyNameConstant;

/**
 * Exports report results to HTML.
 */

public class HtmlExporter extends AbstractExporter {
    // height of the navigator bar
    int I = HtmlConstant.NavigatorBarHeight;

    // This stored all text need to add style sheet.
    protected StringBuffer _cssBuffer;

    // file name prefix of the exported files
    protected String _exportFileNameHeader;
    protected String _exportPath;

    // store all text used to declares style
    protected Map _styleTable = new HashMap();

    // Parameters used to control the exporter.
    protected HtmlParameter _params;
    protected int _resolution = -1;
    protected String _encoding = "UTF-8";

    private int C = 0;

    File B;

    BufferedWriter D;

    /**
     * Label of the link to the first page.
     */
    String LINKTAGET = JResource.getMessage("HTML_FIRST");

    /**
     * Label of the link to the previous page.
     */
    String NavigatorBarHeight = JResource.getMessage("HTML_PREV");

    /**
     * Label of the link to the next page.
     */
    String RelativePosition = JResource.getMessage("HTML_NEXT");

    /**
     * Label of the link to the last page.
     */
    String WHITE = JResource.getMessage("HTML_LAST");

    /**
     * Prefix of the content frame title; the file name header follows it.
     */
    String addAll = JResource.getMessage("HTML_ReportFrameTitleHead");

    /**
     * Title of the table-of-contents frame.
     */
    String addSectionAnchor = JResource.getMessage("HTML_TocFrameTitle");

    /**
     * File extension for every exported page and frame file.
     */
    private String background = ".html";

    private int convertUnitToPixel = 0;

    private int createMapLink = 0;

    private String dispose = "t0";

    private int drawFirstButton = 0;

    Map drawLastButton = new HashMap();

    private int drawNavigationHrefTag = -1;

    private int drawNextButton = 2;

    int drawPriorButton = 0;

    private void fillRect(StringBuffer style,
            StringBuffer brief, int fontStyle, boolean fromSubReport) {
        // Bold and italic are tested separately, so both can apply. fromSubReport picks which
        // buffer gets the rule.
        if ((fontStyle & Font.BOLD) == Font.BOLD) {
            if (fromSubReport) {
                style.append("font-weight:bold;");
            } else {
                brief.append("font-weight:bold;");
            }
        }
        if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
            if (fromSubReport) {
                style.append("font-style:italic;");
            } else {
                brief.append("font-style:italic;");
            }
        }
    }

    /**
     * Both flags give "text-decoration:line-through underline;". A formula on either property
     * sends the rule to condition instead of text.
     */
    private boolean flush(JRVisiableResult o,
            StringBuffer text,
            StringBuffer condition)
    {
        boolean isExpFormula = false;
        String newStrikeOut = "StrikeOut";
        String newUnderline = "Underline";

        if (CCUtil.isChangeByFormularProperty(o,newStrikeOut)
                ||CCUtil.isChangeByFormularProperty(o,newUnderline)) {
            isExpFormula = true;
        }

        boolean isStrike = Z(o,newStrikeOut);
        boolean isUnderline = Z(o,newUnderline);

        String str = "";
        if (isStrike) {
            str += "line-through";
        }
        if (isUnderline) {
            str += " underline";
        }
        // Nothing is written when neither flag is set, but the formula status is still returned.
        if (str.equals("")) {
            return isExpFormula;
        }

        str = "text-decoration:" + str + ";";
        if (isExpFormula) {
            condition.append(str);
        } else {
            text.append(str);
        }
        return isExpFormula;
    }

    /**
     * Converts twips to pixels at _resolution.
     */
    private int format(int twip) {
        return Unit.convertUnitToPixel(twip, _resolution);
    }

    /**
     * Relative sizes are in em against a 12pt base. For example, a font of 18pt gives 1.5em.
     * Unknown browser types fall back to a fixed 12pt.
     */
    String I(int fontSize) {
        if (_params.isAbsoluteFontSize()) {
            return format(fontSize) + "px;";
        } else {
            double pt = Unit.convertUnitToInch(fontSize) * 72;
            switch( _params.getBrowserType()) {
            case 0:
            case 2:
                return (pt / 12) + "em;";
            case 1:
                return (pt / 12) + "em;";
            default:
                return "12pt;";
            }
        }
    }

    protected boolean isInvisibleSubReport(DSSubReport o) {
        return CCUtil.getSubReportInvisible(o,"Invisible");
    }

    private boolean generate(JRVisiableResult o,
            StringBuffer text,
            StringBuffer condition,
            String brief,
            String newExtension)
    {
        // Formula-driven properties go to condition; static ones go to text.
        boolean isExpFormula = CCUtil.isChangeByFormularProperty(o,newExtension);
        if (isExpFormula) {
            condition.append(brief);
        } else {
            text.append(brief);
        }
        return isExpFormula;
    }

    StringBuffer get(ExpLineStyle o) {
        StringBuffer str = new StringBuffer();
        // Returns null for the first border style, so every caller must null-check before
        // appending. Otherwise the result has the form "<width>px <style> #<color>;", or ends at
        // the style when there is no color string.
        if (o.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0])) {
            return null;
        }
        str.append(o.getLineWidth() + "px" +
                " " + o.getLineStyle());
        String color = HtmlUtil.getColorString(o.getColor());
        if ((color !=null)) {
            return str.append(" #" + color + ";");
        }
        return str.append(";");
    }

    /**
     * Builds one attribute, with a leading space, ready to put inside a tag. An empty or null
     * value yields "" and no attribute at all.
     */
    String I(JRObjectResult o, String newExtension) {
        String value = "";

        String temp1 = newExtension;

        // tab index properties are numeric
        if (newExtension.equals("ExternalTabIndex")
                || newExtension.equals("TabIndex")) {
            int tabIndex = CCUtil.getIntPropertyByName(o,newExtension);

            // Only a positive tab index is written. Zero or a negative index leaves the value
            // empty, so the attribute is omitted.
            if (tabIndex > 0) {
                value += tabIndex;
            }
        }

        else {
            value = CCUtil.getStringPropertyByName(o,newExtension);
        }

        // The check uses the property name before mapping. "none" drops the attribute, and
        // "column" becomes the HTML value "col".
        if(temp1.equalsIgnoreCase("scope") && value!=null){
            if(value.equalsIgnoreCase("none")){
                value = "";
            }else if(value.equalsIgnoreCase("column")){
                value = "col";
            }
        }

        if (value == null || value.equals("")) {
            return "";
        }

        if (newExtension.equalsIgnoreCase("ExternalID")) {
            temp1 = "id";
        } else if (newExtension.equalsIgnoreCase("rtitle")) {
            temp1 = "title";
        } else if (newExtension
                .equalsIgnoreCase("ExternalTabIndex")) {
            temp1 = "tabindex";
        } else if (newExtension.equalsIgnoreCase("ExternalDir")) {
            temp1 = "dir";
        } else if (newExtension.equalsIgnoreCase("ExternalAccessKey")) {
            temp1 = "accesskey";
        } else if (newExtension.equalsIgnoreCase("ExternalTitle")) {
            temp1 = "title";
        }

        // Names not mapped above are used as the attribute name, lowercased.
        temp1 = temp1.toLowerCase();
        return " " + temp1 + "=" + "\"" + HtmlUtil.HTMLEncode(value) + "\"";
    }

    String I(String value) {
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    private void getAccesskeys(DSParagraphText dSParagraphText,
            ExpRect expRect, String isMap) throws IOException {
        if (isMap == null) {
            isMap = "";
        }

        String classNameOfHref = "";
        String name = C(dSParagraphText);

        // Returns before anything is written, so invisible text adds no markup.
        if (isInvisibleRectSize(expRect)) {
            return;
        }

        String classTemp = isMap
                + I(CCUtil.getStringPropertyByName(dSParagraphText,
                "ExternalStyle"));

        _params(getStyleID(dSParagraphText), expRect, classTemp, classNameOfHref, name);

        String[] tmp = getTextStyle(dSParagraphText);
        String style = getStyleID(dSParagraphText) + "pt";
        writeRectCSS(style, null, tmp[0]);
        String css = "";
        String paragraphText = dSParagraphText.getText();
        int textx = convertUnitToPixel(dSParagraphText.getTextX());
        int y = convertUnitToPixel(dSParagraphText.getTextY());
        int up = CCUtil.getIntPropertyByName(dSParagraphText,"SupersubScript");
        String retainedForReplace = tmp[1];
        // superscript or subscript text is drawn at two thirds of the font size
        if (up == 1
                || up == 2) {
            retainedForReplace += "font-size:"
                    + (I(B(dSParagraphText,"FontSize") * 2 / 3));
        }

        int align = CCUtil.getIntPropertyByName((DSParagraph) dSParagraphText.getParent(),PropertyNameConstant
                .getNameByID(979));

        int size = dSParagraphText.getWords().size();
        // justified text places every word on its own
        if (align == 3 && size > 0) {
            for (int i = 0; i < size; i++) {
                String tempString = (String) dSParagraphText.getWords().elementAt(
                        i);
                float displayWordX = convertUnitToPixel(dSParagraphText
                        .getWordsPosition()[i]
                        + dSParagraphText.getTextX());
                float displayWordY = convertUnitToPixel(dSParagraphText.getTextY());
                C("<div class=\"" + style
                        + "\" style=\"white-space:nowrap;position:absolute;"
                        + "overflow:hidden;left:" + displayWordX + "px;top:"
                        + displayWordY + "px;" + retainedForReplace + "\""+"xy>");
                C(HtmlUtil.HTMLEncode(tempString));
                C("</div>");
            }

        } else {
            C("<div class=\"" + style +
                    "\" style=\"position:absolute;" +
                    "white-space:nowrap;z-index:" +
                    dispose(dSParagraphText) + ";overflow:hidden;left:" + textx +
                    "px;top:" + y + "px;" + retainedForReplace +
                    "\">");
            C(HtmlUtil.HTMLEncode(paragraphText));
            C("</div>");
        }
        C("</div>");
    }

    protected void drawPriorButton(int pageNumber)
    throws IOException {
        // Links to the page before pageNumber.
        drawNavigationHrefTag(NavigatorBarHeight, getBorderJoint(pageNumber - 1),
                false);
    }

    /**
     * Links to the page number held in createMapLink, which is used as the last page.
     */
    protected void drawLastButton()
    throws IOException {
        drawNavigationHrefTag(WHITE, getBorderJoint(createMapLink), false);
    }

    /**
     * Only the next button on page 1 and the first button get accesskey "n".
     */
    protected void drawNextButton(int pageNumber) throws IOException {
        boolean b = false;
        if (pageNumber == 1) {
            b = true;
        }
        drawNavigationHrefTag(RelativePosition, getBorderJoint(pageNumber + 1),
                b);
    }

    protected void drawFirstButton()
    throws IOException {
        drawNavigationHrefTag(LINKTAGET, getBorderJoint(1), true);
    }

    protected void drawNavigationHrefTag(String text, String link,
            boolean b)
    throws IOException
    {
        // The same text serves as both the tooltip and the visible link text.
        C("<a href=\"" + link + "\" title=\"" + text + "\"");
        if (Boolean.valueOf(b).booleanValue() == true) {
            C(" accesskey=\"n\" ");
        }
        C(">" + text + "</a>");
    }

    private String getAlt() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
        buffer.append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; "
                + "charset=" + _encoding + "\" />");
        buffer.append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; "
                + "charset=" + _encoding + "\" />");
        return buffer.toString();
    }

    /**
     * Writes the frameset file, named <header>_1.html. It puts the table of contents in the left
     * 20% and the first page in the right 80%. Frame sources are relative, so both files must sit
     * in the same directory as this one.
     */
    private void getAnchor()
    throws IOException
    {
        Writer f = getBrowserType(_exportPath + "/" + _exportFileNameHeader +
                "_1" + background);

        f.write("<!DOCTYPE html ");
        f.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
        f.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
        f.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
        f.write(getAlt());
        f.write("\n<title>DHTML --- " + _exportFileNameHeader + "</title>\n</head>"); // title
        f.write("\n<frameset cols=\"20%,80%\">");
        f.write("\n<noframes>");
        f.write("\n<body>");
        f.write("\n<h2>Frame Alert</h2>");
        f.write("\n<p>");
        f
        .write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
        f.write("<br />Link to <a href=\"3DArrayBarChart_12.html\">Non-frame version.</a></p>");
        f.write("\n</body>");
        f.write("\n</noframes>");
        f.write("\n<frame src=\"" + getAnchorNameOfPage() + "\" name=\"index\" " + "title=\"" +
                addSectionAnchor + "\" /> ");
        f.write("\n<frame src=\"" + getAppletChartHtmlCodes() + "\" " +
                "name=\"content\" " + "title=\"" + addAll +
                _exportFileNameHeader + "\" /> \n");
        f.write("</frameset>");
        f.write("\n</html>");
        f.close();
    }

    /**
     * The "_11" table-of-contents name must stay the same here and in getAppletProperties, which
     * builds the full path to the same file.
     */
    private String getAnchorNameOfPage() {
        return _exportFileNameHeader + "_11" + background;
    }

    private String getAppletChartHtmlCodes() {
        // Same file name as Z(1), the first page.
        return getCell(1) + background;
    }

    private String getAppletProperties() {
        return _exportPath + File.separator + _exportFileNameHeader + "_11" +
        background;
    }

    /**
     * Decides whether a page is exported. If both the list and the range are null, every page is
     * exported. A non-null but empty list or range selects nothing from that source.
     */
    private boolean getBackground(int pageNumber) {
        if (_params.getExportPageNumberList() == null
                && _params.getExportPageNumberRange() == null) {
            // export all pages.
            return true;
        }

        int listLength = 0;
        int rangeLength = 0;

        int pagex = 0;
        int pagey = 0;

        if (_params.getExportPageNumberList() != null) {
            listLength = _params.getExportPageNumberList().length;
        }
        for (int i = 0; i < listLength; i++) {
            if (pageNumber == _params.getExportPageNumberList()[i]) {
                return true;
            }
        }

        // export pages by range.
        if (_params.getExportPageNumberRange() != null) {
            rangeLength = _params.getExportPageNumberRange().length;
        }
        // Each range is inclusive, {from, to}, and must hold at least two elements. For example,
        // {3, 5} selects pages 3, 4 and 5.
        for (int i = 0; i < rangeLength; i++) {
            int ranges[] = _params.getExportPageNumberRange()[i];
            pagex = ranges[0];
            pagey = ranges[1];
            if (pageNumber >= pagex && pageNumber <= pagey) {
                return true;
            }
        }

        return false;
    }

    StringBuffer I(JRVisiableResult o, ExpRect expRect) {
        StringBuffer css = new StringBuffer();

        // Paragraph text has no border: it returns empty CSS and leaves expRect unchanged.
        if (o instanceof DSParagraphText) {
            return css;
        }

        if (o instanceof DSTable || o instanceof DSColumn) {
            if (Z(o,"ShowBorder")) {
                expRect.setBorderStyle(1, Color.BLACK, 1);
            }
        }

        else if (o instanceof DSField) {
            int borderWidth = convertUnitToPixel(B(o,
                    "BorderWidth"));

            Color borderColor = C(o,"BorderColor");

            boolean listed = false;
            boolean listedEffectStyle = false;
            // Width and color are shared by all four sides, so a formula on either makes every
            // side formula-driven. Static sides go only into expRect with the flag false and
            // produce no CSS.
            if (CCUtil.isChangeByFormularProperty(o,"BorderWidth") ||
                    CCUtil.isChangeByFormularProperty(o,"BorderColor")) {
                listed = true;
            }

            // top line
            int lineType = B(o,"TopLine");
            if (listed || CCUtil.isChangeByFormularProperty(o,"TopLine")) {

                StringBuffer borderStyle = get(new ExpLineStyle(borderWidth,
                        borderColor,
                        lineType));
                if (borderStyle != null) {
                    css.append("border-top").append(":").append(borderStyle);
                }
                expRect.setTopBorder(borderWidth, borderColor, lineType, true);
            } else {
                expRect.setTopBorder(borderWidth, borderColor, lineType, false);
            }
            // left line
            lineType = B(o,"LeftLine");
            if (listed || CCUtil.isChangeByFormularProperty(o,"LeftLine")) {

                StringBuffer borderStyle = get(new ExpLineStyle(borderWidth,
                        borderColor,
                        lineType));
                if (borderStyle != null) {
                    css.append("border-left").append(":").append(borderStyle);
                }
                expRect.setLeftBorder(borderWidth, borderColor, lineType, true);
            }

            else {
                expRect.setLeftBorder(borderWidth, borderColor, lineType, false);
            }
            // bottom line

            lineType = B(o,"BottomLine");
            if (listed ||
                    CCUtil.isChangeByFormularProperty(o,"BottomLine")) {

                StringBuffer borderStyle = get(new ExpLineStyle(borderWidth,
                        borderColor,
                        lineType));
                if (borderStyle != null) {
                    css.append("border-bottom").append(":").append(borderStyle);
                }
                expRect.setBottomBorder(borderWidth, borderColor, lineType, true);
            } else {
                expRect.setBottomBorder(borderWidth, borderColor, lineType, false);
            }
            // right line
            lineType = B(o,"RightLine");
            if (listed ||
                    CCUtil.isChangeByFormularProperty(o,"RightLine")) {

                StringBuffer borderStyle = get(new ExpLineStyle(borderWidth,
                        borderColor,
                        lineType));
                if (borderStyle != null) {
                    css.append("border-right").append(":").append(borderStyle);
                }

                expRect.setRightBorder(borderWidth, borderColor, lineType, true);
            } else {
                expRect.setRightBorder(borderWidth, borderColor, lineType, false);
            }
        } else {
            // other results: each side has its own style, width and color
            boolean listed = false;
            int[] borderStyle = new int[4];
            int[] borderWidth = new int[4];
            Color[] borderColor = new Color[4];
            int[] keys = {0, 1, 2, 3};

            // [0]:topLine, [1]:leftLine, [2]:bottomLine, [3]:rightLine
            String[] keysText = {
                    "TopLine",
                    "LeftLine",
                    "BottomLine",
                    "RightLine"};

            String[] borderWidthText = {
                    "border-top-width",
                    "border-left-width",
                    "border-bottom-width",
                    "border-right-width"};

            String[] borderColorText = {
                    "border-top-color",
                    "border-left-color",
                    "border-bottom-color",
                    "border-right-color"};

            // The loop runs from the right side down to the top, so the emitted CSS order is
            // right, bottom, left, top. HtmlConstant.HtmlBorderName must stay indexed top, left,
            // bottom, right, matching keysText.
            for (int i = keys.length - 1; i >= 0; --i) {
                borderStyle[keys[i]] = B(o,keysText[keys[i]]);
                borderWidth[keys[i]] = convertUnitToPixel(B(o,
                        borderWidthText[keys[i]]));
                borderColor[keys[i]] = C(o,borderColorText[keys[i]]);

                if (CCUtil
                        .isChangeByFormularProperty(o,keysText[keys[i]]) ||
                        CCUtil
                        .isChangeByFormularProperty(o,borderWidthText[keys[i]]) ||
                        CCUtil
                        .isChangeByFormularProperty(o,borderColorText[keys[i]])) {
                    listed = true;
                }

                if (listed) {
                    StringBuffer borderStyleTemp = get(new ExpLineStyle(
                            borderWidth[keys[i]],
                            borderColor[keys[i]],
                            borderStyle[keys[i]]));
                    if (borderStyleTemp != null) {
                        css.append(HtmlConstant.HtmlBorderName[keys[i]]).append(":").append(
                                borderStyleTemp);
                    }
                }

                // Reset for each side, so a formula on one side only forces CSS for that side. In
                // the DSField branch, by contrast, a formula on the shared width or color forces
                // CSS for all four sides.
                listed = false;
            }

            // top line
            expRect.setTopBorder(borderWidth[0], borderColor[0], borderStyle[0]);

            // left line
            expRect.setLeftBorder(borderWidth[1], borderColor[1],
                    borderStyle[1]);

            // right line

            expRect.setRightBorder(borderWidth[3], borderColor[3],
                    borderStyle[3]);

            // bottom line
            expRect.setBottomBorder(borderWidth[2], borderColor[2],
                    borderStyle[2]);
        }

        // A section with ShowBottomLine gets a 1px black bottom line only when no visible bottom
        // border is already set (width 0 or the first, "none", style).
        if (o instanceof DSSection){
            if((expRect.getBottomBorder().getLineWidth()<=0 ||expRect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
                    && Z(o,"ShowBottomLine"))
                expRect.setBottomBorder(1, Color.BLACK, 1);
        }

        return css;
    }

    /**
     * _cssBuffer must be created before the first style is added.
     */
    void Z(String cssString)
    {
        _cssBuffer.append(cssString);
    }

    void getBgColor(StringBuffer bg) {
        Z(bg.toString());
    }

    void I() throws IOException {
        C("</div>");
    }

    /**
     * Drops everything from the last underscore on: "Sales_3" becomes "Sales". Multi-file export
     * then appends the page, as in "Sales_2".
     */
    private String getBooleanPropertyByName(int pageNumber)
    {
        String title = "";
        String reportTitle = _params.getTitle();
        if (reportTitle == null) {
            title = _exportFileNameHeader;
        } else if (reportTitle.lastIndexOf('_') != -1) {
            title = reportTitle.substring(0, reportTitle.lastIndexOf('_'));
        } else {
            title = reportTitle;
        }

        // Page numbers go into the title only when each page has its own file.
        if (_params.IsExportToMultiFiles()) {
            title = title + "_" + pageNumber;
        }
        return title;
    }

    int exportElement = 0;

    private int exportExpandableTableElements;

    private boolean exportFieldLink = true;

    /**
     * Raises the indent and starts a new line. B() lowers it without writing anything.
     */
    void Z() throws IOException
    {
        exportElement++;
        D();
    }

    void B() {
        exportElement--;
    }

    /**
     * Writes a newline and one tab per level, only when exportFieldLink is set. A zero or negative
     * level writes no tabs.
     */
    void D() throws IOException {
        if (exportFieldLink) {
            C("\n");
            for (int i = 0; i < exportElement; i++) {
                C("\t");
            }
        }
    }

    /**
     * All markup goes through D, so D must be open before any write.
     */
    void C(String text) throws IOException {
        D.write(text);
    }

    /**
     * With multi-file export the link points to the page's own file. Otherwise it is an in-page
     * anchor such as "#page_3".
     */
    private String getBorderJoint(int pageNumber) {
        if (_params.IsExportToMultiFiles()) {
            return Z(pageNumber);
        }
        return "#" + getAnchorNameOfPage(pageNumber);
    }

    String Z(int pageNumber) {
        return getCell(pageNumber) + background;
    }

    protected String getAnchorNameOfPage(int pageNumber) {
        return "page_" + pageNumber;
    }

    /**
     * Writes three banner blocks. Each block is shifted 3 inches right (left at 0.5, 3.5 and 6.5
     * inches) and 2 inches down from the one before.
     */
    void getBorderProperties(int x, int y)
    throws IOException
    {
        String styleName;
        StringBuffer modelCss;

        for (int i = 0; i < 3; i++) {
            int tempx = x + Unit.convertInchToPixel(0.5 + i * 3);
            styleName = "evaluation" + i;

            // Each style is registered once through _styleTable, so its CSS is appended to
            // _cssBuffer only on first use.
            if (_styleTable.get(styleName) == null) {
                // register style in css.
                modelCss = new StringBuffer(256);

                modelCss.append("\n.").append(styleName).append("0{\n\t" + "left:")
                .append(tempx)
                .append("px;\n\twidth:256px;\n\t" + "height:" +
                                Unit.convertInchToPixel(0.33) + "px;");
                modelCss.append("\n\tfont-family:").append("Arial Narrow")
                .append(";\n\ttext-align:center;\n\t" + "font-size:20pt;color:#" +
                                HtmlUtil.getColorString(Color.CYAN) + "\n}");

                modelCss.append("\n.").append(styleName).append("1{\n\t" + "left:")
                .append(tempx)
                .append("px;\n\twidth:256px;\n\t" + "height:" +
                                Unit.convertInchToPixel(0.6) + "px;");
                modelCss.append("\n\tfont-family:").append("Arial Narrow")
                .append(";\n\ttext-align:center;\n\t" + "font-size:12pt;color:#" +
                                HtmlUtil.getColorString(Color.CYAN) + "\n}");
                Z(modelCss.toString());
                this._styleTable.put(styleName, modelCss.toString());
            }
            int tempy = y + Unit.convertInchToPixel(i * 2);

            StringBuffer buf = new StringBuffer(512);
            buf.append("<div class=\"").append(styleName).append("0\" " +
            "style=\"position:absolute;overflow:hidden;" + "top:")
            .append(tempy).append("px;\">");
            buf.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
            buf.append("</div>");

            // The second line of the block sits 0.4 inch below the first.
            tempy += Unit.convertInchToPixel(0.4);
            buf.append("<div class=\"").append(styleName).append("1\" " +
            "style=\"position:absolute;overflow:hidden;" +
            "top:").append(tempy)
                    .append("px;\">");
            buf.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").append(
                    JResource.getMessage("Sale")).append("<br />");
            buf.append("\t" + JResource.getMessage("SalePhone"));
            buf.append("&nbsp;<a href = \"http://").append(
                    JResource.getMessage("homeURL")).append("\" title=\"").append(
                    JResource.getMessage("homeURL")).append("\">").append(
                            JResource.getMessage("homeURL")).append("</a>");
            buf.append("</div>");

            // The indent level drops before the newline and tabs are written.
            B();
            D();
            C(buf.toString());

        }
    }

    /**
     * Collects, depth first, the table-of-contents nodes that point to the given page, parents
     * before children. A null tree gives an empty list.
     */
    private List getBorderStyle(TOCNode tree, int pageNumber)
    {
        List v = new ArrayList();
        if (tree != null) {
            if (tree.getPage() == pageNumber) {
                v.add(tree);
            }

            int length = tree.getNodeCount();

            for (int i = 0; i < length; i++) {
                v.addAll(getBorderStyle((TOCNode) tree.getNode(i), pageNumber));
            }

        }
        return v;
    }

    protected void writeMonitorLog(String strEntry)
    {
        // The message is built and logged only when trace level 5 is on.
        if (JRLog.isTrace(5)){
            JRLog.trace(5,5400101,
            		strEntry);
        }
    }
}

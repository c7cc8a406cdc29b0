/*
 * Turns a report text object's rich-text document into positioned result children with evaluated
 * field values. getDynTemplates must run first: under the template's lock it loads the RTF
 * document into rtfDest, keeps its field destinations in sourceFieldDests, and fills templates
 * with one report template per leaf or field destination. createJRObjectResult then takes a
 * recycled text-object result and, unless suppressed, calls measureContentHeight. That method
 * swaps each field destination for a NormalField carrying the record's value, lays out a
 * PageHolder, and records document and paragraph formats. It then walks the layout in layoutFields
 * and puts the original fields back. expandWidth is shared instance state between layoutFields and
 * mergeFollowingChars, and clearMem drops every reference.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.exception.UserException;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.textobj.CharsHolder;
import jet.textobj.ChrObj;
import jet.textobj.ChrSpaceHolder;
import jet.textobj.ChrTabHolder;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.LineHolder;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.PictDest;
import jet.textobj.PictHolder;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TabHolder;
import jet.textobj.TextHolder;
import jet.util.CharBuf;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.JRInterruptedException;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

class JTextObjCreater
{
    final int defaultShadowWidth = 72;
    final int twipsPerPoint = 20;
    /**
     * RTF document being laid out, taken from the template's rtfProp by getDynTemplates;
     * measureContentHeight fails without it.
     */
    RtfDest rtfDest;
    /**
     * Field destinations as read in getDynTemplates, paired by index with the destinations of
     * rtfDest in replaceFieldDests.
     */
    Vector sourceFieldDests;
    /**
     * Maps each RTF leaf, or the FieldDest owning a field's characters, to the report template
     * built for it; layoutFields looks templates up by the same keys.
     */
    HashVector templates;
    JReportEngine reportEngine;
    JetRptTextObject textObject;
    JRecord record;
    JDSTextObj textObj;
    private static JRLogger logger;
    private static int resolution;
    public static final int iShadowWidth;
    /**
     * Extra pixels to spread over the spaces of the run being placed; layoutFields sets it from
     * the CharsHolder and mergeFollowingChars adds the widths of the holders it merges.
     */
    int expandWidth;
    
    JTextObjCreater() {
        this.templates = new HashVector();
        this.textObj = null;
    }
    
    /**
     * Returns the recycled result even when suppressed; a suppressed object skips measurement and
     * keeps the height the recycler gave it.
     */
    public final JRObjectResult createJRObjectResult(final JReportEngine reportEngine, final JetRptTextObject textObject, final JRecord record, final DSContainable dsContainable) {
        this.textObject = textObject;
        this.reportEngine = reportEngine;
        this.record = record;
        (this.textObj = (JDSTextObj)reportEngine.getRecycler().recycleADSObject(textObject.getObjectType())).setTemplate(textObject);
        this.textObj.setParent(dsContainable);
        // Suppression and auto-fit are both evaluated against the new result and the current
        // record.
        if (!textObject.getSuppressed(this.textObj, record)) {
            final int measureContentHeight = this.measureContentHeight(this.textObj);
            // Auto-fit only grows the object: height 300 with content 420 becomes 420, while a
            // failed measurement returns -1 and leaves 300.
            if (textObject.getAutoFit(this.textObj, record)) {
                this.textObj.setHeight(Math.max(this.textObj.getHeight(), measureContentHeight));
            }
        }
        return this.textObj;
    }
    
    /**
     * Returns the content height plus top and bottom border in report units, or -1 when layout
     * fails or does not complete.
     */
    private int measureContentHeight(final DSContainer dsContainer) {
        int convertPixelToUnit = -1;
        // Holds the template's monitor, the same one getDynTemplates takes, for the whole replace,
        // layout and restore sequence on rtfDest.
        synchronized (this.textObject) {
            // Maps each temporary NormalField to the field it displaced, so restoreFields can put
            // the original back.
            final Hashtable replaceFieldDests = new Hashtable();
            try {
                this.replaceFieldDests(replaceFieldDests);
                final PageHolder mainPage = new PageHolder();
                // Layout runs at the PDF resolution, so every holder bound read later is in pixels
                // at that resolution.
                this.rtfDest.setResolution(PDFUnit.getResolution());
                mainPage.setRtf(this.rtfDest);
                // Border width in pixels; innerBounds insets by it, and layoutFields adds it twice
                // to the returned height.
                final int convertUnitToPixel = PDFUnit.convertUnitToPixel(this.textObject.iNBorderWidth);
                final Rectangle copyTxtPropsToJet = this.copyTxtPropsToJet(dsContainer);
                this.initMainPage(mainPage, copyTxtPropsToJet, this.innerBounds(convertUnitToPixel, copyTxtPropsToJet));
                this.copyDocAndParaFormats((DSTextObj)dsContainer, this.rtfDest);
                // If the page could not lay out, the result stays -1 and the caller keeps its
                // existing height.
                if (mainPage.layoutOk) {
                    convertPixelToUnit = this.layoutFields(dsContainer, mainPage, convertUnitToPixel);
                }
                this.restoreFields(replaceFieldDests);
                mainPage.removeAll();
            }
            catch (JRInterruptedException ex) {
                // An interruption is logged and rethrown, so the restore below does not run in
                // that case.
                if (JRLog.isError(2)) {
                    JRLog.error(2, "get JRInterruptedException ", ex);
                }
                throw ex;
            }
            catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
            try {
                // Restoring again covers the path where layout threw before the first restore.
                // After a successful restore this call changes nothing, because the current fields
                // are no longer keys in the map.
                this.restoreFields(replaceFieldDests);
            }
            catch (JRInterruptedException ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "get JRInterruptedException ", ex);
                }
                throw ex;
            }
            catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
        }
        return convertPixelToUnit;
    }
    
    // Walks the laid-out holders and adds a positioned result object to the container for each text run, tab and picture.
    private int layoutFields(final DSContainer dsContainer, final PageHolder pageHolder, final int borderWidth) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Measured height is computed before the walk: a content height of 100 px with a 2 px
        // border gives 104 px, converted to units.
        final int convertPixelToUnit = PDFUnit.convertPixelToUnit(pageHolder.getContentSize().height + 2 * borderWidth, JTextObjCreater.resolution);
        // extra pixel width accumulated on each line, keyed by the line's y
        final Hashtable<Integer, Integer> hashtable = new Hashtable<Integer, Integer>();
        // The most recent text field on the current line, used for line-end alignment; pictures
        // and tabs clear it so that they are never nudged.
        DSField lastField = null;
        // Right edge, in pixels including line shift, of an earlier line that ended in text; -1
        // until the first such line.
        int lineEnd = -1;
        int lineNum = -1;
        int lineBaseline = -1;
        // Holders nest paragraph, line, tab and text, and each level is walked through its head
        // and next links; the first three levels are each assumed to have at least one child.
        ParaHolder paraHolder = (ParaHolder)pageHolder.getHead();
        LineHolder lineHolder = (LineHolder)paraHolder.getHead();
        TabHolder tabHolder = (TabHolder)lineHolder.getHead();
        TextHolder textHolder = (TextHolder)tabHolder.getHead();
        int paraIndex = 0;
        while (textHolder != null) {
            // Only character, space and tab holders become text fields; of the others only
            // pictures produce output, and the rest are skipped.
            if (!(textHolder instanceof CharsHolder) && !(textHolder instanceof ChrSpaceHolder) && !(textHolder instanceof ChrTabHolder)) {
                if (textHolder instanceof PictHolder) {
                    // Picture templates are keyed by the holder's leaf object, matching the
                    // entries getDynTemplates adds for PictDest characters.
                    final JRObjectTemplate jrObjectTemplate = (JRObjectTemplate)this.templates.get(textHolder.chr);
                    final JDSPicture jdsPicture = (JDSPicture)JRObjectResultCreater.createJRObjectResult(this.reportEngine, jrObjectTemplate, this.record, dsContainer);
                    jdsPicture.setTemplate(jrObjectTemplate);
                    final Rectangle bounds = textHolder.getBounds();
                    jdsPicture.setX(PDFUnit.convertPixelToUnit(bounds.x, JTextObjCreater.resolution));
                    jdsPicture.setY(PDFUnit.convertPixelToUnit(bounds.y, JTextObjCreater.resolution));
                    jdsPicture.setWidth(PDFUnit.convertPixelToUnit(bounds.width, JTextObjCreater.resolution));
                    jdsPicture.setHeight(PDFUnit.convertPixelToUnit(bounds.height, JTextObjCreater.resolution));
                    // The stretch height is given in pixels, while the other picture bounds are
                    // converted to report units.
                    jdsPicture.setStretchHeight(bounds.height);
                    dsContainer.add(jdsPicture);
                    jdsPicture.setTextObjParaFmtNO(paraIndex);
                    lastField = null;
                }
            }
            else {
                // A space or tab holder can still carry a ChrObj, in which case it is placed like
                // text; only tab leaves without one take the tab branch below.
                final Obj chr = textHolder.chr;
                if (chr instanceof ChrObj) {
                    // Characters belonging to a field resolve to the field's own template, so
                    // their result shows the evaluated field value.
                    final JRObjectTemplate templateOf = this.templateOf(chr);
                    final DSField field = (DSField)JRObjectResultCreater.createJRObjectResult(this.reportEngine, templateOf, this.record, dsContainer);
                    if (field != null) {
                        // The x position includes the shift already stored for this line's y,
                        // meaning the widening of earlier fields on the same line.
                        this.positionField(textHolder, templateOf, field, this.storedShift(hashtable, textHolder));
                        TextHolder mergeFollowingChars = null;
                        if (textHolder instanceof CharsHolder) {
                            // Holders with no expansion width place the run as a single field;
                            // otherwise the width is spread over its spaces further down.
                            if (((CharsHolder)textHolder).getExpandWidth() == 0) {
                                this.expandWidth = 0;
                                if (templateOf instanceof JetRptTextField) {
                                    // Adjacent runs with the same formatting are folded into this
                                    // field; the returned holder is the last one absorbed, or
                                    // null.
                                    mergeFollowingChars = this.mergeFollowingChars(templateOf, field, mergeFollowingChars, textHolder, tabHolder);
                                }
                            }
                            else {
                                this.expandWidth = ((CharsHolder)textHolder).getExpandWidth();
                                if (templateOf instanceof JetRptTextField) {
                                    mergeFollowingChars = this.mergeFollowingChars(templateOf, field, mergeFollowingChars, textHolder, tabHolder);
                                }
                            }
                        }
                        else {
                            this.expandWidth = 0;
                            if (templateOf instanceof JetRptTextField) {
                                mergeFollowingChars = this.mergeFollowingChars(templateOf, field, mergeFollowingChars, textHolder, tabHolder);
                            }
                        }
                        // The field's own widening is added to the line shift only after its x was
                        // set, so it moves only the holders that follow on the same line.
                        if (this.fieldExpansion(chr, textHolder) != 0) {
                            this.accumulateShift(hashtable, new Integer(textHolder.getBounds().y), hashtable.get(new Integer(textHolder.getBounds().y)), this.storedShift(hashtable, textHolder), this.fieldExpansion(chr, textHolder));
                        }
                        this.applyMetrics(field, textHolder.getBounds(), this.fieldExpansion(chr, textHolder), textHolder);
                        // Holders sharing a y plus baseline count as one line, so runs in
                        // different fonts on the same row keep one lineNum.
                        if (lineBaseline != textHolder.getBounds().y + textHolder.getBaseline()) {
                            lineBaseline = textHolder.getBounds().y + textHolder.getBaseline();
                            ++lineNum;
                        }
                        field.setLineNum(lineNum);
                        lastField = field;
                        if (this.expandWidth == 0) {
                            dsContainer.add(field);
                            field.setTextObjParaFmtNO(paraIndex);
                        }
                        else {
                            field.setTextObjParaFmtNO(paraIndex);
                            // A justified run becomes one field per word group, each carrying the
                            // same paragraph index.
                            final DSField[] splitFieldAtSpaces = this.splitFieldAtSpaces(field, this.expandWidth);
                            for (int i = 0; i < splitFieldAtSpaces.length; ++i) {
                                dsContainer.add(splitFieldAtSpaces[i]);
                                splitFieldAtSpaces[i].setTextObjParaFmtNO(paraIndex);
                            }
                        }
                        if (mergeFollowingChars != null) {
                            // Continuing from the last merged holder skips the holders whose text
                            // is already included in this field.
                            textHolder = mergeFollowingChars;
                        }
                    }
                }
                else if (Obj.isTab(chr)) {
                    // Tab templates are keyed by the leaf itself; getDynTemplates builds them from
                    // keyword leaves.
                    final JRObjectTemplate tabTemplate = (JRObjectTemplate)this.templates.get(chr);
                    final DSField tabField = (DSField)JRObjectResultCreater.createJRObjectResult(this.reportEngine, tabTemplate, this.record, dsContainer);
                    if (tabField != null) {
                        tabField.setTemplate(tabTemplate);
                        ((JetRptTextField)this.templates.get(chr)).sNText = ((ChrTabHolder)textHolder).getLeaderString();
                        final String printText = ((ChrTabHolder)textHolder).getPrintText();
                        tabField.setStartChar((short)0);
                        // The character count is the length of the printed text, not of the leader
                        // string.
                        tabField.setCharLength((short)printText.length());
                        final Rectangle tabBounds = textHolder.getBounds();
                        final Integer lineKey = new Integer(tabBounds.y);
                        final Integer lineShift = hashtable.get(lineKey);
                        int shift = 0;
                        if (lineShift != null) {
                            shift = lineShift;
                        }
                        // A tab's x also includes the accumulated line shift, so it stays after
                        // any widened fields before it.
                        tabField.setX(PDFUnit.convertPixelToUnit(tabBounds.x + shift, JTextObjCreater.resolution));
                        tabField.setY(PDFUnit.convertPixelToUnit(tabBounds.y, JTextObjCreater.resolution));
                        int extra = 0;
                        if (tabTemplate instanceof JetRptField) {
                            final int iNFontSize = ((JetRptField)tabTemplate).iNFontSize;
                            final int fontPixels = Unit.convertUnitToPixel(iNFontSize, Unit.getResolution());
                            // Widening uses the same formula as remainingWidth but truncates
                            // instead of rounding: a width of 100 px, scaled size 12.5 and screen
                            // size 12 gives 100 × 0.5 / 12.5 = 4 px.
                            final double scaledSize = (double)iNFontSize * JTextObjCreater.resolution / 5760.0;
                            final int screen = Holder.twipToScreen(fontPixels * 20);
                            extra = (int)(tabBounds.width * (scaledSize - screen) / scaledSize);
                            if (extra < 0) {
                                extra = 0;
                            }
                        }
                        // The tab field is drawn wider by the extra amount, and that amount is
                        // added to the line shift for the holders after it.
                        tabField.setWidth(PDFUnit.convertPixelToUnit(tabBounds.width + extra, JTextObjCreater.resolution));
                        tabField.setHeight(PDFUnit.convertPixelToUnit(tabBounds.height, JTextObjCreater.resolution));
                        if (extra != 0) {
                            if (lineShift != null) {
                                hashtable.put(lineKey, new Integer(extra + shift));
                            }
                            else {
                                hashtable.put(lineKey, new Integer(extra));
                            }
                        }
                        // Unlike applyMetrics, which uses the self strike line, the tab takes its
                        // strike line from getStrikeline.
                        tabField.setBaseline(PDFUnit.convertPixelToUnit(textHolder.getBaseline(), JTextObjCreater.resolution));
                        tabField.setUnderlineWidth(PDFUnit.convertPixelToUnit(textHolder.getUnderlineWidth(), JTextObjCreater.resolution));
                        tabField.setStrikeline(PDFUnit.convertPixelToUnit(textHolder.getStrikeline(), JTextObjCreater.resolution));
                        tabField.setStrikelineWidth(PDFUnit.convertPixelToUnit(textHolder.getStrikelineWidth(), JTextObjCreater.resolution));
                        if (lineBaseline != tabBounds.y + textHolder.getBaseline()) {
                            lineBaseline = tabBounds.y + textHolder.getBaseline();
                            ++lineNum;
                        }
                        tabField.setLineNum(lineNum);
                        dsContainer.add(tabField);
                        tabField.setTextObjParaFmtNO(paraIndex);
                    }
                    lastField = null;
                }
            }
            // Kept so the line-end step can read the bounds of the line's final holder once the
            // inner lists run out.
            final TextHolder previous = textHolder;
            textHolder = (TextHolder)textHolder.getNext();
            if (textHolder != null) {
                continue;
            }
            tabHolder = (TabHolder)tabHolder.getNext();
            if (tabHolder != null) {
                textHolder = (TextHolder)tabHolder.getHead();
                continue;
            }
            // align the last field of a line with the end of the previous line when they nearly match
            if (lastField != null) {
                final Rectangle bounds = previous.getBounds();
                final Integer shiftValue = hashtable.get(new Integer(bounds.y));
                final int shift = (shiftValue == null) ? 0 : shiftValue;
                // With lineEnd at 300, an end at 302 gives a drift of 2, and the field moves 2 px
                // left. An end at 310 gives a drift of 10, which is more than 3, so 310 becomes
                // the new reference instead.
                if (lineEnd > 0) {
                    final int drift = bounds.x + bounds.width + shift - lineEnd;
                    if (Math.abs(drift) > 3) {
                        lineEnd = bounds.x + bounds.width + shift;
                    }
                    else if (drift != 0) {
                        lastField.setX(lastField.getX() - PDFUnit.convertPixelToUnit(drift, JTextObjCreater.resolution));
                    }
                }
                else {
                    lineEnd = bounds.x + bounds.width + shift;
                }
                lastField = null;
            }
            lineHolder = (LineHolder)lineHolder.getNext();
            if (lineHolder != null) {
                tabHolder = (TabHolder)lineHolder.getHead();
                textHolder = (TextHolder)tabHolder.getHead();
                continue;
            }
            paraHolder = (ParaHolder)paraHolder.getNext();
            if (paraHolder == null) {
                break;
            }
            // paraIndex counts paragraphs from 0 and must match the order in which copyDocAndParaFormats() adds
            // paragraph formats to the text object.
            ++paraIndex;
            lineHolder = (LineHolder)paraHolder.getHead();
            tabHolder = (TabHolder)lineHolder.getHead();
            textHolder = (TextHolder)tabHolder.getHead();
        }
        return convertPixelToUnit;
    }
    
    /**
     * Expects non-empty text: countSpaces and the trailing-space check read its last character.
     * Each part after the first begins with the space or spaces that precede its word.
     */
    private DSField[] splitFieldAtSpaces(final DSField dsField, final int extraWidth) {
        // One extra-pixel slot per space, not counting a trailing space; with no spaces the array
        // is empty, and distributeExtra then drops the extra width.
        final int[] extras = new int[this.countSpaces(dsField.toString())];
        this.distributeExtra(extras, extraWidth);
        final ArrayList<DSField> list = new ArrayList<DSField>(extras.length + 1);
        String s = dsField.toString();
        // Dropping a trailing space keeps the space count in line with the extras array and avoids
        // a final part made only of a space.
        if (s.charAt(s.length() - 1) == ' ') {
            s = s.substring(0, s.length() - 1);
        }
        short start = 0;
        short length = 0;
        int x = dsField.getX();
        boolean inWord = false;
        // For "ab cd" the loop emits "ab" (start 0, length 2), and the tail " cd" (start 2, length
        // 3) becomes the last part below.
        for (short pos = 0; pos < s.length(); ++pos) {
            if (s.charAt(pos) == ' ') {
                if (inWord) {
                    final DSField part = (DSField)dsField.clone();
                    // Start offsets are relative to the original field's first character, so each
                    // part points into the same source text.
                    part.setStartChar(new Integer(part.getStartChar() + start).shortValue());
                    part.setCharLength(length);
                    // Each part's x is the running x plus the extra pixels of the spaces inside
                    // it; the running x then advances by the part's full width, including those
                    // extras.
                    part.setX(x + PDFUnit.convertPixelToUnit(this.spaceExtraWidth(dsField, s, start, length, extras), JTextObjCreater.resolution));
                    final int convertPixelToUnit = PDFUnit.convertPixelToUnit(this.measureSegmentWidth(dsField, s, start, length, extras), JTextObjCreater.resolution);
                    part.setWidth(convertPixelToUnit);
                    x += convertPixelToUnit;
                    start += length;
                    length = 0;
                    list.add(part);
                    inWord = false;
                }
            }
            else {
                inWord = true;
            }
            ++length;
        }
        // The remaining characters always become a final part, so a run without spaces comes back
        // as a single clone.
        final DSField last = (DSField)dsField.clone();
        last.setStartChar(new Integer(last.getStartChar() + start).shortValue());
        last.setCharLength(length);
        last.setX(x + PDFUnit.convertPixelToUnit(this.spaceExtraWidth(dsField, s, start, length, extras), JTextObjCreater.resolution));
        last.setWidth(PDFUnit.convertPixelToUnit(this.measureSegmentWidth(dsField, s, start, length, extras), JTextObjCreater.resolution));
        list.add(last);
        final DSField[] parts = new DSField[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            parts[i] = list.get(i);
        }
        return parts;
    }
    
    /**
     * Width in pixels of one part: its text measured in the field's font, with bold as style bit 1
     * and italic as bit 2, plus the extra pixels of its spaces.
     */
    private int measureSegmentWidth(final DSField dsField, final String s, final short start, final short length, final int[] extras) {
        return TextBreaker.charsWidth(s.substring(start, start + length), FontSets.getFont(dsField.getTemplate().getFontFace(dsField), (dsField.getTemplate().getBold(dsField) ? 1 : 0) | (dsField.getTemplate().getItalic(dsField) ? 2 : 0), this.toPixels(dsField.getTemplate().getFontSize(dsField))), Unit.getResolution()) + this.spaceExtraWidth(dsField, s, start, length, extras);
    }
    
    /**
     * Natural pixel width of the whole field text in its template font, with no justification
     * extras.
     */
    private int fieldTextWidth(final DSField dsField) {
        return TextBreaker.charsWidth(dsField.toString(), FontSets.getFont(dsField.getTemplate().getFontFace(dsField), (dsField.getTemplate().getBold(dsField) ? 1 : 0) | (dsField.getTemplate().getItalic(dsField) ? 2 : 0), this.toPixels(dsField.getTemplate().getFontSize(dsField))), Unit.getResolution());
    }
    
    /**
     * Finds the extras slot by counting the spaces before start, then sums the slots of the spaces
     * inside the range. For extras [2,2,1] and "ab cd ef", the part " ef" starts after one space
     * and so adds extras[1] = 2.
     */
    private int spaceExtraWidth(final DSField dsField, final String s, final short start, final short length, final int[] extras) {
        int width = 0;
        int spaceIndex = 0;
        for (short pos = 0; pos < start; ++pos) {
            if (s.charAt(pos) == ' ') {
                ++spaceIndex;
            }
        }
        for (short pos = start; pos < start + length; ++pos) {
            if (s.charAt(pos) == ' ') {
                width += extras[spaceIndex];
                ++spaceIndex;
            }
        }
        return width;
    }
    
    /**
     * Converts report units to pixels at the resolution fixed when the class loaded.
     */
    private int toPixels(final int value) {
        return PDFUnit.convertUnitToPixel(value, JTextObjCreater.resolution);
    }
    
    /**
     * Debug text for an int array: [2,1] gives "Total=3 Count=2 NO0=2 NO1=1".
     */
    private String describeCounts(final int[] array) {
        String string = "";
        int total = 0;
        for (int i = 0; i < array.length; ++i) {
            total += array[i];
            string = string + " NO" + i + "=" + array[i];
        }
        return "Total=" + total + " Count=" + array.length + string;
    }
    
    /**
     * Same format as describeCounts, but each entry is a string's length and the total is their
     * sum.
     */
    private String describeLengths(final String[] array) {
        String string = "";
        int total = 0;
        for (int i = 0; i < array.length; ++i) {
            total += array[i].length();
            string = string + " NO" + i + "=" + array[i].length();
        }
        return "Total=" + total + " Count=" + array.length + string;
    }
    
    /**
     * Appends count spaces round-robin from the first string: 3 spaces over 2 strings gives 2 to
     * the first and 1 to the second. The array must be non-empty whenever count is positive.
     */
    private void padStrings(final String[] array, int count) {
        int index = 0;
        while (count > 0) {
            array[index] += " ";
            ++index;
            if (index == array.length) {
                index = 0;
            }
            --count;
        }
    }
    
    /**
     * Spreads extra pixels one at a time from the first slot: 5 over 3 slots gives [2,2,1]. An
     * empty array receives nothing, which ends the loop.
     */
    private void distributeExtra(final int[] array, int extra) {
        int index = 0;
        while (extra > 0 && array.length > 0) {
            ++array[index];
            ++index;
            if (index == array.length) {
                index = 0;
            }
            --extra;
        }
    }
    
    /**
     * Counts the spaces in a non-empty string, leaving out a trailing one: "a b " gives 1.
     */
    private int countSpaces(final String s) {
        int count = 0;
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == ' ') {
                ++count;
            }
        }
        if (s.charAt(s.length() - 1) == ' ') {
            --count;
        }
        return count;
    }
    
    /**
     * Widening applies only to report-field templates; anything else contributes 0 to the line
     * shift.
     */
    private int fieldExpansion(final Obj obj, final TextHolder textHolder) {
        int remainingWidth = 0;
        if (this.templateOf(obj) instanceof JetRptField) {
            remainingWidth = this.remainingWidth(this.templateOf(obj), textHolder.getBounds());
        }
        return remainingWidth;
    }
    
    /**
     * Returns the pixel shift stored for the holder's line y, or 0 when no earlier holder on that
     * line was widened.
     */
    private int storedShift(final Hashtable hashtable, final TextHolder textHolder) {
        int shift = 0;
        if (hashtable.get(new Integer(textHolder.getBounds().y)) != null) {
            shift = (Integer)hashtable.get(new Integer(textHolder.getBounds().y));
        }
        return shift;
    }
    
    /**
     * Width comes from measuring the field's own text, not from the holder bounds; height and line
     * metrics come from the holder, converted to units.
     */
    private void applyMetrics(final DSField dsField, final Rectangle rectangle, final int expansion, final TextHolder textHolder) {
        dsField.setWidth(PDFUnit.convertPixelToUnit(this.fieldTextWidth(dsField), JTextObjCreater.resolution));
        dsField.setHeight(PDFUnit.convertPixelToUnit(rectangle.height, JTextObjCreater.resolution));
        dsField.setBaseline(PDFUnit.convertPixelToUnit(textHolder.getBaseline(), JTextObjCreater.resolution));
        dsField.setUnderlineWidth(PDFUnit.convertPixelToUnit(textHolder.getUnderlineWidth(), JTextObjCreater.resolution));
        dsField.setStrikeline(PDFUnit.convertPixelToUnit(textHolder.getSelfStrikeline(), JTextObjCreater.resolution));
        dsField.setStrikelineWidth(PDFUnit.convertPixelToUnit(textHolder.getStrikelineWidth(), JTextObjCreater.resolution));
    }
    
    /**
     * Adds the new widening to an existing line shift, or starts one: with a stored 3 and an
     * expansion of 2 the line gets 5, and a line with no entry gets 2.
     */
    private void accumulateShift(final Hashtable hashtable, final Integer key, final Integer current, final int shift, final int expansion) {
        if (current != null) {
            hashtable.put(key, new Integer(expansion + shift));
        }
        else {
            hashtable.put(key, new Integer(expansion));
        }
    }
    
    /**
     * Pixel widening of a run whose layout font differs from its report font, rounded and never
     * negative. With a width of 120, scaled size 10 and screen size 9, this gives round(120 × 1 /
     * 10) = 12.
     */
    private int remainingWidth(final JRObjectTemplate jrObjectTemplate, final Rectangle rectangle) {
        int round = 0;
        final int iNFontSize = ((JetRptField)jrObjectTemplate).iNFontSize;
        final int convertUnitToPixel = Unit.convertUnitToPixel(iNFontSize, Unit.getResolution());
        final double scaledSize = (double)iNFontSize * JTextObjCreater.resolution / 5760.0;
        round = (int)Math.round(rectangle.width * (scaledSize - Holder.twipToScreen(convertUnitToPixel * 20)) / scaledSize);
        if (round < 0) {
            round = 0;
        }
        return round;
    }
    
    /**
     * Returns the last holder absorbed into the field, or null when the next holder cannot be
     * merged.
     */
    private TextHolder mergeFollowingChars(final JRObjectTemplate jrObjectTemplate, final DSField dsField, final TextHolder lastMerged, final TextHolder current, TabHolder tabHolder) {
        if (!(jrObjectTemplate instanceof JetRptTextField)) {
            return null;
        }
        TextHolder next = (TextHolder)current.getNext();
        final JetRptTextField jetRptTextField = (JetRptTextField)jrObjectTemplate;
        TextHolder merged = lastMerged;
        // Absorbs holders for as long as they are CharsHolders, moving into the next tab holder
        // when the current list ends. A textual holder with a different template type or
        // formatting stops the merge.
        while (next != null && next instanceof CharsHolder) {
            final Obj chr = next.chr;
            if (this.isTextual(chr)) {
                final int printedLength = this.printedLength(next, chr);
                final JRObjectTemplate resolveTemplate = this.resolveTemplate(next, chr);
                if (!(resolveTemplate instanceof JetRptTextField) || !this.sameFormat((JetRptField)jrObjectTemplate, (JetRptField)resolveTemplate)) {
                    break;
                }
                // The absorbed run's text is appended to the first run's template, so the field's
                // text covers both runs.
                this.appendText(jetRptTextField, resolveTemplate);
                // The current holder's bounds grow by each absorbed width, and the later x shift
                // and metric steps read these widened bounds.
                this.extendBounds(current, next);
                if (next instanceof CharsHolder) {
                    this.expandWidth += ((CharsHolder)next).getExpandWidth();
                }
                else if (next instanceof ChrSpaceHolder) {
                    this.expandWidth += ((ChrSpaceHolder)next).getExpandWidth();
                }
                // On the first merge the length restarts from the current holder's size, and later
                // merges add to the field's running length.
                this.updateCharLength(current, dsField, merged, printedLength);
                merged = next;
            }
            next = (TextHolder)next.getNext();
            if (next != null || tabHolder.getNext() == null) {
                continue;
            }
            tabHolder = (TabHolder)tabHolder.getNext();
            if (tabHolder == null) {
                continue;
            }
            next = (TextHolder)tabHolder.getHead();
        }
        return merged;
    }
    
    /**
     * Widens the holder by the following holder's width; the y and height are left unchanged.
     */
    private void extendBounds(final TextHolder textHolder, final TextHolder following) {
        final Rectangle bounds = textHolder.getBounds();
        bounds.width += following.getBounds().width;
        textHolder.setBounds(bounds);
    }
    
    /**
     * Skips the append when both runs share one template, so a field's text is not doubled.
     */
    private void appendText(final JetRptTextField jetRptTextField, final JRObjectTemplate jrObjectTemplate) {
        if (jetRptTextField != jrObjectTemplate) {
            jetRptTextField.sNText += ((JetRptTextField)jrObjectTemplate).sNText;
        }
    }
    
    /**
     * With no previous merge the length is the holder's size plus the new run. For example, 5
     * characters plus 3 gives 8, and a later merge of 2 then gives 10.
     */
    private void updateCharLength(final TextHolder textHolder, final DSField dsField, final TextHolder lastMerged, final int length) {
        if (lastMerged == null) {
            dsField.setCharLength((short)(textHolder.chrSize + length));
        }
        else {
            dsField.setCharLength((short)(dsField.getCharLength() + length));
        }
    }
    
    /**
     * Characters count their holder size and tabs count the length of their printed text; any
     * other leaf counts 0.
     */
    private int printedLength(final TextHolder textHolder, final Obj obj) {
        int length = 0;
        if (obj instanceof ChrObj) {
            length = textHolder.chrSize;
        }
        else if (Obj.isTab(obj)) {
            length = ((ChrTabHolder)textHolder).getPrintText().length();
        }
        return length;
    }
    
    private boolean isTextual(final Obj obj) {
        boolean b = false;
        if (obj instanceof ChrObj || Obj.isTab(obj)) {
            b = true;
        }
        return b;
    }
    
    /**
     * For a tab this also overwrites the shared template's text with the holder's print text, so a
     * merged tab contributes that text.
     */
    private JRObjectTemplate resolveTemplate(final TextHolder textHolder, final Obj obj) {
        JRObjectTemplate jrObjectTemplate = null;
        if (obj instanceof ChrObj) {
            if (obj.getFldOwner() != null) {
                jrObjectTemplate = (JRObjectTemplate)this.templates.get(obj.getFldOwner());
            }
            else {
                jrObjectTemplate = (JRObjectTemplate)this.templates.get(obj);
            }
        }
        else if (Obj.isTab(obj)) {
            jrObjectTemplate = (JRObjectTemplate)this.templates.get(obj);
            ((JetRptTextField)jrObjectTemplate).sNText = ((ChrTabHolder)textHolder).getPrintText();
        }
        return jrObjectTemplate;
    }
    
    /**
     * Binds the result to its template and copies the holder's character range, and the x includes
     * the line shift; width and height are set later by applyMetrics.
     */
    private void positionField(final TextHolder textHolder, final JRObjectTemplate template, final DSField dsField, final int shift) {
        dsField.setTemplate(template);
        dsField.setStartChar((short)textHolder.startPos);
        dsField.setCharLength((short)textHolder.chrSize);
        dsField.setX(PDFUnit.convertPixelToUnit(textHolder.getBounds().x + shift, JTextObjCreater.resolution));
        dsField.setY(PDFUnit.convertPixelToUnit(textHolder.getBounds().y, JTextObjCreater.resolution));
    }
    
    /**
     * A field's characters share one template through their FieldDest, while plain characters and
     * other leaves are keyed by themselves.
     */
    private JRObjectTemplate templateOf(final Obj obj) {
        final FieldDest fldOwner = obj.getFldOwner();
        Object template = null;
        if (fldOwner != null) {
            template = this.templates.get(fldOwner);
        }
        else {
            template = this.templates.get(obj);
        }
        return (JRObjectTemplate)template;
    }
    
    /**
     * The page height is unbounded so the layout never stops at the object's bottom, and the
     * measured height comes from the content size.
     */
    private void initMainPage(final PageHolder pageHolder, final Rectangle outerBounds, final Rectangle rectangle) {
        pageHolder.setBounds(rectangle.x, rectangle.y, rectangle.width, Integer.MAX_VALUE);
        pageHolder.outerBounds = outerBounds;
        pageHolder.offx = 0;
        pageHolder.offy = 0;
        pageHolder.mtrcTmpl = this.rtfDest.chrMtrcTmpl;
        pageHolder.doLayout();
    }
    
    /**
     * Turns the container's bounds from report units into pixels, changing the fields of the
     * rectangle that getUnitBounds returned.
     */
    private Rectangle copyTxtPropsToJet(final DSContainer dsContainer) {
        final Rectangle unitBounds = dsContainer.getUnitBounds();
        unitBounds.x = PDFUnit.convertUnitToPixel(unitBounds.x, JTextObjCreater.resolution);
        unitBounds.y = PDFUnit.convertUnitToPixel(unitBounds.y, JTextObjCreater.resolution);
        unitBounds.width = PDFUnit.convertUnitToPixel(unitBounds.width, JTextObjCreater.resolution);
        unitBounds.height = PDFUnit.convertUnitToPixel(unitBounds.height, JTextObjCreater.resolution);
        return unitBounds;
    }
    
    /**
     * Insets each side that has a line by the line width, or three times it for line style 5, and
     * takes the shadow width off the right and bottom. With a 2 px line, left style 5, top style
     * 1, no right line, bottom style 1, a shadow s and a 200×100 box, the result is x 6, y 2,
     * width 194−s and height 96−s.
     */
    private Rectangle innerBounds(final int lineWidth, final Rectangle rectangle) {
        final Rectangle inner = new Rectangle();
        inner.width = rectangle.width;
        inner.height = rectangle.height;
        final int iNLeftLine = this.textObject.iNLeftLine;
        final int iNTopLine = this.textObject.iNTopLine;
        final int iNRightLine = this.textObject.iNRightLine;
        final int iNBottomLine = this.textObject.iNBottomLine;
        final boolean bNShadow = this.textObject.bNShadow;
        if (iNLeftLine != 0) {
            inner.x = ((iNLeftLine == 5) ? 3 : 1) * lineWidth;
        }
        if (iNTopLine != 0) {
            inner.y = ((iNTopLine == 5) ? 3 : 1) * lineWidth;
        }
        // The left inset is subtracted from the width as well, because the rectangle keeps the
        // full width until here.
        inner.width -= inner.x + (bNShadow ? JTextObjCreater.iShadowWidth : 0);
        if (iNRightLine != 0) {
            inner.width -= ((iNRightLine == 5) ? 3 : 1) * lineWidth;
        }
        inner.height -= inner.y + (bNShadow ? JTextObjCreater.iShadowWidth : 0);
        if (iNBottomLine != 0) {
            inner.height -= ((iNBottomLine == 5) ? 3 : 1) * lineWidth;
        }
        return inner;
    }
    
    /**
     * Null-aware comparison: two nulls are equal, and one null against a colour is not.
     */
    private boolean colorsEqual(final Color color, final Color other) {
        boolean b = false;
        if (color == null) {
            if (other == null) {
                b = true;
            }
        }
        else if (other != null && color.equals(other)) {
            b = true;
        }
        return b;
    }
    
    /**
     * Runs merge only when size, face, both colours, underline, strike-out, italic and bold all
     * match; the first template's font face must not be null.
     */
    private boolean sameFormat(final JetRptField jetRptField, final JetRptField other) {
        return jetRptField.iNFontSize == other.iNFontSize && jetRptField.sNFontFace.equals(other.sNFontFace) && this.colorsEqual(jetRptField.cNForeground, other.cNForeground) && this.colorsEqual(jetRptField.cNBackground, other.cNBackground) && jetRptField.bNUnderline == other.bNUnderline && jetRptField.bNStrikeOut == other.bNStrikeOut && jetRptField.bNItalic == other.bNItalic && jetRptField.bNBold == other.bNBold;
    }
    
    /**
     * Swaps each destination whose current field is a temporary NormalField back to the original,
     * and does nothing when no replacements were recorded.
     */
    private void restoreFields(final Hashtable hashtable) {
        final Vector fldDests = this.rtfDest.getFldDests();
        if (fldDests != null && hashtable.size() > 0) {
            for (int i = 0; i < fldDests.size(); ++i) {
                final FieldDest fieldDest = (FieldDest)fldDests.elementAt(i);
                final Field field = (Field)hashtable.get(fieldDest.getField());
                if (field != null) {
                    fieldDest.setField(field, false);
                }
            }
        }
    }
    
    /**
     * Evaluates the template's children for the current record, then gives every field destination
     * a NormalField whose result text is that evaluated value.
     */
    private void replaceFieldDests(final Hashtable hashtable) {
        final Vector<JRObjectResult> vector = new Vector<JRObjectResult>();
        final Vector fldDests = this.rtfDest.getFldDests();
        final Vector children = this.textObject.getChildren();
        for (int size = children.size(), i = 0; i < size; ++i) {
            final Object element = children.elementAt(i);
            if (element instanceof JRObjectTemplate) {
                try {
                    final JRObjectResult jrObjectResult = JRObjectResultCreater.createJRObjectResult(this.reportEngine, (JRObjectTemplate)element, this.record, this.textObj);
                    // Suppressed children are left out, so their destination falls back to the
                    // single-space text below.
                    if (jrObjectResult != null && !((JRObjectTemplate)element).getSuppressed(jrObjectResult, this.record)) {
                        vector.addElement(jrObjectResult);
                    }
                }
                catch (JRInterruptedException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "get JRInterruptedException ", ex);
                    }
                    throw ex;
                }
                catch (Exception ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
            }
        }
        if (this.sourceFieldDests != null) {
            for (int j = 0; j < this.sourceFieldDests.size(); ++j) {
                final FieldDest fieldDest = (FieldDest)fldDests.elementAt(j);
                final FieldDest sourceDest = (FieldDest)this.sourceFieldDests.elementAt(j);
                final JetRptField jetRptField = (JetRptField)sourceDest.getField();
                // A single space is the default so the field keeps at least one laid-out character
                // when nothing matches.
                String text = " ";
                for (int k = 0; k < vector.size(); ++k) {
                    final DSField dsField = (DSField)vector.elementAt(k);
                    // Matching is by template identity, and the first matching evaluated child
                    // supplies the text.
                    if (dsField.getTemplate() == jetRptField) {
                        text = this.fieldText(dsField);
                        break;
                    }
                }
                // The new field reuses the character formats of the source destination's
                // instruction and result, so the value is laid out in the field's own font.
                final NormalField normalField = new NormalField(ChrObj.newChrObj(sourceDest.getInst().getObjValue("chrfmt"), new CharBuf("/*inst")), ChrObj.newChrObj(sourceDest.getRslt().getObjValue("chrfmt"), new CharBuf(text)), this.rtfDest);
                // Recorded before the swap so that restoreFields can find the original field even
                // if a later step fails.
                hashtable.put(normalField, jetRptField);
                fieldDest.setField(normalField, false);
            }
        }
    }
    
    /**
     * Returns the display text for an evaluated field, never empty: a null or empty result becomes
     * a single space.
     */
    private final String fieldText(final DSField dsField) {
        final int objectType = dsField.getObjectType();
        String text;
        if (objectType == 257) {
            text = dsField.getTemplate().getText(dsField);
        }
        else {
            DbValue dbValue = null;
            // Type 258 reads its column through the RuntimeColumnName property. A groupable column
            // waits for the current group to be fully ready and refreshes the record before
            // reading again.
            if (objectType == 258) {
                final String columnName = (String)dsField.getPropertyByName("RuntimeColumnName").getObject();
                dbValue = this.record.getCell(columnName);
                if (dbValue.getColDesc().isGroupable()) {
                    this.reportEngine.getCurrentGroup().waitWholeReady();
                    this.record.refresh(false);
                    dbValue = this.record.getCell(columnName);
                }
            }
            else if (dsField instanceof DSDBField) {
                dbValue = ((DSDBField)dsField).getValue();
                if (dsField instanceof DSSystemField) {
                    final DSSystemField dsSystemField = (DSSystemField)dsField;
                    // For a system field of type 13 below 1000, the number gets leading spaces: 5
                    // gives six, 42 four and 999 two. Larger values and failed casts fall through
                    // to normal formatting.
                    if (dsSystemField.getTemplate().getFieldType(dsSystemField) == 13) {
                        try {
                            final int intValue = ((DbInteger)dbValue).intValue();
                            if (intValue < 10) {
                                return "      " + intValue;
                            }
                            if (intValue < 100) {
                                return "    " + intValue;
                            }
                            if (intValue < 1000) {
                                return "  " + intValue;
                            }
                        }
                        catch (JRInterruptedException ex) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, "get JRInterruptedException ", ex);
                            }
                            throw ex;
                        }
                        catch (Exception ex) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, ex);
                            }
                        }
                    }
                }
            }
            if (dbValue != null && !dbValue.isNull()) {
                final String format = dsField.getTemplate().getFormat(dsField);
                // A missing, empty or "null" format (in any case) prints the raw value, as does a
                // format that ReportFormat cannot resolve for the value's SQL type.
                if (format == null || format.equals("") || format.equalsIgnoreCase("null")) {
                    text = dbValue.toString();
                }
                else {
                    final DbValueFormat oneFormat = ReportFormat.getOneFormat(dbValue.getSqlType(), format);
                    if (oneFormat != null) {
                        text = oneFormat.format(dbValue);
                    }
                    else {
                        text = dbValue.toString();
                    }
                }
            }
            else {
                text = "NULL";
                try {
                    // Null values show the template's display-null text, or "NULL" when none is
                    // set or reading it fails.
                    if (dsField.getTemplate().getDisplayNull(dsField) == null) {
                        text = "NULL";
                    }
                    else {
                        text = dsField.getTemplate().getDisplayNull(dsField);
                    }
                }
                catch (JRInterruptedException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "get JRInterruptedException ", ex);
                    }
                    throw ex;
                }
                catch (Exception ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
                // For type 260 the text becomes a run of "M" as long as the longer of the text and
                // the format. "NULL" with a 7-character format gives "MMMMMMM".
                if (objectType == 260) {
                    final String nullFormat = dsField.getTemplate().getFormat(dsField);
                    final int max = Math.max(text.length(), (nullFormat == null) ? 0 : nullFormat.length());
                    text = "";
                    for (int i = 0; i < max; ++i) {
                        text += "M";
                    }
                }
            }
        }
        if (text != null && text.length() != 0) {
            text = DSField.convertTextForTextObject(text);
        }
        else {
            text = " ";
        }
        return text;
    }
    
    /**
     * Must run before createJRObjectResult, since it sets rtfDest, sourceFieldDests and templates.
     * It adds to the existing map without clearing it first.
     */
    public HashVector getDynTemplates() {
        synchronized (this.textObject) {
            final RtfDest rtfProp = this.textObject.rtfProp.get();
            // The document is converted by versionConvert before its field destinations are read
            // and its leaves walked.
            Holder.versionConvert(rtfProp);
            this.sourceFieldDests = rtfProp.getFldDests();
            this.rtfDest = rtfProp;
            // Walks every leaf in document order, starting from the first leaf of the first
            // paragraph of the first section.
            for (Obj obj = (Obj)((ParObj)((SecObj)((DocObj)this.rtfDest.getHead()).getHead()).getHead()).getHead(); obj != null; obj = obj.getNextLeaf()) {
                JetObject jetRptTextField = null;
                if (obj instanceof ChrObj) {
                    final FieldDest fldOwner = obj.getFldOwner();
                    // Characters inside a field reuse the field object as their template and are
                    // keyed by their FieldDest, so one key is stored once per character.
                    if (fldOwner != null) {
                        jetRptTextField = (JetObject)fldOwner.getField();
                        this.templates.put(fldOwner, jetRptTextField);
                    }
                    else if (((ChrObj)obj).getHead() instanceof PictDest) {
                        jetRptTextField = new JetRptPicture();
                        final Image img = ((PictDest)((ChrObj)obj).getHead()).getImg();
                        final Rectangle bounds = ((PictDest)((ChrObj)obj).getHead()).getBounds();
                        ((JetRptPicture)jetRptTextField).iNX = bounds.x;
                        ((JetRptPicture)jetRptTextField).iNY = bounds.y;
                        ((JetRptPicture)jetRptTextField).iNWidth = bounds.width;
                        ((JetRptPicture)jetRptTextField).iNHeight = bounds.height;
                        ((JetRptPicture)jetRptTextField).setImg("img" + img.hashCode(), img);
                        // Picture templates are keyed by the character leaf, which is what
                        // layoutFields looks up for a PictHolder.
                        this.templates.put(obj, jetRptTextField);
                    }
                    else {
                        jetRptTextField = new JetRptTextField();
                        String s = obj.getText().toString();
                        // Characters formatted as caps are stored upper-cased, so the template
                        // text matches what is shown.
                        if (obj.hasValue("chrfmt.caps") && obj.getBooleanValue("chrfmt.caps")) {
                            s = s.toUpperCase();
                        }
                        ((JetRptTextField)jetRptTextField).sNText = s;
                        JetRptField.copyTxtPropsToJet(obj, (JetRptField)jetRptTextField, this.rtfDest);
                        this.templates.put(obj, jetRptTextField);
                    }
                }
                else if (((KwdObj)obj).isKwd(895)) {
                    jetRptTextField = new JetRptTextField();
                    JetRptField.copyTxtPropsToJet(obj, (JetRptField)jetRptTextField, this.rtfDest);
                    this.templates.put(obj, jetRptTextField);
                }
                // Each new template is attached to the text object, set to alignment 7 without
                // word wrap, and flagged as a text-object field where the type supports it.
                if (jetRptTextField != null) {
                    jetRptTextField.setParent(this.textObject);
                    if (jetRptTextField instanceof JetRptField) {
                        ((JetRptField)jetRptTextField).iNAlignment = 7;
                        ((JetRptField)jetRptTextField).bNWordWrap = false;
                    }
                    if (jetRptTextField instanceof TextobjFieldable) {
                        ((TextobjFieldable)jetRptTextField).setTextobjFieldable(true);
                    }
                }
            }
        }
        return this.templates;
    }
    
    /**
     * Releases all state and sets templates to null, so this instance cannot run getDynTemplates
     * or create results again.
     */
    public void clearMem() {
        this.rtfDest = null;
        this.sourceFieldDests = null;
        this.templates.clear();
        this.templates = null;
        this.reportEngine = null;
        this.textObject = null;
        this.record = null;
        this.textObj = null;
    }
    
    /**
     * Gives the result the document format and one paragraph format per paragraph of the first
     * section, added in paragraph order.
     */
    private void copyDocAndParaFormats(final DSTextObj dsTextObj, final RtfDest rtfDest) {
        final JDSTextObj jdsTextObj = (JDSTextObj)dsTextObj;
        final DocObj docObj = (DocObj)rtfDest.getHead();
        jdsTextObj.setDocFormat(docObj.getObjValue("docfmt").getTextObjProps());
        for (ParObj nextLeaf = (ParObj)((SecObj)docObj.getHead()).getHead(); nextLeaf != null; nextLeaf = (ParObj)nextLeaf.getNext()) {
            final HashVector textObjProps = nextLeaf.getObjValue("parfmt").getTextObjProps();
            this.setDefaultFont(textObjProps, nextLeaf);
            jdsTextObj.addParaFormat(textObjProps);
        }
    }
    
    /**
     * Records the first text leaf's font face and size as the paragraph's defaults. A missing face
     * becomes 0, while a missing size is stored as null.
     */
    private void setDefaultFont(final HashVector hashVector, final ParObj parObj) {
        final Obj obj = (Obj)parObj.getTexts().objAt(0);
        final Obj objValue = obj.getObjValue(obj.getProp("chrfmt"));
        Integer fontFace = (Integer)objValue.getPropValue("f");
        final Integer fontSize = (Integer)objValue.getPropValue("fs");
        if (fontFace == null) {
            fontFace = new Integer(0);
        }
        hashVector.put("DefaultParaFontFace", fontFace);
        hashVector.put("DefaultParaFontSize", fontSize);
    }
    
    static {
        JTextObjCreater.logger = JRLogger.getLogger(JTextObjCreater.class.getName());
        // Pixel resolution used for all unit and pixel conversions in layout and placement, fixed
        // once when the class loads.
        JTextObjCreater.resolution = Unit.getResolution();
        // Shadow width in pixels, which innerBounds subtracts from the right and bottom when the
        // object has a shadow.
        iShadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
    }
}

package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Map;

import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;

/**
 * Positions and lengths come in two units: characters for a text paragraph, element indexes once
 * it holds replace elements, as deleteParagraphElements and getParagraphSize document. The
 * getReplaceElementPositionIn overloads also differ in unit. Without isIgnoreOverlap the result is
 * a resource index; with it, a caret position. Pick the overload by the unit needed.
 */
public interface ParagraphLogic extends DataContainerLogic{
    /**
     * Create an empty JetRptParagraph object.
     *
     * @return JetRptParagraph object
     */
    JetRptParagraph createParagraphObject();

    /**
     * Create a JetRptParagraph object instance with the specified property values.
     *
     * @param paraProperty java.util.Map to hold key/value pairs of paragraph property values
     */
    JetRptParagraph createParagraphObject(Map paraProperty);

    /**
     * Create a JetRptParaReplaceElement
     */
    JetRptParaReplaceElement createReplaceElement(JetRptObject innerObject);

    /**
     * Remove paragraph object from paragraph.
     */
    JetRptParagraph removeParagraph(JetRptObject element);

    /**
     * Get all styles and values on a specified position of paragraph.
     *
     * @param caretPos Caret position in paragraph( [0..size] )
     */
    Hashtable getStylesByPosition(JetRptParagraph para, int caretPos);

    /**
     * Apply style to selected characters in paragraph.
     *
     * @param styleName  name of style to apply
     */
    JetRptParagraph applyTextStyle(JetRptParagraph paragraph, int selStart, int selEnd, String styleName, String styleValue);

    /**
     * Clear all styles and values on selected characters in paragraph.
     */
    JetRptParagraph clearTextStyle(JetRptParagraph paragraph, int selStart, int selEnd);


    /**
     * Insert text at specified position with specified style values. If position value != 0, this<BR>
     * text will have the same style as the text at caret position -1;
     */
    JetRptParagraph insertText(JetRptParagraph paragraph, int caretPosition, String insertText);

    /**
     * Insert an replace element into paragraph at a specified position, and replace<BR>
     * an element with text content on this position if necessary.<BR>
     * Replace element always have the same style values same as the mark text<BR>
     * on this position
     */

    JetRptParagraph insertReplaceElement(JetRptParagraph paragraph, int caretPosition, JetRptObject replaceElement);

    /**
     * Delete elements from paragraph
     *
     * @param startPosition Start of elements to delete, NOT for text caret position!!!<BR>
     *                      To a text paragraph this has the same effect as caret position; but<BR>
     *                      to a replace element containing paragraph, this means the index of<BR>
     *                      element to start delete.
     * @param length        Length of elements to delete, NOT for length of selected text!!!<BR>
     *                      To a text paragraph this has the same effect as length of selected text;<BR>
     *                      but to a replace element containing paragraph, this is the number of<BR>
     *                      elements to delete.
     *
     */

    JetRptParagraph deleteParagraphElements(JetRptParagraph paragraph, int startPosition, int length);

    /**
     * Delete a JetRptParaReplaceElement
     */
    JetRptParagraph deleteParagraphReplaceElement(JetRptParagraph paragraph, JetRptParaReplaceElement rpe);

    /**
     * Merge another paragraph to this paragraph.
     */

    JetRptParagraph mergeParagraph(JetRptParagraph paragraph, JetRptParagraph otherParagraph);

    /**
     * split current paragraph at a specified position. This paragraph will be<BR>
     * splitted to two JetRptParagraph objects and keep all style values of original paragraph.
     */
    JetRptParagraph[] splitParagraph(JetRptParagraph paragraph, int splitPos);

    /**
     * Get paragraph size. in characters(text) or elements(replace element)
     */
    int getParagraphSize(JetRptParagraph paragraph);

    /**
     * A simple version of getContentByPosition().
     *
     * @return Return resource name if the content is replace element(JetRptParaReplaceElement).
     *         Return Charactor if the content is text;
     *         Return "" if the position has no content;
     */
    Object getContentByPosition(JetRptParagraph paragraph, int position);

    /**
     * return 2 paragraph, first is the new paragraph at "index", second is split current paragraph
     */
    public JetRptParagraph[] insertSelectionTo(
            JetRptParagraph paragraph,
            int startPosition,
            int length,
            JetRptParagraph target,
            int index);

    public JetRptParagraph getParagraphSegment(JetRptParagraph paragraph, int startPosition, int length);

    public void handleSpecialProperty(JetRptObject element2ResetIndex);

    /**
     * Return Number of replace elements in specified selection of Paragraph object.
     *
     */
    int getReplaceElementCountInSelection(JetRptParagraph paragraph, int start, int length);

    /**
     * The two search overloads differ only by isRegExpression, which this one leaves out.
     */
    int getCaretOfStringInParagraph(JetRptParagraph paragraph, int start, String string, boolean matchCase, boolean isForward);

    int getCaretOfStringInParagraph(
            JetRptParagraph paragraph,
            int start,
            String string,
            boolean matchCase,
            boolean isForward,
            boolean isRegExpression);

    /**
     * Given a JetRptParagraph object and the replace element, find the resource index of the element.
     */
    int getReplaceElementPositionIn(JetRptParagraph paragraph, JetRptParaReplaceElement element);

    /**
     * Add a replace element on the position of caret in paragraph directly, no any check.
     */
    JetRptParagraph insertReplaceObjectAtPosition(JetRptParagraph paragraph, JetRptParaReplaceElement element, int position);

    /**
     * Given a JetRptParagraph object and the replace element, find the caret position of the element.
     */
    int getReplaceElementPositionIn(JetRptParagraph paragraph, JetRptParaReplaceElement element, boolean isIgnoreOverlap);

    /**
     * If there is parameter \p convertSpecialContent is false, call this method means the same as
     * getContentByPosition(position);
     */
    public Object getContentByPosition(JetRptParagraph paragraph, int position, boolean convertSpecialContent);

    /**
     * Get the ParaTreeNode at the given position in paragraph.
     */
    public Object getParaTreeNodeByPosition(JetRptParagraph paragraph, int position, boolean addTab);
}

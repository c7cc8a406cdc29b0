/*
 * Takes a position range over a report container's children and keeps copies of what falls inside
 * it. select gathers the children of a data container, body, configuration, or the band that
 * follows a page header or breaker. It then drops hidden objects and objects outside the range
 * while a position counter advances, and stores copies in which the first and last paragraphs are
 * cut to segments. getObjectCopies hands out those copies and returns null until select has run
 * over a non-empty range.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ParagraphInfo
{
    /**
     * Children still in the selection; select prunes this list in place, and the paragraphs at its
     * first and last index are the ones later cut by the offsets.
     */
    private Vector ivSelectedObjects;

    /**
     * Result of the last select: paragraph segments, duplicates and any other entries, in child
     * order.
     */
    private Vector ivObjectCopies;

    /**
     * Offset inside the first selected paragraph where the range begins, measured from that
     * paragraph's first position.
     */
    private int ivStartOffset;

    /**
     * Offset inside the last selected paragraph where the range ends; -1 means it did not end
     * inside one, and the copy step then runs that paragraph to its end.
     */
    private int ivEndOffset;

    public ParagraphInfo()
    {
    }

    /**
     * Builds a new vector on each call, putting each JetRptObject's deepDup() result in place of
     * the stored entry and adding other entries as they are.
     */
    public Vector getObjectCopies()
    {

        if (ivObjectCopies == null)
            return null;

        Vector tempVector = new Vector(ivObjectCopies.size());

        for (int i = 0; i < ivObjectCopies.size(); i++)
        {
            if (ivObjectCopies.get(i) instanceof JetRptObject)
            {
                tempVector.add(((JetRptObject) ivObjectCopies.get(i)).deepDup());
            }
            else
            {
                tempVector.add(ivObjectCopies.get(i));
            }
        }

        return tempVector;
    }

    /*
     * get the objects and their components which have been selected, including
     * template paragraph or paragraph replicas and copy the objects for
     * paragraph and some shapes
     */
    public void select(JetObject aObject, int aStartPosition, int aEndPosition)
    {
        // An empty or reversed range returns at once, so the previous selection and copies stay as
        // they were.
        if (aEndPosition <= aStartPosition)
            return;

        int startPosition = 0;

        ivSelectedObjects = new Vector();

        ivEndOffset = -1;

        // data container
        if (aObject instanceof JetRptDataContainer)
        {
            ivSelectedObjects.addAll(((JetContainable) aObject).getChildren());
        }
        // page header or footer
        else if ((aObject instanceof JetRptPageStart)
                || (aObject instanceof JetRptPageBreaker))
        {
            // The header's band is its following siblings up to, but not including, the next page
            // breaker or page end; for siblings [header, a, b, breaker] with the header at index
            // 0, the sublist is indices 1 to 2, that is a and b.
            Vector viChildren = ((JetRptObject) aObject).getParent()
                    .getChildren();

            startPosition = ((JetRptObject) aObject).getIndexInChildren() + 1;

            int endPosition = startPosition;

            while (!(viChildren.get(endPosition) instanceof JetRptPageBreaker)
                    && !(viChildren.get(endPosition) instanceof JetRptPageEnd))
            {
                endPosition++;
            }

            ivSelectedObjects.addAll(viChildren.subList(startPosition,
                    endPosition));
        }
        // body or page level
        else if (aObject instanceof LCBody)
        {
            ivSelectedObjects.addAll(((LCBody) aObject).getChildren());
        }
        else if (aObject instanceof LCConfiguration)
        {
            ivSelectedObjects.addAll(((LCConfiguration) aObject).getChildren());
        }

        // begin selecting paragraphs and other objects in the vector;
        // "pointer" counts the positions passed so far
        int pointer = 0;

        int i = 0;

        while (i < ivSelectedObjects.size())
        {
            JetRptObject curObject = (JetRptObject) ivSelectedObjects.get(i);

            // Hidden objects are removed without moving the pointer, so they take up no positions;
            // i stays put because the removal shifts the next object into that index.
            if (curObject.nameToProperty("display").getInspValue()
                    .equalsIgnoreCase("false"))
            {
                ivSelectedObjects.remove(i);
                continue;
            }

            // a template object other than a paragraph is kept only when the
            // selection covers it
            if ((curObject instanceof JRObjectTemplate)
                    && !(curObject instanceof JetRptParagraph))
            {
                // A position-0 template takes one position of its own, at pointer + 1, and is kept
                // only when that position lies in the half-open range (start, end].
                if (((JRObjectTemplate) curObject).position.intValue() == 0)
                {
                    if (aStartPosition < pointer + 1
                            && aEndPosition >= pointer + 1)
                    {
                        i++;
                    }
                    else
                    {
                        ivSelectedObjects.remove(i);
                    }
                    pointer = pointer + 2;
                }
                else if (((JRObjectTemplate) curObject).position.intValue() == 2)
                {
                    // A position-2 template uses the same test on pointer + 1 but takes up no
                    // positions, so the next object is measured from the same pointer.
                    if (aStartPosition < pointer + 1
                            && aEndPosition >= pointer + 1)
                    {
                        i++;
                    }
                    else
                    {
                        ivSelectedObjects.remove(i);
                    }
                }
                else
                {
                    // Templates at any other position are kept whatever the range, and they take
                    // up no positions.
                    i++;
                }

                continue;

            }

            // for paragraph, remove it if nothing should be inclued in this
            // paragraph, or add it into result vector
            // and decide which paragraphs and the start offset and end offset
            // of 'before' and 'after' paragraph

            if (curObject instanceof JetRptParagraph)
            {
                // Each paragraph spans paraSize + 1 positions, from pointer to pointer + paraSize,
                // and the branches below place the range against that span.
                int paraSize = ObjectLogicFactory.getParagraphLogic()
                        .getParagraphSize((JetRptParagraph) curObject);

                // The range starts after this paragraph, so it is dropped.
                if (aStartPosition > pointer + paraSize)
                {
                    ivSelectedObjects.remove(i);
                    pointer = pointer + paraSize + 1;
                }
                else if (aStartPosition >= pointer)
                {
                    // The range starts inside this paragraph; for example, with pointer 0,
                    // paraSize 5, start 3 and end 8, the start offset is 3, and since 8 is past 6
                    // the end offset stays -1 for a later paragraph.
                    i++;
                    ivStartOffset = aStartPosition - pointer;

                    if (aEndPosition <= pointer + paraSize)
                        ivEndOffset = aEndPosition - pointer;

                    else if (aEndPosition == pointer + paraSize + 1) // select
                        ivEndOffset = aEndPosition - pointer - 1; // from
                                                                  // before the
                                                                  // paragraph
                                                                  // to the end
                                                                  // of the
                                                                  // paragraph

                    pointer = pointer + paraSize + 1;
                }
                else if (aEndPosition > pointer + paraSize + 1)
                {
                    // The range covers this whole paragraph, so it is kept with no offsets.
                    i++;
                    pointer = pointer + paraSize + 1;
                }
                else if (aEndPosition > pointer)
                {
                    // The range ends inside this paragraph; continuing the example, the next
                    // paragraph, with pointer 6 and paraSize 4, gets end offset 8 - 6 = 2.
                    i++;
                    ivEndOffset = aEndPosition - pointer;
                    pointer = pointer + paraSize + 1;
                }
                else
                {
                    // The range ended at or before this paragraph's first position, so it is
                    // dropped.
                    ivSelectedObjects.remove(i);
                    pointer = pointer + paraSize + 1;
                }
            }
            else
            {
                i++;
            }
        }

        Vector tempVector = new Vector(ivSelectedObjects.size());

        for (i = 0; i < ivSelectedObjects.size(); i++)
        {
            if (ivSelectedObjects.get(i) instanceof JetRptParagraph)
            {
                int paraSize = ObjectLogicFactory.getParagraphLogic()
                        .getParagraphSize(
                                (JetRptParagraph) ivSelectedObjects.get(i));

                // With a single element, the same paragraph is both first and last, so it is cut
                // between both offsets.
                if (ivSelectedObjects.size() == 1)
                {
                    // The end offset starts each call at -1; the start offset begins at 0, so its -1
                    // test matters only if it was set that way. Any offset past paraSize is clamped
                    // to the paragraph's end.
                    if (ivStartOffset == -1 || ivStartOffset > paraSize)
                    {
                        ivStartOffset = paraSize;
                    }
                    if (ivEndOffset == -1 || ivEndOffset > paraSize)
                    {
                        ivEndOffset = paraSize;
                    }
                    tempVector.add(ObjectLogicFactory
                            .getParagraphLogic()
                            .getParagraphSegment(
                                    (JetRptParagraph) ivSelectedObjects.get(0),
                                    ivStartOffset, ivEndOffset));
                }
                else if (i == 0) // remaining 'before' part
                {
                    // A paragraph at index 0 keeps its tail, from the start offset to its end; in
                    // the example the first paragraph gives the segment 3 to 5.
                    if (ivStartOffset == -1 || ivStartOffset > paraSize)
                    {
                        ivStartOffset = paraSize;
                    }
                    tempVector
                            .add(ObjectLogicFactory.getParagraphLogic()
                                    .getParagraphSegment(
                                            (JetRptParagraph) ivSelectedObjects
                                                    .get(i), ivStartOffset,
                                            paraSize));
                }
                else if (i == ivSelectedObjects.size() - 1) // remaining
                                                            // 'after'part
                {
                    // A paragraph at the last index keeps its head, from 0 to the end offset,
                    // clamped as above; in the example that is 0 to 2.
                    if (ivEndOffset == -1 || ivEndOffset > paraSize)
                    {
                        ivEndOffset = paraSize;
                    }
                    tempVector.add(ObjectLogicFactory.getParagraphLogic()
                            .getParagraphSegment(
                                    (JetRptParagraph) ivSelectedObjects.get(i),
                                    0, ivEndOffset));
                }
                else
                // intermediate paragraph
                {
                    // Paragraphs between the first and last index are copied whole.
                    tempVector.add(((JetRptParagraph) ivSelectedObjects.get(i))
                            .deepDup());
                }
            } // the other objects except paragraph
            else if (ivSelectedObjects.get(i) instanceof JetRptObject)
            {
                // Other report objects are stored as deepDup() results, and entries of any other
                // class are stored as they are.
                tempVector.add(((JetRptObject) ivSelectedObjects.get(i))
                        .deepDup());
            }
            else
            {
                tempVector.add(ivSelectedObjects.get(i));
            }
        }

        // The copies replace the previous result only here, after the whole selection has been
        // processed.
        ivObjectCopies = tempVector;
    }
}

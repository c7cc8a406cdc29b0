/*
 * Turns a replace request on a report's flowing content into one composite Action made of queued
 * atomic actions. build finds the container and the run of children that forms the flow from the
 * source. collectFlowPositions maps the linear position range onto the children it covers.
 * addAtomicActions then queues removals, deletions, splits and merges for that range. applyContent
 * queues the insertion of the new content, which may be text, fields, pictures, copied paragraphs,
 * a page start and end pair or another object. Fields such as anchor, nextObject, targetParagraph,
 * the two offsets and insertIndex are written by each step and read by the next, so the steps must
 * run in the order build calls them; a last step can grow the container to fit added floating
 * objects.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptForm;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.navigation.JetRptNavigation;
import jet.report.ole.JetRptOLEObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.ParagraphInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.util.JStringToolKit;

/**
 * Positions in the flow are counted linearly: each inline object takes two positions and each
 * paragraph takes its size plus one more, which is the scale of startPosition and length.
 */
public class ReplaceFlowingSelectionsBuilder
    extends InsertingActionBuilder
{
    /**
     * Report handed to every queued action; the constructor casts the argument to IReport, so
     * another non-null type fails there.
     */
    private IReport report;
    /**
     * Children covered by the selection, in body order, filled by collectFlowPositions; its first
     * and last entries may be only partly selected paragraphs.
     */
    private Vector flowPositions;
    /**
     * Object whose children are edited and into which new content goes; set by build from the
     * source.
     */
    private JetContainable container;
    /**
     * Last child lying before the selection; applyContent inserts right after it unless a
     * following object decides the place.
     */
    private JetRptObject anchor;
    /**
     * Child just after the selection when the selection stops on its boundary, or null when the
     * selection ends inside or right after a selected child.
     */
    private JetRptObject nextObject;
    /**
     * Paragraph that receives inline content at startOffset; chosen while queuing removals or
     * created in applyContent.
     */
    private JetRptParagraph targetParagraph;
    private AtomicAction currentAction;
    /**
     * Index among the container's children where new objects and paragraphs are inserted.
     */
    private int insertIndex;
    /**
     * Offset in the first selected paragraph where the selection begins; after deletions it is the
     * caret offset in targetParagraph.
     */
    private int startOffset;
    /**
     * Offset in the last selected paragraph where the selection ends.
     */
    private int endOffset;
    /**
     * True when the content is inline material (text, fields, pictures, copied paragraphs or
     * nothing), which joins paragraphs rather than standing between them.
     */
    private boolean actionIsFlow;
    private ParagraphLogic paragraphLogic;
    private Hashtable properties;
    private Hashtable changeFlags;
    private Object content;
    private Object source;
    private int startPosition;
    private int length;
    /**
     * Passed to every insert action queued by this builder.
     */
    private boolean includeView = false;

    /**
     * When false, updateParentSize leaves the container's size unchanged.
     */
    private boolean updateParent = true;

    public ReplaceFlowingSelectionsBuilder(Object report, Object source, int startPosition, int length,
        Object content, Hashtable properties, Hashtable changeFlags)
    {
        // Uses DEFAULTLINE_INSERT, updates the parent and does not include the view.
        this(report, source, startPosition, length, DEFAULTLINE_INSERT, content, properties, changeFlags, true, false);
    }


    public ReplaceFlowingSelectionsBuilder(Object report, Object source, int startPosition, int length,
        Object content, Hashtable properties, Hashtable changeFlags, boolean includeView)
    {
        this(report, source, startPosition, length, DEFAULTLINE_INSERT, content, properties, changeFlags, true, includeView);
    }

    public ReplaceFlowingSelectionsBuilder(Object report, Object source, int startPosition, int length,
        Object content, Hashtable properties, Hashtable changeFlags, boolean updateParent, boolean includeView)
    {
        this(report, source, startPosition, length, DEFAULTLINE_INSERT, content, properties, changeFlags, updateParent, includeView);
    }

    /**
     * With CREATENEWLINE_BEFORE, text or fields go into a new paragraph at insertIndex; with
     * CREATENEWLINE_AFTER into one at insertIndex + 1; with DEFAULTLINE_INSERT into
     * targetParagraph at startOffset. Any other value behaves like CREATENEWLINE_AFTER.
     */
    public static final int CREATENEWLINE_BEFORE = -1;
    public static final int DEFAULTLINE_INSERT = 0;
    public static final int CREATENEWLINE_AFTER = 1;

    private int insertMode = DEFAULTLINE_INSERT;

    public ReplaceFlowingSelectionsBuilder(Object report, Object source, int startPosition, int length, int insertMode,
        Object content, Hashtable properties,
        Hashtable changeFlags, boolean updateParent, boolean includeView)
    {
        this.report = report == null ? null : (IReport)report;

        this.source = source;
        this.startPosition = startPosition;
        this.length = length;

        // A one-element Vector is unwrapped so it is typed by its only element, and an empty
        // string becomes null, which turns the call into a pure deletion.
        if (content instanceof Vector && ((java.util.Vector)content).size() == 1)
            this.content = ((Vector)content).get(0);
        else if ("".equals(content)){
            this.content = null;
        }else
            this.content = content;

        // Missing tables become empty ones, so the property loops in insertObject and insertText
        // run zero times.
        this.properties = properties == null ? new Hashtable() : properties;
        this.changeFlags = changeFlags == null ? new Hashtable() : changeFlags;
        paragraphLogic = ObjectLogicFactory.getParagraphLogic();
        this.includeView  = includeView;
        this.updateParent  = updateParent;
        this.insertMode  = insertMode;
    }

    /**
     * Inline content is what may sit inside a paragraph; null counts as inline, so an empty
     * replace merges the paragraphs around the deleted range.
     */
    private boolean isFlowSelection(Object content)
    {
        if (content == null
            || content instanceof String
            || content instanceof JetRptDBField
            || content instanceof JetRptSystemField
            || content instanceof JetRptParameterField
            || content instanceof JetRptPicture
            || content instanceof JetRptOLEObject
            || content instanceof JetRptRefParameterField
            || content instanceof JetRptParamForm
            || content instanceof JetRptFilterControl
            || content instanceof JetRptNavigation
            || content instanceof Vector && ((Vector)content).size()>0 && (((Vector)content).get(0) instanceof JetRptField)
            || content instanceof Vector && ((Vector)content).size()>0 && (((Vector)content).get(0) instanceof JetRptPicture)
            || content instanceof ParagraphInfo)
            return true;

        // Text fields are inline except title text fields.
        if (content instanceof JetRptTextField)
            if (content instanceof JetRptTitleTextField)
                return false;
            else
                return true;

        return false;
    }



    // Collects the objects covered by the selection [start, end] and records the
    // offsets of the selection inside the first and last paragraph.
    private void collectFlowPositions(int start, int end, Vector body)
    {
        // A reversed range leaves the list empty, so nothing is removed, and the offsets keep
        // their earlier values.
        flowPositions = new Vector();
        if (start > end) return;

        startOffset = 0;
        endOffset = 0;

        // border is the position where the current child begins: an inline object spans border and
        // border + 1, a paragraph spans border to border + size, and the next child begins one
        // past that.
        int border = 0;
        for (int index = 0; index < body.size(); index++)
        {
            JetRptObject child = (JetRptObject)body.get(index);

            // Templates whose display property reads false are skipped and take no positions.
            if (child instanceof JRObjectTemplate &&
                child.nameToProperty(((JRObjectTemplate)child).display.getName()).
                getInspValue().equalsIgnoreCase(Boolean.FALSE.toString()))
                continue;

            if (isInFlow(child))
            {
                // The object ends before the start, so it becomes the anchor and the scan moves
                // past it.
                if (start > (border + 1))
                {
                    anchor = child;
                    border += 2;
                } else if (start == (border + 1))
                {
                    // The selection starts right after this object; a collapsed selection here
                    // ends the scan with nothing selected and this object as anchor.
                    anchor = child;
                    border += 2;
                    if (end == start)
                    {
                        nextObject = null;
                        return;
                    }
                } else if (end <= (border + 1))
                {
                    // The selection started earlier and ends on this object: ending at border + 1
                    // takes it in, ending sooner leaves it as the next object.
                    if (end == (border + 1))
                    {
                        flowPositions.add(child);
                        nextObject = null;
                        return;
                    } else
                    {
                        nextObject = child;
                        return;
                    }
                } else
                {
                    // Object lies wholly inside the selection.
                    flowPositions.add(child);
                    border += 2;
                }
            } else if (child instanceof JetRptParagraph)
            {
                // Example with paragraphs of sizes 5 and 3: the first spans 0 to 5 and the second
                // starts at border 6; a selection from 2 to 8 adds the first with startOffset 2,
                // then adds the second with endOffset 8 - 6 = 2 and returns.
                int childLen = paragraphLogic.getParagraphSize((JetRptParagraph)child);
                // Paragraph lies wholly before the start and becomes the anchor.
                if (start > (border + childLen))
                {
                    anchor = child;
                    border = border + childLen + 1;
                    continue;
                } else if (start >= border)
                {
                    // The selection starts in this paragraph, so no anchor applies and the offset
                    // is relative to the paragraph's start.
                    anchor = null;
                    flowPositions.add(child);
                    startOffset = start - border;

                    // The selection also ends in this paragraph.
                    if (end <= (border + childLen))
                    {
                        endOffset = end - border;
                        nextObject = null;
                        return;
                    } else
                    {
                        // Ending exactly one past the paragraph selects it through its end, so
                        // endOffset becomes its size.
                        if (end == (border + childLen + 1))
                            endOffset = end - border - 1;

                        border = border + childLen + 1;
                        continue;
                    }
                } else
                {
                    if (end >= (border + childLen + 1))
                    {
                        // The selection began in an earlier child and covers this paragraph
                        // through its end.
                        flowPositions.add(child);
                        if (end == (border + childLen + 1))
                            endOffset = end - border - 1;

                        border = border + childLen + 1;
                        continue;
                    } else if (end > border)
                    {
                        // The selection ends inside this paragraph.
                        nextObject = null;
                        flowPositions.add(child);
                        endOffset = end - border;
                        return;
                    } else if (end == border)
                    {
                        // Ending exactly at the paragraph's start leaves it out as the next
                        // object.
                        nextObject = child;
                        return;
                    }
                }
            }
        }
    }

    /**
     * An object is inline when it is a template other than a paragraph whose position key differs
     * from the third entry of EnumerationConstant.FLOW_POSITION.
     */
    private boolean isInFlow(JetRptObject obj)
    {
        if (obj instanceof JRObjectTemplate &&
            !(obj instanceof JetRptParagraph) &&
            !((JRObjectTemplate)obj).position.getCurKey().equalsIgnoreCase(EnumerationConstant.FLOW_POSITION[2]))
            return true;

        return false;
    }

    /**
     * Maps content to the type code handed to OtherObjectAction; negative codes mark kinds
     * applyContent handles itself: -1 text, -2 page triple, -3 Vector of fields or pictures, -4
     * copied paragraphs, -5 anything unmatched including null. Tests run in order, so a class
     * matching several gets the first code, and JRObjectTemplate catches templates not named
     * earlier.
     */
    protected int checkType(Object objection)
    {
        if (objection instanceof String)
            return -1;

        else if (objection instanceof JetRptTextField)
            if (objection instanceof JetRptTitleTextField)
                return -7;
            else
                return 37;

        else if (objection instanceof JetRptDBField)
            return 26;

        else if (objection instanceof JetRptSystemField)
            return 30;

        else if (objection instanceof JetRptParameterField)
            return 31;

        else if (objection instanceof JetRptNewTable)
            return 23;

        else if (objection instanceof JetRptCTCrossTab)
            return 22;

        else if (objection instanceof JetRptChartPlatform)
            return 24;

        else if (objection instanceof JetRptTabular)
            return 25;

        else if (objection instanceof JetRptParagraph)
            return 35;

        else if (objection instanceof JetRptSectionObject)
            return 19;

        else if (objection instanceof JetRptPageBreaker)
            return 18;

        else if (objection instanceof JetRptPicture)
            return 45;

        else if (objection instanceof JetRptMap)
            return 46;

        else if (objection instanceof JetRptTextBox)
            return 50;

        else if (objection instanceof JetRptForm)
            return 51;

        else if (objection instanceof JetRptMultiValueContainer)
            return 52;

        else if (objection instanceof JetRptOLEObject)
            return 68;

        else if (objection instanceof JetRptRefParameterField)
            return 73;

        else if (objection instanceof JetRptParamForm)
            return 74;

        else if (objection instanceof JetRptFilterControl)
            return 75;
        else if (objection instanceof JetRptNavigation)
            return 76;

        else if (objection instanceof JRObjectTemplate)
            return 67;

        else if (objection instanceof Vector && ((Vector)objection).size() == 3 &&
             ((Vector)objection).get(0) instanceof JetRptPagePanel &&
             ((Vector)objection).get(1) instanceof JetRptPageStart &&
             ((Vector)objection).get(2) instanceof JetRptPageEnd)
            return -2;

        else if (objection instanceof Vector && ((Vector)objection).size() > 0 && ((Vector)objection).get(0) instanceof JetRptField
                 || (objection instanceof Vector && ((Vector)objection).size() > 0 && ((Vector)objection).get(0) instanceof JetRptPicture))
            return -3;

        else if (objection instanceof ParagraphInfo)
            return -4;

        return -5;
    }

    /**
     * Returns the composite Action holding every atomic action queued by the steps below.
     */
    public Action build()
    {
        // Decided first because addAtomicActions uses it to choose between merging and splitting
        // paragraphs.
        actionIsFlow = isFlowSelection(content);
        Vector flows = null;

        // A data container's whole child list is the flow, and insertion defaults to its end.
        if (source instanceof JetRptDataContainer)
        {
            container = (JetContainable)source;
            flows = container.getChildren();
            insertIndex = flows.size();
        } else if (source instanceof JetRptPageStart || source instanceof JetRptPageBreaker)
        {
            // For a page start or breaker, the flow is the run of siblings after it up to the next
            // breaker or page end, and positions count from the first of those.
            container = ((JetRptObject)source).getParent();
            flows = new Vector();
            Vector body = container.getChildren();
            int index = ((JetRptObject)source).getIndexInChildren() + 1;
            // When the source is the last child the flow stays empty and insertIndex is 0.
            if (index < body.size())
            {
                // Expects a breaker or page end after the source; the scan stops on the first one.
                while (!(body.get(index) instanceof JetRptPageBreaker) && !(body.get(index) instanceof JetRptPageEnd))
                    flows.add(body.get(index++));

                // The source acts as anchor and the closing breaker or page end as next object;
                // collectFlowPositions keeps them unless it reaches a child that replaces them.
                anchor = (JetRptObject)source;
                nextObject = (JetRptObject)body.get(index);
                insertIndex = nextObject.getIndexInChildren();
            } else
                insertIndex = flows.size();
        } else if (source instanceof LCBody || source instanceof LCConfiguration)
        {
            container = (JetContainable)source;
            flows = container.getChildren();
            insertIndex = flows.size();
        }

        // Both ends are positions on the scale above, from start to start + length.
        collectFlowPositions(startPosition, startPosition + length, flows);
        // Removals are queued before insertions, and applyContent reads the state addAtomicActions
        // leaves.
        applyChanges();
        return getAction();
    }

    /**
     * build ignores this result and asks getAction again.
     */
    private Action applyChanges()
    {
        addAtomicActions();
        applyContent();
        return getAction();
    }

    /**
     * Queues the deletion of the selected range and leaves targetParagraph, startOffset and
     * insertIndex at the place where content goes.
     */
    private void addAtomicActions()
    {
        targetParagraph = null;
        for (int index = 0; index < flowPositions.size(); index++)
        {
            JetRptObject flow = (JetRptObject)flowPositions.get(index);
            if (flow instanceof JetRptParagraph)
            {
                // The selection lies within a single paragraph.
                if (flowPositions.size() == 1)
                {
                    // Offset 0 with a next object set means the whole paragraph is selected, so it
                    // is removed and its index becomes the insert point.
                    if (nextObject != null && startOffset == 0)
                    {
                        currentAction = new OtherObjectAction();
                        ((OtherObjectAction)currentAction).prepareToRemove(35, report, container, flow);
                        getAction().addAtomicAction(currentAction);
                        insertIndex = ((JetRptParagraph)flow).getIndexInChildren();
                    } else
                    {
                        targetParagraph = (JetRptParagraph)flow;

                        // Deleting the range collapses the selection, so endOffset becomes
                        // startOffset.
                        if (startOffset < endOffset)
                        {
                            currentAction = new ParagraphAction();
                            ((ParagraphAction)currentAction).prepareToDeleteParagraphElements(targetParagraph, startOffset, endOffset);
                            getAction().addAtomicAction(currentAction);
                            endOffset = startOffset;
                        }

                        // Non-inline content inside a paragraph splits it at the caret, unless the
                        // caret is at its end, and goes between the halves. In the final else
                        // branch content goes at the paragraph's own index when no object follows,
                        // or after it when one does.
                        if (content != null && startOffset != 0 && !actionIsFlow && nextObject == null)
                        {
                            if (startOffset < paragraphLogic.getParagraphSize(targetParagraph))
                            {
                                currentAction = new ParagraphAction();
                                ((ParagraphAction)currentAction).prepareToSplite(targetParagraph, startOffset);
                                getAction().addAtomicAction(currentAction);
                            }
                            insertIndex = targetParagraph.getIndexInChildren() + 1;
                        } else if (content == null && actionIsFlow)
                        {
                            // Content is null here, which is a pure deletion: a following
                            // paragraph is merged in, and a paragraph with no children selected
                            // from offset 0 is removed.
                            if (nextObject instanceof JetRptParagraph)
                            {
                                currentAction = new ParagraphAction();
                                ((ParagraphAction)currentAction).prepareToMerge(targetParagraph, nextObject);
                                getAction().addAtomicAction(currentAction);
                            } else if (startOffset == 0 && ((JetRptParagraph)flow).getChildren().size() == 0)
                            {
                                currentAction = new OtherObjectAction();
                                ((OtherObjectAction)currentAction).prepareToRemove(35, report, container, flow);
                                getAction().addAtomicAction(currentAction);
                            }
                        }
                        else
                            if (nextObject == null)
                                insertIndex = targetParagraph.getIndexInChildren();
                            else
                                insertIndex = targetParagraph.getIndexInChildren() + 1;
                    }
                } else
                if (index == 0)
                {
                    // First of several selected paragraphs: either removed whole, or cut from
                    // startOffset to its end and kept as the target.
                    if (nextObject != null && startOffset == 0)
                    {
                        currentAction = new OtherObjectAction();
                        ((OtherObjectAction)currentAction).prepareToRemove(35, report, container, flow);
                        getAction().addAtomicAction(currentAction);
                        insertIndex = ((JetRptParagraph)flow).getIndexInChildren();
                    } else
                    {
                        targetParagraph = (JetRptParagraph)flow;
                        currentAction = new ParagraphAction();
                        ((ParagraphAction)currentAction).prepareToDeleteParagraphElements(targetParagraph, startOffset,
                            paragraphLogic.getParagraphSize(targetParagraph));

                        getAction().addAtomicAction(currentAction);
                        // At offset 0 objects go before the cut paragraph, otherwise after it.
                        if (startOffset == 0)
                            insertIndex = ((JetRptParagraph)flow).getIndexInChildren();
                        else
                            insertIndex = ((JetRptParagraph)flow).getIndexInChildren() + 1;
                    }
                } else
                if (index == flowPositions.size() - 1)
                {
                    // Last selected paragraph: removed whole when a next object follows, otherwise
                    // its head up to endOffset is deleted.
                    if (nextObject != null)
                    {
                        currentAction = new OtherObjectAction();
                        ((OtherObjectAction)currentAction).prepareToRemove(35, report, container, flow);
                        getAction().addAtomicAction(currentAction);
                    } else
                    {
                        currentAction = new ParagraphAction();
                        ((ParagraphAction)currentAction).prepareToDeleteParagraphElements((JetRptParagraph)flow, 0, endOffset);
                        getAction().addAtomicAction(currentAction);

                        // Example: with "hello" selected from 2 and "world" up to 3, "he" and "ld"
                        // remain and inline content merges them into "held" with the caret at 2;
                        // otherwise the tail becomes the target with the caret at its start.
                        if (targetParagraph != null && actionIsFlow)
                        {
                            currentAction = new ParagraphAction();
                            ((ParagraphAction)currentAction).prepareToMerge(targetParagraph, (JetRptParagraph)flow);
                            getAction().addAtomicAction(currentAction);

                            endOffset = startOffset;
                        } else
                        {
                            targetParagraph = (JetRptParagraph)flow;
                            startOffset = 0;
                        }
                    }
                } else
                {
                    // Paragraphs between the first and the last are wholly selected and removed.
                    currentAction = new OtherObjectAction();
                    ((OtherObjectAction)currentAction).prepareToRemove(35, report, container, flow);
                    getAction().addAtomicAction(currentAction);
                }
            } else
            {
                // The first selected inline object fixes the insert point at its own index.
                if (index == 0)
                {
                    insertIndex = flow.getIndexInChildren();
                }
                removeObject(flow);
                // When the selection ends on an inline object followed by a paragraph, that
                // paragraph is merged into the target for inline content, or becomes the target at
                // offset 0.
                if (index == flowPositions.size() - 1 && nextObject instanceof JetRptParagraph)
                    if (targetParagraph != null && actionIsFlow)
                    {
                        currentAction = new ParagraphAction();
                        ((ParagraphAction)currentAction).prepareToMerge(targetParagraph, (JetRptParagraph)nextObject);
                        getAction().addAtomicAction(currentAction);

                        endOffset = startOffset;
                    } else
                    {
                        targetParagraph = (JetRptParagraph)nextObject;
                        startOffset = 0;
                    }
            }
        }
    }

  /**
   * Removes one object from its own parent, typed by checkType.
   */
  private void removeObject(JetRptObject object){
    currentAction = new OtherObjectAction();
    ((OtherObjectAction) currentAction).prepareToRemove(checkType(object), report, object.getParent(), object);
    getAction().addAtomicAction(currentAction);
  }

  private void applyContent()
  {
    // With no target paragraph and a following object, every selected object was queued for
    // removal, so subtracting their count gives that object's index once they are gone; otherwise
    // the slot after the anchor is used.
    if (nextObject != null && targetParagraph == null)
        insertIndex = nextObject.getIndexInChildren() - flowPositions.size();
    else if (anchor != null)
        insertIndex = anchor.getIndexInChildren() + 1;

    int type = checkType(content);
    switch(type)
    {
    case -5:
      break;

    // Copied paragraphs: with copies A and B and a target holding P before the caret and S after
    // it, B's text is copied in first and A's in front of it, giving P A B S; a split after A
    // leaves P A and B S.
    case -4:
      Vector paragraphs = ((ParagraphInfo)content).getObjectCopies();
      if (paragraphs.size() > 0 && paragraphs.get(0) instanceof JetRptParagraph)
      {
        if (targetParagraph != null)
        {
          if (paragraphs.size() > 1 && paragraphs.lastElement() instanceof JetRptParagraph)
          {
            int len = ObjectLogicFactory.getParagraphLogic().getParagraphSize((JetRptParagraph)paragraphs.lastElement());
            currentAction = new ParagraphAction();
            ((ParagraphAction)currentAction).prepareToCopySelection((JetRptParagraph)paragraphs.lastElement(), 0, len, targetParagraph, startOffset);
            getAction().addAtomicAction(currentAction);
          }

          int len = ObjectLogicFactory.getParagraphLogic().getParagraphSize((JetRptParagraph)paragraphs.get(0));
          currentAction = new ParagraphAction();
          ((ParagraphAction)currentAction).prepareToCopySelection((JetRptParagraph)paragraphs.get(0), 0, len, targetParagraph, startOffset);
          getAction().addAtomicAction(currentAction);

          if (paragraphs.size() > 1)
          {
            currentAction = new ParagraphAction();
            ((ParagraphAction)currentAction).prepareToSplite(targetParagraph, startOffset + len);
            getAction().addAtomicAction(currentAction);
          }
        } else
        {
          // Without a target, the last copy and then the first are inserted at the same index.
          if (paragraphs.size() > 1 && paragraphs.lastElement() instanceof JetRptParagraph)
          {
            currentAction = new OtherObjectAction();
            ((OtherObjectAction)currentAction).prepareToInsert(35,
              report, container, (JetRptParagraph)paragraphs.lastElement(), insertIndex, includeView);
            getAction().addAtomicAction(currentAction);
          }

          currentAction = new OtherObjectAction();
          ((OtherObjectAction)currentAction).prepareToInsert(35,
            report, container, (JetRptParagraph)paragraphs.get(0), insertIndex, includeView);
          getAction().addAtomicAction(currentAction);
        }
        // Later copies go after the first.
        ++insertIndex;
      }

      // Walking backwards and inserting each at the same index makes earlier copies end up before
      // later ones; the first copy and a last copy already placed are skipped.
      for (int i = paragraphs.size() - 1; i >= 0 ; i--)
        if (paragraphs.get(i) instanceof JetRptParagraph)
        {
          if (paragraphs.size() == 1 || i == 0)
            continue;
          else if (i == paragraphs.size() - 1)
          {
            if (paragraphs.get(0) instanceof JetRptParagraph)
              continue;

            currentAction = new OtherObjectAction();
            ((OtherObjectAction)currentAction).prepareToInsert(35,
              report, container, (JetRptParagraph)paragraphs.get(i), insertIndex, includeView);
            getAction().addAtomicAction(currentAction);
          } else
          {
            currentAction = new OtherObjectAction();
            ((OtherObjectAction)currentAction).prepareToInsert(35,
              report, container, (JetRptParagraph)paragraphs.get(i), insertIndex, includeView);
            getAction().addAtomicAction(currentAction);
          }
        } else if (paragraphs.get(i) instanceof JetRptObject)
        {
          int itype = checkType(paragraphs.get(i));
          // Non-paragraph copies are inserted as objects at insertIndex.
          insertObject(container, paragraphs.get(i), itype);
        }

      // Returns before updateParentSize, so copied objects never grow the container.
      return;

      case 37:
      case 26:
      case 30:
      case 31:
      case 45:
      case 68:
      case 73:
      case 74:
      case 75:
      case 76:
      case -3:

        // A single field is wrapped so both paths below loop over a Vector; content stays wrapped,
        // so updateParentSize takes its Vector branch.
        if (!(content instanceof Vector))
        {
          Vector objs = new Vector(1);
          objs.add(content);
          content = objs;
        }
        // Inline fields go into a paragraph at startOffset, creating one when none is targeted or
        // when insertMode asks for a new line.
        if (actionIsFlow)
        {
          if (targetParagraph == null)
            targetParagraph = createParagraph(insertIndex);
          else
            if(insertMode == CREATENEWLINE_BEFORE)
            {
              targetParagraph = createParagraph(insertIndex);
              startOffset = 0;
            }
            else if (insertMode != DEFAULTLINE_INSERT)
            {
              targetParagraph = createParagraph(insertIndex + 1);
              startOffset = 0;
            }

            // Elements go in back to front at the same offset so they end up in order; elements of
            // other types are skipped.
            for (int i = ((Vector)content).size() - 1; i >= 0; i--)
            {
              Object obj = ((Vector)content).get(i);
              type = checkType(obj);
              if (type == 37 ||
                  type == 26 ||
                  type == 30 ||
                  type == 31 ||
                  type == 45 ||
                  type == 68 ||
                  type == 73 ||
                  type == 74 ||
                  type == 75 ||
                  type == 76)
              {
                ParagraphAction pAction = new ParagraphAction();
                pAction.prepareToInsertReplaceElement(targetParagraph, startOffset, obj, includeView);
                getAction().addAtomicAction(pAction);
              }
            }
            break;
        }

        // Non-inline content goes in as separate objects at insertIndex, back to front.
        for (int i = ((Vector)content).size() - 1; i >= 0 ; i--)
        {
          type = checkType(((Vector)content).get(i));
          insertObject(container, ((Vector)content).get(i), type);
        }

        break;

      // Page triple: expects a page end at or after insertIndex. A new start and end are inserted
      // at insertIndex, the new start is bound to the new page, the new end to the page of that
      // existing end, and the existing end to the new page.
      case -2:
        JetRptPagePanel page = (JetRptPagePanel)((Vector)content).get(0);
        JetRptPageStart pageStart = (JetRptPageStart)((Vector)content).get(1);
        JetRptPageEnd pageEnd = (JetRptPageEnd)((Vector)content).get(2);

        int endIndex = insertIndex;
        JetRptObject destinationPageEnd = (JetRptObject)container.getChildren().get(endIndex);
        while (!(destinationPageEnd instanceof JetRptPageEnd))
          destinationPageEnd = (JetRptObject)container.getChildren().get(++endIndex);

        PageContorllerAction pAction = new PageContorllerAction();
        pAction.prepareToInsert(container, pageStart, insertIndex);
        getAction().addAtomicAction(pAction);

        pAction = new PageContorllerAction();
        pAction.prepareToInsert(container, pageEnd, insertIndex);
        getAction().addAtomicAction(pAction);

        pAction = new PageContorllerAction();
        pAction.prepareToSetPageReference(pageStart, page);
        getAction().addAtomicAction(pAction);

        pAction = new PageContorllerAction();
        pAction.prepareToSetPageReference(pageEnd, ((JetRptPageEnd)destinationPageEnd).getPagePanel());
        getAction().addAtomicAction(pAction);

        pAction = new PageContorllerAction();
        pAction.prepareToSetPageReference(destinationPageEnd, page);
        getAction().addAtomicAction(pAction);

        break;

      // Text goes into the target at the caret for DEFAULTLINE_INSERT, or into a new paragraph
      // before or after it for the other modes; with no target a new paragraph at insertIndex
      // holds it.
      case -1:
        if (targetParagraph != null)
        {
          if (insertMode == CREATENEWLINE_BEFORE)
          {
              targetParagraph = createParagraph(insertIndex);
              insertText(targetParagraph, 0, (String)content);
          }
          else if (insertMode == DEFAULTLINE_INSERT)
          {
            insertText(targetParagraph, startOffset, (String)content);
          } else
          {
            targetParagraph = createParagraph(insertIndex+1);
            insertText(targetParagraph, 0, (String)content);
          }
        } else
        {
          insertText(createParagraph(insertIndex), 0, (String)content);
        }
        break;

      default:
        insertObject(container, content, type);

        break;
    }

    // Reached only by cases that break, not by copied paragraphs.
    updateParentSize(content);
  }

  /**
   * Queues the insert at insertIndex, then one property edit per entry of properties; the change
   * flag comes from changeFlags when present, else from the property's isChangeByOther. Null
   * objects and page breakers get no property edits.
   */
  private void insertObject(JetContainable container, Object object, int type)
  {
    currentAction = new OtherObjectAction();
    ((OtherObjectAction)currentAction).prepareToInsert(type, report, container, object, insertIndex, includeView);
    getAction().addAtomicAction(currentAction);

    if (object == null || object instanceof JetRptPageBreaker)
        return;

    JetRptView view = (JetRptView)getCurrentViewObj(report);
    for (Enumeration e = properties.keys(); e.hasMoreElements(); )
    {
      String key = (String)e.nextElement();
      String value = (String)properties.get(key);
      boolean change = changeFlags.get(key) == null ?
          ((JetRptObject)object).nameToProperty(key).isChangeByOther() :
          ((Boolean)changeFlags.get(key)).booleanValue();

      PropertyAction pAction = new PropertyAction();
      pAction.prepareToEditProperty(view, object, key, value, change);
      getAction().addAtomicAction(pAction);
    }
  }

  /**
   * Example: "ab\ncd" at from 3 queues "cd" then "ab" at offset 3, so the text reads "abcd"; len
   * is 4, so every style spans 3 to 7, and the split at 7 - 2 = 5 moves "cd" into a new paragraph.
   * Newlines become splits, not characters.
   */
  private void insertText(JetRptParagraph paragraph, int from, String cont)
  {
    String[] tokens = splitLines(cont);
    int len = 0;
    for (int i = tokens.length - 1; i > -1; i--)
    {
      len += tokens[i].length();
      currentAction = new ParagraphAction();
      ((ParagraphAction)currentAction).prepareToInsertText(paragraph, from, tokens[i]);
      getAction().addAtomicAction(currentAction);
    }

    int to = from + len;
    for (Enumeration e = properties.keys(); e.hasMoreElements(); )
    {
      String propName = (String)e.nextElement();
      String propValue = (String)properties.get(propName);

      currentAction = new ParagraphAction();
      ((ParagraphAction)currentAction).prepareToApplyTextStyle(paragraph, from, to, propName, propValue);
      getAction().addAtomicAction(currentAction);
    }

    // Splits run from the last boundary backwards so earlier offsets stay valid.
    for (int i = tokens.length - 1; i > 0; i--)
    {
      to -= tokens[i].length();
      currentAction = new ParagraphAction();
      ((ParagraphAction)currentAction).prepareToSplite(paragraph, to);
      getAction().addAtomicAction(currentAction);
    }
  }

  /**
   * Splits on line feed characters only.
   */
  private String[] splitLines(String src)
  {
    return JStringToolKit.splitString(src, "\n");
  }

  /**
   * The paragraph is created at once, not queued, so later actions can refer to it; only its
   * insertion at pos is queued. It takes the container's HorizontalAlignment when present, and the
   * container must be a JetObject.
   */
  private JetRptParagraph createParagraph(int pos)
  {
    ParagraphAction pAction = new ParagraphAction();
    pAction.prepareToCreateWithDefStl(properties);
    pAction.create();
    JetRptParagraph paragraph = (JetRptParagraph)pAction.getCreation();

    JetEnumeration halign = (JetEnumeration)((JetObject)container).nameToProperty("HorizontalAlignment");
    if (halign != null)
        paragraph.horiAlignment.setObject(halign.getObject());

    OtherObjectAction oAction = new OtherObjectAction();
    oAction.prepareToInsert(35, report, container, paragraph, pos, includeView);
    getAction().addAtomicAction(oAction);

    return paragraph;
  }

  /**
   * Grows the container to fit floating content: one object's size, or for a Vector the widest
   * width and tallest height among its floating elements, which stay 0 when none float.
   */
  private void updateParentSize(Object toAdd)
  {
    if (updateParent)
        if (isFloating(toAdd))
        {
            int[] sizes = checkObjectCoordinate((JRObjectTemplate)toAdd, checkType(toAdd), 0, 0);
            increaseParent(report, container, sizes[0], sizes[1], false);
        } else if (toAdd instanceof Vector)
        {
          int maxWidth = 0;
          int maxHeight = 0;

          for (int i = 0; i < ((Vector)toAdd).size(); i++)
          {
            Object obj = ((Vector)toAdd).elementAt(i);
            if (isFloating(obj))
            {
              int[] sizes = checkObjectCoordinate((JRObjectTemplate)obj, checkType(obj), 0, 0);
              maxWidth = sizes[0] > maxWidth ? sizes[0]: maxWidth;
              maxHeight = sizes[1] > maxHeight ? sizes[1] : maxHeight;
            }
          }

          increaseParent(report, container, maxWidth, maxHeight, false);
        }
  }

  private boolean isFloating(Object obj)
  {
    // Position value 2 marks an object as floating.
    return obj instanceof JRObjectTemplate && ((JRObjectTemplate)obj).position.intValue() == 2;
  }
}

package jet.reportLogic.action;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;

/**
 * Creates a paragraph (1) or edits one (4): text and replace elements inserted and deleted,
 * styles applied, a selection copied into another paragraph, paragraphs merged and split. An
 * edit keeps a copy of the paragraphs it changes; undo gives them their former content back.
 */
public class ParagraphAction extends AtomicAction implements Creatable, Editable, UndoRedoable {
	/**
	 * Edit kinds for action type 4; a creation keeps the kind 0, which no case in edit() matches.
	 */
	private static final int INSERT_TEXT = 1, INSERT_ELEMENT = 2, DELETE_ELEMENTS = 3, DELETE_ELEMENT = 4,
			APPLY_STYLE = 5, COPY_SELECTION = 6, MERGE = 7, SPLIT = 8;

	private int editKind;
	private JetRptParagraph paragraph;
	/**
	 * The second paragraph: the source of a copy, the paragraph merged in, or the part split off,
	 * which edit() sets.
	 */
	private JetRptParagraph other;
	private JetRptParaReplaceElement element;
	private Object inserted;
	private String text;
	private String styleName;
	private String styleValue;
	private int start;
	private int end;
	private int index;
	private Hashtable properties;

	/** The former content of the paragraph, and of the other one. */
	private JetRptParagraph saved;
	/**
	 * Only a merge sets these: the merged paragraph's content, its container and its index there.
	 * The index is -1 when it had no container.
	 */
	private JetRptParagraph savedOther;
	private JetContainable otherParent;
	private int otherIndex;
	/**
	 * Only an edit sets undoable; a creation leaves both flags false.
	 */
	private boolean undoable;
	private boolean redoable;

	public ParagraphAction() {
		super(-1);
	}

	/**
	 * Every prepare method runs this, so a reused action starts again with both flags cleared.
	 */
	private void init(int actionType, int editKind) {
		this.actionType = actionType;
		this.editKind = editKind;
		this.undoable = false;
		this.redoable = false;
	}

	public void prepareToCreate() {
		init(1, 0);
		properties = null;
	}

	/**
	 * @param properties the properties the new paragraph takes, by name
	 */
	public void prepareToCreateWithDefStl(Hashtable properties) {
		init(1, 0);
		this.properties = properties;
	}

	public void prepareToInsertText(JetRptParagraph paragraph, int position, String text) {
		init(4, INSERT_TEXT);
		this.paragraph = paragraph;
		this.start = position;
		this.text = text;
	}

	/**
	 * @param object the object to place in the text, or a replace element holding it
	 * @param includeView whether the object is shown in the view as well; the paragraph holds it
	 *            the same way
	 */
	public void prepareToInsertReplaceElement(JetRptParagraph paragraph, int position, Object object, boolean includeView) {
		init(4, INSERT_ELEMENT);
		this.paragraph = paragraph;
		this.start = position;
		this.inserted = object;
	}

	/**
	 * Deletes what lies from startOffset up to endOffset.
	 */
	public void prepareToDeleteParagraphElements(JetRptParagraph paragraph, int startOffset, int endOffset) {
		init(4, DELETE_ELEMENTS);
		this.paragraph = paragraph;
		this.start = startOffset;
		this.end = endOffset;
	}

	/**
	 * @param object a replace element of the paragraph, or the object one of them holds
	 */
	public void prepareToDeleteReplaceElement(JetContainable paragraph, JetRptObject object) {
		init(4, DELETE_ELEMENT);
		this.paragraph = (JetRptParagraph) paragraph;
		this.element = object instanceof JetRptParaReplaceElement ? (JetRptParaReplaceElement) object
				: (JetRptParaReplaceElement) object.getParent();
	}

	public void prepareToApplyTextStyle(JetRptObject paragraph, int startOffset, int endOffset, String name, String value) {
		init(4, APPLY_STYLE);
		this.paragraph = (JetRptParagraph) paragraph;
		this.start = startOffset;
		this.end = endOffset;
		this.styleName = name;
		this.styleValue = value;
	}

	/**
	 * Copies length positions of the source from start into the target at index.
	 */
	public void prepareToCopySelection(JetRptParagraph source, int start, int length, JetRptParagraph target, int index) {
		init(4, COPY_SELECTION);
		this.other = source;
		this.start = start;
		// Kept as an end offset; edit() turns it back into a length: start 3, length 4 gives end
		// 7, and 7 - 3 = 4.
		this.end = start + length;
		this.paragraph = target;
		this.index = index;
	}

	/**
	 * The next paragraph comes at the end of the paragraph and leaves its container.
	 */
	public void prepareToMerge(JetRptParagraph paragraph, JetRptObject next) {
		init(4, MERGE);
		this.paragraph = paragraph;
		this.other = (JetRptParagraph) next;
	}

	public void prepareToSplite(JetRptObject paragraph, int offset) {
		init(4, SPLIT);
		this.paragraph = (JetRptParagraph) paragraph;
		this.start = offset;
	}

	protected Object doAtomicAction() {
		if (actionType == 1) {
			create();
			return paragraph;
		}
		edit();
		undoable = true;
		return paragraph;
	}

	protected void export() {
	}

	private static ParagraphLogic logic() {
		return ObjectLogicFactory.getParagraphLogic();
	}

	public void create() {
		paragraph = properties == null ? logic().createParagraphObject() : logic().createParagraphObject(properties);
	}

	public Object getCreation() {
		return paragraph;
	}

	public void edit() {
		// The copy is taken before anything changes, and again on each redo, so undo returns to
		// the state just before the latest edit.
		saved = (JetRptParagraph) paragraph.deepDupWithName();
		if (editKind == MERGE) {
			// A merge takes the next paragraph out of its container, so its content, parent and
			// index are recorded first.
			savedOther = (JetRptParagraph) other.deepDupWithName();
			otherParent = other.getParent();
			otherIndex = otherParent == null ? -1 : otherParent.getChildren().indexOf(other);
		}
		switch (editKind) {
			case INSERT_TEXT :
				logic().insertText(paragraph, start, text);
				break;
			case INSERT_ELEMENT :
				logic().insertReplaceElement(paragraph, start, (JetRptObject) inserted);
				break;
			case DELETE_ELEMENTS :
				logic().deleteParagraphElements(paragraph, start, end - start);
				break;
			case DELETE_ELEMENT :
				logic().deleteParagraphReplaceElement(paragraph, element);
				break;
			case APPLY_STYLE :
				logic().applyTextStyle(paragraph, start, end, styleName, styleValue);
				break;
			case COPY_SELECTION :
				// The selection is cut out as a paragraph of its own, then inserted whole, from 0
				// to its full size.
				JetRptParagraph copy = logic().getParagraphSegment(other, start, end - start);
				logic().insertSelectionTo(copy, 0, logic().getParagraphSize(copy), paragraph, index);
				break;
			case MERGE :
				logic().mergeParagraph(paragraph, other);
				break;
			case SPLIT :
				// Element 1 of the result is the new second paragraph; undo takes it out of its
				// parent again.
				other = logic().splitParagraph(paragraph, start)[1];
				break;
		}
	}

	/** Gives the paragraph the content of the copy. */
	private static void restore(JetRptParagraph paragraph, JetRptParagraph copy) {
		paragraph.getChildren().removeAllElements();
		// Loops over a snapshot of the copy's children, so the loop is not thrown off if adding a
		// child changes the copy's list.
		Vector children = new Vector(copy.getChildren());
		for (int i = 0; i < children.size(); i++)
			paragraph.add((JetObject) children.get(i));
	}

	public Object undo() {
		restore(paragraph, saved);
		// A merge also restores the merged paragraph and puts it back at its former index; a split
		// removes the paragraph it made, if it still has a parent.
		if (editKind == MERGE) {
			restore(other, savedOther);
			if (otherParent != null)
				ObjectLogicFactory.getBasicComponentLogic().add(otherParent, other, otherIndex);
		} else if (editKind == SPLIT && other.getParent() != null) {
			ObjectLogicFactory.getBasicComponentLogic().remove(other);
		}
		undoable = false;
		redoable = true;
		return paragraph;
	}

	public Object redo() {
		// Runs the edit again on the current content, which also takes a fresh copy for the next
		// undo.
		edit();
		undoable = true;
		redoable = false;
		return paragraph;
	}

	/**
	 * Undo and redo work from the saved copies, so there is no converse action.
	 */
	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}
}

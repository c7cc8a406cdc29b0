package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.paragraph.com.NStyle;

/**
 * The logic of paragraphs of flowing text. A paragraph holds text segments and replace elements,
 * nested in style elements that style what they hold. Each edit reads the paragraph as a row of
 * atoms (a character or a replace element, with the styles over it), changes the row and builds
 * the paragraph again from it, with one segment for each run of equally styled characters.
 */
class ParagraphLogicImpl extends DataContainerLogicImpl implements ParagraphLogic {
	/** Stands for a replace element in the text searched by getCaretOfStringInParagraph. */
	private static final char OBJECT_CHAR = '\uFFFC';
	/** The value type of a style value given as a plain string. */
	private static final int STRING_VALUE = 4;

	/** A character or a replace element of a paragraph, with the styles over it. */
	private static final class Atom {
		final char ch;
		final JetRptParaReplaceElement element;
		/**
		 * One map is shared by every atom of a segment and handed on by stylesFor. Each value is
		 * {value, value type as a decimal string}. An edit gives an atom a new map and never
		 * changes a shared one.
		 */
		final Map styles;

		Atom(char ch, JetRptParaReplaceElement element, Map styles) {
			this.ch = ch;
			this.element = element;
			this.styles = styles;
		}

		/** An absolutely placed object takes no place in the text. */
		int width() {
			// A character is always 1 wide. A replace element is as wide as its own length, which
			// can be 0, and indexAt and the search text pass over such atoms.
			return element == null ? 1 : element.length();
		}
	}

	public JetRptParagraph createParagraphObject() {
		JetRptParagraph paragraph = new JetRptParagraph();
		paragraph.setEditable();
		return paragraph;
	}

	/**
	 * A paragraph with the given properties, by name.
	 */
	public JetRptParagraph createParagraphObject(Map paraProperty) {
		JetRptParagraph paragraph = createParagraphObject();
		// A null map gives a paragraph with only its default properties.
		for (Iterator it = paraProperty == null ? null : paraProperty.entrySet().iterator(); it != null && it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			JetProperty property = paragraph.nameToProperty((String) entry.getKey());
			// Names the paragraph does not know and null values are skipped. A JetProperty value
			// is passed on as its unit string.
			if (property != null && entry.getValue() != null)
				property.setUnitValue(entry.getValue() instanceof JetProperty
						? ((JetProperty) entry.getValue()).toUnitString() : entry.getValue().toString());
		}
		return paragraph;
	}

	public JetRptParaReplaceElement createReplaceElement(JetRptObject innerObject) {
		JetRptParaReplaceElement element = new JetRptParaReplaceElement();
		element.setEditable();
		element.add(innerObject);
		return element;
	}

	/**
	 * Removes from its container the paragraph that holds the element, or is it.
	 */
	public JetRptParagraph removeParagraph(JetRptObject element) {
		JetRptParagraph paragraph = getParagraph(element);
		if (paragraph != null && paragraph.getParent() != null)
			ObjectLogicFactory.getBasicComponentLogic().remove(paragraph);
		return paragraph;
	}

	private static JetRptParagraph getParagraph(Object object) {
		// Walks up the parents until it meets a paragraph. The result is null when none is above
		// the object.
		while (object instanceof JetObject && !(object instanceof JetRptParagraph))
			object = ((JetObject) object).getParent();
		return (JetRptParagraph) object;
	}

	// ------------------------------------------------------------------ atoms

	private static List atoms(JetRptParagraph paragraph) {
		List atoms = new ArrayList();
		// The map keeps its insertion order, outermost style first, so rebuild nests the style
		// elements again in the same order.
		collect(paragraph, new LinkedHashMap(), atoms);
		return atoms;
	}

	private static void collect(JetContainable node, Map styles, List atoms) {
		Vector children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptParaTextSegment) {
				JetRptParaTextSegment segment = (JetRptParaTextSegment) child;
				Map own = segmentStyles(segment, styles);
				String text = segment.getText();
				for (int c = 0; c < text.length(); c++)
					atoms.add(new Atom(text.charAt(c), null, own));
			} else if (child instanceof JetRptParaReplaceElement) {
				// A replace element takes the styles around it; segment-level styles do not reach
				// it.
				atoms.add(new Atom(OBJECT_CHAR, (JetRptParaReplaceElement) child, styles));
			} else if (child instanceof JetRptParaStyleElement) {
				JetRptParaStyleElement style = (JetRptParaStyleElement) child;
				// Each style element gets its own copy, so siblings do not see each other's style.
				// An inner style of the same name replaces the outer one.
				Map inner = new LinkedHashMap(styles);
				inner.put(style.getStyleName(), new String[] {style.getStyleValue().getStringValue(),
						String.valueOf(style.getStyleValue().getValueType())});
				collect(style, inner, atoms);
			}
		}
	}

	/** The styles a segment sets on itself come over those around it. */
	private static Map segmentStyles(JetRptParaTextSegment segment, Map styles) {
		Map own = styles;
		// Only a segment that sets bold, italic or a font face gets a map of its own. A plain
		// segment shares the map around it, so its atoms still compare equal to their neighbours.
		// A false bold or italic does not take off an enclosing style.
		if (segment.bold.get() || segment.italic.get() || segment.fontFace.get() != null && segment.fontFace.get().length() > 0) {
			own = new LinkedHashMap(styles);
			if (segment.bold.get())
				own.put(NStyle.TYPE_NAME[1], new String[] {"true", String.valueOf(STRING_VALUE)});
			if (segment.italic.get())
				own.put(NStyle.TYPE_NAME[2], new String[] {"true", String.valueOf(STRING_VALUE)});
			if (segment.fontFace.get() != null && segment.fontFace.get().length() > 0)
				own.put(NStyle.TYPE_NAME[0], new String[] {segment.fontFace.get(), String.valueOf(STRING_VALUE)});
		}
		return own;
	}

	/** The index of the first atom at or after the text position. */
	private static int indexAt(List atoms, int position) {
		int pos = 0;
		for (int i = 0; i < atoms.size(); i++) {
			// Zero-width atoms at the position are passed over, so new content lands after them.
			// With atoms a, [object of width 0], b, position 1 gives index 2. A position inside a
			// wider element gives the atom after that element; a position past the end gives
			// atoms.size().
			if (pos >= position && ((Atom) atoms.get(i)).width() > 0)
				return i;
			pos += ((Atom) atoms.get(i)).width();
		}
		return atoms.size();
	}

	/** Builds the paragraph's children again from the atoms. */
	private static void rebuild(JetRptParagraph paragraph, List atoms) {
		// The old children are dropped first. Replace elements survive only through the atoms,
		// which hold them and add them back.
		paragraph.getChildren().removeAllElements();
		int i = 0;
		while (i < atoms.size()) {
			Map styles = ((Atom) atoms.get(i)).styles;
			List nodes = new ArrayList();
			StringBuffer text = new StringBuffer();
			// The first atom of a run always matches its own styles, so every pass takes at least
			// one atom and the loop ends.
			for (; i < atoms.size() && sameStyles(((Atom) atoms.get(i)).styles, styles); i++) {
				Atom atom = (Atom) atoms.get(i);
				if (atom.element == null) {
					text.append(atom.ch);
					continue;
				}
				// Text is cut into separate segments on each side of a replace element, keeping
				// the element's place in the run.
				if (text.length() > 0) {
					nodes.add(new JetRptParaTextSegment(text.toString()));
					text.setLength(0);
				}
				nodes.add(atom.element);
			}
			if (text.length() > 0)
				nodes.add(new JetRptParaTextSegment(text.toString()));
			JetContainable holder = paragraph;
			// Each run becomes a chain of style elements, one per style, holding its segments.
			// Bold "ab" followed by plain "c" gives Style(bold){"ab"} and then the segment "c"
			// directly in the paragraph. Styles that came from segment properties come back as
			// style elements.
			for (Iterator it = styles.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				String[] value = (String[]) entry.getValue();
				// Every style name must match an NStyle.TYPE_NAME entry, ignoring case, or
				// styleType throws.
				JetRptParaStyleElement style = new JetRptParaStyleElement(styleType((String) entry.getKey()), value[0],
						Integer.parseInt(value[1]));
				holder.add(style);
				holder = style;
			}
			for (int n = 0; n < nodes.size(); n++)
				holder.add((JetObject) nodes.get(n));
		}
	}

	private static int styleType(String name) {
		// The index in NStyle.TYPE_NAME is the style type given to the style element.
		for (int i = 0; i < NStyle.TYPE_NAME.length; i++) {
			if (NStyle.TYPE_NAME[i].equalsIgnoreCase(name))
				return i;
		}
		throw new IllegalArgumentException("No text style " + name);
	}

	private static Atom restyle(Atom atom, Map styles) {
		return new Atom(atom.ch, atom.element, styles);
	}

	/** Whether both maps hold the same style names with equal values. */
	private static boolean sameStyles(Map a, Map b) {
		if (a.size() != b.size())
			return false;
		for (Iterator it = a.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object other = b.get(entry.getKey());
			// Values are fresh arrays, so they are compared by content. The order of the styles
			// does not count.
			if (!(other instanceof String[]) || !Arrays.equals((String[]) entry.getValue(), (String[]) other))
				return false;
		}
		return true;
	}

	// ------------------------------------------------------------------ styles

	/**
	 * The styles of the character before the caret (of the first at the start), by name.
	 */
	public Hashtable getStylesByPosition(JetRptParagraph para, int caretPos) {
		List atoms = atoms(para);
		// Takes the atom before the caret, or atom 0 at the start. An empty paragraph gives an
		// empty table. Only the values are returned; the value types are dropped.
		int index = Math.max(indexAt(atoms, caretPos) - 1, 0);
		Hashtable styles = new Hashtable();
		if (index < atoms.size()) {
			for (Iterator it = ((Atom) atoms.get(index)).styles.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				styles.put(entry.getKey(), ((String[]) entry.getValue())[0]);
			}
		}
		return styles;
	}

	/**
	 * Styles the characters from selStart up to selEnd; a null value takes the style off them.
	 */
	public JetRptParagraph applyTextStyle(JetRptParagraph paragraph, int selStart, int selEnd, String styleName, String styleValue) {
		// Brings the name to its spelling in NStyle.TYPE_NAME, so the same style in other letter
		// case does not end up twice in one map. An unknown name throws here, before anything
		// changes.
		String name = NStyle.TYPE_NAME[styleType(styleName)];
		List atoms = atoms(paragraph);
		int end = indexAt(atoms, selEnd);
		for (int i = indexAt(atoms, selStart); i < end; i++) {
			Atom atom = (Atom) atoms.get(i);
			// Copied because the map may be shared with atoms outside the selection.
			Map styles = new LinkedHashMap(atom.styles);
			String[] old = (String[]) styles.get(name);
			if (styleValue == null)
				styles.remove(name);
			else
				styles.put(name, new String[] {styleValue, old == null ? String.valueOf(STRING_VALUE) : old[1]});
			atoms.set(i, restyle(atom, styles));
		}
		rebuild(paragraph, atoms);
		return paragraph;
	}

	public JetRptParagraph clearTextStyle(JetRptParagraph paragraph, int selStart, int selEnd) {
		List atoms = atoms(paragraph);
		int end = indexAt(atoms, selEnd);
		for (int i = indexAt(atoms, selStart); i < end; i++)
			atoms.set(i, restyle((Atom) atoms.get(i), new LinkedHashMap()));
		rebuild(paragraph, atoms);
		return paragraph;
	}

	// ------------------------------------------------------------------ edits

	/** The styles new content at the index takes: those before it, else those after it. */
	private static Map stylesFor(List atoms, int index) {
		// Returns the neighbour's map itself; this is sound only because atom maps are never
		// changed in place.
		if (index > 0)
			return ((Atom) atoms.get(index - 1)).styles;
		return atoms.isEmpty() ? new LinkedHashMap() : ((Atom) atoms.get(0)).styles;
	}

	/**
	 * The text comes in at the caret, styled as the text before it.
	 */
	public JetRptParagraph insertText(JetRptParagraph paragraph, int caretPosition, String insertText) {
		List atoms = atoms(paragraph);
		int index = indexAt(atoms, caretPosition);
		Map styles = stylesFor(atoms, index);
		// Null text inserts nothing, yet the paragraph is still built again.
		for (int i = 0; insertText != null && i < insertText.length(); i++)
			atoms.add(index + i, new Atom(insertText.charAt(i), null, styles));
		rebuild(paragraph, atoms);
		return paragraph;
	}

	/**
	 * The object comes in at the caret in a replace element, unless it is one.
	 */
	public JetRptParagraph insertReplaceElement(JetRptParagraph paragraph, int caretPosition, JetRptObject replaceElement) {
		// A JetRptParaReplaceElement is inserted as it is; any other object is wrapped in a new
		// one first.
		JetRptParaReplaceElement element = replaceElement instanceof JetRptParaReplaceElement
				? (JetRptParaReplaceElement) replaceElement : createReplaceElement(replaceElement);
		List atoms = atoms(paragraph);
		int index = indexAt(atoms, caretPosition);
		atoms.add(index, new Atom(OBJECT_CHAR, element, stylesFor(atoms, index)));
		rebuild(paragraph, atoms);
		return paragraph;
	}

	public JetRptParagraph insertReplaceObjectAtPosition(JetRptParagraph paragraph, JetRptParaReplaceElement element, int position) {
		return insertReplaceElement(paragraph, position, element);
	}

	public JetRptParagraph deleteParagraphElements(JetRptParagraph paragraph, int startPosition, int length) {
		List atoms = atoms(paragraph);
		int end = indexAt(atoms, startPosition + length);
		int start = indexAt(atoms, startPosition);
		// When length is negative, end falls before start, and the max makes the range empty
		// instead of letting subList throw.
		atoms.subList(start, Math.max(start, end)).clear();
		rebuild(paragraph, atoms);
		return paragraph;
	}

	public JetRptParagraph deleteParagraphReplaceElement(JetRptParagraph paragraph, JetRptParaReplaceElement rpe) {
		List atoms = atoms(paragraph);
		for (Iterator it = atoms.iterator(); it.hasNext();) {
			// Compares by identity and removes every atom of that element.
			if (((Atom) it.next()).element == rpe)
				it.remove();
		}
		rebuild(paragraph, atoms);
		return paragraph;
	}

	/**
	 * The content of the other paragraph comes at the end of this one, and the other paragraph
	 * leaves its container.
	 */
	public JetRptParagraph mergeParagraph(JetRptParagraph paragraph, JetRptParagraph otherParagraph) {
		List atoms = atoms(paragraph);
		// The other paragraph's atoms keep their styles. It is emptied, and when it has a
		// container it is removed from it, before this paragraph is built again.
		atoms.addAll(atoms(otherParagraph));
		otherParagraph.getChildren().removeAllElements();
		if (otherParagraph.getParent() != null)
			ObjectLogicFactory.getBasicComponentLogic().remove(otherParagraph);
		rebuild(paragraph, atoms);
		return paragraph;
	}

	/**
	 * The content from splitPos on goes into a new paragraph with the properties of this one,
	 * placed right after it in its container.
	 */
	public JetRptParagraph[] splitParagraph(JetRptParagraph paragraph, int splitPos) {
		List atoms = atoms(paragraph);
		int index = indexAt(atoms, splitPos);
		JetRptParagraph second = createParagraphObject();
		// Copies the properties before the content, and the content is built from copies because
		// subList is a view of atoms.
		JetObject.copyProperties(second, paragraph);
		rebuild(second, new ArrayList(atoms.subList(index, atoms.size())));
		rebuild(paragraph, new ArrayList(atoms.subList(0, index)));
		JetContainable parent = paragraph.getParent();
		if (parent != null)
			ObjectLogicFactory.getBasicComponentLogic().add(parent, second, parent.getChildren().indexOf(paragraph) + 1);
		return new JetRptParagraph[] {paragraph, second};
	}

	/**
	 * The selection of this paragraph moves into the target paragraph at index.
	 *
	 * @return the target, then this paragraph without the selection
	 */
	public JetRptParagraph[] insertSelectionTo(JetRptParagraph paragraph, int startPosition, int length, JetRptParagraph target, int index) {
		List atoms = atoms(paragraph);
		int start = indexAt(atoms, startPosition);
		// selection is a view of atoms. Clearing it takes the atoms out of this paragraph, so it
		// is copied into moved first.
		List selection = atoms.subList(start, Math.max(start, indexAt(atoms, startPosition + length)));
		List moved = new ArrayList(selection);
		selection.clear();
		rebuild(paragraph, atoms);
		// The target is read after this paragraph has been built again. When the target is this
		// same paragraph, index counts positions in the text without the selection.
		List targetAtoms = atoms(target);
		targetAtoms.addAll(indexAt(targetAtoms, index), moved);
		rebuild(target, targetAtoms);
		return new JetRptParagraph[] {target, paragraph};
	}

	/**
	 * A new paragraph, with the properties of this one, holding a copy of the selection.
	 */
	public JetRptParagraph getParagraphSegment(JetRptParagraph paragraph, int startPosition, int length) {
		List atoms = atoms(paragraph);
		int start = indexAt(atoms, startPosition);
		List copy = new ArrayList();
		int end = indexAt(atoms, startPosition + length);
		for (int i = start; i < end; i++) {
			Atom atom = (Atom) atoms.get(i);
			// Replace elements are duplicated so the segment does not share them with this
			// paragraph. Character atoms cannot change and are reused.
			copy.add(atom.element == null ? atom
					: new Atom(atom.ch, (JetRptParaReplaceElement) atom.element.deepDupWithName(), atom.styles));
		}
		JetRptParagraph segment = createParagraphObject();
		JetObject.copyProperties(segment, paragraph);
		rebuild(segment, copy);
		return segment;
	}

	/**
	 * Sets again the text indexes of the paragraph node that holds the element, whose place in
	 * the text its loaded properties may change.
	 */
	public void handleSpecialProperty(JetRptObject element2ResetIndex) {
		Object parent = element2ResetIndex.getParent();
		// Only an element held directly by a replace element has indexes to reset.
		if (parent instanceof JetRptParaReplaceElement)
			((JetRptParaReplaceElement) parent).resetSEIndex();
	}

	// ------------------------------------------------------------------ reading

	public int getParagraphSize(JetRptParagraph paragraph) {
		int size = 0;
		List atoms = atoms(paragraph);
		for (int i = 0; i < atoms.size(); i++)
			size += ((Atom) atoms.get(i)).width();
		return size;
	}

	public Object getContentByPosition(JetRptParagraph paragraph, int position) {
		return getContentByPosition(paragraph, position, false);
	}

	/**
	 * @return the character at the position, the name of the object of a replace element there
	 *         (the object itself with convertSpecialContent), or "" when the position has none
	 */
	public Object getContentByPosition(JetRptParagraph paragraph, int position, boolean convertSpecialContent) {
		List atoms = atoms(paragraph);
		int index = indexAt(atoms, position);
		// A negative position or one past the end yields "".
		if (position < 0 || index >= atoms.size())
			return "";
		Atom atom = (Atom) atoms.get(index);
		if (atom.element == null)
			return new Character(atom.ch);
		JetRptObject object = atom.element.getObject();
		if (convertSpecialContent)
			return object;
		// A replace element with no object gives "".
		return object == null ? "" : object.getInstName();
	}

	/**
	 * The text segment or replace element that holds the position; with addTab, a position at
	 * the end of the text gives the last one.
	 */
	public Object getParaTreeNodeByPosition(JetRptParagraph paragraph, int position, boolean addTab) {
		Object[] found = new Object[2];
		findNode(paragraph, position, new int[] {0}, found);
		// found[1] is the last node with a width. With addTab it stands in when no node holds the
		// position, for example at the end of the text or at a negative position.
		return found[0] != null ? found[0] : addTab ? found[1] : null;
	}

	private static void findNode(JetContainable node, int position, int[] offset, Object[] found) {
		Vector children = node.getChildren();
		for (int i = 0; found[0] == null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			// -1 marks a style element or other container. Its children were walked just above,
			// and it has no width of its own.
			int width = -1;
			if (child instanceof JetRptParaTextSegment)
				width = ((JetRptParaTextSegment) child).length();
			else if (child instanceof JetRptParaReplaceElement)
				width = ((JetRptParaReplaceElement) child).length();
			else if (child instanceof JetContainable)
				findNode((JetContainable) child, position, offset, found);
			if (width < 0)
				continue;
			// A zero-width replace element never holds a position but can still become found[1].
			if (position >= offset[0] && position < offset[0] + width)
				found[0] = child;
			found[1] = child;
			// offset is a one-element array so that the recursive calls share the running
			// position.
			offset[0] += width;
		}
	}

	public int getReplaceElementCountInSelection(JetRptParagraph paragraph, int start, int length) {
		List atoms = atoms(paragraph);
		int count = 0;
		int end = indexAt(atoms, start + length);
		for (int i = indexAt(atoms, start); i < end; i++) {
			if (((Atom) atoms.get(i)).element != null)
				count++;
		}
		return count;
	}

	public int getReplaceElementPositionIn(JetRptParagraph paragraph, JetRptParaReplaceElement element) {
		return getReplaceElementPositionIn(paragraph, element, false);
	}

	/**
	 * @return the text position of the element, -1 when the paragraph does not hold it, or when
	 *         isIgnoreOverlap and the element is placed over the text instead of in it
	 */
	public int getReplaceElementPositionIn(JetRptParagraph paragraph, JetRptParaReplaceElement element, boolean isIgnoreOverlap) {
		List atoms = atoms(paragraph);
		int position = 0;
		for (int i = 0; i < atoms.size(); i++) {
			Atom atom = (Atom) atoms.get(i);
			if (atom.element == element)
				return isIgnoreOverlap && atom.width() == 0 ? -1 : position;
			position += atom.width();
		}
		return -1;
	}

	public int getCaretOfStringInParagraph(JetRptParagraph paragraph, int start, String string, boolean matchCase, boolean isForward) {
		return getCaretOfStringInParagraph(paragraph, start, string, matchCase, isForward, false);
	}

	/**
	 * @return the position where the string (or the expression) is found from start on, looking
	 *         forward or back, -1 when it is not
	 */
	public int getCaretOfStringInParagraph(JetRptParagraph paragraph, int start, String string, boolean matchCase, boolean isForward, boolean isRegExpression) {
		StringBuffer text = new StringBuffer();
		List atoms = atoms(paragraph);
		for (int i = 0; i < atoms.size(); i++) {
			// Zero-width replace elements are left out of the searched text. Every other atom adds
			// one character, with OBJECT_CHAR for a replace element.
			if (((Atom) atoms.get(i)).width() > 0)
				text.append(((Atom) atoms.get(i)).ch);
		}
		// A plain string is quoted so it matches literally. UNICODE_CASE makes the
		// case-insensitive search fold letters beyond ASCII. An invalid expression throws
		// PatternSyntaxException.
		Pattern pattern = Pattern.compile(isRegExpression ? string : Pattern.quote(string),
				matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher matcher = pattern.matcher(text);
		if (isForward)
			return matcher.find(Math.max(0, Math.min(start, text.length()))) ? matcher.start() : -1;
		int last = -1;
		// Matches are found left to right from 0 without overlap. The last one that starts at or
		// before start is kept.
		while (matcher.find() && matcher.start() <= start)
			last = matcher.start();
		return last;
	}
}

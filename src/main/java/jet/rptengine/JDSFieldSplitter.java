/*
 * Splits one report field's wrapped text across pages. forField reads the field's template once to
 * get the font, the border and shadow padding and the wrapped lines. split is then called once per
 * page with the y where the previous piece ended and the room left, and returns a new field of the
 * source's kind carrying that page's height and line range. lastEndLine, the last line placed so
 * far, is the state carried between calls, so calls must come in page order; computeLayout
 * advances it only outside preview.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSystemField;
import jet.datastream.render.RenderUtil;
import jet.report.JRObjectTemplate;
import jet.util.FontSets;
import jet.util.TextBreaker;

class JDSFieldSplitter implements PainterConstants {
	DSField source;
	private Vector lines;
	private Font font;
	private int alignment;
	/**
	 * Border thickness in pixels above and below the text; bottomPadding also holds the shadow
	 * depth, and computeLayout adds it to the height of the last piece.
	 */
	private int topPadding;
	private int bottomPadding;
	private boolean highPrecision = false;

	JDSFieldSplitter(DSField source, Vector lines, Font font, int alignment, int topPadding, int bottomPadding) {
		this.source = source;
		this.lines = lines;
		this.font = font;
		this.alignment = alignment;
		this.topPadding = topPadding;
		this.bottomPadding = bottomPadding;
	}

	static JDSFieldSplitter forField(DSField field) {
		int fontStyle = Font.PLAIN;
		if (field.getTemplate().getBold(field)) {
			fontStyle = fontStyle | Font.BOLD;
		}
		if (field.getTemplate().getItalic(field)) {
			fontStyle = fontStyle | Font.ITALIC;
		}
		int fontUnitSize = field.getTemplate().getFontSize(field);
		Font font = FontSets.getFont(
				field.getTemplate().getFontFace(field),
				fontStyle, Unit.convertUnitToPixel(fontUnitSize));
		int unitBorderWidth = field.getTemplate().getBorderWidth(field);
		int borderWidth = Unit.convertUnitToPixel(unitBorderWidth);
		int topLine = field.getTemplate().getTopLine(field);
		int bottomLine = field.getTemplate().getBottomLine(field);
		int leftLine = field.getTemplate().getLeftLine(field);
		int rightLine = field.getTemplate().getRightLine(field);
		int shadowDepth = 3;
		int topPadding = 0;
		int bottomPadding = 0;
		int horizontalPadding = 0;
		// line style 5 is a double line and takes three border widths
		if (leftLine != 0) {
			// Example: with a 2-pixel border, a style-5 left line and a plain right line give 6 +
			// 2 = 8 pixels of horizontal padding, and a shadow adds 3 more.
			horizontalPadding += (leftLine == 5 ? 3 : 1) * borderWidth;
		}
		if (rightLine != 0) {
			horizontalPadding += (rightLine == 5 ? 3 : 1) * borderWidth;
		}
		if (topLine != 0) {
			topPadding += (topLine == 5 ? 3 : 1) * borderWidth;
		}
		if (bottomLine != 0) {
			bottomPadding += (bottomLine == 5 ? 3 : 1) * borderWidth;
		}
		if (field.getTemplate().getShadow(field)) {
			horizontalPadding += shadowDepth;
			bottomPadding += shadowDepth;
		}
		Vector lines = new Vector();
		Rectangle rect = field.getUnitBounds();
		Unit.convertUnitToPixel(rect);
		int fontSize = Unit.convertPixelToUnit(font.getSize());
		int layoutWidth = rect.width;
		// When the font obtained is smaller than the size asked for, the layout width shrinks in
		// the same ratio: a 200-pixel field that asked for 12 units and got 10 lays out its text
		// in 200 * 10 / 12 = 166 pixels.
		if (fontSize < fontUnitSize) {
			layoutWidth = rect.width * fontSize / fontUnitSize;
		}
		if (field.getObjectType() == 260 && field.getTemplate().getFieldType(field) == 14) {
			Painter.layoutText(lines, field.getText(), layoutWidth - horizontalPadding, font, ',');
		} else {
			Painter.layoutText(lines, field.getText(), layoutWidth - horizontalPadding, font);
		}
		int alignment = RenderUtil.parseAlignment(
				((JetEnumeration) field.getPropertyByName("HorizontalAlignment")).intValue(),
				((JetEnumeration) field.getPropertyByName("VerticalAlignment")).intValue());
		return new JDSFieldSplitter(field, lines, font, alignment, topPadding, bottomPadding);
	}

	// IN UNIT
	public DSField split(int startY, int availHeight, boolean preview) {
		// clone a source field, just change the height to fit space left for new page
		DSField field = null;
		int startLine = 0;
		Toolkit tool = TextBreaker.getDefaultToolkit();
		FontMetrics fontMetrics = tool.getFontMetrics(font);
		int fontHeight = Unit.convertPixelToUnit(fontMetrics.getHeight());
		// Keeps the counter as it stood before this call, because computeLayout below overwrites
		// the field and the break-table branches compare both values.
		int lastEndLine = this.lastEndLine;
		// Each piece is a fresh field of the source's object type, so pages never share one field;
		// system and parameter pieces carry the source's value, and the parameter value is cloned.
		switch (source.getObjectType()) {
			case 257:
				field = new JDSField();
				break;
			case 258:
				field = new JDSDBField();
				break;
			case 260:
				field = new JDSSystemField(((DSSystemField) source).getValue());
				break;
			case 261:
				field = new JDSParameterField();
				((DSParameterField) field).setValue((DbValue) ((DSParameterField) source).getValue().clone());
				break;
		}
		field.setLocale(source.getLocale());
		field.setTimeZone(source.getTimeZone());
		field.setTemplate(source.getTemplate());
		field.setStretchHeight(source.getStretchHeight());
		field.setStartYPos(startY);
		field.setLink(source.getLinkComm(), source.getLinkPage(), source.getLinkCondition());

		//compute startY, endY and startLine, endLine
		int[] layoutTemp = computeLayout(lines, font, alignment, topPadding, bottomPadding,
				Unit.convertUnitToPixel(startY), Unit.convertUnitToPixel(source.getHeight()), Unit.convertUnitToPixel(availHeight), preview);
		int[][] breaker = source.getLineBreakPos();
		if (breaker == null) {
			breaker = new int[1][2];
			breaker[0][0] = 0;
			breaker[0][1] = Painter.adjustString(source.toString()).length();
		}

		if (breaker.length == 1) {//如果文本只有一行
			int[][] newBreaker = new int[1][2];
			newBreaker[0][0] = breaker[0][0];
			newBreaker[0][1] = 0;

			boolean toSplit = alignment == 1 ||
					alignment == 2 ||
					alignment == 3 ||
					alignment == 10;

			// On the first piece of single-line text, an alignment outside 1, 2, 3 and 10 with
			// room of at most one font height gets a break span whose end is 0, and the counter is
			// set to the marker 2. On later calls, the counter as computeLayout left it is reset
			// to -1 when it equals 2; otherwise the span end is set to 0 again.
			if (lastEndLine == -1) {
				if (!toSplit && availHeight <= fontHeight) {
					breaker = newBreaker;
					this.lastEndLine = 2;
				}
			} else {
				if (this.lastEndLine == 2) {
					this.lastEndLine = -1;
				} else {
					breaker = newBreaker;
				}
			}
		} else {//如果超长
			// When the previous piece ended on the last break entry, the break table is copied so
			// the source's array stays unchanged, and the end of the entry at the updated counter
			// is set to 0.
			if (lastEndLine == breaker.length - 1) {
				int[][] newBreaker = new int[breaker.length][2];
				for (int i = 0; i < newBreaker.length; i++) {
					newBreaker[i][0] = breaker[i][0];
					newBreaker[i][1] = breaker[i][1];
				}
				breaker = newBreaker;
				breaker[this.lastEndLine][1] = 0;
			}
		}

		field.setHeight(Unit.convertPixelToUnit(layoutTemp[0]));
		field.setWidth(source.getWidth());
		field.setLineBreakPos(breaker);
		// The start is one past the previous end line unless no line fitted, so the first piece
		// starts at -1 + 1 = 0; it is capped at the last break entry.
		startLine = layoutTemp[1];
		if (layoutTemp[2] >= 0) {
			startLine = startLine + 1;
		}
		if (startLine >= breaker.length) {
			startLine = breaker.length - 1;
		}
		field.setStartLine(startLine);
		field.setEndLine(layoutTemp[2]);

		if (source.getObjectType() == 258 && ((DSDBField) source).isCanBeSaveDbValue()) {
			((DSDBField) field).setCanBeSaveDbValue(true);
			((DSDBField) field).setValue(((DSDBField) source).getValue());
		}

		short templateIndex = (short) ((JRObjectTemplate) source.getTemplate()).getTemplateIndex();
		field.setTemplateIndex(templateIndex);

		field.getHeight();
		if (field.getHeight() < 0) {
			field.setHeight(0);
		}
		if (field.getStartLine() > 0 && (layoutTemp[2] - layoutTemp[1] > 0)) {
			field.setHeight(Math.max(field.getHeight(), (layoutTemp[2] - layoutTemp[1]) * fontHeight));
		}
		return field;
	}

	private int lastEndLine = -1;

	private int[] computeLayout(Vector lines, Font font, int alignment, int topPadding, int bottomPadding, int startY,
								int unitHeight, int availHeight, boolean preview) {
		int count = lines.size();
		int[] result = new int[3];// Y,startLine,endLine
		result[0] = 0;
		result[1] = -1;
		result[2] = -1;

		boolean diffPage = lastEndLine >= 0;
		int textTop = topPadding;

		FontMetrics metrics = font instanceof JFont ?
				(((JFont) font).getFontMetrics())
				: Toolkit.getDefaultToolkit().getFontMetrics(font);
		int descent = metrics.getMaxAscent();//总是找所有字符串中最高的一个；
		float lineHeight = metrics.getHeight();

		int textHeight = (int) ((count * lineHeight) - metrics.getLeading());
		int additionalYOffset = 0;
		// Alignments 1, 2, 3 and 10 add all the leftover field height after the text; 4, 5, 6 and
		// 11 put half before and half after; 7, 8, 9 and 12 move textTop down by all of it.
		switch (alignment) {
			case 1:
			case 2:
			case 3:
			case 10:
				additionalYOffset = Math.max(0, unitHeight - topPadding - bottomPadding - textHeight);
				break;
			case 4:
			case 5:
			case 6:
			case 11:
				textTop = textTop + Math.max(0, (unitHeight - topPadding - bottomPadding - textHeight) / 2);
				additionalYOffset = Math.max(0, (unitHeight - topPadding - bottomPadding - textHeight) / 2);
				break;
			case 7:
			case 8:
			case 9:
			case 12:
				textTop = textTop + Math.max(0, unitHeight - topPadding - bottomPadding - textHeight);
				additionalYOffset = 0;
				break;
		}

		// If not even one line's ascent fits below textTop, no line is placed and the piece takes
		// textTop, or takes the whole room when textTop is already past it or there are no lines.
		if (textTop >= startY + availHeight) {//残留textTop到下一页
			//在当前页显示为空
			result[0] = availHeight;
		} else if (textTop + descent >= startY + availHeight) {
			//直接在这个地方分页
			if (textTop < 0) {
				textTop = 0;
			}

			if (count == 0) {
				result[0] = availHeight;
			} else {
				result[0] = textTop;
			}
		} else {
			result[0] = textTop;
			result[1] = lastEndLine;
			int endLine = 0;
			int maxLineCount;
			if (startY > 0) {
				maxLineCount = (int) (availHeight / lineHeight);
			} else {
				maxLineCount = (int) ((availHeight - textTop) / lineHeight);
			}

			// A continuation can place only the lines after lastEndLine; on the first piece
			// endLine is then turned into a zero-based index, and outside preview later end lines
			// become absolute by adding the previous end.
			if (diffPage) {
				endLine = Math.min(maxLineCount, count - 1 - lastEndLine);
			} else {
				endLine = Math.min(maxLineCount, count);
			}

			result[0] = (int) (result[0] + lineHeight * endLine);
			if (diffPage) {
				result[0] = result[0] - (textTop);
			}
			if (!diffPage) {
				endLine = endLine - 1;
			}
			result[2] = endLine;
			if (result[1] > 0 && !preview) {
				result[2] = result[2] + result[1];
			}

			// Once the last line is placed, bottom padding and leftover height are added only if
			// they still fit, then the height is capped at the field's remaining height and at the
			// room.
			if (result[1] + endLine == count - 1 || endLine == count - 1) {
				if (result[0] + bottomPadding < startY + availHeight) {
					result[0] = result[0] + bottomPadding;
				}
				if (result[0] + additionalYOffset < startY + availHeight) {
					result[0] = result[0] + additionalYOffset;
				}
				result[0] = Math.min(result[0], unitHeight - startY);
				result[0] = Math.min(result[0], availHeight);
			}
		}

		if (!preview) {
			lastEndLine = result[2];
		}
		return result;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}
}

package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ParagraphTextTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.TextBreaker;

/**
 * Lays out a paragraph of flowing text: each word of its text segments becomes a run measured in
 * its font, each object its replace elements hold is laid out in place, and the runs and objects
 * go into lines as wide as the space, aligned as the paragraph says.
 */
public class ParagraphCreator extends ContainerCreator {
	/** the size of paragraph text, in points, as the segments carry none of their own */
	private static final float TEXT_POINTS = 10f;

	private final JetRptParagraph paragraph;
	/** the text box around the paragraph finishes in the current space: the paragraph does not break */
	private boolean layoutBreakLine = false;
	/** the runs and objects that did not fit in the last space */
	private Vector pending;

	/**
	 * The flow layout manager is made once here, so the space the parent sets on it holds for
	 * every call of doLayout.
	 */
	public ParagraphCreator(JetRptParagraph paragraph, ExecuteEnv env) {
		this.paragraph = paragraph;
		this.env = env;
		BasicFlowLayoutManager manager = new BasicFlowLayoutManager();
		manager.init(paragraph, env);
		layoutManager = manager;
	}

	public void setIsLayoutBreakLine(boolean layoutBreakLine) {
		this.layoutBreakLine = layoutBreakLine;
	}

	/**
	 * The paragraph reads the record of the container it flows in.
	 */
	public void init(LayoutManager parentManager) throws JRScheduleException, JRStopEngineException {
		if (parentManager != null) {
			layoutManager.setCurrentRecord(parentManager.getCurrentRecord());
		}
		// A paragraph that broke keeps its pending runs, so init does not read its text again.
		if (pending == null) {
			stateCode = BREAKED;
		}
	}

	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		DSParagraph result = new DSParagraph();
		result.setTemplate(paragraph);
		result.setTemplateIndex((short) paragraph.getTemplateIndex());
		layoutManager.currentResult = result;
		int width = layoutManager.spaceManager.getContainerWidth();
		// Runs kept from the last space keep their measured sizes and go first; the segments are
		// not measured again.
		if (pending != null) {
			for (int i = 0; i < pending.size(); i++) {
				result.add((JRObjectResult) pending.get(i));
			}
			pending = null;
		} else {
			// A paragraph with no font face of its own measures its text in Arial.
			String face = paragraph.fontFace.get();
			addRuns(paragraph, face == null || face.length() == 0 ? "Arial" : face, false, false, result, width,
					lastTime);
		}
		// Places the runs in lines from y 0 within the width and gives the height of all the
		// lines.
		int height = ParagraphTextTools.layoutMultiLineElements(result.getChildren(), 0, width,
				paragraph.horiAlignment.intValue());
		stateCode = FINISHED;
		int room = layoutManager.spaceManager.getContainerHeight();
		// unless its text box ends in this space, the lines below the space wait for the next one
		if (!layoutBreakLine && room > 0 && height > room) {
			Vector rest = new Vector();
			Vector children = result.getChildren();
			int kept = 0;
			for (int i = 0; i < children.size(); i++) {
				JRVisiableResult run = (JRVisiableResult) children.get(i);
				// Runs on the first line (y 0) always stay, even when taller than the space, so
				// each space takes at least one line and the paragraph cannot break forever.
				if (run.getY() > 0 && run.getY() + run.getHeight() > room) {
					rest.add(run);
				} else {
					// The bottom of the lowest kept run becomes the height in this space.
					kept = Math.max(kept, run.getY() + run.getHeight());
				}
			}
			// When only the first line is too tall, nothing spills, and the result stays taller
			// than the space.
			if (!rest.isEmpty()) {
				children.removeAll(rest);
				pending = rest;
				height = kept;
				stateCode = BREAKED;
			}
		}
		result.setX(layoutManager.spaceManager.getX());
		result.setY(layoutManager.spaceManager.getY());
		result.setWidth(width);
		result.setHeight(height);
		env.setTOCNodeInfo(layoutManager, result, layoutManager.getCurrentRecord());
		return result;
	}

	/**
	 * Adds the runs of the text segments and the results of the replaced objects under a node, in
	 * order; a segment without a font of its own takes the one of the node around it.
	 */
	private void addRuns(Object node, String face, boolean bold, boolean italic, DSParagraph result, int width,
			boolean lastTime) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		// A node that holds no children adds no runs.
		if (!(node instanceof JetContainable)) {
			return;
		}
		Vector children = ((JetContainable) node).getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptParaTextSegment) {
				JetRptParaTextSegment segment = (JetRptParaTextSegment) child;
				String own = segment.fontFace.get();
				addWords(segment, own == null || own.length() == 0 ? face : own, segment.bold.get(),
						segment.italic.get(), result);
			} else if (child instanceof JetRptParaReplaceElement) {
				JetRptObject object = ((JetRptParaReplaceElement) child).getObject();
				// Absolute objects are left out of the flow; only object templates are laid out.
				if (object instanceof JRObjectTemplate && !FlowPropertyProcessor.isAbsolute((JRObjectTemplate) object)) {
					addObject((JRObjectTemplate) object, result, width, lastTime);
				}
			} else {
				// Any other node is walked for its children, handing down the font face it has.
				addRuns(child, face, bold, italic, result, width, lastTime);
			}
		}
	}

	/**
	 * One run for each word with the spaces after it, so the lines break between words.
	 */
	private void addWords(JetRptParaTextSegment segment, String face, boolean bold, boolean italic,
			DSParagraph result) {
		// 10 points is 10/72 of an inch, converted to units and then to pixels for the font size.
		Font font = FontSets.getFont(face, (bold ? Font.BOLD : Font.PLAIN) | (italic ? Font.ITALIC : Font.PLAIN),
				Unit.convertUnitToPixel(Unit.convertInchToUnit(TEXT_POINTS / 72)));
		boolean highPrecision = env.engine.communicator.isHighPrecision();
		// A line break in the text becomes a word gap, since lines break only between runs.
		String text = segment.getText().replace('\n', ' ');
		int start = 0;
		// Each run is a word with the spaces after it: "ab  cd" gives "ab  " and "cd". Leading
		// spaces form a run of their own, and empty text gives no run.
		while (start < text.length()) {
			int end = start;
			while (end < text.length() && text.charAt(end) != ' ') {
				end++;
			}
			while (end < text.length() && text.charAt(end) == ' ') {
				end++;
			}
			String word = text.substring(start, end);
			DSParagraphText run = new DSParagraphText();
			run.setTemplate(segment);
			run.setTemplateIndex((short) segment.getTemplateIndex());
			run.setText(word);
			run.setWidth(Unit.convertPixelToUnit(TextBreaker.charsWidth(word, font, highPrecision)));
			// The height is rounded up to whole pixels before it is converted to units.
			int height = Unit.convertPixelToUnit((int) Math.ceil(TextBreaker.charsHeight(word, font, highPrecision)));
			run.setHeight(height);
			run.setTextHeight(height);
			result.add(run);
			start = end;
		}
	}

	/**
	 * Lays out an object of the paragraph in the paragraph's width; an error leaves it out.
	 */
	private void addObject(JRObjectTemplate object, DSParagraph result, int width, boolean lastTime)
			throws JRScheduleException, DSException, JRStopEngineException {
		try {
			AbstractCreator creator = CreatorFactory.getCreator(object, env);
			creator.init(layoutManager);
			// A container object gets the paragraph's width and the space's height, from 0,0; a
			// simple one lays out on the paragraph's layout manager.
			if (creator instanceof ContainerCreator && creator.layoutManager != null) {
				creator.layoutManager.setAvailableSpace(0, 0, width, layoutManager.spaceManager.getContainerHeight());
			}
			JRVisiableResult objectResult = creator.doLayout(lastTime);
			if (objectResult != null) {
				result.add(objectResult);
			}
		} catch (JRInterruptedException e) {
			throw e;
		} catch (UserException e) {
			// The object is left out, and the paragraph goes on with its other runs.
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			if (env.getRptListener() != null) {
				env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
			}
		}
	}

	public JRObjectTemplate getTemplate() {
		return paragraph;
	}
}

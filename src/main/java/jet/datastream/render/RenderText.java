/*
 * Turns a field's text into positioned lines and draws them. locate() builds the padded text box
 * and slices the text into lines using lineBreakPos offsets within the startLine..endLine range,
 * or keeps it whole. layoutLines() then measures line heights, places each line vertically and
 * horizontally from the layout code, optionally pads lines with spaces to justify them, and stores
 * unit coordinates in everyLinePos. paintConcreteRender() converts those coordinates to pixels and
 * draws the text with optional underline and strike-out. isCutOff(), clipString() and
 * getRightOverflow() all read the lines and positions that layout left behind.
 */
package jet.datastream.render;

import com.mirevo.awt.JFont;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.TextBreaker;

/**
 * Renderer for text.
 */
public class RenderText extends Render {

	/**
	 * Each row is {start offset, length} of one line in text; a null array means the text is laid
	 * out as one line.
	 */
	private int[][] lineBreakPos;
	/**
	 * First and last row of lineBreakPos to show, inclusive; locate() stops without building lines
	 * while startLine is negative.
	 */
	private int startLine = -1;
	private int endLine = -1;
	/**
	 * Per line {x, y} in units, set by layoutLines() and read when painting.
	 */
	private int[][] everyLinePos;
	private Vector vLines;
	private int[] everyLineHeight;

	private boolean highPrecision = true;
	private Box textBox = null;
	/**
	 * Height shared by all lines when word wrap divides the box evenly, or the first measured
	 * height for layouts 1, 4 and 7; -1 until set.
	 */
	private int fixedLineHeight = -1;
	/**
	 * Holds the result for the line laid out last: true when it is wider than the box, or when the
	 * layout is 1, 4 or 7, whose widths are not measured; clipString() acts only when it is true.
	 */
	boolean exceedsWidth = false;
	
	public RenderText(DSField field) {
		this.dsField = field;
		JRObjectResult rs = (JRObjectResult) field.getParent();
		// Precision and encodings are taken only when the field has a parent result; the encodings
		// are also pushed into the field, and updateRender() later reapplies them to another
		// field.
		if(rs!=null){
			Communicator com = field.getCommunicator();
			this.highPrecision = com.isHighPrecision();
			
			fromEncoding = com.getFromEncoding();
			toEncoding = com.getToEncoding();
			field.setRuntimeComvert(true);
			field.setFromEncoding(fromEncoding);
			field.setToEncoding(toEncoding);
		}
	}

	public void locate() {
		// Empty text leaves no lines, so painting and the width checks do nothing.
		if(text == null || text.length() == 0){
			vLines = null;
			return;
		}
		
		textBox = new Box();
		// The padded box becomes the render's own position and size; the justification step in
		// layoutLines() reads this width.
		super.calculatePadding(textBox);
		x = textBox.x;
		y = textBox.y;
		width = textBox.width;
		this.height = textBox.height;
		
		if (lineBreakPos != null) {
			// No visible range was given, so vLines and the layout keep whatever they held before.
			if (startLine < 0) {
				return;
			}
			text = Painter.adjustString(text);

			int textLength = text.length();
			vLines = new Vector(lineBreakPos.length);
			for (int i = startLine; i <= Math.min(lineBreakPos.length - 1,
					this.endLine); i++) {
				int endIndex = lineBreakPos[i][0] + lineBreakPos[i][1];
				if (endIndex > textLength){
					endIndex = textLength;
				}
				
				// Rows that start outside the text or end at offset 0 are skipped rather than
				// producing empty or failing substrings.
				if (endIndex != 0 && lineBreakPos[i][0] < textLength 
						&& lineBreakPos[i][0] >= 0) {
					vLines.addElement(text.substring(lineBreakPos[i][0],
							endIndex));
				}
			}
			// If every row was skipped, the whole text is shown as one line so something is still
			// drawn.
			if (vLines.size() == 0) {
				vLines.add(text);
			}
		} else {
			vLines = new Vector(1);
			vLines.add(text);
		}

		layoutLines(textBox, layout);
		// Rotation is applied here only to text that is not word wrapped.
		if (isRotation && !isWordwrap) {
			rotation();
		}
	}
	
/*
 * first calculate sum height of all lines. then give every line y value
 * and calculate all alignment x value.
 */
	private void layoutLines(Box textBox, int layoutType) {
		// Layouts 1, 4 and 7 take the isJustify path: line widths are not measured and all lines
		// share the first line's height.
		boolean isJustify = false;
		if(layoutType == 4 || layoutType == 1 || layoutType == 7){
			isJustify = true;
		}
		
		int x = textBox.x;
		int y = textBox.y;
		int totalTextHeight = 0;
		
		int lineCount = vLines.size();
		
		Rectangle2D[] bounds = new Rectangle2D[lineCount];
		this.everyLineHeight = new int[lineCount];
		
// if is word wrap, per line equals entire height divide line count.
		if(isWordwrap && !dsField.noChangedHeight()){
			// Example: a 90-unit box with 3 lines gives 30 each; for layouts other than 1, 4 and 7
			// the measuring loop below still overwrites these heights.
			fixedLineHeight = textBox.height/lineCount;
			for(int i = 0; i<lineCount; i++){
				everyLineHeight[i] = fixedLineHeight;
			}
		}
		int maxHeight = 0;
		for (int i = 0; i < lineCount; i++) {
			if(isJustify == false){
				String sLine = (String) vLines.get(i);
				// Newlines are measured as spaces so they add no extra height or width.
				if(sLine.indexOf('\n') != -1){
					sLine = sLine.replace('\n', ' ');
				}
				bounds[i] = RenderGraphicsToolkit.getBounds(sLine, font, highPrecision);
				// Adding 0.5 before rounding rounds the pixel height upward, e.g. 12.2 becomes 13,
				// before it is converted to units.
				everyLineHeight[i] = Unit.convertPixelToUnit((int)Math.round(bounds[i].getHeight() + 0.5), resolution);
				
			}else{
				if(fixedLineHeight == -1){
					bounds[i] = RenderGraphicsToolkit.getBounds((String) vLines.get(i), font, highPrecision);
					everyLineHeight[i] = Unit.convertPixelToUnit((int)Math.round(bounds[i].getHeight() + 0.5), resolution);
					fixedLineHeight = everyLineHeight[i];
				}
				else{
					everyLineHeight[i] = fixedLineHeight;
				}
			}
			
			if(i==0){
				FontMetrics fontMetrics = null;
			      if(this.font instanceof JFont) {
			         fontMetrics = ((JFont)this.font).getFontMetrics();
			      } else {
			         fontMetrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
			      }
				 maxHeight = Unit.convertPixelToUnit(fontMetrics.getHeight(), resolution);
				 everyLineHeight[0]= maxHeight;
			}else{
				everyLineHeight[i] = Math.min(everyLineHeight[i], maxHeight);
			}
			totalTextHeight += everyLineHeight[i];
		}

		everyLinePos = new int[lineCount][2];
		// Example: box height 100 with 60 units of text gives diff 40, so centred layouts start 20
		// below the box top and bottom layouts 40 below; a negative diff moves the text above the
		// box.
		int diff = textBox.height - totalTextHeight;
		
		switch (layoutType) {
		case 4:
		case 5:
		case 6:
		case 11:
			y = textBox.y + diff/2;
			break;
		case 7:
		case 8:
		case 9:
		case 12:
			y = textBox.y + diff;
			break;
		default:
			break;
		}
		
		int lineX = x;
		int lineY = y;
		for (int i = 0; i < lineCount; i++) {
			String sLine = (String)vLines.elementAt(i);
			int lineHeight = everyLineHeight[i];
			
			int lineWidth = 0;
			if(isJustify == false){
				lineWidth = (int) Unit.convertPixelToUnit(bounds[i].getWidth(), this.resolution);
			}
			
			// Example: box width 200 and line width 150 give diffx 50, so centred layouts start at
			// x+25 and right-aligned layouts at x+50.
			int diffx = textBox.width - lineWidth;
			if(diffx<0 || isJustify){
				exceedsWidth = true;
			}else{
				exceedsWidth = false;
			}
			switch (layoutType) {
			case 2:
			case 5:
			case 8:
				lineX = x + diffx / 2;
				break;
			case 3:
			case 6:
			case 9:
				lineX = x + diffx;
				break;
			default:
				lineX = x;
				break;
			}

			// Layouts above 9 with several lines are justified by inserting spaces; the last line,
			// and lines made only of spaces and newlines, are left as they are.
			if (lineCount > 1 && layout > 9) {
				boolean bLastLine = true;
				char[] lineCharArray = sLine.toCharArray();
				for (int si = 0, len = lineCharArray.length; bLastLine && si < len; si++) {
					bLastLine &= lineCharArray[si] == ' '
							|| lineCharArray[si] == '\n';
				}
				if(i == lineCount -1)
					bLastLine = true;
				
				if (bLastLine == false) {
					// Trailing spaces are removed so they are not counted in the width to fill.
					while (sLine.length() > 0
							&& sLine.charAt(sLine.length() - 1) == ' ') {
						sLine = sLine.substring(0, sLine.length() - 1);
					}
					
					int dx = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit
							.getBounds(sLine, font, 
									highPrecision).getWidth(), resolution);

					int len = sLine.indexOf(' ');

					// Only lines with a space somewhere between the first and last character can
					// be widened.
					if (len > 0 && len < sLine.length() - 1) {
						int addDx = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit
								.getBounds(" ", font, highPrecision).getWidth(),
								resolution);
						while ((dx = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit
								.getBounds(sLine, font, 
										highPrecision).getBounds().getWidth(), resolution)) 
									< width - addDx && addDx != 0	) {
							// Example: width 200, a line of 170 and a space of 8 units ask for 3
							// more spaces; the loop measures again until the gap is smaller than
							// one space, and an addDx of zero stops it at once.
							int iNum = (width - dx) / addDx;
							sLine = Painter.adjustJustifyString(sLine, iNum);

						}
					}
				}
				
				// The padded line replaces the stored one, so painting draws the justified text.
				vLines.set(i, sLine);
			}
			everyLinePos[i][0] = lineX;
			everyLinePos[i][1] = lineY;
			// Lines stack downward with no spacing beyond each line's height.
			lineY += lineHeight;
		}
	}


	/**
	 * @see jet.datastream.render.Render#paintConcreteRender(java.awt.Graphics, int, int, int, int)
	 */
	protected void paintConcreteRender(Graphics g, int bx, int by, int bwidth, int bheight) {
		// Positions are converted with the field's resolution, while a newly built font is scaled
		// with the render's own resolution field.
		int resolution = dsField.getResolution();

		Vector vLine = this.getVLines();
		// Null lines mean locate() found empty text.
		if (vLine == null) {
			return;
		}

		Color cr = RenderUtil.getColorPropertyByName(dsField, "Foreground");
		g.setColor(cr);

		if (this.font == null) {
			String fontName = RenderUtil.getStringPropertyByName(dsField,
					"FontFace");
			int fontStyle = 0;
			if (RenderUtil.getBooleanPropertyByName(dsField, "Bold")) {
				fontStyle |= Font.BOLD;
			}
			if (RenderUtil.getBooleanPropertyByName(dsField, "Italic")) {
				fontStyle |= Font.ITALIC;
			}

			// Example: a font size that converts to 12 pixels at 72 dpi becomes 16 at a resolution
			// of 96; the font is then kept for later paints and for measuring.
			float fontSize = Unit.convertUnitToPixel(RenderUtil
					.getIntPropertyByName(dsField, "FontSize"), 72);
			fontSize = fontSize * this.resolution / 72.0F;
			Font newfont = RenderGraphicsToolkit.getFont(fontName, fontStyle, fontSize);

			this.font = newfont;
			g.setFont(font);
		} else {
			g.setFont(this.font);
		}
		boolean underLineBol = RenderUtil.getBooleanPropertyByName(dsField,
				"Underline");
		boolean delLine = RenderUtil.getBooleanPropertyByName(dsField,
				"StrikeOut");
		g.setFont(font);

		int[][] linePos = this.getEveryLinePos();
		FontMetrics fontMetrics = g.getFontMetrics();
		Rectangle autoExpRec = dsField.getAutoExpandedRec();
		int ascent = fontMetrics.getAscent();

		int vLineSize = vLine.size();
		for (int i = 0; i < vLineSize; i++) {
			int lx = Unit.convertUnitToPixel(linePos[i][0], resolution);
			if (autoExpRec != null) {
				lx += autoExpRec.x;
			}
			// Stored y is the line's top, so the ascent is added to get the baseline for drawing.
			int ly = Unit.convertUnitToPixel(linePos[i][1], resolution) + ascent;
			Painter.drawText(g, (String) vLine.get(i), lx, ly, highPrecision);
			// Stroke thickness is a tenth of the font size, plus two when bold, and never below 1
			// pixel; e.g. bold size 24 gives 26/10 = 2.
			int lineWidth = Math.max((font.getSize() + (font.isBold() ? 2 : 0))
					/ 10, 1);

			int lWid = (int) RenderGraphicsToolkit.getBounds(
					(String) vLines.get(i), font, 
					highPrecision).getWidth();
			
			if (underLineBol) {
				// Underline sits just below the baseline, offset by the same tenth but by at most
				// 2 pixels.
				g.fillRect(lx,
						ly + Math.min((font.getSize() + (font.isBold() ? 2 : 0))
								/ 10, 2), lWid, lineWidth);
			}

			if (delLine) {
				// Strike-out is drawn about half the ascent above the baseline.
				g.fillRect(lx, ly - fontMetrics.getAscent() / 2 + 1, lWid,
						lineWidth);
			}
		}
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public int[][] getEveryLinePos() {
		return everyLinePos;
	}

	public void setEveryLinePos(int[][] everyLinePos) {
		this.everyLinePos = everyLinePos;
	}

	public int[][] getLineBreakPos() {
		return lineBreakPos;
	}

	public void setLineBreakPos(int[][] lineBreakPos) {
		this.lineBreakPos = lineBreakPos;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	public Vector getVLines() {
		return vLines;
	}

	public void setVLines(Vector lines) {
		vLines = lines;
	}

	public int[] getEveryLineHeight() {
		return everyLineHeight;
	}

	public void setEveryLineHeight(int[] everyLineHeight) {
		this.everyLineHeight = everyLineHeight;
	}
	
	/**
	 * Returns false for fields inside a DSParagraph, or when any of Shadow, FontFace, Bold,
	 * Italic, WordWrap or AutoFit on the template reports isChangeByOther(); otherwise returns
	 * true.
	 */
	public boolean canBeCatch() {
		DSTemplatible temp;

		if (dsField.getParent() instanceof DSParagraph){
			return false;
		}

		temp = dsField.getTemplate();

		Propertiable pvalue = null;

		pvalue = temp.getPropertyByName("Shadow");
		if (pvalue != null && pvalue.isChangeByOther()) {

			return false;
		}

		pvalue = temp.getPropertyByName("FontFace");
		if (pvalue != null && pvalue.isChangeByOther()) {

			return false;
		}
		pvalue = temp.getPropertyByName("Bold");
		if (pvalue != null && pvalue.isChangeByOther()) {

			return false;
		}
		pvalue = temp.getPropertyByName("Italic");
		if (pvalue != null && pvalue.isChangeByOther()) {

			return false;
		}

		pvalue = temp.getPropertyByName("WordWrap");
		if (pvalue != null && pvalue.isChangeByOther()) {

			return false;
		}

		pvalue = temp.getPropertyByName("AutoFit");
		if (pvalue != null && pvalue.isChangeByOther()) {

			return false;
		}

		return true;
	}

	/**
	 * Reuses this render for another field: the encodings kept from construction are applied to
	 * it, and the text and line-break data must be set before locate() because locate() reads
	 * them.
	 */
	public void updateRender(DSField dsField) {
		this.dsField = dsField;
		
		dsField.setRuntimeComvert(true);
		dsField.setFromEncoding(fromEncoding);
		dsField.setToEncoding(toEncoding);
		
		setText(dsField.toString());
		setStartLine(dsField.getStartLine());
		setEndLine(dsField.getEndLine());
		setLineBreakPos(dsField.getLineBreakPos());
		locate();
	} 
	
	/**
	 * Estimates the serialized size: 1 for the precision flag, 4 per int in each array, 4 for the
	 * line count, and per line its UTF length plus 2 and another 12 bytes; e.g. two lines add 4 +
	 * 24 besides their text.
	 */
	public int memoryLength(){
		int length = super.memoryLength();
		
		try{
			length ++; //highPrecision;
			if(everyLineHeight != null){
				length += 4*everyLineHeight.length;
			}
		
			if(everyLinePos != null){
				for(int i=0; i<everyLinePos.length; i++){
					length += 4*everyLinePos[i].length;
				}
			}
			
			if(lineBreakPos != null){
				for(int i=0; i<lineBreakPos.length; i++){
					length += 4*lineBreakPos[i].length;
				}
			} 
			
			Vector lines = getVLines();
			final int vetorSize = lines==null?0:lines.size();
			length += 4;
			if(vetorSize != 0){ 
				for(int i=0; i<vetorSize; i++){
					String line = (String) lines.get(i);
					length +=  (JRObjectResult.UTFLength(line)+2);
				}
				length += 2*vetorSize*4;
				length += vetorSize*4;
			}
			
		}catch(JRInterruptedException e){
			// Interruption is logged and passed on, while any other failure is only traced and the
			// length counted so far is returned.
			if(JRLog.isError(2)){
				JRLog.error(2, "get JRInterruptedException ", e);
			}
			throw e;
		}
		catch (Exception e) {
			if (JRLog.isTrace(3)) {
				JRLog.trace(3, "RenderText memoryLength get error ", e);
			}
		}
		return length;
	}
	
	/**
	 * @return Returns the high precision flag.
	 */
	public boolean isPrecision() {
		return highPrecision;
	}
	
	/**
	 * Reports whether the lines do not fit: true as soon as one line is wider than the text box,
	 * otherwise true when the summed line heights exceed the box height.
	 */
	public boolean isCutOff(){
		
		isCutOff = false;
		
		// Builds the padded box when locate() never did, so the check can still run on lines set
		// through setVLines().
		if(textBox == null){
			textBox = new Box();
			super.calculatePadding(textBox);
		}
		
		if(vLines == null){
			return isCutOff;
		}
		
		int count = vLines==null?0:vLines.size();
		for (int i = 0; i < count; i++) {
			Rectangle2D bounds = RenderGraphicsToolkit.getBounds((String) vLines.get(i), font, 
					highPrecision);
			// Without stored heights, every line is given the first line's measured height.
			if(everyLineHeight == null){
				everyLineHeight = new int[count]; 
				for(int j = 0; j<count; j++){
					everyLineHeight[j] = (int) Unit.convertPixelToUnit(bounds.getHeight(), resolution);
				}
			}
			
			if (textBox.width < (int) Unit.convertPixelToUnit(bounds.getWidth(), resolution)) {
					isCutOff = true;
					return isCutOff;
			}
		}
		
		int nowEverLineHeight = 0;
		int everLineHeightSize = everyLineHeight.length;
		for(int j=0; j<everLineHeightSize; j++){
			nowEverLineHeight += everyLineHeight[j];
		}

		if(!isCutOff){
			if(textBox.height < nowEverLineHeight){
				isCutOff = true;
			}
		}

		return isCutOff;
	}
	
	/* (non-Javadoc)
	 * @see jet.datastream.render.Render#getBox()
	 */
	public Rectangle getBox() {
		// Null until locate() or isCutOff() has built the text box; the result uses the padded
		// origin but the field's full width and height.
		if(textBox == null){
			return null;
		}
		return new Rectangle(textBox.x, textBox.y, dsField.getWidth(), dsField.getHeight());
	}
	
	/**
	 * When the field is neither auto fit nor word wrapped and its single line
	 * exceeds the box width, clips that line and lays out the lines again.
	 */
	public void clipString() {
		if(isAutoFit || isWordwrap || !exceedsWidth){
			return;
		}
		
		int size = vLines==null?0:vLines.size();
		if(size != 1) {
			return;
		}
		else{
			String sLine = (String)vLines.get(0);
			// The line is shortened to the box width in pixels, passing 0, 1 or 2 from
			// horizontalAlignment() for left, centre or right.
			String clipLine = TextBreaker.clipString(sLine, font, horizontalAlignment(),
					Unit.convertUnitToPixel(getBox().width), highPrecision);
			if(clipLine.length() < sLine.length()){
				vLines.set(0, clipLine);
				// Only one line exists here, so the layout runs once again with the clipped text.
				int everyLineSize = everyLinePos.length;
				if(textBox == null){
					this.getBox();
				}
				for(int i=0; i<everyLineSize; i++){
					layoutLines(textBox, layout);
				}
				
			}
			return;
		}
	}
	
	/**
	 * Maps layout codes to a horizontal alignment: 1, 4 and 7 give 0; 2, 5 and 8 give 1; 3, 6 and
	 * 9 give 2; any other code gives 0.
	 */
	private int horizontalAlignment(){
	      switch(layout) {
	      case 1:
	      case 4:
	      case 7:
	         return 0;
	      case 2:
	      case 5:
	      case 8:
	         return 1;
	      case 3:
	      case 6:
	      case 9:
	         return 2;
	      }
	      return 0;
	}
	
	/**
	 * Returns, in units, how far the farthest-reaching line ends past the field's width, negative
	 * when all lines end inside; e.g. x 10 and width 80 in a 100-wide field gives -10. With no
	 * lines it returns Integer.MIN_VALUE.
	 */
	public int getRightOverflow(){
		int maxOver = Integer.MIN_VALUE;
		if(vLines != null){
			for(int j=0, lineCount = vLines.size(); j<lineCount; j++){
				int lineWidth= (int) Unit.convertPixelToUnit(RenderGraphicsToolkit
						.getBounds((String)vLines.get(j), font, 
								highPrecision).getWidth(), resolution);
				int rightX = dsField.getWidth();
				maxOver=Math.max(everyLinePos[j][0]+lineWidth-rightX, maxOver);
			}
		}
		return maxOver;
	}

}

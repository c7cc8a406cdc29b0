/*
 * Helpers for writing RTF: they turn AWT colors and percentages into shape property numbers, turn
 * a LineInfo into shape property groups, and escape Java text for RTF. setBorderStyle appends
 * {\sp{\sn name}{\sv value}} groups to a StringBuffer that the caller owns.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.Constant;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PatternInfo;

public class WriteTool implements Constant {
	/**
	 * Packs the color as blue<<16 + green<<8 + red, so pure red (255,0,0) gives "255" and pure
	 * blue gives "16711680". A null color gives 0xFFFFFF, with all three bytes set to 255.
	 */
	protected String getColor(Color color) {
		if (color==null)
			return "16777215";
		return Integer.toString((color.getBlue() << 16)+(color.getGreen() << 8)+(color.getRed()));
	}

	// percentage to 16.16 fixed-point value
	protected int getTradient(int opacity) {
		// For example, 50 gives 32768 and 100 gives 65536, which is 1.0 in 16.16 fixed point.
		return (int) (opacity * 655.36);
	}

	protected void setBorderStyle(StringBuffer bodyBuffer, LineInfo line) {
		if (line != null && !line.isNoLine())
		{
			// lineWidth is written here for every visible line, and the non-pattern branch writes
			// it a second time.
			bodyBuffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(line.getLineWidth()).append("}}");

			// A pattern sets only the colors, lineType and fLine, so dashing, style and arrow
			// properties are skipped.
			if (line.getPattern() != null)
			{
				PatternInfo pattern = line.getPattern();
				bodyBuffer.append("{\\sp{\\sn lineColor}{\\sv ").append(getColor(pattern.getForeColor())).append("}}");
				bodyBuffer.append("{\\sp{\\sn lineBackColor}{\\sv ").append(getColor(pattern.getBackColor())).append("}}");
				bodyBuffer.append("{\\sp{\\sn lineType}{\\sv 1}}");
				bodyBuffer.append("{\\sp{\\sn fLine}{\\sv 1}}");
			}
			else
			{
				// With neither a pattern nor a color, fLine is 0, but width, dashing and arrows
				// are still written.
				if (line.getLineColor() != null)
				{
					bodyBuffer.append("{\\sp{\\sn lineColor}{\\sv ").append(getColor(line.getLineColor())).append("}}");
					bodyBuffer.append("{\\sp{\\sn fLine}{\\sv 1}}");

				}else
				{
					bodyBuffer.append("{\\sp{\\sn fLine}{\\sv 0}}");
				}
				bodyBuffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(line.getLineWidth() ).append("}}"); 
				// Dash values not listed here write no lineDashing property.
				switch(line.getLineDash()){
				// Case 7 falls through to case 8, so it writes lineEndCapStyle 0 and also
				// lineDashing 2.
				case 7:
					bodyBuffer.append("{\\sp{\\sn lineEndCapStyle}{\\sv 0}}");
				case 8:
					bodyBuffer.append("{\\sp{\\sn lineDashing}{\\sv 2}}");
					break;
				case 9:
					bodyBuffer.append("{\\sp{\\sn lineDashing}{\\sv 6}}");
					break;
				case 10:
					bodyBuffer.append("{\\sp{\\sn lineDashing}{\\sv 8}}");
					break;
				case 11:
					bodyBuffer.append("{\\sp{\\sn lineDashing}{\\sv 7}}");
					break;
				case 12:
					bodyBuffer.append("{\\sp{\\sn lineDashing}{\\sv 9}}");
					break;
				case 13:
					bodyBuffer.append("{\\sp{\\sn lineDashing}{\\sv 10}}");
					break;
				}
				// Style values other than 2 to 5 write no lineStyle property.
				switch(line.getLineStyle()){
				case 2:
					bodyBuffer.append("{\\sp{\\sn lineStyle}{\\sv 1}}");
					break;
				case 3:
					bodyBuffer.append("{\\sp{\\sn lineStyle}{\\sv 3}}");
					break;
				case 4:
					bodyBuffer.append("{\\sp{\\sn lineStyle}{\\sv 2}}");
					break;
				case 5:
					bodyBuffer.append("{\\sp{\\sn lineStyle}{\\sv 4}}");
					break;
				}
				bodyBuffer.append("{\\sp{\\sn fArrowheadsOK}{\\sv 0}}");
				
				// 14 means no arrow
				byte beginArrowStyle = line.getBeginArrowStyle();
				if(beginArrowStyle != 14){
					switch(beginArrowStyle){
					case 15:
						bodyBuffer.append("{\\sp{\\sn lineStartArrowhead}{\\sv 1}}");
						break;					
					case 16:
						bodyBuffer.append("{\\sp{\\sn lineStartArrowhead}{\\sv 5}}");
						break;
					case 17:
						bodyBuffer.append("{\\sp{\\sn lineStartArrowhead}{\\sv 2}}");
						break;
					case 18:
						bodyBuffer.append("{\\sp{\\sn lineStartArrowhead}{\\sv 3}}");
						break;
					// Any arrow style other than 14 or 15 to 18 becomes arrowhead 4.
					default:
						bodyBuffer.append("{\\sp{\\sn lineStartArrowhead}{\\sv 4}}");
						break;
					}
					bodyBuffer.append("{\\sp{\\sn lineStartArrowWidth}{\\sv 1}}");
					bodyBuffer.append("{\\sp{\\sn lineStartArrowLength}{\\sv 1}}");
				}
				if(line.getEndArrowStyle() != 14)
				{
					switch(line.getEndArrowStyle()){
					case 15:
						bodyBuffer.append("{\\sp{\\sn lineEndArrowhead}{\\sv 1}}");
						break;					
					case 16:
						bodyBuffer.append("{\\sp{\\sn lineEndArrowhead}{\\sv 5}}");
						break;
					case 17:
						bodyBuffer.append("{\\sp{\\sn lineEndArrowhead}{\\sv 2}}");
						break;
					case 18:
						bodyBuffer.append("{\\sp{\\sn lineEndArrowhead}{\\sv 3}}");
						break;
					default:
						bodyBuffer.append("{\\sp{\\sn lineEndArrowhead}{\\sv 4}}");
						break;
					}
					bodyBuffer.append("{\\sp{\\sn lineEndArrowWidth}{\\sv 1}}");
					bodyBuffer.append("{\\sp{\\sn lineEndArrowLength}{\\sv 1}}");
				}
				bodyBuffer.append("{\\sp{\\sn posrelh}{\\sv 0}}");
				bodyBuffer.append("{\\sp{\\sn posrelv}{\\sv 0}}");
			}
			line.reset();// make sure that the lineInfo object will be output only one time
		}
		else
		{
			bodyBuffer.append("{\\sp{\\sn fLine}{\\sv 0}}");
		}
	}
	
	public String prepareText(String s) {

		char[] ch = s.toCharArray();
		int len = s.length();
		StringBuffer ret = new StringBuffer(len);
		for (int i = 0; i < ch.length; i++) {
			if (ch[i] > 255 || ch[i] < 0) {
				int code = ch[i];
				ret.append("\\uc2").append("\\u").append((int) ch[i]).append(
						"\\'").append(HEX[(code >> 12) & 0xf]).append(HEX[(code >> 8) & 0xf]).append(
						"\\'").append(HEX[(code >> 4) & 0xf]).append(HEX[code & 0xf]);
			} else if (ch[i] >= 128) {
				ret.append("\\'").append(Integer.toHexString(ch[i]));
			} else {
				switch (ch[i]) {
				case '\\':
				case '{':
				case '}':
					ret.append("\\'").append(Integer.toHexString(ch[i]));
					break;
				case '\n':
					ret.append(" \\par ");
					break;
				case '\r':
					// A CRLF pair gives only one \par, because i skips the '\n'. A lone CR is
					// copied unchanged.
					if (i + 1 < ch.length && ch[i + 1] == '\n') {
						ret.append(" \\par ");
						i++;
					} else {
						ret.append(ch[i]);
					}
					break;
				case '\t':
					ret.append("\\tab ");
					break;
				default:
					// Other control chars below 32 become a two-digit hex escape, so char 1
					// becomes \'01.
					if (ch[i] < 32)
						ret.append("\\'").append(HEX[(ch[i] >> 4) & 0xf]).append(HEX[ch[i] & 0xf]);
					else
						ret.append(ch[i]);
				}
			}
		}
		return ret.toString();
	}
	/**
	 * Two nulls count as equal and one null as unequal; otherwise the check goes to
	 * LineInfo.equal.
	 */
	protected boolean equal(LineInfo l1, LineInfo l2){
		if(l1 == null && l2 == null)
			return true;
		if(l1 == null || l2 == null)
			return false;
		return l1.equal(l2);
	}
}

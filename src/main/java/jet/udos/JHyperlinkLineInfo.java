package jet.udos;

/**
 * One laid-out line of a hyperlink's text: the text and where it is drawn, in units, relative to
 * the top left corner of the hyperlink; y is the baseline of the line.
 */
public class JHyperlinkLineInfo
{
	private String line;
	private int x;
	private int y;

	/**
	 * x and y are in units, as layout converts them; y is the baseline, not the line's top.
	 */
	public JHyperlinkLineInfo(String line, int x, int y)
	{
		this.line = line;
		this.x = x;
		this.y = y;
	}

	public String getLine()
	{
		return line;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}

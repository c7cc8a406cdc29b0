package jet.ie;

/**
 * The address table of one report block of a result file: where its declarations, templates,
 * pages, data, fonts, sub-reports and links start.
 */
public class RSTBlockAddressTable
{
	protected long declEntry;
	protected long tmplEntry;
	protected long dataDeclEntry;
	protected long pagesetEntry;
	protected long datasetEntry;
	protected long changByFLMImgEntry;
	protected int subReportCount;
	protected long[] subReportsEntry;
	protected long exportTimeInfoAdd;
	/** -1 when the block holds no fonts. */
	protected long fontsEntry = -1;
	protected int linkReportCount;
	protected long[] linkReportsEntry;
	protected long[] linkCommNLSEntry;
	protected int linkAncestorCount;
	protected long[] linkAncestorsEntry;
	protected int linkTargetCount;
	protected long linkTargetsEntry;
}

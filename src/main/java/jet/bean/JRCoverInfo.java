package jet.bean;

/**
 * The texts and check boxes of the cover page sent before a faxed report.
 */
public class JRCoverInfo {
	/**
	 * Texts start empty, never null; the check boxes start unchecked.
	 */
	public String from = "";
	public String to = "";
	public String company = "";
	public String phone = "";
	public String date = "";
	public String re = "";
	public String comments = "";
	public boolean urgent;
	public boolean review;
	public boolean comment;
	public boolean reply;
}

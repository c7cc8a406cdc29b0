package jet.export.print;

import jet.bean.CustomMediaPaper;

/**
 * A paper known only by the name a user gave it; the print looks for a printer paper of that
 * name.
 */
public class CustomerPaper extends CustomMediaPaper {
	private String paperName;

	public CustomerPaper() {
		// No media is passed; the print finds the paper by paperName instead.
		super(null);
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public boolean isWell() {
		return false;
	}
}

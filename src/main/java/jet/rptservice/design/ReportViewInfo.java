package jet.rptservice.design;

/**
 * What a client shows of a report: its title (the report's name), description and remark (its
 * display name).
 */
public class ReportViewInfo {
	private String title;
	private String description;
	private String remark;

	public ReportViewInfo(String title, String description, String remark) {
		this.title = title;
		this.description = description;
		this.remark = remark;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getRemark() {
		return remark;
	}

	public String toString() {
		// Example: title Sales, description Q1 and remark Total give "Sales: Q1 (Total)"; a null
		// part prints as null.
		return title + ": " + description + " (" + remark + ")";
	}
}

package jet.export.html;

/**
 * The settings of an export to paged HTML (HtmlPlsExporter): the pages of the report that are
 * viewed, in their order.
 */
public class HtmlPlsParameter {

	private int[] plsViewPageList = new int[0];

	/** the numbers of the pages viewed, in their order */
	public int[] getplsViewPageList() {
		return plsViewPageList;
	}

	public void setplsViewPageList(int[] pages) {
		this.plsViewPageList = pages == null ? new int[0] : pages;
	}
}

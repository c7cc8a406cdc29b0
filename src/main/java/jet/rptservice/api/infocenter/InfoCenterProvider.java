package jet.rptservice.api.infocenter;

import jet.rptservice.engine.infocenter.ReportSetCenter;

/**
 * Hands the actions of a running report set the centers they work on: the report set center
 * and the center of each data set.
 */
public interface InfoCenterProvider {
	ReportSetCenter getRptSetCenter();

	IDataSetCenter getDataSetCenter(String dataSetName);
}

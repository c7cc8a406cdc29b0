package jet.rptengine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * A laid-out object that can run over a page end: the section splits it at the space left on the
 * page and takes the part of each page.
 */
public interface SplittableDSComponent {
	/**
	 * Where the part on the last page ended, or -1 when the object was not split yet.
	 */
	int getEndYOfLastPage();

	/**
	 * The part split off for the page with this number by an earlier call of split.
	 */
	JRVisiableResult getSplittedComponentInPage(int pageNum) throws JRStopEngineException;

	/**
	 * Splits off the part that fits the given space of the page and returns where it ends; with
	 * measureOnly the object is only measured.
	 */
	int split(int pageNum, int space, boolean measureOnly)
			throws UserException, DSException, JRStopEngineException, JRScheduleException;
}

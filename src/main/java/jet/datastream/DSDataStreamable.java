package jet.datastream;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A stream of result pages, with the templates its objects point to and the records they show.
 */
public interface DSDataStreamable {
	public Communicator getCommunicator();

	/**
	 * Every object's readProperties is handed this source while a page is being read.
	 */
	public DSTemplatible getTemplate(int index);

	public JRecord getSynRecord(int recordIndex);

	public JRecord getSynRecord2(int recordIndex);

	public JRecord getRecord(int recordIndex);

	public JRecord getCalculateRecord(int recordIndex);

	public int getSubIndex();

	public void close();
}

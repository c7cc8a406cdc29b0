package jet.rptengine;

import jet.datastream.DSPage;

/**
 * The stream of a run that failed before it made one: a single empty page, already finished, so
 * that readers of the result still find a page to show.
 */
class JNullStream extends JDataStream {

	JNullStream(JCommunicator c) {
		communicator = c;
		jCommunicator = c;
		// The stream is finished only after the page is added, so readers see it complete.
		addPage(new DSPage(this, 1));
		finish();
	}
}

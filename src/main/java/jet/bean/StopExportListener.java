package jet.bean;

/**
 * Told to stop an export that is running; mode is Filenames.STOP or Filenames.EXIT.
 */
public interface StopExportListener {
	/**
	 * Called while an export runs; mode says how to stop, as Filenames.STOP or Filenames.EXIT.
	 */
	void stop(int mode);
}

package jet.rptservice.util;

/**
 * Hands out the ids the design service registers its report sets under: unique within the
 * running program, and unlike those of an earlier run of it.
 */
public class RptSetIdGenerator {
	/**
	 * The load time in base 36 keeps these ids apart from those of an earlier run.
	 */
	private static final String PREFIX = Long.toString(System.currentTimeMillis(), 36) + "_";
	private static long next = 0;

	private RptSetIdGenerator() {
	}

	/** @return a report set id no other call has returned */
	public static synchronized String getRptSetId() {
		return PREFIX + (next++);
	}
}

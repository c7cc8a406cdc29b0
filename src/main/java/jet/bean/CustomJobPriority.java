package jet.bean;

/**
 * The priority of the print job, from 1 to 100.
 */
public class CustomJobPriority extends CustomMedia {
	private final int priority;

	public CustomJobPriority(int priority) {
		super("JobPriority");
		// Not checked here; javax.print's JobPriority rejects values outside 1 to 100.
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}
}

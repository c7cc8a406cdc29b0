package jet.bean;

/**
 * The name of the print job.
 */
public class CustomJobName extends CustomMedia {
	private final String jobName;

	public CustomJobName(String jobName) {
		// The category under which the name becomes javax.print's JobName attribute.
		super("JobName");
		this.jobName = jobName;
	}

	public String getJobName() {
		return jobName;
	}
}

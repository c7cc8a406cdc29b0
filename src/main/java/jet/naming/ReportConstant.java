package jet.naming;

/**
 * The layout of a parameter form that the engine builds, in layout units (5760 an inch): a row
 * a parameter, its label at the left and its input field beside it, the submit button below.
 */
public class ReportConstant {
	/** The space above the first row: 0.2 inch. */
	public static final int PF_TSPACE = 1152;
	/** The space below the last row: 0.2 inch. */
	public static final int PF_BSPACE = 1152;
	/** The space left of the labels: 0.2 inch. */
	public static final int PF_LSPACE = 1152;
	/** The space right of the input fields: 0.2 inch. */
	public static final int PF_RSPACE = 1152;
	/** The space between two rows: 0.1 inch. */
	public static final int PF_LNSPACE = 576;
	/** The height of a row: 0.25 inch. */
	public static final int PF_FIELD_DEFHEIGHT = 1440;
	/** The width of a label: 1.5 inch. */
	public static final int PF_LBL_DEFWIDTH = 8640;
	/** Where the input fields start: after the label and 0.1 inch. */
	public static final int PF_PARAM_DEFXPOS = PF_LSPACE + PF_LBL_DEFWIDTH + 576;
	/** The width of an input field: 2 inches. */
	public static final int PF_PARAM_DEFWIDTH = 11520;
	/** The width of the submit button: 0.8 inch. */
	public static final int PF_SUBMIT_DEFWIDTH = 4608;
	/** The submit button lines up with the input fields. */
	public static final int PF_SUBMIT_DEFXPOS = PF_PARAM_DEFXPOS;
	/** What the form's width adds for its border: 0.05 inch. */
	public static final int PF_WIDTH_CORRECT = 288;
}

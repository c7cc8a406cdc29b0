package jet.report;

/**
 * The base of the text fields of a map (JetRptMapTextField, JetRptMapAddTextField).
 */
public class JetRptMapTextComp extends JetRptTextField
{
}

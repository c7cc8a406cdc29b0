package jet.report;

/**
 * The base of the DB fields of a map (JetRptMapDBField).
 */
public class JetRptMapDBComp extends JetRptDBField
{
}

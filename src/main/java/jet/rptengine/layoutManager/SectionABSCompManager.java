package jet.rptengine.layoutManager;

/**
 * The absolute component manager of a section: the section's containers (charts, tables,
 * crosstabs, subreports...) are placed at their own x and y in the section.
 */
public class SectionABSCompManager extends ABSCompManager {
}

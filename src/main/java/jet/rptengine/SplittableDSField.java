package jet.rptengine;

/**
 * A field whose text can run over a page end; the section splits it like any other splittable
 * object, through a JDSFieldSplitter.
 */
public interface SplittableDSField extends SplittableDSComponent {
}

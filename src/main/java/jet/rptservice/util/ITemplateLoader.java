package jet.rptservice.util;

/**
 * A loader of the report sets that sub-reports run, as the sub-report check walks them: from the
 * result file, from the catalog's templates, or as the running sub-report engines.
 */
public interface ITemplateLoader {
}

package jet.reportLogic.objectInfo;

/**
 * Marks the infos of objects that carry format properties of their own, such as map areas.
 */
public interface FormattedInfo {
}

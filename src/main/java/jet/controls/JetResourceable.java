package jet.controls;

/**
 * A property whose value is a resource, such as an image, kept apart from the template.
 */
public interface JetResourceable {
}

package jet.controls.editor;

/**
 * Marks an atomic action that changes the properties of an object.
 */
public interface PropertyAction {
}

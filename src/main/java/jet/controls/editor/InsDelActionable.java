package jet.controls.editor;

/**
 * Marks an atomic action that inserts an object into a container or removes it from one.
 */
public interface InsDelActionable {
}

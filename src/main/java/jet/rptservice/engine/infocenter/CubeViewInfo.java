package jet.rptservice.engine.infocenter;

/**
 * What a cross tab's data container keeps of the cube view its cursor is opened on; the container
 * info holds it and hands it to the cursor manager when the cursor opens.
 */
public class CubeViewInfo {
}

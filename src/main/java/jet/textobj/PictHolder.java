package jet.textobj;

/**
 * A picture standing in a line; chr is the chr holding the picture.
 */
public class PictHolder extends TextHolder {
}

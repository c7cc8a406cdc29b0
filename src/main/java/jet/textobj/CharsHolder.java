package jet.textobj;

/**
 * A run of text of one chr on one line. In a justified line it is widened by expandWidth pixels,
 * spread over its spaces.
 */
public class CharsHolder extends TextHolder {

    /**
     * Zero unless ParaHolder.justify gave this run extra pixels.
     */
    int expandWidth;

    public int getExpandWidth() {
        return expandWidth;
    }
}

package jet.textobj;

/**
 * A run of a chr that holds only spaces. In a justified line it is widened by expandWidth pixels.
 */
public class ChrSpaceHolder extends TextHolder {

    /**
     * Zero unless ParaHolder.justify gave this run a share of the line's free pixels.
     */
    int expandWidth;

    public int getExpandWidth() {
        return expandWidth;
    }
}

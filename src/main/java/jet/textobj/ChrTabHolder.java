package jet.textobj;

/**
 * A tab: the gap from where the text stood to the next tab stop, filled with the stop's leader
 * (dots, hyphens, underline, thick line or equal signs) or left blank.
 */
public class ChrTabHolder extends TextHolder {

    /** the character the gap is filled with; a space when the stop has no leader */
    char leader = ' ';
    /** the leader characters that fill the gap */
    String printText = "";

    /**
     * @return the text a field showing the tab holds: the leader characters
     */
    public String getLeaderString() {
        // Same string as getPrintText. It is empty when the stop has no leader or the gap is
        // narrower than one leader character.
        return printText;
    }

    /**
     * @return the characters printed in the gap
     */
    public String getPrintText() {
        return printText;
    }
}

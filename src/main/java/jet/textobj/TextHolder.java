package jet.textobj;

/**
 * A run of a line: the part of a chr (or the keyword) it shows, from startPos for chrSize
 * characters of the chr's text. Its bounds span the line's height; the baseline and the lines
 * drawn through or under it are offsets from its top. A plain TextHolder stands for the mark that
 * ends a paragraph and shows nothing.
 */
public class TextHolder extends Holder {

    public Obj chr;
    public int startPos;
    public int chrSize;
    /**
     * This is an offset from the run's top, like the line offsets below it.
     */
    int baseline;
    int underlineWidth;
    int strikeline;
    int strikelineWidth;
    /**
     * This is kept even when the run is not struck out, so that getSelfStrikeline can still give
     * it.
     */
    int selfStrikeline;
    /** the font's ascent, descent and leading, which the line's height is made of */
    int ascent;
    int descent;
    int leading;
    /** where a strike out line runs in its font, from the baseline (negative: above it) */
    int strikeOffset;

    public int getBaseline() {
        return baseline;
    }

    /**
     * @return the thickness of the underline, 0 when the run is not underlined
     */
    public int getUnderlineWidth() {
        return underlineWidth;
    }

    /**
     * @return where the strike out line runs, 0 when the run is not struck out
     */
    public int getStrikeline() {
        // A zero strikelineWidth means the run is not struck out, whatever selfStrikeline holds.
        return strikelineWidth == 0 ? 0 : selfStrikeline;
    }

    /**
     * @return where a strike out line runs in the run's own font, struck out or not
     */
    public int getSelfStrikeline() {
        return selfStrikeline;
    }

    /**
     * @return the thickness of the strike out line, 0 when the run is not struck out
     */
    public int getStrikelineWidth() {
        return strikelineWidth;
    }
}

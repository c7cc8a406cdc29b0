/*
 * Lays out one ParObj into LineHolder children, each split at tabs into TabHolder segments that
 * hold TextHolder runs. layout reads the paragraph format and its tab stops, then walks the
 * paragraph's leaves: chrs become word runs or pictures, and tab keywords become tab runs. Each
 * break closes the current line with finishLine and opens the next with startLine. The fields x,
 * y, line, seg and lastRun carry the pen between these steps, so every placement goes through
 * place after startLine has set up a line. A closing mark run ends every paragraph, so even an
 * empty one gets a line with a height.
 */
package jet.textobj;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import jet.textobj.rtf.KwdToken;
import jet.util.FontSets;
import jet.util.TextBreaker;

/**
 * A paragraph laid out in lines: its text is broken at spaces to fit between the indents, tabs go
 * to the next left tab stop (a defined one or a multiple of the default tab width), and each line
 * is aligned left, centred, right or justified by the paragraph's format. A line's runs share its
 * top, height and baseline.
 */
public class ParaHolder extends Holder {

    /**
     * An unrotated context with antialiasing and fractional metrics, used only to read line
     * metrics.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    /**
     * Indexed by the tablead values the tab keywords set: 0 none, 1 dot, 2 hyphen, 3 and 4
     * underline, 5 equals; a space draws no leader.
     */
    private static final char[] LEADERS = {' ', '.', '-', '_', '_', '='};

    private PageHolder page;
    /**
     * The paragraph edge before the left indent; tab stops and default tab multiples count from
     * here.
     */
    private int left;
    private int right;
    /**
     * Where wrapped lines start: left plus the left indent.
     */
    private int lineLeft;
    private int deftab;
    /**
     * Alignment code from the paragraph format: 0 left, 1 centre, 2 right, 3 justified.
     */
    private int align;
    /**
     * Line spacing in twips: positive is a minimum height, negative an exact height, 0 leaves the
     * height to the fonts.
     */
    private int sl;
    /**
     * Pixel positions of the defined tab stops; leads holds the leader index at the same index.
     */
    private int[] stops;
    private int[] leads;
    private LineHolder line;
    /**
     * The segment the next run goes into; null after a tab, so the run after it opens a new one.
     */
    private TabHolder seg;
    private TextHolder lastRun;
    /**
     * The pen: x is where the next run starts, y the top of the current line.
     */
    private int x;
    private int y;

    /**
     * Lays the paragraph out from top, within width from left (in pixels).
     *
     * @return the y below the paragraph, its space after included
     */
    int layout(ParObj par, PageHolder page, int left, int top, int width, int deftab) {
        this.page = page;
        Obj fmt = par.getObjValue("parfmt");
        this.left = left;
        this.lineLeft = left + twipToScreen(intOf(fmt, "li"));
        this.right = left + width - twipToScreen(intOf(fmt, "ri"));
        // Kept at 1 or more, so addTab's division by deftab never divides by zero.
        this.deftab = Math.max(1, twipToScreen(deftab));
        this.align = intOf(fmt, "align");
        this.sl = intOf(fmt, "sl");
        readTabStops(fmt);
        y = top + twipToScreen(intOf(fmt, "sb"));
        // The first line starts at the left indent plus the first-line indent, and a negative
        // first-line indent pulls it to the left.
        startLine(lineLeft + twipToScreen(intOf(fmt, "fi")));
        // The last chr, tab or paragraph keyword; its char format sizes the closing mark.
        Obj markOwner = null;
        for (Obj leaf = par.getHead(); leaf != null; leaf = leaf.getNext()) {
            if (leaf instanceof ChrObj) {
                if (((ChrObj) leaf).getHead() instanceof PictDest)
                    addPicture((ChrObj) leaf);
                else
                    addText((ChrObj) leaf);
                markOwner = leaf;
            } else if (Obj.isTab(leaf)) {
                addTab(leaf);
                markOwner = leaf;
            } else if (leaf instanceof KwdObj && ((KwdObj) leaf).isKwd(KwdToken.PAR)) {
                markOwner = leaf;
            }
        }
        // The closing mark is a plain TextHolder of width 0, so it adds its font's height to the
        // last line but no width.
        TextHolder mark = new TextHolder();
        mark.chr = markOwner;
        measure(mark, markOwner == null ? null : markOwner.getObjValue("chrfmt"));
        place(mark, 0);
        finishLine(true);
        // The space after is added below the last line.
        int bottom = y + twipToScreen(intOf(fmt, "sa"));
        // The bounds span the full width given, whatever the indents.
        bounds.setBounds(left, top, width, bottom - top);
        return bottom;
    }

    private static int intOf(Obj fmt, String name) {
        return fmt == null ? 0 : fmt.getIntValue(name);
    }

    private void readTabStops(Obj fmt) {
        // A paragraph without a format or a tab list gets no stops, so every tab uses the default
        // width.
        Obj tabdefs = fmt == null ? null : fmt.getObjValue("tabdefs");
        int n = tabdefs instanceof Vect ? ((Vect) tabdefs).getSubObjs().size() : 0;
        stops = new int[n];
        leads = new int[n];
        for (int i = 0; i < n; i++) {
            Obj tab = (Obj) ((Vect) tabdefs).getSubObjs().objAt(i);
            // Stops count from the paragraph edge, not from the left indent.
            stops[i] = left + twipToScreen(tab.getIntValue("tabstyle"));
            // Capped at the last leader, so an index too large still draws '='.
            leads[i] = Math.min(tab.getIntValue("tablead"), LEADERS.length - 1);
        }
    }

    private void startLine(int startX) {
        line = new LineHolder();
        add(line);
        seg = new TabHolder();
        line.add(seg);
        lastRun = null;
        x = startX;
    }

    /**
     * True while nothing has been placed on the line. Breaking is skipped then, so a word, picture
     * or tab wider than the line stays on it instead of leaving an empty line behind.
     */
    private boolean lineEmpty() {
        return line.head.head == null;
    }

    private void place(TextHolder h, int width) {
        // A tab left seg null, so the run after it starts a fresh segment.
        if (seg == null) {
            seg = new TabHolder();
            line.add(seg);
        }
        h.bounds.x = x;
        // Text runs are placed with width 0 and widened by addText as their words come in.
        h.bounds.width = width;
        seg.add(h);
        x += width;
        lastRun = h;
    }

    /**
     * The text of a chr: a field's chr shows its field's current result.
     */
    private static String textOf(ChrObj chr) {
        FieldDest dest = chr.getFldOwner();
        String text = dest != null && dest.getField() != null ? dest.getField().getRslt().getText() : chr.getText();
        Obj fmt = chr.getObjValue("chrfmt");
        // Caps are applied here, so measuring, and slicing by startPos and chrSize, all see the
        // same text.
        if (fmt != null && fmt.getBooleanValue("caps"))
            text = text.toUpperCase();
        return text;
    }

    private Font fontOf(Obj fmt) {
        // Text without a format of its own is measured with the page's template, or with the
        // document's when the page has none.
        if (fmt == null)
            fmt = page.mtrcTmpl != null ? page.mtrcTmpl : page.rtf.chrMtrcTmpl;
        int fs = fmt.hasProp("fs") ? fmt.getIntValue("fs") : 24;
        int style = (fmt.getBooleanValue("b") ? Font.BOLD : 0) | (fmt.getBooleanValue("i") ? Font.ITALIC : 0);
        // fs counts half-points, and pixels are fs / 2 * resolution / 72; for example fs 24 at
        // resolution 96 gives a 12 point font of 16 pixels.
        return FontSets.getFont(page.rtf.getFontName(fmt.getIntValue("f")), style, fs / 2f * resolution / 72f);
    }

    /**
     * Gives a run the metrics of its format's font, and the lines under or through it that the
     * format asks for.
     */
    private Font measure(TextHolder h, Obj fmt) {
        Font font = fontOf(fmt);
        // Metrics come from a sample string, and rounding up keeps the line tall enough for
        // fractional values.
        LineMetrics lm = font.getLineMetrics("Xg", FRC);
        h.ascent = (int) Math.ceil(lm.getAscent());
        h.descent = (int) Math.ceil(lm.getDescent());
        h.leading = (int) Math.ceil(lm.getLeading());
        h.strikeOffset = Math.round(lm.getStrikethroughOffset());
        if (fmt != null && fmt.getBooleanValue("ul"))
            h.underlineWidth = Math.max(1, Math.round(lm.getUnderlineThickness()));
        if (fmt != null && fmt.getBooleanValue("strike"))
            h.strikelineWidth = Math.max(1, Math.round(lm.getStrikethroughThickness()));
        return font;
    }

    private void addText(ChrObj chr) {
        String text = textOf(chr);
        Obj fmt = chr.getObjValue("chrfmt");
        Font font = null;
        TextHolder run = null;
        int pos = 0;
        // Each pass takes one word and the spaces after it. Only spaces at the very start of the
        // text make a span that begins with spaces, and that span goes into a ChrSpaceHolder.
        while (pos < text.length()) {
            int wordEnd = pos;
            while (wordEnd < text.length() && text.charAt(wordEnd) != ' ')
                wordEnd++;
            int end = wordEnd;
            while (end < text.length() && text.charAt(end) == ' ')
                end++;
            boolean spaces = wordEnd == pos;
            // A run keeps growing while the spans are of its kind, so one CharsHolder can cover
            // many words on a line.
            if (run != null && spaces != (run instanceof ChrSpaceHolder))
                run = null;
            if (run == null && font == null)
                font = fontOf(fmt);
            int runX = run == null ? x : run.bounds.x;
            int runStart = run == null ? pos : run.startPos;
            // The width is measured from the run's start to the end of the word, so trailing
            // spaces may hang past right without breaking. For example, with a run at 150 holding
            // "foo " and right at 200, if "foo bar" is wider than 50 the line ends and "bar"
            // starts a new run at lineLeft.
            if (!spaces && runX + TextBreaker.charsWidth(text.substring(runStart, wordEnd), font, true) > right && !lineEmpty()) {
                finishLine(false);
                startLine(lineLeft);
                run = null;
            }
            if (run == null) {
                run = spaces ? new ChrSpaceHolder() : new CharsHolder();
                run.chr = chr;
                run.startPos = pos;
                measure(run, fmt);
                place(run, 0);
            }
            // The run covers startPos to end, spaces included, and its width is measured again
            // over the whole span on each pass rather than summed.
            run.chrSize = end - run.startPos;
            int w = TextBreaker.charsWidth(text.substring(run.startPos, end), font, true);
            x = run.bounds.x + w;
            run.bounds.width = w;
            pos = end;
        }
    }

    private void addPicture(ChrObj chr) {
        java.awt.Rectangle r = ((PictDest) chr.getHead()).getBounds();
        // The picture's size in points is turned into pixels by resolution / 72; for example 144
        // by 72 points at 96 give 192 by 96 pixels.
        int w = r.width * resolution / 72;
        int h = r.height * resolution / 72;
        // A picture wraps like a word.
        if (x + w > right && !lineEmpty()) {
            finishLine(false);
            startLine(lineLeft);
        }
        PictHolder pict = new PictHolder();
        pict.chr = chr;
        // The ascent is the full height, so the picture stands on the baseline; its descent stays
        // 0.
        pict.ascent = h;
        place(pict, w);
    }

    private void addTab(Obj kwd) {
        int stop = -1;
        int lead = 0;
        // Picks the nearest defined stop strictly right of x.
        for (int i = 0; i < stops.length; i++) {
            if (stops[i] > x && (stop < 0 || stops[i] < stop)) {
                stop = stops[i];
                lead = leads[i];
            }
        }
        if (stop < 0)
            stop = left + ((x - left) / deftab + 1) * deftab;
        if (stop > right && !lineEmpty()) {
            finishLine(false);
            startLine(lineLeft);
            // The part of the stop past right carries over from lineLeft, never to the left of x;
            // for example right 400, lineLeft 20 and stop 430 give 50.
            stop = Math.max(x, stop - right + lineLeft);
        }
        ChrTabHolder tab = new ChrTabHolder();
        tab.chr = kwd;
        Font font = measure(tab, kwd.getObjValue("chrfmt"));
        tab.leader = LEADERS[lead];
        if (tab.leader != ' ') {
            int cw = Math.max(1, TextBreaker.charsWidth(String.valueOf(tab.leader), font, true));
            StringBuffer sb = new StringBuffer();
            // Only whole leader chars that fit are written; for example 50 pixels at 6 per char
            // give 8.
            for (int n = (stop - x) / cw; n > 0; n--)
                sb.append(tab.leader);
            tab.printText = sb.toString();
        }
        // The tab run fills up to the stop, and nulling seg ends the segment, so the text after
        // the tab goes into a new one.
        place(tab, stop - x);
        seg = null;
    }

    /**
     * Gives the line's runs its top, height and baseline, aligns them and moves y below the line.
     * A justified paragraph's last line stays left aligned.
     */
    private void finishLine(boolean last) {
        // The line's height is the largest ascent, descent and leading of all its runs, the mark
        // included.
        int ascent = 0;
        int descent = 0;
        int leading = 0;
        TextHolder lastText = null;
        for (Holder s = line.head; s != null; s = s.next) {
            for (Holder h = s.head; h != null; h = h.next) {
                TextHolder t = (TextHolder) h;
                ascent = Math.max(ascent, t.ascent);
                descent = Math.max(descent, t.descent);
                leading = Math.max(leading, t.leading);
                // Only runs of subclasses count as last text, so the closing mark, a plain
                // TextHolder, is skipped.
                if (t.getClass() != TextHolder.class)
                    lastText = t;
            }
        }
        int height = ascent + descent + leading;
        // For example, sl -240 makes the line twipToScreen(240) high whatever its fonts.
        if (sl > 0)
            height = Math.max(height, twipToScreen(sl));
        else if (sl < 0)
            height = twipToScreen(-sl);
        // Alignment measures to the end of the last visible run without its trailing spaces; a
        // line holding only the mark counts from lineLeft.
        int end = lastText == null ? lineLeft : lastText.bounds.x + lastText.bounds.width - trailingSpaces(lastText);
        int free = right - end;
        // Centring shifts by half the free pixels and right alignment by all of them. Justifying
        // stretches only the last segment, so runs before a tab stay at their stops.
        if (free > 0 && align == 1)
            shift(line.head, free / 2);
        else if (free > 0 && align == 2)
            shift(line.head, free);
        else if (free > 0 && align == 3 && !last)
            justify((TabHolder) line.tail, free, lastText);
        int lineTop = y;
        for (Holder s = line.head; s != null; s = s.next) {
            int sx = Integer.MAX_VALUE;
            int ex = Integer.MIN_VALUE;
            for (Holder h = s.head; h != null; h = h.next) {
                TextHolder t = (TextHolder) h;
                t.bounds.y = lineTop;
                t.bounds.height = height;
                // All runs share the line's largest ascent as their baseline, and each run's
                // strike line is offset from it by its own font's offset.
                t.baseline = ascent;
                t.selfStrikeline = ascent + t.strikeOffset;
                sx = Math.min(sx, t.bounds.x);
                ex = Math.max(ex, t.bounds.x + t.bounds.width);
            }
            // A segment with no runs keeps the bounds it had.
            if (s.head != null)
                s.bounds.setBounds(sx, lineTop, ex - sx, height);
        }
        // The line spans from lineLeft to right, whatever the first-line indent.
        line.bounds.setBounds(lineLeft, lineTop, right - lineLeft, height);
        y = lineTop + height;
    }

    /**
     * Gives the pixel width of a text run's trailing spaces as the run's width minus the width of
     * its text without them. It is 0 for pictures, tabs, the mark, and runs that don't end in a
     * space.
     */
    private int trailingSpaces(TextHolder t) {
        if (!(t instanceof CharsHolder) && !(t instanceof ChrSpaceHolder))
            return 0;
        String s = textOf((ChrObj) t.chr).substring(t.startPos, t.startPos + t.chrSize);
        int n = s.length();
        while (n > 0 && s.charAt(n - 1) == ' ')
            n--;
        if (n == s.length())
            return 0;
        Font font = fontOf(t.chr.getObjValue("chrfmt"));
        return t.bounds.width - TextBreaker.charsWidth(s.substring(0, n), font, true);
    }

    private static void shift(Holder seg, int dx) {
        for (Holder s = seg; s != null; s = s.next) {
            for (Holder h = s.head; h != null; h = h.next)
                h.bounds.x += dx;
        }
    }

    /**
     * Spreads free pixels over the spaces of the line's last tab segment, one more to the first
     * spaces while they don't divide evenly; trailing spaces of the line get none.
     */
    private void justify(TabHolder s, int free, TextHolder lastText) {
        // Counts the segment's spaces, leaving out the trailing spaces of the run that ends the
        // line.
        int spaces = 0;
        for (Holder h = s.head; h != null; h = h.next)
            spaces += spacesIn((TextHolder) h, h == lastText);
        if (spaces == 0)
            return;
        int moved = 0;
        int given = 0;
        for (Holder h = s.head; h != null; h = h.next) {
            TextHolder t = (TextHolder) h;
            // Each run moves by the extra given to the runs before it, then widens by its own;
            // pictures and tabs get no extra but still move.
            t.bounds.x += moved;
            int n = spacesIn(t, h == lastText);
            int extra = 0;
            for (int i = 0; i < n; i++, given++)
                extra += free / spaces + (given < free % spaces ? 1 : 0);
            if (t instanceof CharsHolder)
                ((CharsHolder) t).expandWidth = extra;
            else if (t instanceof ChrSpaceHolder)
                ((ChrSpaceHolder) t).expandWidth = extra;
            t.bounds.width += extra;
            moved += extra;
        }
    }

    /**
     * Counts the spaces in the run's slice of its chr's text; with lineEnd, trailing spaces are
     * not counted.
     */
    private int spacesIn(TextHolder t, boolean lineEnd) {
        if (!(t instanceof CharsHolder) && !(t instanceof ChrSpaceHolder))
            return 0;
        String s = textOf((ChrObj) t.chr).substring(t.startPos, t.startPos + t.chrSize);
        int n = s.length();
        if (lineEnd) {
            while (n > 0 && s.charAt(n - 1) == ' ')
                n--;
        }
        int count = 0;
        for (int i = 0; i < n; i++) {
            if (s.charAt(i) == ' ')
                count++;
        }
        return count;
    }
}

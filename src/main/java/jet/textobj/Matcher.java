/*
 * Finds and replaces text reached only through a TextobjHolder, reading one character at a time
 * from a CharPoint cursor and matching with a Boyer-Moore style scan. The scan uses a
 * bad-character table and a good-suffix table built from KMP prefix functions. find and replaceAll
 * set the pattern and flags, resetState picks the start and stop points from the selection or
 * caret, and searchNext prepares the tables and runs matchWindow until it reports a match or the
 * end of the pass. A match is handed back to the holder as a selection, which replace then cuts
 * and fills. resetMatcher must run first, because every step uses the holder, selection and caret
 * it stores.
 */
package jet.textobj;

import jet.util.Assertion;

/**
 * 查询与替换算法。抛开窗口显示逻辑对，只通过与TextobjHolder的接口获取和插入字流。
 */
public class Matcher
{
    private boolean wholeWord = false;
    private boolean matchCase = false;
    private boolean backward = false;
    /**
     * Taken from the selection at each reset; when true, advance and retreat stop at lastPoint or
     * firstPoint instead of jumping to the opposite text edge.
     */
    private boolean selectionBound = false;
    private String pattern = "";
    private String lastPattern = "";
    /**
     * The read position: the point whose character was most recently fed into the match window.
     */
    private CharPoint cur;
    private CharPoint matchStart;
    private CharPoint matchEnd;
    /**
     * firstPoint and lastPoint bound one pass: with a selection they are its inner characters,
     * otherwise the caret neighbour and the point one pattern length away from it.
     */
    private CharPoint firstPoint;
    private CharPoint lastPoint;
    private CharSelection selection;
    private Caret caret;

    private TextobjHolder holder;
    /**
     * Set when a match is selected and cleared by reachedEnd, so reaching lastPoint beeps only if
     * nothing was found since the last end of pass.
     */
    private boolean pendingMatch = false;

    public void resetMatcher(TextobjHolder holder, CharSelection selection, Caret caret)
    {
        this.holder = holder;
        this.selection = selection;
        this.caret = caret;
    }

    //////////////////////////////复位状态////////////////
    private void resetState()
    {
        // Called on every wrap, end of pass and replacement, so the next read restarts at the
        // freshly computed firstPoint.
        cur = selectFirst();
        selectionBound = selection.isSelected();
    }

    private CharPoint selectFirst()
    {
        if (selection.isSelected())
        {
            firstPoint = selection.start.getRightCharPointSafe();
            lastPoint = selection.end.getLeftCharPointSafe();
        }
        else
        {
            firstPoint = stepCaret();
            lastPoint = seekPoint();
        }
        return firstPoint;
    }

    /**
     * Each read moves cur before taking its character, so starting one point behind the caret
     * makes the first character examined the one just past it in the search direction.
     */
    private CharPoint stepCaret()
    {
        if (backward)
        {
            return caret.getRightCharPointSafe();
        }
        else if (caret.isPageHead())
        {
            return holder.backwardEdge();
        }
        return caret.getLeftCharPointSafe();
    }

    /**
     * Uses the current pattern length, so lastPoint is only right once pattern is set.
     */
    private CharPoint seekPoint()
    {
        if (backward)
        {
            return retreat(firstPoint);
        }
        else
        {
            return advance(firstPoint);
        }
    }

    //////////////////////////////读取一个字符////////////////
    private boolean inRange = true;

    /**
     * Inside a selection, reaching lastPoint restarts at firstPoint through resetState and returns
     * that character.
     */
    private int readForward()
    {
        if (selection.isSelected()) //选中区域的处理方式与全文游走不同
        {
            if (cur.equals(lastPoint))
            {
                resetState();
                return cur.getCurCharUnit();
            }
        }

        // With no next point, reading continues from holder.forwardEdge() instead of failing, and
        // inRange records that the edge was hit.
        inRange = cur.hasNext();
        if (!inRange)
        {
            cur = holder.forwardEdge();
            return cur.getCurCharUnit();
        }
        cur = cur.getNextCharPoint();
        return cur.getCurCharUnit();
    }

    private int readBackward()
    {
        if (selection.isSelected()) //选中区域的处理方式与全文游走不同
        {
            if (cur.equals(firstPoint))
            {
                resetState();
                return cur.getCurCharUnit();
            }
        }
        // Mirrors readForward, wrapping at firstPoint and at holder.backwardEdge().
        inRange = cur.hasPrev();
        if (!inRange)
        {
            cur = holder.backwardEdge();
            return cur.getCurCharUnit();
        }
        cur = cur.getPrevCharPoint();
        return cur.getCurCharUnit();
    }

    private int readChar()
    {
        if (backward)
            return toCase(readBackward());
        return toCase(readForward());
    }

    /**
     * Folds each character so it compares with the pattern that prepare lowercased; with matchCase
     * the code unit passes through unchanged.
     */
    private int toCase(int c)
    {
        if (matchCase)
            return c;
        return Character.toLowerCase((char) c);
    }

    /**
     * Ends a pass when cur sits on lastPoint: it beeps only if no match was recorded since the
     * last end, then resets so the next search starts over.
     */
    private boolean reachedEnd()
    {
        if (cur.equals(lastPoint))
        {
            if (!pendingMatch)
            {
                TextobjHolder.beep();
            }
            pendingMatch = false;
            resetState();
            return true;
        }
        else
            return false;
    }

    //////////////////////////////前进指定的长度////////////////
    private CharPoint advance(CharPoint point)
    {
        // Example: pattern "abc" unbounded moves three points forward; if the text ends after one
        // step, the result is holder.backwardEdge().
        int len = pattern.length();
        if (selectionBound)
        {
            for (int i = 0; i < len; i++)
            {
                if (point.getNextCharPoint() == null)
                {
                    point = holder.forwardEdge();
                    return point;
                }
                point = point.getNextCharPoint();
                if (point.equals(lastPoint))
                    return point;
            }
        }
        else
        {
            for (int i = 0; i < len; i++)
            {
                if (point.getNextCharPoint() == null)
                {
                    point = holder.backwardEdge();
                    break;
                }
                point = point.getNextCharPoint();
            }
        }
        return point;
    }

    private CharPoint retreat(CharPoint point)
    {
        // Mirror of advance: when unbounded, running off the front yields holder.forwardEdge().
        int len = pattern.length();
        if (selectionBound)
        {
            for (int i = 0; i < len; i++)
            {
                if (point.getPrevCharPoint() == null)
                {
                    point = holder.backwardEdge();
                    return point;
                }
                point = point.getPrevCharPoint();
                if (point.equals(firstPoint))
                    return point;
            }
        }
        else
        {
            for (int i = 0; i < len; i++)
            {
                if (point.getPrevCharPoint() == null)
                {
                    point = holder.forwardEdge();
                    break;
                }
                point = point.getPrevCharPoint();
            }
        }
        return point;
    }

    //////////////////////////////匹配后调用 ////////////////

    private void computeBounds()
    {
        // Backward reading leaves cur on the leftmost matched character, so matchEnd is the left
        // end and matchStart lies pattern length to its right.
        if (backward)
        {
            matchStart = cur;
            int len = pattern.length();
            matchEnd = matchStart;
            for (int i = 0; i < len; i++)
            {
                matchStart = matchStart.getNextCharPoint();
            }
        }
        else
        {
            // Forward: with pattern "ab" and cur on 'b', matchEnd is the point after 'b' and two
            // steps back give matchStart on 'a'.
            matchEnd = cur.getNextCharPoint();
            int len = pattern.length();
            matchStart = matchEnd;
            for (int i = 0; i < len; i++)
            {
                matchStart = matchStart.getPrevCharPoint();
            }
        }
    }

    private void recordMatch(String pattern, Obj match, int offset)
    {
        pendingMatch = true; //react to EndOfSearch
        // The two points are passed in reading order, so a backward match gives the right end
        // first.
        holder.select(matchStart, matchEnd, true);
    }

    //////////////////////////////查询////////////////
    public void find(boolean wholeWord, boolean matchCase, boolean backward, String what)
    {
        // An empty pattern would make matchWindow and the tables meaningless, so find stops here.
        if (what.length() < 1)
        {
            Assertion.ASSERT(false, "sFindWhat String is null");
            return;
        }
        this.wholeWord = wholeWord;
        this.matchCase = matchCase;
        this.backward = backward;
        // A fresh String object never passes the identity test in prepare, so each find rebuilds
        // the tables for the new flags.
        this.pattern = new String(what);
        resetState();
        searchNext();
    }

    private boolean searchNext()
    {
        if (pattern.length() < 1)
            return false;
        // Tables must match the current case and direction flags before any character is read.
        prepare();

        if (cur == null)
            resetState();

        return resolveMatch();
    }

    private boolean resolveMatch()
    {
        int count = 0;
        // Pending selection state is committed through the holder before scanning starts.
        if (selection.isSelected())
            holder.commit();

        int result;
        while (true)
        {
            // 0 means the current window was abandoned, so a new window is read from the current
            // position; only 1 or -1 ends the loop.
            result = matchWindow();
            if (result == 0)
                continue;
            return (result == 1);
        }
    }

    /**
     * replace the selection. if select nothing, do nothing.
     */
    public void replace(String replacement)
    {
        if (selection.isSelected())
        {
            // Only an existing selection, normally the last match, is replaced; an empty
            // replacement just deletes it.
            holder.cutSelection(true);
            if (replacement.length() > 0)
                holder.insertStringAtCaret(replacement);
            // Recomputes the bounds from the state left after the edit, so the next search
            // continues from there.
            resetState();
        }
    }

    public void replaceAll(String pattern, String replacement)
    {
        resetState();
        // Painting stays locked for the whole loop, and both return paths unlock it.
        holder.setLockPaint(true);
        if (pattern.length() < 1)
        {
            holder.setLockPaint(false);
            return;
        }
        this.pattern = pattern;
        // Each successful searchNext selects a match, which replace then overwrites; the loop ends
        // at the first failed pass.
        while (searchNext())
        {
            replace(replacement);
        }
        holder.setLockPaint(false);
    }

    //////////////////////////////内含KMP////////////////

    private CharSet charSet;
    { charSet = new AsciiCharSet(); }
    private int[] skipTable; //字符最后出现位置(位置+1)，按字符编码索引
    private int[] shiftTable; //到失配位置的查找模式长度变化量
    private String preparedPattern = "";

    private void prepare()
    {
        if (pattern.length() < 1)
            return;
        // Compares references, not contents: after preparing, pattern and preparedPattern are the
        // same object, so repeated searchNext calls skip the rebuild.
        if (pattern == preparedPattern) //same as last pattern
            return;
        // Lowercasing and reversing happen only while the stored pattern is not yet prepared, so a
        // later call leaves it as it is.
        if (!matchCase)
            pattern = pattern.toLowerCase();
        // Backward reading delivers text right to left, so the pattern is reversed to compare in
        // the same order.
        if (backward)
            pattern = reverse(pattern);
        preparedPattern = pattern;
        buildSkipTable();
        buildShiftTable();
    }

    private boolean isWordMatch()
    {
        // Backward matches have matchEnd on the left, so the start and end checks swap points.
        return backward
            ? (isWordStart(matchEnd) && isWordEnd(matchStart))
            : (isWordStart(matchStart) && isWordEnd(matchEnd));
    }

    private boolean isWordStart(CharPoint point)
    {
        // Index 0 of the left crack counts as a word start; otherwise the previous character must
        // not be a letter or digit.
        if (point.getLeftCrack().index == 0)
            return true;
        return !Character.isLetterOrDigit((char) point.getPrevCharPoint().getCurCharUnit());
    }

    private boolean isWordEnd(CharPoint point)
    {
        // matchEnd points past the match, so the character under it is the one following the
        // match.
        if (point.getRightCrack().isLineTail())
            return true;
        return !Character.isLetterOrDigit((char) point.getCurCharUnit());
    }

    private int[] window;
    private int windowPos; //position of cyclic window
    /**
     * @return 1 if a match is found,
     * 0 if the search should continue,
     * -1 if failed(EndOfSearch).
     */
    private int matchWindow()
    {
        int i, j;
        int pLen = pattern.length();
        int k;
        int m;
        int shift = 0;
        int shiftWidth;
        int step;
        boolean endOfSearch = false;
        if (pLen < 1)
            return -1; //same as match failed

        // window is a ring of pLen characters; windowPos always indexes the oldest, so (windowPos
        // + k) % length is the k-th character of the text under the pattern.
        window = new int[pLen];
        char[] patternChar = pattern.toCharArray();

        /** 初始化窗口首m个字符 */
        windowPos = 0;
        // After exactly pLen stores, windowPos wraps back to 0, keeping that invariant.
        for (int n = 0; n < pLen; n++)
        {
            k = readChar();
            if (k == -1)
                return -1;
            if (k == -2)
                return 0;
            window[windowPos] = k;
            windowPos = (windowPos + 1) % window.length;
        }

        while (!endOfSearch)
        {
            // Comparison runs right to left; k ends on the first mismatch from the right, or -1
            // when the whole window equals the pattern.
            m = pLen;
            /** 指向第m个字符 */
            k = m - 1;
            /** 向前迭代 */
            while (k >= 0 && patternChar[k] == (char) window[(windowPos + k) % window.length])
                k--;

            /** 匹配成功，返回 */
            if (k < 0)
            {
                computeBounds();
                /** 匹配完成 */
                if (wholeWord)
                {
                    // A match that is not a whole word returns 0, so resolveMatch goes on reading
                    // past it.
                    if (isWordMatch())
                    {
                        recordMatch(pattern, cur.getObj(), shift);
                        return 1;
                    }
                    else
                        return 0;
                }
                recordMatch(pattern, cur.getObj(), shift);
                return 1;
            }

            // Example for "abc" with window "xbc": mismatch at k=0, shiftTable[0]=3,
            // skipTable['x']=0 gives 1, so three new characters are read.
            j = shiftTable[k];
            // Characters absent from the pattern have skip value 0, giving k+1 and moving the
            // window past the bad character; a negative value is ignored because shiftTable
            // entries are at least 1.
            shiftWidth = k + 1 - skipTable[window[(windowPos + k) % window.length]];
            // The larger of the good-suffix and bad-character shifts wins; after the shift the
            // next comparison checks the whole window again.
            step = j >= shiftWidth ? j : shiftWidth;
            shift += step;
            for (m = 0; m < step; m++)
            {
                k = readChar();
                // Checked after every read so a pass stops on lastPoint rather than circling the
                // text.
                if (reachedEnd())
                    return -1;
                if (k == -1)
                    return -1;
                if (k == -2)
                    return 0;
               window[windowPos] = k;
               windowPos = (windowPos + 1) % window.length;
            }
        }
        return -1;
    }

    /**
     * KMP prefix function: prefix[q] is the longest proper prefix of pattern[0..q] that is also
     * its suffix, e.g. "abab" gives [0,0,1,2]; needs a non-empty pattern, since prefix[0] is
     * written unconditionally.
     */
    private int[] prefixTable(String pattern)
    {
        int n = pattern.length();
        int[] prefix = new int[n];
        int k = 0;

        prefix[0] = 0;
        for (int q = 1; q < n; q++)
        {
            k = prefix[q - 1];
            while (k > 0 && pattern.charAt(k) != pattern.charAt(q))
                k = prefix[k - 1];
            if (pattern.charAt(k) == pattern.charAt(q))
                k++;
            prefix[q] = k;
        }
        return prefix;
    }

    ////////////////////////////表1////////////////////////////

    private void buildSkipTable()
    {
        int pLen = pattern.length();
        // Sized for every char value so any character read can index it.
        skipTable = new int[Character.MAX_VALUE + 1];
        for (int q = 0; q < charSet.getSize(); q++)
        {
            skipTable[q] = 0;
        }
        for (int q = 0; q < pLen; q++)
        {
            // Pattern characters index the table directly; the table covers every char value.
            skipTable[(int)pattern.charAt(q)] = q + 1;
        }
    }

    ////////////////////////////表2////////////////////////////

    private void buildShiftTable()
    {
        // Entries start at the pattern's period and are lowered using the reversed pattern's
        // prefix function; "abc" gives [3,3,1]. Each entry stays at least 1, because prefix values
        // never reach their own length.
        int n = pattern.length();
        shiftTable = new int[n];
        int[] prefix = prefixTable(pattern);
        int[] revPrefix = prefixTable(reverse(pattern));

        /* 初始化表 */
        for (int q = 0; q < n; q++)
        {
            shiftTable[q] = n - prefix[n - 1];
        }
        for (int q = 0; q < n; q++)
        {
            int k = n - 1 - revPrefix[q];
            if (shiftTable[k] > q - revPrefix[q] + 1)
                shiftTable[k] = q - revPrefix[q] + 1;
        }
    }

    /**
     * Swaps characters from both ends inward; for odd lengths the middle character stays put.
     */
    private String reverse(String inStr)
    {
        char[] outStr = inStr.toCharArray();
        char tmp;
        int n = inStr.length() - 1;
        for (int p = 0; p < n; p++, n--)
        {
            tmp = outStr[p];
            outStr[p] = outStr[n];
            outStr[n] = tmp;
        }
        return new String(outStr);
    }

    ////////////////////////////表2 (未使用)////////////////////////////

    private void buildGoodSuffix()
    {
        // Brute-force good-suffix fill: each entry starts at m and drops to m - j when the suffix
        // after i and the pattern's first j characters overlap.
        int m = pattern.length();
        shiftTable = new int[m];
        for (int i = 0; i < m; i++)
            shiftTable[i] = m;

        for (int i = 0; i < m; i++)
        {
            String suffix = pattern.substring(i + 1, pattern.length());
            for (int j = 0; j < m; j++)
            {
                /* (i，j)应该满足串覆盖 */
                if (overlaps(suffix, pattern.substring(0, j)))
                {
                    if (m - j < shiftTable[i])
                        shiftTable[i] = m - j;
                }
            }
        }
    }

    private boolean overlaps(String str1, String str2)
    {
        return isSuffix(str1, str2) || isSuffix(str2, str1);
    }

    /**
     * An empty suffix always matches; a shorter thisStr never does.
     */
    private boolean isSuffix(String thisStr, String suffix)
    {
        if (suffix.length() == 0)
            return true;
        if (thisStr.length() < suffix.length())
            return false;
        return suffix.equals(thisStr.substring(thisStr.length() - suffix.length(), thisStr.length()));
    }

    private void noop(int[] shiftIn) {}
}

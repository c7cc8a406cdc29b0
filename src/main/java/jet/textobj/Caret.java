/*
 * Draws a blinking text caret that is also a text position, since it extends Crack. Moving it
 * (moveTo, moveToObj, moveToCrack) updates the position through the superclass and then calls
 * relocate, which finds the TextHolder under the caret on the current line and has it place the
 * caret. The blink is a vertical line drawn in XOR mode by a low-priority background thread every
 * blankVal milliseconds. Because a second XOR draw erases the first, the drawn flag records
 * whether the line is currently on screen. start, pause, resume, stop and kill coordinate the
 * flags and the thread, and the static lock serializes timer ticks with pause and stop.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;

import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.JRInterruptedException;
import jet.util.StringOutputStream;

public class Caret extends Crack implements Runnable {

    Thread runner;
    /**
     * Blink interval in milliseconds; the thread sleeps for this long between ticks.
     */
    int blankVal = 500;
    boolean suspendRequested = false;
    boolean killed = false;

    private int x1 = 0;
    private int y1 = 0;
    private int x2 = 0;
    private int y2 = 0;
    /**
     * Scroll offsets subtracted from every caret coordinate when drawing and in isVisible and
     * getPos.
     */
    private int offX = 0;
    private int offY = 0;

    int marginLeft = 0;
    int marginTop = 0;
    int marginRight = 0;
    int marginBottom = 0;
    int gapX = 0;
    int gapY = 0;

    Color caretColor = blueColor;
    static final Color blueColor = Color.blue;
    static final Color redColor = Color.red;
    /**
     * Static lock shared by every caret, so ticks and pause/stop calls of all carets are
     * serialized against each other.
     */
    static final Object lock = new Object();
    private boolean started = false;
    private boolean threadRunning = false;
    private boolean drawn = false;
    /**
     * When false, ticks still flip drawn without painting, which keeps the on/off phase consistent
     * with what has been drawn.
     */
    private boolean available = false;
    private boolean paused = false;
    private static JRLogger log = JRLogger.getLogger(Caret.class.getName());
    protected String logKey;

    private Caret() {
        offX = 0;
        offY = 0;
        logKey = JRLoggingUtil.getNDC();
    }

    public Caret(TextobjHolder owner) {
        super(owner);
        offX = 0;
        offY = 0;
        logKey = JRLoggingUtil.getNDC();
    }

    public Caret(TextobjHolder owner, int px, int py) {
        super(owner);
        offX = px;
        offY = py;
        logKey = JRLoggingUtil.getNDC();
    }

    public Caret(Caret caret) {
        super(caret);
        offX = caret.offX;
        offY = caret.offY;
        logKey = JRLoggingUtil.getNDC();
    }

    public void setOffset(int px, int py) {
        offX = px;
        offY = py;
    }

    public int getOffX() {
        return offX;
    }

    public int getOffY() {
        return offY;
    }

    boolean moveToCrack(Crack loc) {
        super.set(loc);
        return relocate();
    }

    @Override
    public boolean moveTo(CharPoint cp) {
        if (cp.getObj() == null) {
            return false;
        }

        super.moveTo(cp);
        return relocate();
    }

    @Override
    boolean moveToObj(Obj obj, int pos) {
        super.moveToObj(obj, pos);
        return relocate();
    }

    /**
     * Returns false on the very first line of the document; otherwise it targets a y one pixel
     * above the current line.
     */
    boolean moveUp() {
        if (isFirstPara() && isFirstLine()) {
            return false;
        }

        // Uses holder.caretX as the target x rather than the current x, so vertical moves aim at
        // one remembered column.
        moveCaret(holder.caretX, getLine().y - 1);
        return true;
    }

    boolean moveDown() {
        if (isLastPara() && isLastLine()) {
            return false;
        }

        // The target y is one pixel below the bottom of the current line, which lands inside the
        // following line.
        moveCaret(holder.caretX, getLine().y + getLine().height + 1);
        return true;
    }

    void moveCaret(int x, int y) {
        getPage().moveCaretToPoint(x, y, this);
    }

    public void setPos(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Returns true once a TextHolder on the current line has placed the caret, and false if the
     * crack lies beyond all text on the line.
     */
    public boolean relocate() {
        if (insideField()) {
            CharPoint cp = getRightCharPointTemp();
            if (cp == null) {
                return false;
            }
            int objSize = cp.getObj().getTextSize();
            // Inside a field, the computed position can run past the end of the object; parPos is
            // pulled back by the overshoot and the lookup is retried, e.g. objPos 7 in an object
            // of size 5 lowers parPos by 2.
            if (cp.getObjPos() > objSize) {
                parPos -= cp.getObjPos() - objSize;
                return relocate();
            }
        }

        locateLine();

        TabHolder tab = (TabHolder) getLine().getHead();
        int x = 0;
        while (tab != null) {
            TextHolder text = (TextHolder) tab.getHead();
            while (text != null) {
                // Walks the line's tab holders and their text holders, adding up character counts;
                // for sizes 3 and 4 with linePos 5, the first check (0+3 >= 5) fails, x becomes 3,
                // and the second (3+4 >= 5) selects the second holder.
                if (x + text.chrSize >= linePos) {
                    text.locateCaret(this);
                    return true;
                }
                x += text.chrSize;
                text = (TextHolder) text.getNext();
            }
            tab = (TabHolder) tab.getNext();
        }

        return false;
    }

    public void setColor(Color color) {
        caretColor = color;
    }

    /**
     * Each call XOR-draws the caret line, so calling it twice restores the original pixels; drawn
     * is flipped to track whether the line is showing.
     */
    private void drawCaret() {
        if (threadRunning == false) {
            return;
        }

        if (available == false) {
            drawn = !drawn;
            return;
        }

        Graphics g = null;
        try {
            g = holder.getOwner().getGraphics();
        } catch (NullPointerException e) {
            return;
        }

        if (g == null) {
            return;
        }

        // Clips drawing to the holder's visible area so the caret cannot paint outside it.
        g.setClip(holder.validRect());
        g.setXORMode(caretColor);

        if (g.getColor().equals(Color.orange)) {
            g.setColor(Color.green);
        } else {
            g.setColor(Color.orange);
        }

        // Two adjacent lines make the caret two pixels wide; both are shifted by the scroll
        // offsets.
        g.drawLine(x1 - offX, y1 - offY, x2 - offX, y2 - offY);
        g.drawLine(x1 - offX + 1, y1 - offY, x2 - offX + 1, y2 - offY);
        g.dispose();

        drawn = !drawn;
    }

    public final void setBlankVal(int msec) {
        blankVal = msec;
    }

    public final int getBlankVal() {
        return blankVal;
    }

    @Override
    public void run() {
        // Copies the logging context of the thread that created the caret onto the timer thread.
        if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(logKey);
        }

        threadRunning = true;

        long pastTime = 0, curTime;
        try {
            while (true) {
                // The sleep comes first, so the first possible toggle happens at least one
                // interval after the thread starts.
                Thread.currentThread().sleep(blankVal);

                if (killed) {
                    break;
                }

                if (suspendRequested) {
                    // Suspends the timer thread itself; it stays suspended until resume or start
                    // calls runner.resume.
                    runner.suspend();
                }

                synchronized (lock) {
                    pastTime = lastTime; //can not remove ... lastTime may be changed in other thread
                    lastTime = curTime = System.currentTimeMillis();
                    // Toggles only if at least blankVal has passed since lastTime. start and
                    // resume reset lastTime, so with blankVal 500 and a start at 1000, a wake at
                    // 1200 gives 200 and no toggle, and the next wake at 1700 toggles.
                    if (started && curTime - pastTime >= blankVal) {
                        drawCaret();
                    }
                }
            }
        } catch (JRInterruptedException e) {
            throw e;
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("", e);
            }
           
        }
    }

    long lastTime;
    static StringOutputStream outBuffer = new StringOutputStream();
    static StringOutputStream errBuffer = new StringOutputStream();
    static PrintWriter outWriter = new PrintWriter(outBuffer, true);
    static PrintWriter errWriter = new PrintWriter(errBuffer, true);

    /**
     * Does nothing without a thread or when already paused; otherwise it erases a visible caret
     * under the lock and asks the thread to suspend at its next tick.
     */
    public void pause() {
        if (runner == null) {
            return;
        }

        if (paused) {
            return;
        }

        if (runner != null) {
            try {
                synchronized (lock) {
                    paused = true;
                    suspendRequested = true;
                    if (drawn) {
                        drawCaret();
                    }
                }
            } catch (JRInterruptedException e) {
                throw e;
            } catch (Exception e) {
                if (log.isErrorEnabled()) {
                  log.error("", e);
                }
               
            }
        }
    }

    /**
     * Clears paused even when the caret is not started, so a later start can proceed.
     */
    public void resume() {
        paused = false;


        if (started == false) {
            return;
        }
        // Draws the caret back before waking the thread, since pause or stop left it erased.
        drawCaret();


        suspendRequested = false;
        runner.resume();
        lastTime = System.currentTimeMillis();
    }

    /**
     * Like pause, but clears started, so ticks stop toggling even if the thread keeps running.
     */
    public void stop() {
        started = false;


        if (runner != null) {
            try {
                synchronized (lock) {
                    started = false;
                    suspendRequested = true;
                    if (drawn) {
                        drawCaret();
                    }
                }
            } catch (JRInterruptedException e) {
                throw e;
            } catch (Exception e) {
                if (log.isErrorEnabled()) {
                    log.error("", e);
                }
               
            }
        }
    }

    /**
     * While paused it only records started; resume then brings the caret back. The first call
     * creates the thread, and later calls resume it.
     */
    public void start() {
        started = true;
        if (paused) {
            return;
        }


        if (drawn == false) {
            drawCaret();
        }
        suspendRequested = false;
        killed = false;

        if (runner == null) {
            runner = new Thread(this);
            runner.setPriority(Thread.MIN_PRIORITY);
            runner.start();
        } else {
            runner.resume();
        }
        lastTime = System.currentTimeMillis();
    }

    /**
     * Resets every flag and drops the thread reference, so the next start creates a fresh thread.
     */
    public void kill() {
        started = false;
        paused = false;
        drawn = false;
        killed = true;

        if (runner != null) {
            runner.stop();
        }
        runner = null;
        started = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean a) {
        available = a;
    }

    /**
     * The caret counts as visible only if both its x range and the full height of its line fit
     * inside the holder's valid rectangle after the scroll offsets are applied.
     */
    public boolean isVisible() {
        Rectangle rect = holder.validRect();
        LineHolder line = getLine();
        int topY = line.y;
        int bottomY = line.y + line.height;
        if (x1 - offX < rect.x || x2 - offX > rect.x + rect.width) {
            return false;
        } else if (topY - offY < rect.y || bottomY - offY > rect.y + rect.height) {
            return false;
        }
        return true;
    }

    /**
     * Takes its height from the current line rather than from y1 and y2, so it covers the whole
     * line; its width is x2 - x1.
     */
    public Rectangle getPos() {
        int topY = getLine().y;
        int bottomY = getLine().y + getLine().height;
        return new Rectangle(x1 - offX, topY - offY, x2 - x1, bottomY - topY);
    }

    public void dump() {
       
    }

    @Override
    public String toString() {
        return "Caret:" + super.toString();
    }
}

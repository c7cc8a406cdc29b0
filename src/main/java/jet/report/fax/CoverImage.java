/*
 * Draws a one-page fax cover sheet as a black-and-white image. The constructor and setters store
 * the header strings, four check-box flags, a page count and three font family names, and
 * getCoverImage redraws the whole sheet from those fields on every call. When a Communicator has
 * been given through setComm, the sheet takes the pixel size of the report's first page; otherwise
 * it uses a fixed 1728 by 2387 pixel canvas. Column positions and text height are fractions of the
 * text band between two one-tenth side margins, so the whole layout scales with the page width.
 */
package jet.report.fax;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.datastream.DSPage;

class CoverImage {
    private int totalPage;
    /**
     * Multiplies only the size of the white fill and the clip rectangle, not the image size or the
     * layout; at the default of 1 the fill covers the whole image.
     */
    private double scale = 1;
    private Image coverImage = null;
    private String from = "";
    private String to = "";
    private String faxNumber = "";
    private String phone = "";
    private String date = "";
    private String re = "";
    private String company = "";
    private String comments = "";
    private boolean urgent = false;
    private boolean review = false;
    private boolean comment = false;
    private boolean reply = false;
    private String nameFont = "SansSerif";
    private String valueFont = "SansSerif";
    private String commentsFont = "Monospaced";
    /**
     * Dots per inch passed to Unit.convertUnitToPixel when the sheet is sized from the report's
     * first page.
     */
    private int defaultResolution = 72;
    private Communicator communicator = null;

    public CoverImage() {
    }

    /**
     * Each non-null string argument is copied into a field and a null one keeps the empty-string
     * default, so drawString never receives null through this constructor; the flags and page
     * count are stored as given.
     */
    public CoverImage(String date, String from, String to, String company,
                      String phone,
                      String faxNumber, String re, String comments,
                      boolean urgent, boolean review, boolean comment,
                      boolean reply,
                      int pageCount) {
        this();
        if (date != null) {
            this.faxNumber = date;
        }
        if (from != null) {
            this.from = from;
        }
        if (to != null) {
            this.to = to;
        }
        if (company != null) {
            this.company = company;
        }
        if (phone != null) {
            this.phone = phone;
        }
        if (faxNumber != null) {
            this.date = faxNumber;
        }
        if (re != null) {
            this.re = re;
        }
        if (comments != null) {
            this.comments = comments;
        }
        this.urgent = urgent;
        this.review = review;
        this.comment = comment;
        this.reply = reply;
        this.totalPage = pageCount;

    }

    /**
     * Setters store their argument as given, null included; drawString and comments.length() need
     * non-null strings, so pass an empty string rather than null.
     */
    public void setCompany(String company) {
        this.company = company;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setFaxNmu(String faxNum) {
        this.faxNumber = faxNum;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }


    public void setDate(String date) {
        this.date = date;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Family name for the heading labels and the large title; valueFont is used for the field
     * values and commentsFont for the comment text.
     */
    public void setNameFont(String font) {
        this.nameFont = font;
    }

    public void setValueFont(String font) {
        this.valueFont = font;
    }

    public void setCommentsFont(String font) {
        this.commentsFont = font;
    }


    /**
     * Renders afresh on every call and replaces coverImage, so changes made through the setters
     * show up in the next image.
     */
    public Image getCoverImage() {
        renderCover();
        return coverImage;
    }

    private void renderCover() {
        DSPage page = null;
        int width = 0, height = 0;
        if (communicator != null) {
            try {
                page = this.communicator.getPage(1);
            } catch (JRStopEngineException e) {
                e.printStackTrace();
            }
            // The page area is in report units and is converted to pixels at defaultResolution.
            Rectangle pageRect = page.getPageArea();
            width = Unit.convertUnitToPixel(pageRect.width, defaultResolution);
            height = Unit.convertUnitToPixel(pageRect.height, defaultResolution);
        } else {
            width = 1728;
            height = 2387;
        }

        // TYPE_BYTE_BINARY stores one bit per pixel, so everything drawn ends up pure black or
        // white.
        coverImage = new BufferedImage(width, height,
                                       BufferedImage.TYPE_BYTE_BINARY);
        // With width 1728: xBeginPos1 = 172 and the band is 1384, giving col2Pos = 172 + 173 =
        // 345, col3Pos = 345 + 461 = 806, col4Pos = 806 + 153 = 959 and col5Pos = 172 + 197 = 369.
        int xBeginPos1 = width / 10, col2Pos =
                xBeginPos1 + (width - 2 * xBeginPos1) / 8,
                col3Pos = col2Pos + (width - 2 * xBeginPos1) / 3, col4Pos =
                col3Pos + (width - 2 * xBeginPos1) / 9, col5Pos =
                xBeginPos1 + (width - 2 * xBeginPos1) / 7;
        // With height 2387 this is 397, which the title placement below caps at 200.
        int height1 = height / 6;

        int w = (int) (width * scale);
        int h = (int) (height * scale);

        Graphics g = coverImage.getGraphics();
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g = g2;
        }
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.clipRect(0, 0, w, h);
        g.setColor(Color.black);
        // With width 1728 the band is 1384, and 1384 / 34.8 = 39.77 truncates to a text height of
        // 39.
        int strHeight = (int) ((width - 2 * xBeginPos1) / (15 * 2.32F));
        int unitX = width / 10;

        Font heading = new Font(nameFont, Font.BOLD, strHeight);
        Font value = new Font(valueFont, Font.PLAIN, strHeight);

        // render "Fax" initially.
        Font bigTitle = new Font(nameFont, Font.BOLD, strHeight * 5);
        int x0 = unitX, y0 = height1;
        // With height 2387, y0 becomes 200 and then 200 + 6 * 39 = 434, the baseline of the title,
        // which is drawn at five times the text height and half the left margin.
        if (y0 > 200) { // cap the top margin
            y0 = 200;
        }
        y0 += 6 * strHeight;
        // Title
        g.setFont(bigTitle);
        g.drawString("Fax", (int) (0.5 * x0), y0);

        // From: & To:
        y0 += 3 * strHeight;
        // To:
        g.setFont(heading);
        // Each row puts a label at x0, its value at col2Pos, a second label at col3Pos and its
        // value at col4Pos; after a row y0 moves down a third of the text height for a rule, then
        // two text heights to the next baseline.
        g.drawString("To:", x0, y0);
        g.setFont(value);
        g.drawString(to, col2Pos, y0);
        // From:
        g.setFont(heading);
        g.drawString("From:", col3Pos, y0);
        g.setFont(value);
        g.drawString(from, col4Pos, y0);
        y0 += strHeight / 3;
        // The rule spans from the left margin to the width minus that margin.
        g.drawLine(unitX, y0, unitX + (width - 2 * unitX), y0); // Line

        y0 += 2 * strHeight;
        // Fax
        g.setFont(heading);
        g.drawString("Fax:", x0, y0);
        g.setFont(value);
        g.drawString(faxNumber, col2Pos, y0);
        // Phone
        g.setFont(heading);
        g.drawString("Phone:", col3Pos, y0);
        g.setFont(value);
        g.drawString(phone, col4Pos, y0);
        y0 += strHeight / 3;
        g.drawLine(unitX, y0, unitX + (width - 2 * unitX), y0); // Line

        // Date
        y0 += 2 * strHeight;
        g.setFont(heading);
        g.drawString("Date:", x0, y0);
        g.setFont(value);
        g.drawString(date, col2Pos, y0);
        // Pages
        g.setFont(heading);
        g.drawString("Pages:", col3Pos, y0);
        g.setFont(value);
        // The count is printed as supplied, so it includes or excludes the cover page exactly as
        // the caller computed it.
        g.drawString(String.valueOf(this.totalPage), col4Pos, y0);
        y0 += strHeight / 3;
        g.drawLine(unitX, y0, unitX + (width - 2 * unitX), y0); // Line

        // Company
        y0 += 2 * strHeight;
        g.setFont(heading);
        g.drawString("Company:", x0, y0);
        g.setFont(value);
        // The value starts at col5Pos instead of col2Pos, leaving room for the longer "Company:"
        // label.
        g.drawString(company, col5Pos, y0);
        y0 += strHeight / 3;
        g.drawLine(unitX, y0, unitX + (width - 2 * unitX), y0); // Line

        // Re
        y0 += 2 * strHeight;
        g.setFont(heading);
        g.drawString("Re:", x0, y0);
        g.setFont(value);
        g.drawString(this.re, col2Pos, y0);
        y0 += strHeight / 3;
        g.drawLine(unitX, y0, unitX + (width - 2 * unitX), y0); // Line

        // Checker
        y0 += 2 * strHeight;
        // With a text height of 39 this is 39 - 7 = 32; it sets the check-box font size and the
        // step between icon and label.
        int y2 = strHeight - strHeight / 5;
        g.setFont(new Font("Monospaced", Font.BOLD, y2));


        // Any NullPointerException in this block is logged at level 2 and drawing resumes at the
        // comments section, so the check-box row and its closing rule may be only partly drawn.
        try {
            Image check = new ImageIcon(ReportEnv.templatePath +
                    "check.jpg").getImage();
            Image uncheck = new ImageIcon(ReportEnv.templatePath +
                    "uncheck.jpg").getImage();
            // With y2 = 32 the baseline offset is 26, while each icon is drawn 6.4 pixels below
            // y0.
            int dx = y2 - y2 / 5;
            if (urgent) {
                g.drawImage(check, unitX, (int) (y0 + 0.2 * y2), null);
            } else {
                g.drawImage(uncheck, unitX, (int) (y0 + 0.2 * y2), null);
            }
            // From here unitX is a running x cursor and no longer the margin, which is why the
            // closing rule below uses x0. Each label starts one y2 after its icon, and the next
            // box follows after a fixed gap: 8 * y2, 13 * dx, then 15 * dx.
            unitX += y2;
            g.drawString("Urgent", unitX, y0 + dx);

            unitX += 8 * y2;
            if (review) {
                g.drawImage(check, unitX, (int) (y0 + 0.2 * y2), null);
            } else {
                g.drawImage(uncheck, unitX, (int) (y0 + 0.2 * y2), null);
            }
            unitX += y2;
            g.drawString("For Review", unitX, y0 + dx);

            unitX += 13 * dx;
            if (comment) {
                g.drawImage(check, unitX, (int) (y0 + 0.2 * y2), null);
            } else {
                g.drawImage(uncheck, unitX, (int) (y0 + 0.2 * y2), null);
            }
            unitX += y2;
            g.drawString("Please Comment", unitX, y0 + dx);

            unitX += 15 * dx;
            if (reply) {
                g.drawImage(check, unitX, (int) (y0 + 0.2 * y2), null);
            } else {
                g.drawImage(uncheck, unitX, (int) (y0 + 0.2 * y2), null);
            }
            unitX += y2;
            g.drawString("Please Reply", unitX, y0 + dx);

            y0 += 2 * y2;
            g.drawLine(x0, y0, x0 + (width - 2 * x0), y0);


            check = null;
            uncheck = null;
        } catch (NullPointerException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }

        // Comments
        y0 += 2 * y2;
        g.setFont(heading);
        g.drawString("Comments:", x0, y0);

        y0 += 2 * y2;
        // Comments longer than 20 characters are drawn one point smaller, for example 31 instead
        // of 32.
        if (this.comments.length() > 20) {
            y2--;
        }
        g.setFont(new Font(commentsFont, Font.PLAIN, y2));
        new GraphicTool().renderString(g, comments, x0, y0, width - x0);
        // The Graphics is disposed only after all drawing, and coverImage keeps the pixels.
        g.dispose();
    }

    /**
     * Must be called before getCoverImage for the sheet to take the report page size instead of
     * the fixed canvas.
     */
    public void setComm(Communicator comm) {
        this.communicator = comm;
    }
}

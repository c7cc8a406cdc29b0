package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Holds the fields of an XF record with opcode 0xe0 as packed bit fields. The 20-byte body is
 * written in output().
 */
public class Xf extends Biff {
    /** List of masks **/
    /** General format      */
    public static final int GENERAL              = 0xFFFC;
    /** Left                */
    public static final short LEFT               = 0x01;
    /** Center              */
    public static final short CENTER             = 0x02;
    /** Right               */
    public static final short RIGHT              = 0x03;
    /** Fill                */
    public static final short FILL               = 0x04;
    /** Justify             */
    public static final short JUSTIFY            = 0x05;
    /** Center Selection    */
    public static final short CENTER_SELECTION   = 0x06;

    /** Vertical Alignment Mask */
    public static final int VERTICAL_TOP         = 0xFFCF;
    /** Vertical centering  */
    public static final short VERTICAL_CENTER   = 0x10;
    /** Vertical bottom text*/
    public static final short VERTICAL_BOTTOM   = 0x20;
    /** Vertical justify text*/
    public static final short VERTICAL_JUSTIFY  = 0x30;

    /**  Flag to justify text in last line */
    public static final short FJUSTLAST          = 0x80;
    /**  Flag for shrink to fit */
    public static final short FSHRINKTOFIT       = 0x10;
    /**  Flag for merge cells */
    public static final short FMERGECELL         = 0x20;
    /** Reading order mask      */
    public static final int ORDER_CONTEXT       = 0xFF3F;
    /** Left to right reading order    */
    public static final short ORDER_LTOR         = 0x40;
    /** Right to left reading order    */
    public static final short ORDER_RTOL         = 0x80;
    /** 0- = Cell attributes are the same as for the parent style*/
    public static final short FATRNUM            = 0x0400;
    /** 0- = Cell attributes are the same as for the parent style*/
    public static final short FATRFNT            = 0x0800;
    /** 0- = Cell attributes are the same as for the parent style*/
    public static final short FATRALC            = 0x1000;
    /** 0- = Cell attributes are the same as for the parent style*/
    public static final short FATRBDR            = 0x2000;
    /** 0- = Cell attributes are the same as for the parent style*/
    public static final short FATRPAT            = 0x4000;
    /** 0- = Cell attributes are the same as for the parent style*/
    public static final int FATRPROT            = 0x8000;

    /** Line style mask for left border */
    public static final short DGLEFT             = 0x000F;
    /** Line style mask for right border */
    public static final short DGRIGHT            = 0x00F0;
    /** Line style mask for top border */
    public static final short DGTOP              = 0x0F00;
    /** Line style mask for bottom border */
    public static final int DGBOTTOM            = 0xF000;

    /** Border line style mask  */
    public static final short NONE               = 0x00;
    /** Border line style mask  */
    public static final short THIN               = 0x01;
    /** Border line style mask  */
    public static final short MEDIUM             = 0x02;
    /** Border line style mask  */
    public static final short DASHED             = 0x03;
    /** Border line style mask  */
    public static final short DOTTED             = 0x04;
    /** Border line style mask  */
    public static final short THICK              = 0x05;
    /** Border line style mask  */
    public static final short DOUBLE             = 0x06;
    /** Border line style mask  */
    public static final short HAIR               = 0x07;
    /** Border line style mask  */
    public static final short MEDIUM_DASHED      = 0x08;
    /** Border line style mask  */
    public static final short DASH_DOT           = 0x09;
    /** Border line style mask  */
    public static final short MEDIUM_DASH_DOT    = 0x0A;
    /** Border line style mask  */
    public static final short DASH_DOT_DOT       = 0x0B;
    /** Border line style mask  */
    public static final short MEDIUM_DASH_DOT_DOT  = 0x0C;
    /** Border line style mask  */
    public static final short SLANTED_DASH_DOT   = 0x0D;

    /** Color index mask */
    public static final short ICVLEFT            = 0x7F;
    /** Color index mask */
    public static final short ICVRIGHT           = 0x3F80;
    /** Diagonal line flag */
    public static final short DIAGDOWN           = 0x4000;
    /** Diagonal line flag */
    public static final int DIAGUP             = 0x8000;
    /** Diagonal line flags */
    public static final int DIAGBOTH           = 0xC000;
    /** Color index mask */
    public static final int ICVTOP             = 0x007F;
    /** Color index mask */
    public static final int ICVBOTTOM          = 0x3F80;
    /** Color index mask */
    public static final int ICVDIAG            = 0x1FC000;
    /** Diagonal line style mask */
    public static final int DGDIAG             = 0x01E00000;
    /** Fill pattern */
    public static final int FLS                = 0xFC000000;

    /** Color index mask */
    public static final short ICVFORE            = 0x007F;
    /** Color index mask */
    public static final short ICVBACK            = 0x3F80;
    /** 0- = Attached to a list, ListBox or ComboBox */
    public static final short FSXBUTTON          = 0x4000;

    /** Pattern line style mask  */
    public static final short NO_FILL            = 0x00;
    /** Pattern line style mask  */
    public static final short SOLID_FOREGROUND   = 0x01;
    /** Pattern line style mask  */
    public static final short FINE_DOTS          = 0x02;
    /** Pattern line style mask  */
    public static final short ALT_BARS           = 0x03;
    /** Pattern line style mask  */
    public static final short SPARSE_DOTS        = 0x04;
    /** Pattern line style mask  */
    public static final short THICK_HORZ_BANDS   = 0x05;
    /** Pattern line style mask  */
    public static final short THICK_VERT_BANDS   = 0x06;
    /** Pattern line style mask  */
    public static final short THICK_BACKWARD_DIAG  = 0x07;
    /** Pattern line style mask  */
    public static final short THICK_FORWARD_DIAG= 0x08;
    /** Pattern line style mask  */
    public static final short BIG_SPOTS          = 0x09;
    /** Pattern line style mask  */
    public static final short BRICKS             = 0x0A;
    /** Pattern line style mask  */
    public static final short THIN_HORZ_BANDS    = 0x0B;
    /** Pattern line style mask  */
    public static final short THIN_VERT_BANDS    = 0x0C;
    /** Pattern line style mask  */
    public static final short THIN_BACKWARD_DIAG = 0x0D;
    /** Pattern line style mask  */
    public static final short THIN_FORWARD_DIAG  = 0x0E;
    /** Pattern line style mask  */
    public static final short SQUARES            = 0x0F;
    /** Pattern line style mask  */
    public static final short DIAMONDS           = 0x10;

    /** Font index */
    short fontIndex;

    /** Format index */
    short formatIndex;

    /** XF_Type_Prop_Record */
    short protection;

    /** Alignment attributes*/
    short alignment;

    /** Indentation attributes*/
    short indent;
    
    /** Border line attributes */
    short borders;

    /** Colors of diagonals and outside edges */
    short colorsAndDiag;

    /** Colors of diagonals and outside edges */
    int borderColors;

    /** Background area style and colors */
    short patternColors;

    /** Shift value for all flags */
    int shift;

    /**
     * Constructor
     */
    public Xf()
    {
        // Defaults: protection 1 sets the locked bit, and alignment 0x20 is VERTICAL_BOTTOM.
        this((short)0,(short)0,(short)1,(short)0x20,(short)0,(short)0,(short)0,0,(short)8384);
    }

    /**
     * Constructor
     *
     * @param fmt Xf
     */
    public Xf(Xf fmt)
    {
        this(fmt.fontIndex,fmt.formatIndex,fmt.protection,fmt.alignment,fmt.indent,fmt.borders,fmt.colorsAndDiag,fmt.borderColors,fmt.patternColors);
    }

    /**
     * Constructor
     *
     * @param fontIndex short
     * @param formatIndex short
     * @param protection short
     * @param alignment short
     * @param indent short
     * @param borders short
     * @param colorsAndDiag short
     * @param borderColors int
     * @param patternColors short
     */
    public Xf(short fontIndex,short formatIndex,short protection,short alignment,short indent,
              short borders,short colorsAndDiag,int borderColors,short patternColors)
    {
        // Record body size in bytes: eight shorts plus one int gives 20. output() adds the 4-byte
        // record header.
        length = 20;
        this.fontIndex = fontIndex;
        this.formatIndex = formatIndex;
        this.protection = protection;
        this.alignment = alignment;
        this.indent = indent;
        this.borders = borders;
        this.colorsAndDiag = colorsAndDiag;
        this.borderColors = borderColors;
        this.patternColors = patternColors;
    }

    /**
     * get opcode
     *
     * @return int
     */
    final public int opcode()
    {
        return 0xE0;
    }

    /**
     * convert to string
     *
     * @return String
     */
    public String toString()
    {
        // Fields are joined with no separator, so two different Xf values can give the same
        // string.
        return ""+fontIndex+formatIndex+protection+alignment+indent+
            borders+colorsAndDiag+borderColors+patternColors;
    }

    /**
     * compare with another Xf
     */
    public boolean equals(Object f1)
    {
        // The argument is cast without a type check, so a non-Xf argument throws
        // ClassCastException. hashCode is not overridden.
        return sameAs((Xf)f1);
    }

    /**
     * sameAs
     *
     * @param f Xf
     *
     * @return boolean
     */
    boolean sameAs(Xf f)
    {
        // True only when all nine fields are equal.
        return fontIndex == f.fontIndex ?
            formatIndex == f.formatIndex ?
            protection == f.protection ?
            alignment == f.alignment ?
            indent == f.indent ?
            borders == f.borders ?
            colorsAndDiag == f.colorsAndDiag ?
            borderColors == f.borderColors ?
            patternColors == f.patternColors : false : false : false : false : false : false : false : false;
    }

    /**
     * Set font index
     *
     * @param index short New font index
     */
    public void setFontIndex(short index)
    {
        fontIndex = index;
    }

    /**
     * Set format index
     *
     * @param index short New format index
     */
    public void setFormatIndex(short index)
    {
        formatIndex = index;
    }

    /**
     * Test locked attribut of cell
     *
     * @return boolean
     */
    public boolean isLocked()
    {
        return (protection & 0x01) == 0x01;
    }

    /**
     * set locked
     *
     * @param locked boolean
     */
    public void setLocked(boolean locked)
    {
        // Bit 0 of protection; bits 4-15 hold the parent XF index (see setixfParent).
        protection    = (short)(locked ? (protection |  0x01) : (protection & ~0x01));
    }

    /**
     * Test hidden atribut of cell
     *
     * @return boolean
     */
    public boolean isHidden()
    {
        return (protection & 0x02) == 0x02;
    }

    /**
     * set Hidden
     *
     * @param hidden boolean
     */
    public void setHidden(boolean hidden)
    {
        protection    = (short)(hidden ? (protection |  0x02) : (protection & ~0x02));
    }

    /**
     * Test style atribut of cell
     *
     * @return boolean
     */
    public boolean isStyle()
    {
        return (protection & 0x04) == 0x04;
    }

    /**
     * set style
     *
     * @param style boolean
     */
    public void setStyle(boolean style)
    {
        protection    = (short)(style ? (protection |  0x04) : (protection & ~0x04));
    }

    /**
     *
     * @return boolean
     */
    public boolean is123Prefix()
    {
        return (protection & 0x08) == 0x08;
    }

    /**
     *
     * @param is123Prefix boolean
     */
    public void set123Prefix(boolean is123Prefix)
    {
        protection    = (short)(is123Prefix ? (protection |  0x08) : (protection & ~0x08));
    }

    /**
     * set index of parent
     *
     * @param index short
     */
    public void setixfParent(short index)
    {
        // Shift is 4, so index is kept to 12 bits; higher bits are dropped by the mask.
        shift = trailingZeros(0xFFF0);
        protection = (short)((protection & ~0xFFF0) | ((index << shift) & 0xfff0));
    }

    /**
     * getixfParent
     *
     * @return short
     */
    public short getixfParent()
    {
        shift = trailingZeros(0xFFF0);
        // The short is sign-extended before the shift, but the 0xFFF0 mask is applied first, so
        // the result stays in 0..4095.
        return (short)((protection & 0xFFF0) >> shift);
    }

    /**
     * set Alignment
     *
     * @param align int
     */
    public void setAlignment(int align)
    {
        // Clears bits 0-2, so a previous value using bit 2 (FILL, JUSTIFY, CENTER_SELECTION)
        // is fully cleared.
        alignment &= 0xFFF8;
        if(align != GENERAL)
            alignment |= align;
        // Indent is only kept for left alignment; any other value clears it.
        if(align != Xf.LEFT){
            setIndent((short)0);
        }
    }

    /**
     * is General
     *
     * @return boolean
     */
    public boolean isGeneral()
    {
        // True when bits 0 to 2 are all zero.
        return (alignment & 0x07) == 0;
    }

    /**
     * is Left
     *
     * @return boolean
     */
    public boolean isLeft()
    {
        return (alignment & 0x07) == LEFT;
    }

    /**
     * isCenter
     *
     * @return boolean
     */
    public boolean isCenter()
    {
        return (alignment & 0x07) == CENTER;
    }

    /**
     * isRight
     *
     * @return boolean
     */
    public boolean isRight()
    {
        // isLeft and isCenter compare all three alignment bits, so a RIGHT value (3) passes neither.
        return (alignment & 0x03) == RIGHT;
    }

    /**
     * isFill
     *
     * @return boolean
     */
    public boolean isFill()
    {
        return (alignment & 0x07) == FILL;
    }

    /**
     * isJustify
     *
     * @return boolean
     */
    public boolean isJustify()
    {
        return (alignment & 0x05) == JUSTIFY;
    }

    /**
     * isCenter_selection
     *
     * @return boolean
     */
    public boolean isCenter_selection()
    {
        return (alignment & 0x06) == Xf.CENTER_SELECTION;
    }

    /**
     * isWrap
     *
     * @return boolean
     */
    public boolean isWrap()
    {
        return (alignment & 0x08) == 0x08;
    }

    /**
     * set Wrap
     *
     * @param isWrap boolean
     */
    public void setWrap(boolean isWrap)
    {
        alignment = (short)(isWrap ? (alignment |  0x08) : (alignment & ~0x08));
    }

    /**
     * setVAlignment
     *
     * @param align int
     */
    public void setVAlignment(int align)
    {
        // Clears bits 4-5; VERTICAL_TOP is treated as the mask value and leaves both bits at 0.
        alignment &= 0xFFCF;
        if(align != VERTICAL_TOP)
            alignment |= align;
    }

    /**
     * isVertical_top
     *
     * @return boolean
     */
    public boolean isVertical_top()
    {
        // Top means bits 4 and 5 are both zero.
        return (alignment & 0x30) == 0;
    }

    /**
     * isVertical_center
     *
     * @return boolean
     */
    public boolean isVertical_center()
    {
        return (alignment & 0x30) == VERTICAL_CENTER;
    }

    /**
     * isVertical_bottom
     *
     * @return boolean
     */
    public boolean isVertical_bottom()
    {
        return (alignment & 0x30) == VERTICAL_BOTTOM;
    }

    /**
     * isVertical_justify
     *
     * @return boolean
     */
    public boolean isVertical_justify()
    {
        // isVertical_center and isVertical_bottom also use the 0x30 mask, so they return false
        // for a justify value.
        return (alignment & 0x30) == VERTICAL_JUSTIFY;
    }

    /**
     * isJustLast
     *
     * @return boolean
     */
    public boolean isJustLast()
    {
        return (alignment & 0x80) == Xf.FJUSTLAST;
    }

    /**
     * setJustLast
     *
     * @param justLast boolean
     */
    public void setJustLast(boolean justLast)
    {
        alignment = (short)(justLast ? (alignment |  FJUSTLAST) : (alignment & ~FJUSTLAST));
    }

    /**
     * set Text Rotation Degree
     *
     * @param cell short
     */
    public void setTextRotationDegree(short cell)
    {
        // Negative angles map to 90 + |angle|; e.g. -45 becomes 135.
        if(cell < 0)
            cell = (short)(90 - cell);
        setTrot(cell);
    }

    /**
     * setTrot
     *
     * @param cell short
     */
    public void setTrot(short cell)
    {
        // Rotation is held in the high byte of alignment, shift 8, so values go from 0 to 255.
        shift = trailingZeros(0xFF00);
        alignment = (short)((alignment & ~0xFF00) | ((cell << shift) & 0xFF00));
    }

    /**
     * getTrot
     *
     * @return short
     */
    public short getTrot()
    {
        shift = trailingZeros(0xFF00);
        return (short)((alignment & 0xFF00) >> shift);
    }

    /**
     * setIndent
     *
     * @param i short
     */
    public void setIndent(short i)
    {
        // Call setAlignment(LEFT) before setIndent; on any other alignment the indent is set to 0.
        if (isLeft())
            indent = (short)((indent & ~0x0F)|(i & 0x0F));
        else
            indent &= ~0x0F;
    }

    /**
     * getIndent
     *
     * @return short
     */
    public short getIndent()
    {
        return (short)(indent & 0x0F);
    }

    /**
     * isShrinkToFit
     *
     * @return boolean
     */
    public boolean isShrinkToFit()
    {
        return (indent & FSHRINKTOFIT) == FSHRINKTOFIT;
    }

    /**
     * setShrinkToFit
     *
     * @param shrinkToFit boolean
     */
    public void setShrinkToFit(boolean shrinkToFit)
    {
        indent = (short)(shrinkToFit ? (indent |  0x10) : (indent & ~0x10));
    }

    /**
     * isMergeCell
     *
     * @return boolean
     */
    public boolean isMergeCell()
    {
        return (indent & FMERGECELL) == FMERGECELL;
    }

    /**
     * setMergeCell
     *
     * @param mergeCell boolean
     */
    public void setMergeCell(boolean mergeCell)
    {
        indent = (short)(mergeCell ? (indent |  0x20) : (indent & ~0x20));
    }

    /**
     * set Read Order
     *
     * @param a int
     */
    public void setReadOrder(int a)
    {
        // Reading order is in bits 6-7; a is OR'ed in unmasked, so it should be ORDER_LTOR,
        // ORDER_RTOL or 0.
        indent &= 0xFF3F;
        indent |= a;
    }

    /**
     * isOrder_context
     *
     * @return boolean
     */
    public boolean isOrder_context()
    {
        return (indent & 0xC0) == 0;
    }

    /**
     * isOrder_LToR
     *
     * @return boolean
     */
    public boolean isOrder_LToR()
    {
        return (indent & 0x40) == ORDER_LTOR;
    }

    /**
     * isOrder_RToL
     *
     * @return boolean
     */
    public boolean isOrder_RToL()
    {
        return (indent & 0x80) == ORDER_RTOL;
    }

    /**
     * isAtrNum
     *
     * @return boolean
     */
    public boolean isAtrNum()
    {
        return (indent & FATRNUM) == Xf.FATRNUM;
    }

    /**
     * setAtrNum
     *
     * @param atrNum boolean
     */
    public void setAtrNum(boolean atrNum)
    {
        indent = (short)(atrNum ? (indent |  0x0400) : (indent & ~0x0400));
    }

    /**
     * isAtrFnt
     *
     * @return boolean
     */
    public boolean isAtrFnt()
    {
        return (indent & FATRFNT) == Xf.FATRFNT;
    }

    /**
     * setAtrFnt
     *
     * @param atrFnt boolean
     */
    public void setAtrFnt(boolean atrFnt)
    {
        indent = (short)(atrFnt ? (indent |  0x0800) : (indent & ~0x0800));
    }

    /**
     * isAtrAlc
     *
     * @return boolean
     */
    public boolean isAtrAlc()
    {
        return (indent & FATRALC) == Xf.FATRALC;
    }

    /**
     * setAtrAlc
     *
     * @param atrAlc boolean
     */
    public void setAtrAlc(boolean atrAlc)
    {
        indent = (short)(atrAlc ? (indent |  0x1000) : (indent & ~0x1000));
    }

    /**
     * isAtrBdr
     *
     * @return boolean
     */
    public boolean isAtrBdr()
    {
        return (indent & FATRBDR) == Xf.FATRBDR;
    }

    /**
     * setAtrBdr
     *
     * @param atrBdr boolean
     */
    public void setAtrBdr(boolean atrBdr)
    {
        indent = (short)(atrBdr ? (indent |  0x2000) : (indent & ~0x2000));
    }

    /**
     * isAtrPat
     *
     * @return boolean
     */
    public boolean isAtrPat()
    {
        return (indent & FATRPAT) == Xf.FATRPAT;
    }

    /**
     * setAtrPat
     *
     * @param atrPat boolean
     */
    public void setAtrPat(boolean atrPat)
    {
        indent = (short)(atrPat ? (indent |  0x4000) : (indent & ~0x4000));
    }

    /**
     * isAtrProt
     *
     * @return boolean
     */
    public boolean isAtrProt()
    {
        // FATRPROT is the int 0x8000, but the short indent sign-extends, so the masked result
        // still equals 0x8000 when the bit is set.
        return (indent & FATRPROT) == Xf.FATRPROT;
    }

    /**
     * setAtrProt
     *
     * @param atrProt boolean
     */
    public void setAtrProt(boolean atrProt)
    {
        indent = (short)(atrProt ? (indent |  0x8000) : (indent & ~0x8000));
    }

    /**
     * set Border Left
     *
     * @param a short
     */
    public void setBorderLeft(short a)
    {
        borders = (short)((borders & ~DGLEFT)|(a & DGLEFT));
    }

    /**
     * getBorderLeft
     *
     * @return short
     */
    public short getBorderLeft()
    {
        return (short)(borders & DGLEFT);
    }
    /**
     * set BorderRight
     *
     * @param a short
     */
    public void setBorderRight(short a)
    {
        shift = trailingZeros(DGRIGHT);
        // a is shifted to bits 4-7 and kept to 4 bits; values are the border style constants NONE
        // to SLANTED_DASH_DOT.
        borders = (short)((borders & ~DGRIGHT)|((a << shift) & DGRIGHT));
    }

    /**
     * getBorderRight
     *
     * @return short
     */
    public short getBorderRight()
    {
        shift = trailingZeros(DGRIGHT);
        // The short is sign-extended, but the mask removes the high bits before the shift.
        return (short)((borders & DGRIGHT) >> shift);
    }
    /**
     * setBorderTop
     *
     * @param a short
     */
    public void setBorderTop(short a)
    {
        shift = trailingZeros(DGTOP);
        borders = (short)((borders & ~DGTOP)|((a << shift) & DGTOP));
    }

    /**
     * getBorderTop
     *
     * @return short
     */
    public short getBorderTop()
    {
        shift = trailingZeros(DGTOP);
        return (short)((borders & DGTOP) >> shift);
    }

    /**
     * setBorderBottom
     *
     * @param a short
     */
    public void setBorderBottom(short a)
    {
        shift = trailingZeros(DGBOTTOM);
        borders = (short)((borders & ~DGBOTTOM)|((a << shift) & DGBOTTOM));
    }

    /**
     * getBorderBottom
     *
     * @return short
     */
    public short getBorderBottom()
    {
        shift = trailingZeros(DGBOTTOM);
        // DGBOTTOM covers bit 15, so borders & DGBOTTOM is positive after the int promotion, and
        // the right shift gives 0..15.
        return (short)((borders & DGBOTTOM) >> shift);
    }

    /**
     * setIcvLeft
     *
     * @param a int
     */
    public void setIcvLeft(int a)
    {
        colorsAndDiag = (short)((colorsAndDiag & ~ICVLEFT)|(a & ICVLEFT));
    }

    /**
     * getIcvLef
     *
     * @return int
     */
    public int getIcvLeft()
    {
        return (colorsAndDiag & ICVLEFT);
    }
    /**
     * setIcvRight
     *
     * @param a int
     */
    public void setIcvRight(int a)
    {
        shift = trailingZeros(ICVRIGHT);
        // Colour index takes 7 bits at shift 7.
        colorsAndDiag = (short)((colorsAndDiag & ~ICVRIGHT)|((a << shift) & ICVRIGHT));
    }

    /**
     * getIcvRight
     *
     * @return int
     */
    public int getIcvRight()
    {
        shift = trailingZeros(ICVRIGHT);
        return ((colorsAndDiag & ICVRIGHT) >> shift);
    }

    /**
     * isDiagdown
     *
     * @return boolean
     */
    public boolean isDiagdown()
    {
        return (colorsAndDiag & DIAGDOWN) == Xf.DIAGDOWN;
    }

    /**
     * setDiagdown
     *
     * @param diagdown boolean
     */
    public void setDiagdown(boolean diagdown)
    {
        colorsAndDiag = (short)(diagdown ? (colorsAndDiag |  DIAGDOWN) : (colorsAndDiag & ~DIAGDOWN));
    }

    /**
     * isDiagup
     *
     * @return boolean
     */
    public boolean isDiagup()
    {
        return (colorsAndDiag & DIAGUP) == Xf.DIAGUP;
    }

    /**
     * setDiagup
     *
     * @param diagup boolean
     */
    public void setDiagup(boolean diagup)
    {
        colorsAndDiag = (short)(diagup ? (colorsAndDiag |  DIAGUP) : (colorsAndDiag & ~DIAGUP));
    }

    /**
     * isDiagboth
     *
     * @return boolean
     */
    public boolean isDiagboth()
    {
        // True only when both diagonal bits are set.
        return (colorsAndDiag & DIAGBOTH) == Xf.DIAGBOTH;
    }

    /**
     * setDiagboth
     *
     * @param diagboth boolean
     */
    public void setDiagboth(boolean diagboth)
    {
        colorsAndDiag = (short)(diagboth ? (colorsAndDiag |  DIAGBOTH) : (colorsAndDiag & ~DIAGBOTH));
    }

    /**
     *
     * @param i int
     */
    public void setIcvTop(int i)
    {
        borderColors = ((borderColors & ~ICVTOP)|(i & ICVTOP));
    }

    /**
     * getIcvTop
     *
     * @return int
     */
    public int getIcvTop()
    {
        return (borderColors & ICVTOP);
    }

    /**
     * setIcvBottom
     *
     * @param i int
     */
    public void setIcvBottom(int i)
    {
        shift = trailingZeros(ICVBOTTOM);
        borderColors = ((borderColors & ~ICVBOTTOM)|((i << shift) & ICVBOTTOM));
    }

    /**
     * getIcvBottom
     *
     * @return int
     */
    public int getIcvBottom()
    {
        shift = trailingZeros(ICVBOTTOM);
        return ((borderColors & ICVBOTTOM) >> shift);
    }

    /**
     * setIcvDiag
     *
     * @param i int
     */
    public void setIcvDiag(int i)
    {
        shift = trailingZeros(ICVDIAG);
        borderColors = ((borderColors & ~ICVDIAG)|((i << shift) & ICVDIAG));
    }

    /**
     * getIcvDiag
     *
     * @return int
     */
    public int getIcvDiag()
    {
        shift = trailingZeros(ICVDIAG);
        return ((borderColors & ICVDIAG) >> shift);
    }

    /**
     * set DgDiag
     *
     * @param i short
     */
    public void setDgDiag(short i)
    {
        shift = trailingZeros(DGDIAG);
        // 0xFE1FFFFF is ~DGDIAG written out; it clears bits 21-24.
        borderColors = ((borderColors & 0xFE1FFFFF)|((i << shift) & DGDIAG));
    }

    /**
     * getDgDiag
     *
     * @return short
     */
    public short getDgDiag()
    {
        shift = trailingZeros(DGDIAG);
        return (short)((borderColors & DGDIAG) >> shift);
    }

    /**
     * set Fls
     *
     * @param i int
     */
    public void setFls(int i)
    {
        shift = trailingZeros(FLS);
        // 0x3FFFFFF clears the top 6 bits for the fill pattern at shift 26.
        borderColors = ((borderColors & 0x3FFFFFF)|((i << shift) & 0xFC000000));
    }

    /**
     * getFls
     *
     * @return int
     */
    public int getFls()
    {
        shift = trailingZeros(FLS);
        // Signed shift: fill patterns with bit 31 set come back negative.
        return ((borderColors & 0xFC000000) >> shift);
    }

    /**
     * set Icv Fore
     *
     * @param i int
     */
    public void setIcvFore(int i)
    {
        patternColors = (short)((patternColors & ~ICVFORE)|(i & ICVFORE));
    }

    /**
     * getIcvFore
     *
     * @return int
     */
    public int getIcvFore()
    {
        return (patternColors & ICVFORE);
    }

    /**
     * setIcvBack
     *
     * @param i int
     */
    public void setIcvBack(int i)
    {
        shift = trailingZeros(ICVBACK);
        // Background colour index takes 7 bits at shift 7.
        patternColors = (short)((patternColors & ~ICVBACK)|((i << shift) & ICVBACK));
    }

    /**
     * getIcvBack
     *
     * @return int
     */
    public int getIcvBack()
    {
        shift = trailingZeros(ICVBACK);
        return ((patternColors & ICVBACK) >> shift);
    }

    /**
     * isSxButton
     *
     * @return boolean
     */
    public boolean isSxButton()
    {
        return (patternColors & FSXBUTTON) == FSXBUTTON;
    }

    /**
     * setSxButton
     *
     * @param sxButton boolean
     */
    public void setSxButton(boolean sxButton)
    {
        patternColors = (short)(sxButton ? (patternColors |  FSXBUTTON) : (patternColors & ~FSXBUTTON));
    }

    /**
     * Count trailing zero bits of a mask
     *
     * @param n int
     *
     * @return int
     */
    int trailingZeros(int n)
    {
        // Returns 0 for n == 0; used to find the shift for a field mask, e.g. 0xFF00 gives 8.
        int count = 0;
        if (n != 0) {
            do {
                if (!((n&1) == 0))
                    break;
                count++;
            } while((n >>= 1) != 0);
        }
        return count;
    }

    /**
     * output
     *
     * @param file RandomAccessStream
     *
     * @return int
     *
     * @throws IOException In case of I/O error
     */
    public int output(RandomAccessStream file)
    throws IOException
    {
        // Writes the record header, then the fields in file order. Changing their order or sizes
        // requires updating length.
        super.output(file);
        writeShort(file,fontIndex);
        writeShort(file,formatIndex);
        writeShort(file,protection);
        writeShort(file,alignment);
        writeShort(file,indent);
        writeShort(file,borders);
        writeShort(file,colorsAndDiag);
        writeInt(file,borderColors);
        writeShort(file,patternColors);
        // Bytes written, counting the 4-byte record header.
        return length+4;
    }
}

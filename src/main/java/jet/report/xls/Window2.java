package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class records information about the display
 * of Excel document main window.<br>
 * 窗口属性
 */
public class Window2 extends Biff{

/**
* display formula in cell<br>
* 显示单元格里的公式
*/
public static final int DSPFMLA = 0x001;
/**
* display the display grid line in the document<br>
* 显示文档里网络线
*/
public static final int DSPGRID = 0x002;
/**
* display headings<br>
* 显示标题
*/
public static final int DSPRWCOL = 0x004;
/**
* freeze the pane<br>
* 冻结窗格
*/
public static final int FROZEN = 0x008;
/**
* display zero value<br>
* 显示零
*/
public static final int DSPZEROS = 0x010;
/**
* default header colors<br>
* 默认标题颜色
*/
public static final int DEFAULTHDR = 0x020;
/**
* display in arabic<br>
* 以阿拉伯显示
*/
public static final int ARABIC = 0x040;
/**
* display the outline symbol<br>
* 要显示大纲符号
*/
public static final int DSPGUTS = 0x080;
/**
* freeze panes without split<br>
* 非拆分冻结窗格
*/
public static final int FROZENNOSPLIT = 0x100;
/**
* display selected window<br>
* （在多窗口下）显示选定窗口
*/
public static final int SELECTED = 0x200;
/**
* u paged view of the sheet<br>
* 是一种分页视图的表格
*/
public static final int PAGED = 0x400;
/**
* use the saved view zoom<br>
* 使用保存的视图缩放
*/
public static final int SLV = 0x800;

/**
 * Bit set of the DSPFMLA to SLV constants; for example DSPGRID | DSPRWCOL | DSPZEROS = 0x016. All
 * bits lie below 0x1000, so casting to short never changes the sign.
 */
short options;
short topRow;
short leftCol;
short pageBreakZoom;
short normalZoom;
/**
 * Written and read as a 4-byte field between leftCol and pageBreakZoom.
 */
int headerColor;

/**
 * Used before input; length is not set here or by input.
 */
public Window2(){}

public Window2(short options, short topRow, short leftCol,  
			    int headerColor, short pageBreakZoom, short normalZoom){
	// Three shorts (6), headerColor (4), two zoom shorts (4) and the reserved int (4) give the
	// 18-byte body.
	length = 18;
	this.options = options;
	this.topRow = topRow;
	this.leftCol = leftCol;
	this.headerColor = headerColor;
	this.pageBreakZoom = pageBreakZoom;
	this.normalZoom = normalZoom;
}

public final int opcode(){
	return 0x23E;
}

public int output(RandomAccessStream stream) throws IOException{
	super.output(stream);
	writeShort(stream, options);
	writeShort(stream, topRow);
	writeShort(stream, leftCol);
	writeInt(stream, headerColor);
	writeShort(stream, pageBreakZoom);
	writeShort(stream, normalZoom);
	// Without these 4 bytes the body would be 14 bytes and would disagree with length.
	writeInt(stream, 0);  /* reserved */
	return length + 4;
}

/**
 * Reads in the same order output writes; the reserved int is read and discarded so the stream ends
 * after the record.
 */
public void input(RandomAccessStream file) throws IOException{
	options = readShort(file);
	topRow = readShort(file);
	leftCol = readShort(file);
	headerColor = readInt(file);
	pageBreakZoom = readShort(file);
	normalZoom = readShort(file);
	readInt(file);

}

/**
* Sets formula for the window.<br>
* 窗口是否显示公式
* @param boolean
*/
public void setDspFmla(boolean value){
  // Each setter changes only its own bit and keeps the rest of options.
  options = (short)(value ? options | DSPFMLA : options & ~DSPFMLA);
}

/**
* Sets grid for the window.<br>
* 窗口是否显示网格
* @param boolean
*/
public void setDspGrid(boolean value){
  options = (short)(value ? options | DSPGRID : options & ~DSPGRID);
}

/**
* Sets headerss for the window.<br>
* 窗口是否显示标题
* @param boolean
*/
public void setDspRwCol(boolean value){
  options = (short)(value ? options | DSPRWCOL : options & ~DSPRWCOL);
}

/**
* Sets freeze for the pane.<br>
* 窗格是否被冻结
* @param boolean
*/
public void setFrozen(boolean value){
  // FROZEN and FROZENNOSPLIT are separate bits; setting one does not set or clear the other.
  options = (short)(value ? options | FROZEN : options & ~FROZEN);
}

/**
* Sets zero for the window.<br>
* 窗口是否显示零
* @param boolean
*/
public void setDspZeros(boolean value){
  options = (short)(value ? options | DSPZEROS : options & ~DSPZEROS);
}

/**
* Sets defaultHdr for the window.<br>
* 是否使用默认标题颜色
* @param boolean
*/
public void setDefaultHdr(boolean value){
  options = (short)(value ? options | DEFAULTHDR : options & ~DEFAULTHDR);
}

/**
* Sets arabic for the window.<br>
* 窗口是否以阿拉伯显示
* @param boolean
*/
public void setArabic(boolean value){
  options = (short)(value ? options | ARABIC : options & ~ARABIC);
}

/**
* Sets outline symbol for the window.<br>
* 窗口是否显示大纲符号
* @param boolean
*/
public void setDspGuts(boolean value){
  options = (short)(value ? options | DSPGUTS : options & ~DSPGUTS);
}

/**
* Sets splitframezen for the window.<br>
* 窗口是否拆分冻结窗格
* @param boolean
*/
public void setFrozenNoSplit(boolean value){
  options = (short)(value ? options | FROZENNOSPLIT : options & ~FROZENNOSPLIT);
}

/**
* Sets selected for the window.<br>
* 窗口是否被选中
* @param boolean
*/
public void setSelected(boolean value){
  options = (short)(value ? options | SELECTED : options & ~SELECTED);
}

/**
* Sets paged for the window.<br>
* 窗口是否以页面布局视图来显示表
* @param boolean
*/
public void setPaged(boolean value){
  options = (short)(value ? options | PAGED : options & ~PAGED);
}

/**
* Sets use the saved view zoom factor for the window.<br>
* 窗口是否使用保存查看缩放比率
* @param boolean
*/
public void setSLV(boolean value){
  options = (short)(value ? options | SLV : options & ~SLV);
}

/**
* Returns formula of the window.<br>
* 获取窗口显示公式
* @return boolean
*/
public boolean getDspFmla(){
  // Each getter is true only when its own bit is set, regardless of the others.
  return ((options & DSPFMLA) == DSPFMLA);
}

/**
* Returns grid of the window.<br>
* 获取窗口显示网格
* @return boolean
*/
public boolean getDspGrid(){
  return ((options & DSPGRID) == DSPGRID);
}

/**
* Returns headers of the window.<br>
* 获取窗口显示标题
* @return boolean
*/
public boolean getDspRwColw(){
  return ((options & DSPRWCOL) == DSPRWCOL);
}

/**
* Returns freeze of the window.<br>
* 获取窗口是否被冻结
* @return boolean
*/
public boolean getFrozen(){
  return ((options & FROZEN) == FROZEN);
}

/**
* Returns zero of the window.<br>
* 获取窗口显示零
* @return boolean
*/
public boolean getDspZeros(){
  return ((options & DSPZEROS) == DSPZEROS);
}

/**
* Returns defaultHdr of the window.<br>
* 获取窗口是否使用默认标题颜色
* @return boolean
*/
public boolean getDefaultHdr(){
  return ((options & DEFAULTHDR) == DEFAULTHDR);
}

/**
* Returns arabic of the window.<br>
* 获取窗口是否以阿拉伯显示
* @return boolean
*/
public boolean getArabic(){
  return ((options & ARABIC) == ARABIC);
}

/**
* Returns gutsof the window.<br>
* 获取窗口大纲符号
* @return boolean
*/
public boolean getDspGuts(){
  return ((options & DSPGUTS) == DSPGUTS);
}

/**
* Returns splitframezen of the window.<br>
* 获取窗口是否拆分冻结窗格
* @return boolean
*/
public boolean getFrozenNoSplit(){
  return ((options & FROZENNOSPLIT) == FROZENNOSPLIT);
}

/**
* Returns selected of the window.<br>
* 获取窗口是否被选中
* @return boolean
*/
public boolean getSelected(){
  return ((options & SELECTED) == SELECTED);
}

/**
* Returns paged of the window.<br>
* 获取窗口是否以页面布局视图来显示表
* @return boolean
*/
public boolean getPaged(){
  return ((options & PAGED) == PAGED);
}

/**
* Returns view zoom factor of the window.<br>
* 获取窗口使用保存查看缩放比率
* @return boolean
*/
public boolean getSLV(){
  return ((options & SLV) == SLV);
}

}

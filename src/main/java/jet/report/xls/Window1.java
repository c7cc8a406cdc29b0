package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class records information about the display
 * of Excel document main window.<br>
 * 窗口属性
 */
public class Window1 extends Biff {

/**
* hide the window<br>
* 隐藏窗口
*/
public static final int HIDDEN = 1;
/**
* minimize the window<br>
* 最小化窗口
*/
public static final int ICONIC = 2;
/**
* display horizontal scrollBar<br>
* 显示横向滚动条
*/
public static final int DSPHSCROLL = 8;
/**
* display vertical scrollBar<br>
* 显示纵向滚动条
*/
public static final int DSPVSCROLL = 16;
/**
* display window bottom tab bar<br>
* 显示窗口底部标签栏
*/
public static final int BOTADORNMENT = 32;

short x;
short y;
short width;
short height;
/**
 * Bit set of HIDDEN, ICONIC, DSPHSCROLL, DSPVSCROLL and BOTADORNMENT; for example 8 | 16 | 32 = 56
 * shows both scroll bars and the tab bar. The value 4 is not defined in this class.
 */
short flags;
short activeTab;
short firstTab;
short selectedTabs;
short tabRatio;

public Window1(short x, short y, short width, short height,
		   short flags, short activeTab, short firstTab,    
		   short selectedTabs, short tabRatio){
	// Nine 2-byte fields make up the 18-byte body.
	this.length = 18;
	this.x = x;
	this.y = y;
	this.width = width;
	this.height = height;
	this.flags = flags;
	this.activeTab = activeTab;
	this.firstTab = firstTab;
	this.selectedTabs = selectedTabs;
	this.tabRatio = tabRatio;
}

public final int opcode(){
	return 0x3D;
}

public int output(RandomAccessStream stream) throws IOException{
	  super.output(stream);
	  // Fields are written in declaration order; the 18 set in the constructor must change if any
	  // field is added or removed.
	  writeShort(stream, x);
	  writeShort(stream, y);
	  writeShort(stream, width);
	  writeShort(stream, height);
	  writeShort(stream, flags);
	  writeShort(stream, activeTab);
	  writeShort(stream, firstTab);
	  writeShort(stream, selectedTabs);
	  writeShort(stream, tabRatio);
	  // Record size including 4 bytes beyond the body.
	  return length + 4;
}

/**
* Sets hidden for the window.<br>
* 窗口是否隐藏
* @param boolean
*/
public void setHidden(boolean hidden){
  // Sets or clears only the HIDDEN bit and keeps the others; all bits fit in a short, so the cast
  // loses nothing.
  flags = (short)(hidden ? flags | HIDDEN : flags & ~HIDDEN);
}

/**
* Sets minimize for the window.<br>
* 窗口是否最小化
* @param boolean
*/
public void setIcon(boolean iconic){
  flags = (short)(iconic ? flags | ICONIC : flags & ~ICONIC);
}

/**
* Sets horizontal scrollBar for the window.<br>
* 窗口是否显示横向滚动条
* @param boolean
*/
public void setDspHScroll(boolean dspHScroll){
  flags = (short)(dspHScroll ? flags | DSPHSCROLL : flags & ~DSPHSCROLL);
}

/**
* Sets vertical scrollBar for the window.<br>
* 窗口是否显示纵向滚动条
* @param boolean
*/
public void setDspVScroll(boolean dspVScroll){
  flags = (short)(dspVScroll ? flags | DSPVSCROLL : flags & ~DSPVSCROLL);
}

/**
* Sets bottom tab bar for the window.<br>
* 窗口是否显示底部标签栏
* @param boolean
*/
public void setBotAdorment(boolean botAdorment){
  flags =(short)(botAdorment ? flags | BOTADORNMENT: flags & ~BOTADORNMENT);
}

/**
* Returns hidden of the window.<br>
* 窗口是否隐藏
* @return boolean
*/
public boolean getHidden(){
  // True only when this bit is set, whatever the other bits hold.
  return ((flags & HIDDEN) == HIDDEN);
}

/**
* Returns minimize of the window.<br>
* 窗口是否最小化
* @return boolean
*/
public boolean getIcon(){
  return ((flags & ICONIC) == ICONIC);
}

/**
* Returns horizontal scrollBar of the window.<br>
* 窗口是否显示横向滚动条
* @return boolean
*/
public boolean getDspHScroll(){
  return ((flags & DSPHSCROLL) == DSPHSCROLL);
}

/**
* Returns vertical scrollBar of the window.<br>
* 窗口是否显示纵向滚动条
* @return boolean
*/
public boolean getDspVScroll(){
  return ((flags & DSPVSCROLL) == DSPVSCROLL);
}

/**
* Returns bottom tab bar of the window.<br>
* 窗口是否显示底部标签栏
* @return boolean
*/
public boolean getBotAdornment(){
  return ((flags & BOTADORNMENT) == BOTADORNMENT);
}

}

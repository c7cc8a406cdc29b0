package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.util.ImageLoader;
import jet.util.PictureFileFormatDetector;

import org.apache.commons.codec.binary.Base64;

public class JetImgVector extends JetProperty {

    // 图片类型
    private List imageTypes = new Vector();

    // 图片列表
    private List images     = new Vector();

    // 是否嵌入图片
    private boolean embedded = false;


    // 图片资源的路径
    private String resourcePath = null;
    private String appendPath = null;

    public static final String BLANK_FILE_NAME = "\t";

    private int imageCount = 0;

    public JetImgVector(JetObject par, String nm) {
	super(par, nm);
	value = new Vector(3);
    }


    /**
     * 取得封装的对象
     * @return Object
     */
    public Object getObject() {

	if (value == null)
	    return images;

	if(resourcePath == null || resourcePath.length() == 0)
	    resourcePath = computeResourcePath();
	if(appendPath == null || appendPath.length() == 0)
	    appendPath = computeAppendPath();

	String path = "";
	if (appendPath == null)
	    path = resourcePath;
	else
	    path = appendPath;
	Vector names = new Vector();
	Vector types = new Vector();
	for (int i = 0; i < ((Vector)value).size(); i++) {
	    String iconName = (String)((Vector)value).elementAt(i);
	    ImageLoader imageload = new ImageLoader(path, iconName);
	    Object[] temp = imageload.loadImageDesc();
	    names.add((Image)temp[0]);
	    types.add((Integer)temp[1]);
	}
	images = names;
	imageTypes = types;
	imageCount = images.size();
	return images;
    }

    /**
     * 算入resoucePath
     * @return String
     */
    private String computeResourcePath() {

	if (parent != null) {
	    return "";
	}
	else {
	    return "";
	}
    }

    private String computeAppendPath() {

	if (parent != null) {
	    return null;
	}
	else {
	    return null;
	}
    }

    /**
     * 设置封装的对象
     * @param object Object
     */
    public void setObject(Object object) {

	images = (List)object;
	value = null;
	embedded = true;

	imageTypes.clear();
	for (int i = 0; i < images.size(); i++) {
	    imageTypes.add(new Integer(-100));
	}
	imageCount = images.size();
    }

    public String getResourcePath() {
	return resourcePath;
    }

    public List getImageTypeVec() {
	return imageTypes;
    }

    /**
     * 设置图片资源的路径
     * @param str String
     */
    public void setResourcePath(String str) {
	resourcePath = str;
	appendPath = null;
    }

    /**
     * 设置属性值
     * @param str value
     */
    public void set(String str) {

	Canvas cc = new Canvas();
	if (value == null)
	    value = new Vector(3);
	Vector imgName = (Vector)((Vector)value).clone();
	StringTokenizer st = new StringTokenizer(
	    str, "\u0007");
	Vector v = (Vector)value;
	v.removeAllElements();
	while (st.hasMoreTokens()) {
	    v.addElement(st.nextToken());
	}

	if (v.size() > 0) {
	    if(((String)v.elementAt(0)).equalsIgnoreCase("true")) {
		Vector names = new Vector();
		Vector types = new Vector();
		Image icon = null;
		Integer iconType = null;
		String iconName = null;
		for (int i = 1; i < v.size(); i++) {
		    Image img = null;
		    iconName = (String)v.elementAt(i);
		    if (!iconName.equals(BLANK_FILE_NAME)) {
			byte[] a = Base64.decodeBase64(iconName.getBytes());
			int type = PictureFileFormatDetector.getPictureFileType(a);
			iconType = new Integer(type);
			img = Toolkit.getDefaultToolkit().createImage(a);
			MediaTracker mt = new MediaTracker(cc);
			mt.addImage(img, 0);

			try {
			    mt.waitForID(0);
			}
			catch (InterruptedException e) {
			    JRLog.error(2, 
			        2200003,
			        new Object[] {
				    str, getName(), getParent().getClass().getName()},
				e);
			}
		    }
		    else {
			iconType = new Integer(-100);
		    }
		    names.add(img);
		    types.add(iconType);
		}
		this.setObject(names, types);
	    }
	    else {
		v.remove(0);
		imageCount = v.size();
		embedded = false;
	    }
	}
	isnull = false;
	propertyChanged(new PropertyChangeEvent(this, name, imgName, value));
	propertyChanged();
    }

    public String toString() {
	Vector v = getPropInfoList();
	String s = "";
	int size = v.size();
	for (int i = 0; i < size; i++) {
	    s += (String)v.elementAt(i);
	    if (i != size -1)
		s += "\u0007";
	}
	return s;
    }

    public Vector getImgNameList() {
	return (Vector)value;
    }

    public int getImageCount() {
	return imageCount;
    }

    public Vector getPropInfoList() {

	Vector v = (Vector)value;
	Vector v2 = null;
	if (embedded) {
	    Image icon = null;
	    byte[] content = null;
	    List imgName = (List)getObject();
	    v2 = new Vector();
	    v2.add("true");
	    String iconName = null;
	    for (int i = 0; i < imgName.size(); i++) {
		icon = (Image)imgName.get(i);
		Integer type = (Integer)imageTypes.get(i);
		if (icon == null) {
		    v2.add(BLANK_FILE_NAME);
		    continue;
		}
		content = JetImgProperty.imageToByte(icon, type.intValue());
		if (content == null) {
		    v2.add(BLANK_FILE_NAME);
		    continue;
		}
		iconName = new String(Base64.encodeBase64(content));
		v2.add(iconName);
	    }
	}
	else {
	    v2 = (Vector)v.clone();
	    v2.add(0, "false");
	}
	return v2;
    }

    public void setImgNameList(Vector v) {
	if (value == null)
	    value = new Vector(3);
	Vector path = (Vector)((Vector)value).clone();
	value = v;
	isnull = false;
	propertyChanged(new PropertyChangeEvent( this, name, path, value));
	propertyChanged();
	if (!embedded)
	    imageCount = v.size();
    }

    public void addImgName(String s) {
	if (value == null)
	    value = new Vector(3);
	((Vector)value).addElement(s);
	isnull = false;
	if (!embedded)
	    imageCount++;
    }

    public int getPropType() {
	return 12;
    }

    /**
        判断属性图片的保存方式是否为嵌入方式
         @return 若为嵌入方式,返回true,若为链接方式,返回false
     */
    public boolean isEmbed() {
	return embedded;
    }

    /**
        设置属性的图片保存方式
        @param embeded the input value
     */
    public void setEmbed(boolean embeded) {

	if (embeded) {
	    images = (List) getObject();
	    value = null;
	}
	else {
	    if (this.embedded != embeded) {
		value = new Vector(3);
		this.images.clear();
		this.imageTypes.clear();
		imageCount = 0;
	    }
	}
	this.embedded = embeded;
    }

    /**
     * 设置封装的对象
     * @param image List
     * @param types List
     */
    public void setObject(List image, List types) {

        this.images = image;
        value = null;
        embedded = true;

        this.imageTypes = types;
        imageCount = images.size();
    }

}

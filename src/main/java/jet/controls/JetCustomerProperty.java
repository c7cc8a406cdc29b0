/*
 * Property with an arbitrary value and the class name of a PropertyEditor that edits it. It
 * serializes to bytes as the editor class name, a null flag and then, if present, the value by
 * Java object serialization. setByteArray reads the same fields back in the same order.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Types;

import jet.convert.CustomerPropInfo;

public class JetCustomerProperty extends JetProperty implements BytedProperty, CustomerPropInfo {
	String editorClass;

	public JetCustomerProperty() {
		super();
	}

	public JetCustomerProperty(JetObject owner, String name) {
		super(owner, name);
	}

	public void set(String str) {
		value = str;
	}

	public String get() {
		return value==null ? "" : value.toString();
	}
	
	public String toString() {
		return get();
	}
	
	public int[] getMatchingSqlType() {
		return new int[]{Types.OTHER};
	}
	
	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream oout = new ObjectOutputStream(bout);
			// A null class name is written as empty text, so it reads back as an empty string, not
			// null.
			oout.writeUTF(editorClass == null ? "" : editorClass);
			boolean isnull = value==null;
			oout.writeBoolean(isnull);
			if (!isnull)
				oout.writeObject(value);
			oout.close();
			return bout.toByteArray();
		}
		catch (IOException e) {
			// An I/O failure is logged and an empty array is returned.
			JRLog.trace(6, 6200000, e);
		}
		return new byte[0];
	}
	
	public void setByteArray(byte[] bytes) {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
			ObjectInputStream oin = new ObjectInputStream(bin);
			editorClass = oin.readUTF();
			boolean isnull = oin.readBoolean();
			if (!isnull)
				value = oin.readObject();
			oin.close();
		}
		catch (Exception e) {
			JRLog.trace(6, 6200000, e);
		}			
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public Object getObject() {
		return value;
	}
	
	/**
	 * Instantiates the editor class by name through its no-argument constructor; any failure,
	 * including a null or empty name, is logged and gives null.
	 */
	public PropertyEditor getEditor() {
		try {
			return (PropertyEditor)Class.forName(editorClass).newInstance();
		}
		catch (Exception e) {
			JRLog.trace(6, 6200000, e);
			return null;
		}
	}
	
	public void setEditor(String className) {
		String oldClass = editorClass;
		editorClass = className;
		// Only editor changes fire an event; the value setters do not.
		propertyChanged(new PropertyChangeEvent(this, name, oldClass, editorClass));
	}
}

/*
 * Holds a byte-array property value, exchanged either as raw bytes or as Base64 text. A null
 * assignment is stored as an empty array with isnull set, and get then returns the default value
 * instead.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.convert.BytesInfo;

import org.apache.commons.codec.binary.Base64;

public class JetBytes extends JetProperty implements BytedProperty, BytesInfo {
    public JetBytes() {
        super();
    }

    public JetBytes(JetObject owner, String name) {
        super(owner, name);
        value = new byte[0];
        defaultValue = new byte[0];
    }

    public JetBytes(JetObject owner, String name, byte[] value) {
        super(owner, name);
        defaultValue = value != null ? value : new byte[0];
        setValue((byte[]) defaultValue);
    }
    
    public void set(byte[] value) {
    	setValue(value);
    }
    
    public void set(String value) {
        // Text is Base64-decoded, and null text marks the property as null.
        setValue(value == null ? null : (byte[])Base64.decodeBase64(value.getBytes()));
    }
    
    private void setValue(byte[] value) {
    	Object oldValue = this.value;
        isnull = value == null;
        this.value = isnull? new byte[0] : value;
        // Fires a change event with the old and new values, then the no-argument propertyChanged
        // notification.
        propertyChanged(new PropertyChangeEvent(this, name, oldValue, this.value));
        propertyChanged();
    }

    public byte[] get() {
        return (byte[])(isnull ? defaultValue : value);
    }

    public byte[] toByteArray() {
        return get();
    }

    public void setByteArray(byte[] bytes) {
        setValue(bytes);
    }

    public String toString() {
        // Encodes the stored value, which after a null assignment is an empty array, not the
        // default that get returns.
        return new String(Base64.encodeBase64((byte[])value));
    }
    
    public int[] getMatchingSqlType() {
        return new int[] {
            Types.LONGVARBINARY
        };
    }
}

package jet.controls;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.util.JStringToolKit;

public class JetMappingTable extends JetProperty {
	private static char openBracket = '[';
	private static char closeBracket = ']';
	private static char comma = ',';
	private static char underscore = '_';
	private static char separator = '\u0007';
	private static String nullToken = "${null}";

	public JetMappingTable(JetObject paramJetObject, String paramString) {
		super(paramJetObject, paramString);
		this.value = new Hashtable();
		this.defaultValue = new Hashtable();
		this.editable = false;
		this.exportable = false;
		this.visible = false;
		this.category = 0;
	}

	public String toString() {
		StringBuffer localStringBuffer = new StringBuffer();
		Iterator localIterator = getValue().entrySet().iterator();

		while (localIterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();

			localStringBuffer.append(encodeKey((String) localEntry.getKey()));
			localStringBuffer.append(encodeList((List) localEntry.getValue()));
			localStringBuffer.append(separator);
		}

		return localStringBuffer.toString().trim();
	}

	public Map getValue() {
		return (Map) super.getValue();
	}

	private String encodeKey(String str) {
		String token = escape(str);

		return openBracket + token + closeBracket;
	}

	private String encodeList(List aList) {
		StringBuffer buffer = new StringBuffer();

		buffer.append(openBracket);

		for (int i = 0; i < aList.size(); i++) {
			buffer.append(escape((String) aList.get(i)));

			if (i < aList.size() - 1) {
				buffer.append(comma);
			}
		}

		buffer.append(closeBracket);

		return buffer.toString();
	}

	// Reverses escape(): "__", "_s", "_r" and "_c" become '_', ',', ']' and the separator.
	private String unescape(String str) {
		if (str.equals(nullToken)) {
			return null;
		}

		int i = str.indexOf(underscore);

		if (i < 0) {
			return str;
		}

		StringBuffer buffer = new StringBuffer();

		do {
			buffer.append(str.substring(0, i));

			char c = str.charAt(i + 1);

			if (c == underscore) {
				buffer.append(underscore);
				str = str.substring(i + 2);
			} else if (c == 's') {
				buffer.append(comma);
				str = str.substring(i + 2);
			} else if (c == 'r') {
				buffer.append(closeBracket);
				str = str.substring(i + 2);
			} else if (c == 'c') {
				buffer.append(separator);
				str = str.substring(i + 2);
			} else {
				buffer.append(str.charAt(i));
				str = str.substring(i + 1);
			}

			i = str.indexOf(underscore);
		} while (i >= 0);

		buffer.append(str);

		return buffer.toString();
	}

	// Escapes the characters that delimit the encoded form; null becomes nullToken.
	private String escape(String str) {
		if (str == null) {
			return nullToken;
		}

		int i = str.length();
		StringBuffer buffer = new StringBuffer(i);

		for (int j = 0; j < i; j++) {
			char c = str.charAt(j);

			if (c == closeBracket) {
				buffer.append("_r");
			} else if (c == comma) {
				buffer.append("_s");
			} else if (c == underscore) {
				buffer.append("__");
			} else if (c == separator) {
				buffer.append("_c");
			} else {
				buffer.append(c);
			}
		}

		return buffer.toString();
	}

	public Vector getItemsVector() {
		Map localMap = getValue();
		Vector localVector = new Vector();

		Iterator localIterator = localMap.entrySet().iterator();

		while (localIterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();

			localVector.add(encodeKey((String) localEntry.getKey())
					+ encodeList((List) localEntry.getValue()));
		}

		return localVector;
	}

	public void set(String str) {
		if (str.length() == 0) {
			return;
		}

		String[] arrayOfString = JStringToolKit.splitString(str, String.valueOf(separator));

		for (int i = 0; i < arrayOfString.length; i++) {
			parseEntry(arrayOfString[i]);
		}
	}

	private void parseEntry(String str) {
		int i = str.indexOf(closeBracket);
		String key = unescape(str.substring(1, i));
		String[] arrayOfString = JStringToolKit.splitString(str.substring(i
				+ 2, str.length() - 1), String.valueOf(comma));
		List localList = new Vector();

		for (int j = 0; j < arrayOfString.length; j++) {
			localList.add(unescape(arrayOfString[j]));
		}

		if (arrayOfString.length == 0) {
			localList.add("");
		}

		addMapping(key, localList);
	}

	public void addMapping(String str, List aList) {
		this.isnull = false;
		((Map) this.value).put(str, aList);
	}

	public String toUnitString() {
		return toString();
	}

	public int getPropType() {
		return 14;
	}

	public void removeAll() {
		((Map) this.value).clear();
	}

	public Map getMappingHash() {
		return ((Map) (this.isnull ? this.defaultValue : this.value));
	}

	public void setMappingHash(Map aMap) {
		Map localMap = new HashMap(aMap);

		clearMapping();

		Iterator localIterator = localMap.entrySet().iterator();

		while (localIterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();

			addMapping((String) localEntry.getKey(), (List) localEntry.getValue());

			this.isnull = false;
		}
	}

	public void clearMapping() {
		if (this.isnull) {
			return;
		}

		((Map) this.defaultValue).clear();
		((Map) this.value).clear();

		this.isnull = true;
	}

	public byte[] toByteArray() {
		ObjectOutputStream localObjectOutputStream = null;

		byte[] arrayOfByte = new byte[0];

		ByteArrayOutputStream localByteArrayOutputStream = null;

		try {
			localByteArrayOutputStream = new ByteArrayOutputStream();

			localObjectOutputStream = new ObjectOutputStream(
					localByteArrayOutputStream);

			localObjectOutputStream.writeUTF("H");

			boolean bool = this.value == null;

			localObjectOutputStream.writeBoolean(bool);

			if (!bool) {
				localObjectOutputStream.writeObject(this.value);
			}

			arrayOfByte = localByteArrayOutputStream.toByteArray();
		} catch (IOException localIOException) {
			JRLog.trace(6, 6200000, localIOException);
		} finally {
			if (localObjectOutputStream != null) {
				try {
					localObjectOutputStream.close();
					localObjectOutputStream = null;
				} catch (Exception localException) {
					localObjectOutputStream = null;
				} finally {
					localObjectOutputStream = null;
				}
			}
		}

		return arrayOfByte;
	}

	private static boolean isMappingClass(String name) {
		while (name.startsWith("[")) {
			name = name.substring(1);
			if (name.startsWith("L") && name.endsWith(";")) {
				name = name.substring(1, name.length() - 1);
			} else if (name.length() == 1) {
				return true;
			}
		}

		if (name.startsWith("java.util.")) {
			return name.indexOf('.', "java.util.".length()) < 0;
		}

		return name.equals("java.lang.String") || name.equals("java.lang.Object")
				|| name.equals("java.lang.Number") || name.equals("java.lang.Integer")
				|| name.equals("java.lang.Long") || name.equals("java.lang.Short")
				|| name.equals("java.lang.Byte") || name.equals("java.lang.Float")
				|| name.equals("java.lang.Double") || name.equals("java.lang.Boolean")
				|| name.equals("java.lang.Character");
	}

	public void setByteArray(byte[] paramArrayOfByte) {
		ObjectInputStream localObjectInputStream = null;

		ByteArrayInputStream localByteArrayInputStream = null;

		try {
			localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);

			localObjectInputStream = new ObjectInputStream(localByteArrayInputStream) {
				protected Class resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isMappingClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"Unexpected class in mapping data");
					}
					return super.resolveClass(desc);
				}

				protected Class resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Unexpected proxy class in mapping data");
				}
			};

			localObjectInputStream.readUTF();

			boolean bool = localObjectInputStream.readBoolean();

			if (!bool) {
				this.value = localObjectInputStream.readObject();
			}
		} catch (Exception localException) {
			JRLog.trace(6, 6200000, localException);
		} finally {
			if (localByteArrayInputStream != null) {
				try {
					localByteArrayInputStream.close();
					localByteArrayInputStream = null;
				} catch (Exception localException2) {
					localByteArrayInputStream = null;
				} finally {
					localByteArrayInputStream = null;
				}
			}

			if (localObjectInputStream != null) {
				try {
					localObjectInputStream.close();
					localObjectInputStream = null;
				} catch (Exception localException3) {
					localObjectInputStream = null;
				} finally {
					localObjectInputStream = null;
				}
			}
		}
	}
}

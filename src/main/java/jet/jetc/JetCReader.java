/*
 * Reads a binary template back into a tree of objects. The reader checks the header, then loads a
 * name table, because every string in the body is stored as an index into that table. It then
 * builds the root record and, recursively, its children, and reads any trailing sections.
 * Reference properties are not bound while the tree is read; they are queued and bound only after
 * the whole tree exists. The name table and the queue are per-read state. The formula section is
 * kept after the read for getFormula.
 */
package jet.jetc;

import guitools.Encoding;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSubLink;

/**
 * Reads a binary template file, the format that JetCWriter writes, back into the tree of objects
 * it was written from.
 */
public class JetCReader
{
    private String fileName;
    private boolean editable;
    /**
     * The name table of the file being read, filled by readNames. It is null outside a read.
     */
    private String[] names;
    /**
     * Pairs of a reference property followed by the instance name it targets, so the size is
     * always even. They are bound at the end of read(stream).
     */
    private Vector pendingRefs;
    /**
     * Reset to null at the start of each read, so a file without a formula section never reports
     * the previous file's formula.
     */
    private byte[] formula;

    public JetCReader() {
    }

    public JetCReader(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * With editable, each object read is made editable, as the designer needs it; without, each
     * is marked as not editable, the form a run uses.
     */
    public void setEditable(final boolean editable) {
        this.editable = editable;
    }

    /**
     * The formula section of the last file read, or null when it had none.
     */
    public byte[] getFormula() {
        return this.formula;
    }

    /**
     * Reads the file this reader was created for.
     */
    public JetObject read() throws ReadFailureException {
        InputStream in;
        try {
            in = new FileInputStream(this.fileName);
        }
        catch (FileNotFoundException e) {
            // A file that cannot be opened fails with 200078, which carries the file name.
            throw new ReadFailureException(200078, new String[] { this.fileName }, e);
        }
        try {
            return this.read(in);
        }
        finally {
            // The stream is closed whether or not the read succeeds. A failure to close is
            // ignored, because the result or the error is already decided.
            try {
                in.close();
            }
            catch (IOException e) {
                // the tree is read already
            }
        }
    }

    public JetObject read(final InputStream stream) throws ReadFailureException {
        final DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        try {
            if (in.readInt() != (int)BinaryJetC.JetCMagicNumber) {
                throw new InvalidJetCFileFormatException(200082);
            }
            final int version = in.readInt();
            if (!BinaryJetC.isCompatibleJetC(version)) {
                throw new InvalidJetCFileFormatException(200082);
            }
            // After the version come six ints. Only the second one, the name count, is used; the
            // other five are read only to skip them.
            in.readInt();
            final int nameCount = in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            this.readNames(in, nameCount, version);
            this.pendingRefs = new Vector();
            this.formula = null;
            // The body must open with the class description tag. Any other byte means the file is
            // not in this format.
            if (in.readByte() != BinaryJetC.ClassDescriptionTagIdentifier) {
                throw new InvalidJetCFileFormatException(200083);
            }
            final JetObject root = this.readObject(in, null);
            this.readSections(in, root);
            // The naming system is created after the whole tree is read and before the queued
            // references are bound below.
            if (root instanceof JetRootable) {
                root.createNamingSystemB();
            }
            // references are bound by instance name once every object is known
            for (int i = 0; i < this.pendingRefs.size(); i += 2) {
                final JetReference ref = (JetReference)this.pendingRefs.elementAt(i);
                final String target = (String)this.pendingRefs.elementAt(i + 1);
                // A target name that cannot be set ends the read with 200021, carrying the
                // reference's name and the target.
                if (!ref.setInstanceName(target)) {
                    throw new ReadFailureException(200021, new String[] { ref.getName(), target, "", "" }, null);
                }
            }
            return root;
        }
        catch (ReadFailureException e) {
            // InvalidJetCFileFormatException is a ReadFailureException too, so format errors
            // thrown above pass through this clause unchanged.
            throw e;
        }
        catch (IOException e) {
            throw new ReadFailureException(200079, e);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // In a damaged file, a name index outside the table surfaces here and is reported as
            // format error 200083.
            throw new InvalidJetCFileFormatException(200083, e);
        }
        catch (ReflectiveOperationException e) {
            throw new ReadFailureException(200083, e);
        }
        finally {
            // The per-read state is dropped after every read, successful or not.
            this.names = null;
            this.pendingRefs = null;
        }
    }

    /**
     * From format 0x10000 on, name 0 names the charset of all the others; from 0x10004 on that
     * charset is always "Unicode".
     */
    private void readNames(final DataInputStream in, final int nameCount, final int version) throws IOException {
        // All the lengths come first, then the bytes of each name in the same order.
        final int[] lengths = new int[nameCount];
        for (int i = 0; i < nameCount; ++i) {
            lengths[i] = in.readInt();
        }
        this.names = new String[nameCount];
        String enc = null;
        for (int i = 0; i < nameCount; ++i) {
            final byte[] b = new byte[lengths[i]];
            in.readFully(b);
            // Formats from 0x10004 on decode every name with BinaryJetC.charsetName.
            if (version >= 0x10004) {
                this.names[i] = new String(b, BinaryJetC.charsetName);
            }
            else if (version >= 0x10000 && i > 0) {
                // For formats 0x10000 to 0x10003, name 0 goes through the else branch, which sets
                // enc. Names 1 and later are then decoded with that charset. For example, at
                // version 0x10002, names 1..n all use enc.
                this.names[i] = new String(b, enc);
            }
            else {
                // Formats below 0x10000 decode every name with the platform default charset.
                this.names[i] = new String(b);
                enc = Encoding.getEncoding();
            }
        }
    }

    /**
     * The record holds two name indices, then a property block, then tagged items until the end
     * tag. The object is added to its parent before its own properties are set.
     */
    private JetObject readObject(final DataInputStream in, final JetObject parent) throws IOException, ReflectiveOperationException, ReadFailureException {
        final String first = this.names[in.readInt()];
        final String second = this.names[in.readInt()];
        // the root record holds its instance name first, a child record its class name first
        final String className = (parent == null) ? second : first;
        final String instName = (parent == null) ? first : second;
        // A class that cannot be found or built through its no-argument constructor ends the read
        // with 200083.
        final JetObject o = (JetObject)Class.forName(className).getDeclaredConstructor().newInstance();
        if (this.editable) {
            o.setEditable();
        } else {
            // Only the flag is cleared here; no setter runs for the non-editable case.
            o.bEditable = false;
        }
        o.setInstName(instName);
        if (parent != null) {
            ((JetContainable)parent).add(o);
        }
        if (in.readByte() != BinaryJetC.PropertyTagIndentifier) {
            throw new InvalidJetCFileFormatException(200083);
        }
        // The block gives its length in bytes, so dividing by the fixed entry size gives the
        // number of entries.
        final int count = in.readInt() / BinaryJetC.propertySize;
        for (int i = 0; i < count; ++i) {
            final String name = this.names[in.readInt()];
            final JetProperty property = o.nameToProperty(name);
            final byte type = in.readByte();
            final int value = in.readInt();
            // All three fields of an entry are read before this choice is made. That means an
            // entry no branch accepts is skipped without losing the position in the stream.
            if (property != null) {
                this.setProperty(property, type, value);
            }
            else if (o instanceof JRObjectTemplate) {
                this.setPrimitive((JRObjectTemplate)o, name, type, value);
            }
            else if (o instanceof JetRptSubLink && type == BinaryJetC.PTypeString) {
                // a link read for a run keeps its columns and operator in its primitive fields
                ((JetRptSubLink)o).setPrimUnit(name, this.names[value]);
            }
        }
        while (true) {
            final byte tag = in.readByte();
            if (tag == BinaryJetC.EndClassBodyTagIdentifier) {
                return o;
            }
            if (tag == BinaryJetC.ChildrenTag) {
                // A child record adds itself to o, through the parent argument.
                this.readObject(in, o);
            }
            else if (tag == BinaryJetC.NameTableTagIndentifier) {
                final Hashtable namingCount = ((JetRootable)o).getNamingCount();
                // Each entry pairs a name index with a count, and each count is stored under that
                // name.
                final int entries = in.readInt() / BinaryJetC.nameTableEntrySize;
                for (int i = 0; i < entries; ++i) {
                    final String name = this.names[in.readInt()];
                    namingCount.put(name, Integer.valueOf(in.readInt()));
                }
            }
            else if (tag == BinaryJetC.BytesTypedPropertyTagIdentifier || tag == BinaryJetC.LongTypedPropertyTagIdentifier || tag == BinaryJetC.DoubleTypedPropertyTagIdentifier) {
                // The length counts the 4-byte name index plus the value, which is why a byte
                // value is length minus 4 long. For long and double values the length is not used,
                // because readLong and readDouble take their fixed sizes.
                final int length = in.readInt();
                final JetProperty property = o.nameToProperty(this.names[in.readInt()]);
                Object v;
                if (tag == BinaryJetC.LongTypedPropertyTagIdentifier) {
                    v = Long.valueOf(in.readLong());
                }
                else if (tag == BinaryJetC.DoubleTypedPropertyTagIdentifier) {
                    v = Double.valueOf(in.readDouble());
                }
                else {
                    final byte[] bytes = new byte[length - 4];
                    in.readFully(bytes);
                    v = bytes;
                }
                // When the name matches no property, the value has still been read, and it is
                // dropped.
                if (property instanceof BytedProperty && v instanceof byte[]) {
                    ((BytedProperty)property).setByteArray((byte[])v);
                }
                else if (property != null) {
                    property.setObject(v);
                }
            }
            else {
                // Any other tag ends the read with 200083.
                throw new InvalidJetCFileFormatException(200083);
            }
        }
    }

    /**
     * Sets one fixed-size property entry, the inverse of JetCWriter's choice of type tag.
     */
    private void setProperty(final JetProperty property, final byte type, final int value) {
        switch (type) {
            case BinaryJetC.PTypeString:
                property.setUnitValue(this.names[value]);
                break;
            case BinaryJetC.PTypeReference:
                // the writer writes a reference to nothing under the name "null", as the text form does
                if ("null".equals(this.names[value])) {
                    ((JetReference)property).setReference(null);
                    break;
                }
                this.pendingRefs.addElement(property);
                this.pendingRefs.addElement(this.names[value]);
                break;
            case BinaryJetC.PTypeNull:
                // a null reference or number; a text whose default is null keeps its value
                if (property instanceof JetReference || property instanceof Integerable) {
                    // setObject is called only when the property is not already null.
                    if (!property.isNull()) {
                        property.setObject(null);
                    }
                }
                else {
                    property.setUnitValue(this.names[value]);
                }
                break;
            case BinaryJetC.PTypeSpecial:
                property.loadFullChangeBy(this.names[value]);
                break;
            case BinaryJetC.PTypeInt:
                ((Integerable)property).setInt(value);
                break;
            case BinaryJetC.PTypeFloat:
                // The int holds the float's bits. For example, 0x3F800000 becomes 1.0f.
                property.setObject(Float.valueOf(Float.intBitsToFloat(value)));
                break;
            default:
                break;
        }
    }

    /**
     * Sets a property that an object read for a run keeps only in its primitive fields.
     */
    private void setPrimitive(final JRObjectTemplate o, final String name, final byte type, final int value) {
        // Types other than these three are ignored for primitive fields.
        switch (type) {
            case BinaryJetC.PTypeString:
                o.setPrimUnit(name, this.names[value]);
                break;
            case BinaryJetC.PTypeSpecial:
                o.setChangeBy(name, this.names[value]);
                break;
            case BinaryJetC.PTypeInt:
                o.setInt(name, value, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The optional sections after the body: the catalog name and the formula.
     */
    private void readSections(final DataInputStream in, final JetObject root) throws IOException {
        while (true) {
            // The end of the stream is accepted only at a tag boundary. If the stream ends inside
            // a section, readFully throws, and read reports error 200079.
            final int tag = in.read();
            if (tag < 0) {
                return;
            }
            // The length counts its own four bytes. For example, a length of 20 gives 16 bytes of
            // content.
            final byte[] content = new byte[in.readInt() - 4];
            in.readFully(content);
            if (tag == BinaryJetC.GUNameTagIdentifier) {
                final JetProperty catalog = root.nameToProperty(BinaryJetC.universeName);
                if (catalog != null) {
                    // The catalog name is set only when the root has that property. Tags other
                    // than the catalog and formula tags are skipped by their length.
                    catalog.setUnitValue(new String(content, BinaryJetC.charsetName));
                }
            }
            else if (tag == BinaryJetC.formulaClassTagIdentifier) {
                this.formula = content;
            }
        }
    }
}

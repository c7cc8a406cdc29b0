/*
 * Serializes a JetObject tree into a binary stream made of a 32-byte header, a table of 4-byte
 * name lengths, the concatenated name bytes, the object body, and optional catalog-name and
 * formula sections. Every string in the body is replaced by its index in a name table that
 * nameIndex fills on first use. That table is complete only once the whole tree has been walked,
 * so the body is buffered in 5000-byte blocks and the header is written after both are built.
 * writeObjectTree walks the tree without recursion and calls writeProperties for each object;
 * writeProperties writes only values that differ from a default instance of the same class, unless
 * writeAll is set. Buffers, counters and caches are instance fields that are reset at the start of
 * each write and cleared in its finally block, and each write synchronizes on the writer.
 */
package jet.jetc;

import com.mirevo.util.JRLog;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;

public class JetCWriter
{
    /**
     * When true, property names come from the object itself, and a value is skipped only when it
     * is null or the empty string.
     */
    private boolean writeAll;
    private static final int INITIAL_BLOCKS = 20;
    private static final int BLOCK_SIZE = 5000;
    private static final int BATCH_SIZE = 50;
    /**
     * Maps each stored name to its index in the name table. Indexes are assigned 0, 1, 2… in the
     * order names are first used.
     */
    private Hashtable nameIndexes;
    private byte[] headerBuffer;
    /**
     * Total bytes in body blocks already closed by ensureSpace. After writeObjectTree returns, it
     * holds the full body length that goes into the header.
     */
    private int completedBytes;
    /**
     * The body is kept as a list of 5000-byte arrays. blockLengths holds the used length of each
     * closed block, because a block can be closed before it is full; currentBlock and currentPos
     * are the open block and its write offset.
     */
    private byte[][] blocks;
    private byte[] currentBlock;
    private int[] blockLengths;
    private int currentPos;
    private int blockCount;
    /**
     * Name bytes stored back to back with no separators. Every block except the last must be
     * completely filled, because all but the last are written at their full array length.
     */
    private byte[][] nameBlocks;
    /**
     * Four bytes per name holding the big-endian length of the encoded name, in index order; 80
     * bytes hold 20 names before the array grows.
     */
    private byte[] nameLengths;
    private byte[] currentNameBlock;
    private int nameBlockPos;
    private int nameBytesTotal;
    private int nameBlockCount;
    private int nameCount;
    /**
     * The root's CatalogName value, taken out of the property entries and written as its own
     * trailing section.
     */
    private String catalogName;
    /**
     * One default instance per object class, created with newInstance the first time that class is
     * met and used as the reference for default values.
     */
    Hashtable prototypes;
    /**
     * File name used only in error messages. The file-based write sets it, and the stream write
     * clears it when it finishes.
     */
    private String outputName;
    
    public JetCWriter() {
        this.writeAll = false;
        this.nameIndexes = new Hashtable();
        this.headerBuffer = new byte[BinaryJetC.FileHeaderSize];
        this.catalogName = null;
        this.prototypes = new Hashtable(30);
        this.outputName = null;
    }
    
    /**
     * Starts from the same defaults as the no-argument constructor, then takes the given writeAll
     * flag.
     */
    public JetCWriter(final boolean writeAll) {
        this.writeAll = false;
        this.nameIndexes = new Hashtable();
        this.headerBuffer = new byte[BinaryJetC.FileHeaderSize];
        this.catalogName = null;
        this.prototypes = new Hashtable(30);
        this.outputName = null;
        this.writeAll = writeAll;
    }
    
    public void write(final JetObject o, final String fullName, final String charCode) throws WriteFailureException {
        this.write(o, fullName, charCode, null);
    }
    
    /**
     * Opens the named file, delegates to the stream version, and closes the stream whenever it was
     * opened. A failure to open the file becomes code 200043 and a failing close becomes 200044;
     * errors during writing are already wrapped by the stream version.
     */
    public void write(final JetObject o, final String fullName, final String charCode, final byte[] formula) throws WriteFailureException {
        this.checkCondition(" o != null && fileName != null && className != null", o != null && fullName != null && charCode != null);
        this.outputName = fullName;
        OutputStream os = null;
        try {
            this.write(o, os = new FileOutputStream(fullName), charCode, formula);
        }
        catch (IOException e) {
            throw new WriteFailureException(200043, new String[] { JResource.getMessage("JET_6", fullName) }, null);
        }
        finally {
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException ex) {
                    throw new WriteFailureException(200044, new String[] { JResource.getMessage("JET_2", fullName) }, null);
                }
            }
        }
    }
    
    public void write(final JetObject o, final OutputStream stream, final String charCode) throws WriteFailureException {
        this.write(o, stream, charCode, null);
    }
    
    /**
     * Builds the body and name table in memory, then writes the header, name lengths, name bytes,
     * body blocks and optional sections in that order. Each checked exception is mapped to its own
     * WriteFailureException code, from 200045 to 200048.
     */
    public void write(final JetObject o, final OutputStream stream, final String charCode, final byte[] formula) throws WriteFailureException {
        this.checkCondition("o != null && os != null && className != null", o != null && stream != null && charCode != null);
        synchronized (this) {
            // Each call gets fresh buffers: one empty body block and one empty name block, each
            // list with room for 20 block references before it grows.
            this.blocks = new byte[20][];
            final byte[] array = new byte[5000];
            this.blocks[0] = array;
            this.currentBlock = array;
            this.blockLengths = new int[20];
            this.currentPos = (this.completedBytes = 0);
            this.blockCount = 1;
            this.nameBlocks = new byte[20][];
            final byte[] array2 = new byte[5000];
            this.nameBlocks[0] = array2;
            this.currentNameBlock = array2;
            this.nameBytesTotal = 0;
            this.nameBlockPos = 0;
            this.nameBlockCount = 1;
            this.nameCount = 0;
            this.nameLengths = new byte[80];
            final String fl = "";
            final String file = (this.outputName == null) ? fl : this.outputName;
            try {
                // The tables are empty at this point, so the charset name always receives name
                // index 0.
                this.nameIndex(BinaryJetC.charsetName);
                // The header needs the final body length and name table size, so the whole tree is
                // written to the buffers first.
                this.completedBytes = this.writeObjectTree(o, charCode, formula);
                this.writeHeader(stream);
                // The name table is written as all lengths first, then all name bytes; the last
                // name block is written only up to nameBlockPos.
                stream.write(this.nameLengths, 0, this.nameCount * 4);
                for (int i = 0; i < this.nameBlockCount - 1; ++i) {
                    stream.write(this.nameBlocks[i], 0, this.nameBlocks[i].length);
                }
                stream.write(this.nameBlocks[this.nameBlockCount - 1], 0, this.nameBlockPos);
                // Closed body blocks are written up to their recorded lengths, and the open block
                // up to currentPos.
                for (int i = 0; i < this.blockCount - 1; ++i) {
                    stream.write(this.blocks[i], 0, this.blockLengths[i]);
                }
                stream.write(this.blocks[this.blockCount - 1], 0, this.currentPos);
                // The catalog name becomes a section with tag 5 (GUNameTagIdentifier), encoded in
                // the same charset as the names.
                if (this.catalogName != null && this.catalogName.length() > 0) {
                    this.writeSection(stream, (byte)5, this.catalogName.getBytes(BinaryJetC.charsetName));
                }
                if (formula != null && formula.length > 0) {
                    this.writeSection(stream, BinaryJetC.formulaClassTagIdentifier, formula);
                }
            }
            catch (UnsupportedEncodingException e2) {
                throw new WriteFailureException(200045, new String[] { file, e2.getMessage() }, null);
            }
            catch (IOException e) {
                throw new WriteFailureException(200046, new String[] { file, e.getMessage() }, null);
            }
            catch (InstantiationException e3) {
                throw new WriteFailureException(200047, new String[] { file, e3.getMessage() }, null);
            }
            catch (IllegalAccessException e4) {
                throw new WriteFailureException(200048, new String[] { file, e4.getMessage() }, null);
            }
            finally {
                this.blocks = null;
                this.blockLengths = null;
                this.nameBlocks = null;
                this.nameLengths = null;
                this.nameIndexes.clear();
                this.prototypes.clear();
                this.outputName = null;
                this.catalogName = null;
            }
        }
    }
    
    /**
     * Writes eight big-endian ints, 32 bytes in all: magic, version, name table size in bytes (4
     * per length entry plus all name bytes), name count, body length, a zero, the build number and
     * a zero. It reads counters set by writeObjectTree, so it must run after it.
     */
    private void writeHeader(final OutputStream stream2) throws IOException {
        final DataOutputStream stream3 = new DataOutputStream(stream2);
        stream3.writeInt((int)BinaryJetC.JetCMagicNumber);
        stream3.writeInt(BinaryJetC.currentVersion);
        stream3.writeInt(this.nameCount * 4 + this.nameBytesTotal);
        stream3.writeInt(this.nameCount);
        stream3.writeInt(this.completedBytes);
        stream3.writeInt(0);
        stream3.writeInt(501);
        stream3.writeInt(0);
    }
    
    /**
     * Hash of the CatalogName key, computed once so that most keys are rejected by an int compare
     * before equals is called.
     */
    private int catalogNameHash = "CatalogName".hashCode();
    /**
     * Reused for each object. Both vectors hold name and value pairs for entries that are written
     * after the fixed-size ones, and both are emptied at the start of every writeProperties call.
     */
    private Vector bytedProperties = new Vector(10);
    private Vector wideProperties = new Vector(10);
    
    /**
     * Writes an object's 9-byte entries (name index, type code, value) and returns how many it
     * wrote. It then appends variable-size byte-array entries and 8-byte long or double entries,
     * which are not counted. The caller turns the count into the length of the fixed part, so
     * those deferred entries must come after it.
     */
    private int writeProperties(final JetObject o) throws UnsupportedEncodingException, InstantiationException, IllegalAccessException {
        int batchCount = 0;
        int count = 0;
        // Only a root without a parent yields its CatalogName as a separate section.
        final boolean top = o instanceof JetRootable && o.getParent() == null;
        JetObject prototype = (JetObject)this.prototypes.get(o.getClass());
        if (prototype == null) {
            prototype = (JetObject)o.getClass().newInstance();
            prototype.setEditable();
            this.prototypes.put(o.getClass(), prototype);
        }
        this.bytedProperties.removeAllElements();
        this.wideProperties.removeAllElements();
        // Keys normally come from the prototype, so a property the object has but a default
        // instance lacks produces no entry. With writeAll, the keys come from the object itself.
        final Enumeration e = this.writeAll ? o.getProperties().keys() : prototype.getProperties().keys();
        while (e.hasMoreElements()) {
            final String name = (String)e.nextElement();
            final JetProperty property = o.nameToProperty(name);
            final JetProperty prop0 = prototype.nameToProperty(name);
            // A name the object cannot resolve is only logged and produces no entry.
            if (property == null) {
                if (JRLog.isError(3)) {
                    JRLog.error(3, "Cann't get property '" + name + "' on '" + o.getInstNameDirectly());
                }
            }
            else if (top && name.hashCode() == this.catalogNameHash && name.equals("CatalogName")) {
                this.catalogName = property.toString();
            }
            else {
                int tag;
                int value;
                if (property instanceof BytedProperty) {
                    // byte array properties are written after the fixed-size entries
                    this.bytedProperties.addElement(name);
                    this.bytedProperties.addElement(((BytedProperty)property).toByteArray());
                    continue;
                }
                // The name enters the name table here even when the entry is later skipped as a
                // default value.
                int propName = this.nameIndex(name);
                // When the property reports a change source, type 3 stores the name index of
                // saveFullChangeBy() instead of the value.
                if (property.isChangeByOther() || property.isChagneByFmtt() || property.isChangeByBL()) {
                    tag = 3;
                    value = this.nameIndex(property.saveFullChangeBy());
                }
                else if (prop0 instanceof JetReference) {
                    final String ref = property.toUnitString();
                    if (ref == null) {
                        tag = 2;
                        value = 0;
                    }
                    else {
                        tag = 1;
                        value = this.nameIndex(ref);
                    }
                }
                else {
                    // In writeAll mode the comparison string is empty, so only null or empty
                    // values are skipped. Otherwise, a value equal to the prototype's unit string
                    // is left out.
                    final String real = this.writeAll ? "" : prop0.toUnitString();
                    final String units = property.toUnitString();
                    if (units == null || units.equals(real)) {
                        continue;
                    }
                    // For integer-like values, a null property gives type 2 and a Float gives type
                    // 5 with its raw IEEE bits, e.g. 1.0f is written as 0x3F800000. A Long or
                    // Double is deferred, and anything else gives type 4 with getInt().
                    if (property instanceof Integerable) {
                        if (property.isNull()) {
                            tag = 2;
                            value = 0;
                        }
                        else {
                            final Object prop2 = property.getObject();
                            if (prop2 != null) {
                                if (prop2 instanceof Double || prop2 instanceof Long) {
                                    // 64-bit values are written after the fixed-size entries
                                    this.wideProperties.addElement(name);
                                    this.wideProperties.addElement(prop2);
                                    continue;
                                }
                                if (prop2 instanceof Float) {
                                    tag = 5;
                                    value = Float.floatToIntBits((Float)prop2);
                                }
                                else {
                                    tag = 4;
                                    value = ((Integerable)property).getInt();
                                }
                            }
                            else {
                                tag = 4;
                                value = 0;
                            }
                        }
                    }
                    else {
                        // Type 2 here marks a prototype value of null, but the value still carries
                        // the name index of the string, so both type 0 and type 2 point into the
                        // name table.
                        if (real == null) {
                            tag = 2;
                        }
                        else {
                            tag = 0;
                        }
                        value = this.nameIndex(units);
                    }
                }
                // Space is checked once per 50 entries, at the 50th, 100th, … entry. The 451 bytes
                // cover that entry and the next 49 (50 × 9 = 450) plus one; the first 49 entries
                // rely on the space the caller reserved before the object header.
                ++batchCount;
                if (batchCount >= 50) {
                    batchCount = 0;
                    final int BATCH_SIZE_BYTES = 451;
                    if (5000 < BATCH_SIZE_BYTES + this.currentPos) {
                        this.ensureSpace(BATCH_SIZE_BYTES);
                    }
                    // count collects full batches here and adds the remainder after the loop, so
                    // it equals the number of fixed entries written.
                    count += 50;
                }
                this.currentBlock[this.currentPos++] = (byte)(propName >> 24);
                this.currentBlock[this.currentPos++] = (byte)(propName >> 16);
                this.currentBlock[this.currentPos++] = (byte)(propName >> 8);
                this.currentBlock[this.currentPos++] = (byte)propName;
                this.currentBlock[this.currentPos++] = (byte)tag;
                this.currentBlock[this.currentPos++] = (byte)(value >> 24);
                this.currentBlock[this.currentPos++] = (byte)(value >> 16);
                this.currentBlock[this.currentPos++] = (byte)(value >> 8);
                this.currentBlock[this.currentPos++] = (byte)value;
            }
        }
        if (batchCount != 0) {
            count += batchCount;
            batchCount = 0;
        }
        int j;
        int i;
        // Each byte-array entry is tag 6, a 4-byte length covering the name index and content
        // (content + 4), the name index, then the raw bytes. For example, 10 content bytes give
        // length 14 and 19 bytes in all.
        if ((i = this.bytedProperties.size()) > 0) {
            j = 0;
            while (true) {
                final String name = (String)this.bytedProperties.elementAt(j++);
                this.checkCondition("j < i", j < i);
                final byte[] bytes = (byte[])this.bytedProperties.elementAt(j++);
                final int BATCH_SIZE_BYTES = bytes.length + 8;
                // If the whole entry does not fit in the open block, a new block is started;
                // content longer than a block is then split by the copy loop below.
                if (5000 < BATCH_SIZE_BYTES + 1 + this.currentPos) {
                    this.ensureSpace(BATCH_SIZE_BYTES + 1);
                }
                final int value = BATCH_SIZE_BYTES - 4;
                this.currentBlock[this.currentPos++] = BinaryJetC.BytesTypedPropertyTagIdentifier;
                this.currentBlock[this.currentPos++] = (byte)(value >> 24);
                this.currentBlock[this.currentPos++] = (byte)(value >> 16);
                this.currentBlock[this.currentPos++] = (byte)(value >> 8);
                this.currentBlock[this.currentPos++] = (byte)value;
                final int propName = this.nameIndex(name);
                this.currentBlock[this.currentPos++] = (byte)(propName >> 24);
                this.currentBlock[this.currentPos++] = (byte)(propName >> 16);
                this.currentBlock[this.currentPos++] = (byte)(propName >> 8);
                this.currentBlock[this.currentPos++] = (byte)propName;
                int l = 0;
                // the content may span several blocks
                while (true) {
                    final int lengthRemaining = Math.min(this.currentBlock.length - this.currentPos, bytes.length - l);
                    System.arraycopy(bytes, l, this.currentBlock, this.currentPos, lengthRemaining);
                    this.currentPos += lengthRemaining;
                    l += lengthRemaining;
                    if (l >= bytes.length) {
                        break;
                    }
                    // Reached only when the open block is full (currentPos equals its length), so
                    // ensureSpace always opens a new block, and copying resumes at offset l.
                    this.ensureSpace(bytes.length - l);
                }
                if (j >= i) {
                    break;
                }
            }
        }
        // Each wide entry is tag 10 for a Long or 11 for a Double, length 12 (name index plus
        // value), the name index, then the 64-bit value big-endian, 17 bytes in all. A Double goes
        // through doubleToLongBits, e.g. 1.0 becomes 0x3FF0000000000000.
        if ((i = this.wideProperties.size()) > 0) {
            j = 0;
            do {
                final int BATCH_SIZE_BYTES = 16;
                final String name = (String)this.wideProperties.elementAt(j++);
                this.checkCondition("j < i", j < i);
                final Object v = this.wideProperties.elementAt(j++);
                if (5000 < BATCH_SIZE_BYTES + 1 + this.currentPos) {
                    this.ensureSpace(BATCH_SIZE_BYTES + 1);
                }
                final int value = BATCH_SIZE_BYTES - 4;
                this.currentBlock[this.currentPos++] = ((v instanceof Long) ? BinaryJetC.LongTypedPropertyTagIdentifier : BinaryJetC.DoubleTypedPropertyTagIdentifier);
                this.currentBlock[this.currentPos++] = (byte)(value >> 24);
                this.currentBlock[this.currentPos++] = (byte)(value >> 16);
                this.currentBlock[this.currentPos++] = (byte)(value >> 8);
                this.currentBlock[this.currentPos++] = (byte)value;
                final int propName = this.nameIndex(name);
                this.currentBlock[this.currentPos++] = (byte)(propName >> 24);
                this.currentBlock[this.currentPos++] = (byte)(propName >> 16);
                this.currentBlock[this.currentPos++] = (byte)(propName >> 8);
                this.currentBlock[this.currentPos++] = (byte)propName;
                final long longValue = (v instanceof Long) ? ((Long)v).longValue() : Double.doubleToLongBits(((Double)v).doubleValue());
                this.currentBlock[this.currentPos++] = (byte)(longValue >> 56);
                this.currentBlock[this.currentPos++] = (byte)(longValue >> 48);
                this.currentBlock[this.currentPos++] = (byte)(longValue >> 40);
                this.currentBlock[this.currentPos++] = (byte)(longValue >> 32);
                this.currentBlock[this.currentPos++] = (byte)(longValue >> 24);
                this.currentBlock[this.currentPos++] = (byte)(longValue >> 16);
                this.currentBlock[this.currentPos++] = (byte)(longValue >> 8);
                this.currentBlock[this.currentPos++] = (byte)longValue;
            } while (j < i);
        }
        return count;
    }
    
    /**
     * Starts a new body block when the open one cannot take nextBatch more bytes plus one. For
     * example, at currentPos 4600 a request of 451 switches blocks, since 4600 + 451 + 1 ≥ 5000.
     * The closed block's used length is recorded in blockLengths and added to completedBytes, and
     * the block arrays grow by 20 slots when full; otherwise nothing changes, so a block can be
     * left partly empty.
     */
    private void ensureSpace(final int nextBatch) {
        if (5000 <= this.currentPos + nextBatch + 1) {
            this.checkCondition(" size + 1) < (BufferStep / 10) : " + (nextBatch + 1) + " : " + (5000 / 10), nextBatch + 1 < 500);
            this.blockLengths[this.blockCount - 1] = this.currentPos;
            this.completedBytes += this.currentPos;
            if (this.blockCount >= this.blocks.length) {
                final byte[][] newBlocks = new byte[this.blocks.length + 20][];
                final int[] newLengths = new int[this.blocks.length + 20];
                System.arraycopy(this.blocks, 0, newBlocks, 0, this.blocks.length);
                System.arraycopy(this.blockLengths, 0, newLengths, 0, this.blocks.length);
                this.blocks = newBlocks;
                this.blockLengths = newLengths;
            }
            final byte[] array = new byte[5000];
            this.blocks[this.blockCount++] = array;
            this.currentBlock = array;
            this.currentPos = 0;
        }
    }
    
    /**
     * Walks the tree depth-first with explicit stacks and returns the total body length. Each
     * record is a tag (0 for the root, 2 for a child), two name indexes, byte 1, a 4-byte length
     * of the fixed property entries, then those entries; an object's children follow its record,
     * and a -1 byte ends the object after its children. For the root, the indexes are the
     * className argument and the root's class name; for a child, its class name and instance name.
     */
    private int writeObjectTree(JetObject root, String className, final byte[] formula) throws UnsupportedEncodingException, InstantiationException, IllegalAccessException {
        // For each depth level: the container, its child list, and (in parents) the index of the
        // next child to visit.
        Object[] models = new Object[20];
        Vector[] children = new Vector[20];
        int[] parents = new int[20];
        int objectDepth = 0;
        int contentCode = 0;
        int max = 20;
        JetObject current = root;
        String objectName = root.getClass().getName();
        byte tag = 0;
        int requiredSpace;
        do {
            // 466 bytes = 14 for this record's header and length slot, plus the 451 assumed by
            // writeProperties for its first entries, plus one.
            requiredSpace = 466;
            int BATCH_SIZE_BYTES = requiredSpace;
            if (5000 <= BATCH_SIZE_BYTES + this.currentPos) {
                this.ensureSpace(requiredSpace);
            }
            int instNameCode;
            this.currentBlock[this.currentPos++] = tag;
            contentCode = this.nameIndex(className);
            this.currentBlock[this.currentPos++] = (byte)(contentCode >> 24);
            this.currentBlock[this.currentPos++] = (byte)(contentCode >> 16);
            this.currentBlock[this.currentPos++] = (byte)(contentCode >> 8);
            this.currentBlock[this.currentPos++] = (byte)contentCode;
            instNameCode = this.nameIndex(objectName);
            this.currentBlock[this.currentPos++] = (byte)(instNameCode >> 24);
            this.currentBlock[this.currentPos++] = (byte)(instNameCode >> 16);
            this.currentBlock[this.currentPos++] = (byte)(instNameCode >> 8);
            this.currentBlock[this.currentPos++] = (byte)instNameCode;
            this.currentBlock[this.currentPos++] = 1;
            // reserve the length slot; writing the properties may move on to a new block
            final byte[] lengthBlock = this.currentBlock;
            int i = this.currentPos;
            this.currentPos += 4;
            // The slot is filled afterwards through lengthBlock and i, which still point at the
            // reserved bytes even if writeProperties moved to a new block. Only fixed entries are
            // counted, e.g. 3 entries give a length of 27.
            int codeLength = 9 * this.writeProperties(current);
            lengthBlock[i++] = (byte)(codeLength >> 24);
            lengthBlock[i++] = (byte)(codeLength >> 16);
            lengthBlock[i++] = (byte)(codeLength >> 8);
            lengthBlock[i++] = (byte)codeLength;
            Vector children2;
            // A container with children pushes itself and descends to its first child without
            // writing an end byte. parents starts at 1 because child 0 is taken now.
            if (current instanceof JetContainable && (children2 = ((JetContainable)current).getChildren()).size() != 0) {
                // The stacks grow by 20 levels when the depth reaches their size.
                if (objectDepth >= max) {
                    final Object[] models2 = new Object[max + 20];
                    final Vector[] children3 = new Vector[max + 20];
                    final int[] parents2 = new int[max + 20];
                    System.arraycopy(models, 0, models2, 0, max);
                    System.arraycopy(children, 0, children3, 0, max);
                    System.arraycopy(parents, 0, parents2, 0, max);
                    models = models2;
                    children = children3;
                    parents = parents2;
                    max += 20;
                }
                models[objectDepth] = current;
                children[objectDepth] = children2;
                parents[objectDepth++] = 1;
                current = (JetObject)children2.elementAt(0);
                className = current.getClass().getName();
                objectName = current.getInstName();
                tag = 2;
                continue;
            }
            BATCH_SIZE_BYTES = 1;
            if (5000 <= BATCH_SIZE_BYTES + this.currentPos) {
                this.ensureSpace(1);
            }
            // Ends a leaf, or an object whose child list is empty.
            this.currentBlock[this.currentPos++] = -1;
            // Reserves room for one end byte per open level, which is the most the loop below can
            // write.
            if (5000 <= objectDepth + this.currentPos + 1) {
                this.ensureSpace(objectDepth + 1);
            }
            // close finished containers and move on to the next sibling
            while (objectDepth > 0) {
                final Vector v = children[objectDepth - 1];
                this.checkCondition("v != null", v != null);
                final int j = parents[objectDepth - 1];
                // When a level has no more children, its container's end byte is written and the
                // walk moves up; otherwise the next sibling becomes current with tag 2. For a root
                // with one leaf child, the output is: root record, child record, -1 for the child,
                // then -1 for the root.
                if (v.size() <= j) {
                    --objectDepth;
                    this.currentBlock[this.currentPos++] = -1;
                }
                else {
                    ++parents[objectDepth - 1];
                    current = (JetObject)v.elementAt(j);
                    className = current.getClass().getName();
                    objectName = current.getInstName();
                    tag = 2;
                    break;
                }
            }
        } while (objectDepth > 0);
        // A non-empty naming-count table is appended by turning the root's final -1 into tag 3
        // (NameTableTag). It is followed by a 4-byte length, 8-byte entries of name index and
        // count, and a closing -1.
        if (root instanceof JetRootable) {
            final Hashtable namingCount = ((JetRootable)root).getNamingCount();
            if (namingCount != null && !namingCount.isEmpty()) {
                // currentPos 0 means the last byte written is at the end of the previous block, so
                // that block's last used byte is patched instead.
                if (this.currentPos == 0) {
                    this.checkCondition("classBodyBufferPointer >= 2 && classBody[classBodyBufferPointer-1] == currentBodyBuffer", this.blockCount >= 2 && this.blocks[this.blockCount - 1].equals(this.currentBlock));
                    this.blocks[this.blockCount - 2][this.blockLengths[this.blockCount - 2] - 1] = 3;
                }
                else {
                    this.currentBlock[this.currentPos - 1] = 3;
                }
                // 409 covers the length slot, the first 50 entries (400 bytes) and the end byte.
                // After every 50th entry, 405 more bytes are requested for the next 50 entries and
                // the end byte.
                final int BATCH_SIZE_BYTES = 409;
                if (5000 <= BATCH_SIZE_BYTES + this.currentPos) {
                    this.ensureSpace(BATCH_SIZE_BYTES);
                }
                final byte[] lengthBlock = this.currentBlock;
                int i = this.currentPos;
                this.currentPos += 4;
                int k = 0;
                final Enumeration evst = namingCount.keys();
                while (evst.hasMoreElements()) {
                    final String name = (String)evst.nextElement();
                    final int propName = this.nameIndex(name);
                    final int count = (Integer)namingCount.get(name);
                    this.currentBlock[this.currentPos++] = (byte)(propName >> 24);
                    this.currentBlock[this.currentPos++] = (byte)(propName >> 16);
                    this.currentBlock[this.currentPos++] = (byte)(propName >> 8);
                    this.currentBlock[this.currentPos++] = (byte)propName;
                    this.currentBlock[this.currentPos++] = (byte)(count >> 24);
                    this.currentBlock[this.currentPos++] = (byte)(count >> 16);
                    this.currentBlock[this.currentPos++] = (byte)(count >> 8);
                    this.currentBlock[this.currentPos++] = (byte)count;
                    ++k;
                    if (k % 50 == 0) {
                        requiredSpace = 405;
                        if (5000 <= requiredSpace + this.currentPos) {
                            this.ensureSpace(requiredSpace);
                        }
                    }
                }
                // The length counts only the entries, e.g. 3 names give 24.
                final int codeLength = k * 8;
                lengthBlock[i++] = (byte)(codeLength >> 24);
                lengthBlock[i++] = (byte)(codeLength >> 16);
                lengthBlock[i++] = (byte)(codeLength >> 8);
                lengthBlock[i++] = (byte)codeLength;
                this.currentBlock[this.currentPos++] = -1;
            }
        }
        // Bytes in the closed blocks plus the open one, which is the body size that write passes
        // to the header.
        return this.completedBytes + this.currentPos;
    }
    
    /**
     * Writes a trailing section: a tag byte, a 4-byte big-endian length equal to the content
     * length plus 4, then the content. For example, 6 content bytes give length 10 and 11 bytes on
     * the stream.
     */
    private void writeSection(final OutputStream stream, final byte tag, final byte[] content) throws IOException {
        this.checkCondition("content != null", content != null);
        final byte[] bytes = new byte[5];
        final int value = content.length + 4;
        bytes[0] = tag;
        bytes[1] = (byte)(value >> 24);
        bytes[2] = (byte)(value >> 16);
        bytes[3] = (byte)(value >> 8);
        bytes[4] = (byte)value;
        stream.write(bytes);
        stream.write(content);
    }
    
    // Returns the index of the name in the name table, adding it when it is new.
    private int nameIndex(final String name) throws UnsupportedEncodingException {
        this.checkCondition("s != null", name != null);
        final Integer ii = (Integer)this.nameIndexes.get(name);
        // A new name is encoded with charsetName and appended to the name bytes; a duplicate
        // returns its stored index and adds nothing.
        if (ii == null) {
            this.nameIndexes.put(name, new Integer(this.nameCount));
            final byte[] bytes = name.getBytes(BinaryJetC.charsetName);
            final int length = bytes.length;
            this.nameBytesTotal += length;
            // Name blocks are written back to back, so a name may be split: the current block is
            // filled to exactly 5000 bytes and the rest starts a new block. For example, at
            // position 4990 a 30-byte name puts 10 bytes here and 20 in a new block, leaving the
            // position at 20.
            final int avail = 5000 - this.nameBlockPos;
            if (length <= avail) {
                System.arraycopy(bytes, 0, this.currentNameBlock, this.nameBlockPos, length);
                this.nameBlockPos += length;
            }
            else {
                if (avail > 0) {
                    System.arraycopy(bytes, 0, this.currentNameBlock, this.nameBlockPos, avail);
                }
                final int over = length - avail;
                // A remainder of 5000 bytes or more gets a block of exactly its size, which is
                // then full, so an empty block is added after it to continue from; the growth
                // below reserves one extra slot for that case.
                byte[] b = new byte[(over >= 5000) ? over : 5000];
                System.arraycopy(bytes, avail, b, 0, over);
                if (this.nameBlockCount + 1 >= 20) {
                    final byte[][] newBlockSet = new byte[this.nameBlockCount + 20 + ((over >= 5000) ? 1 : 0)][];
                    System.arraycopy(this.nameBlocks, 0, newBlockSet, 0, this.nameBlockCount);
                    this.nameBlocks = newBlockSet;
                }
                this.nameBlocks[this.nameBlockCount++] = b;
                if (over >= 5000) {
                    b = new byte[5000];
                    this.nameBlocks[this.nameBlockCount++] = b;
                    this.nameBlockPos = 0;
                }
                else {
                    this.nameBlockPos = over;
                }
                this.currentNameBlock = b;
            }
            // Each name takes 4 bytes of nameLengths; the array grows by 80 bytes, room for 20
            // more names.
            if (this.nameCount >= this.nameLengths.length >> 2) {
                final byte[] b = new byte[this.nameLengths.length + 80];
                System.arraycopy(this.nameLengths, 0, b, 0, this.nameLengths.length);
                this.nameLengths = b;
            }
            final int where = this.nameCount * 4;
            this.nameLengths[where] = (byte)(length >> 24);
            this.nameLengths[where + 1] = (byte)(length >> 16);
            this.nameLengths[where + 2] = (byte)(length >> 8);
            this.nameLengths[where + 3] = (byte)length;
            return this.nameCount++;
        }
        return ii;
    }
    
    private final void checkCondition(final String msg, final boolean b) {
    }
}

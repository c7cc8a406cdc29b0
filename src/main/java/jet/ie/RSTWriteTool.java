package jet.ie;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.TOCNode;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataOutput;
import jet.util.Propertiable;

/**
 * Writes the sections of a block of a result file in the layout RSTReadTool reads them, at the
 * format version of the header (AbstractRSTExporter.PJF_VER_NO).
 */
public class RSTWriteTool {

    /**
     * Fields go out in the one fixed order the reader expects, so adding or moving one changes the
     * format. Null texts go out as "", so they come back empty, not null.
     */
    public void writeBlockHeader(RSTBlockHeader header, PJFDataOutput output) throws IOException {
        output.write(header.tag);
        output.writeInt(header.version);
        output.writeLong(header.magic);
        output.writeInt(header.blockId);
        output.writeLong(header.creationTime);       // read by readUTC
        output.writeLong(header.modificationTime);
        output.writeBoolean(header.dirty);
        output.writeByte(header.transparent ? 1 : 0);
        output.writeInt(header.background);
        output.write(header.reservedShort);           // the language of the locale
        output.write(header.reservedPad);
        output.write(header.guid);
        output.write(header.reservedBytes);
        output.writeInt(header.excelBufSize);
        output.writeUTF(text(header.rootLabel));
        writeTOC(header.toc, output);
        output.writeInt(header.rowsPerSheet);
        output.writeBoolean(header.bPreDefineCo);
        output.writeUTF(text(header.embFonts));
        output.writeUTF(text(header.colWidthList));
        output.writeBoolean(header.isHighPrecision);
        output.writeInt(header.fromEncoding);
        output.writeInt(header.toEncoding);
        // attributes, properties, labels and extras must not be null; their size is read without a
        // check.
        writeNameTable(header.attributes, output);
        writeTemplateGroups(header.properties, output);
        writeShortPairs(header.labels, output);
        writeStringPairs(header.extras, output);
        // A presence flag comes first, so a null sheet name and null layout info come back as
        // null, unlike the texts written through text().
        output.writeBoolean(header.excelSheetName != null);
        if (header.excelSheetName != null)
            output.writeUTF(header.excelSheetName);
        output.writeBoolean(header.layoutInfo != null);
        if (header.layoutInfo != null)
            header.layoutInfo.write(output);
    }

    /**
     * The parallel parts and the index of each sub-report by its name.
     */
    public void writeParallelInfo(ParallelInfo info, PJFDataOutput output) throws IOException {
        // A null paraPos is written as a count of 0. paraLen must have at least as many entries as
        // paraPos.
        int paraSize = info.paraPos == null ? 0 : info.paraPos.length;
        // Counts and values are written as shorts and keep only their low 16 bits, so 70000 comes
        // out as 4464.
        output.writeShort(paraSize);
        for (int i = 0; i < paraSize; i++) {
            output.writeShort(info.paraPos[i]);
            output.writeShort(info.paraLen[i]);
        }
        // Names follow Hashtable enumeration order, not insertion order, so the reader must match
        // entries by name. Every value must be an Integer.
        output.writeShort(info.nameIndex.size());
        for (Enumeration e = info.nameIndex.keys(); e.hasMoreElements();) {
            String subName = (String) e.nextElement();
            output.writeUTF(subName);
            output.writeShort(((Integer) info.nameIndex.get(subName)).intValue());
        }
    }

    public void writePageDecl(PageDecl decl, PJFDataOutput output) throws IOException {
        output.writeInt(decl.width);
        output.writeInt(decl.height);
        output.writeInt(decl.pageOrient);
        output.writeInt(decl.leftmargin);
        output.writeInt(decl.rightmargin);
        output.writeInt(decl.topmargin);
        output.writeInt(decl.bottommargin);
        output.writeInt(decl.pageCount);
    }

    /**
     * The templates of a report, by their Short index: their count, the names of their
     * properties, then each template's type, whether it is linkable, the text object flag of a
     * field template and its properties, whose names are indexes into the name table.
     */
    public void writeTemplate(Hashtable templates, PJFDataOutput output) throws IOException {
        // The keys must be the Shorts 0 to size-1 with no gap. Otherwise template() throws before
        // the count is of any use, and Integer keys are never found.
        int size = templates.size();
        output.writeInt(size);
        // Property names from every template are gathered before anything is written, so each name
        // is stored once and a property refers to it by position. With template 0 holding {a, b}
        // and template 1 holding {b, c}, the table holds a, b and c once each, and both templates
        // point at the same index for b.
        Vector names = new Vector();
        for (int t = 0; t < size; t++) {
            Hashtable props = template(templates, t).getProperties();
            for (Enumeration e = props.keys(); e.hasMoreElements();) {
                Object name = e.nextElement();
                if (!names.contains(name))
                    names.addElement(name);
            }
        }
        output.writeShort(names.size());
        for (int i = 0; i < names.size(); i++)
            output.writeUTF((String) names.elementAt(i));

        for (int t = 0; t < size; t++) {
            DSTemplatible template = template(templates, t);
            int type = template.getObjectType();
            output.writeInt(type);
            // Linkable is written as an int, 1 or 0, not as a boolean.
            output.writeInt(template.isLinkable() ? 1 : 0);
            // a field template, and the type 129, carry one flag before their properties
            if ((type & 0x100) == 0x100 || type == 129)
                output.writeBoolean(template instanceof TextobjFieldable
                        && ((TextobjFieldable) template).isTextobjFieldable());
            Hashtable props = template.getProperties();
            output.writeShort(props.size());
            for (Enumeration e = props.keys(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                // indexOf is never -1 here, because the first pass put every key in names, as long
                // as no template's properties change between the two passes. The index is cast to
                // short, so more than 32767 names would wrap to negative indexes.
                WriterTool.writePropDecl(new Short((short) names.indexOf(name)),
                        (Propertiable) props.get(name), output);
            }
        }
    }

    private static DSTemplatible template(Hashtable templates, int index) throws IOException {
        DSTemplatible template = (DSTemplatible) templates.get(new Short((short) index));
        if (template == null)
            throw new IOException("No template " + index + " of " + templates.size());
        return template;
    }

    /**
     * The declaration of the records of a cursor: its columns, the length of a record (each
     * column's null flag and value), and the record count; the records are not cut in blocks.
     */
    public void writeRecordDecl(JDbBufferCursor cursor, PJFDataOutput output) throws IOException, DSException {
        DbColDesc[] descs = cursor.getRecordModel().getColDescs();
        // Each record is one null-flag byte plus the column's length. Columns of length 4 and 8
        // give 1+4 + 1+8 = 14.
        int recSize = 0;
        for (int i = 0; i < descs.length; i++)
            recSize += 1 + PJFAux.getColLength(descs[i]);
        output.writeShort(descs.length);
        output.writeInt(recSize);
        for (int i = 0; i < descs.length; i++) {
            DbColDesc desc = descs[i];
            // The SQL type is a short in this section but an int in writeDbBuffer, and the reader
            // has to use the width of the section it reads.
            output.writeShort(desc.getSqlType());
            output.writeUTF(text(desc.getColName()));
            output.writeInt(desc.getPrecision());
            output.writeShort(desc.getScale());
            output.writeShort(desc.getNullable());
            // This short is always 0, and so is the flag at the end of each column.
            output.writeShort(0);
            output.writeInt(desc.getFlag());
            output.writeUTF(text(desc.getEncodingName()));
            output.writeBoolean(false);
        }
        output.writeShort(0);   // records per block
        output.writeInt(0);     // block size
        output.writeInt(cursor.size());
    }

    /**
     * The records of a cursor by column: the column count, the row count and whether there is no
     * record, each column's description (with its value when it is constant), then the values of
     * each column that is not constant, row by row.
     */
    public void writeDbBuffer(JDbBufferCursor cursor, PJFDataOutput output) throws IOException, DSException {
        DbColDesc[] descs = cursor.getRecordModel().getColDescs();
        int rowCount = cursor.size();
        boolean empty = rowCount == 0;
        try {
            // The cursor's own answer replaces the row-count guess. Only 2 counts as empty.
            empty = cursor.isNoRecord() == 2;
        } catch (java.sql.SQLException e) {
            // The SQLException surfaces as an IOException that carries only its message.
            throw new IOException(e.getMessage());
        }
        // The first record is read before the column descriptions are written, because a constant
        // column writes its value from that row. If the cursor has no first row, the buffer counts
        // as empty whatever isNoRecord said.
        JRecord record = cursor.createRecord();
        if (!empty)
            empty = !nextRecord(cursor, record);
        output.writeShort(descs.length);
        output.writeInt(rowCount);
        output.writeBoolean(empty);
        for (int i = 0; i < descs.length; i++) {
            DbColDesc desc = descs[i];
            // in the order of the DbColDesc constructor the reader calls
            output.writeInt(desc.getSqlType());
            output.writeUTF(text(desc.getColName()));
            output.writeInt(desc.getPrecision());
            output.writeShort(desc.getScale());
            output.writeShort(desc.getNullable());
            output.writeShort(0);
            output.writeInt(desc.getFlag());
            output.writeUTF(text(desc.getEncodingName()));
            output.writeBoolean(desc.isCurrency());
            output.writeBoolean(desc.isConstant());
            if (desc.isConstant()) {
                // An empty buffer has no row to take the constant from, so a value made from the
                // description is written in its place.
                DbValue value = empty ? DbValue.makeDbValue(desc) : record.getCell(i);
                RecordDataTool.writeDbValue(value, output);
            }
        }
        // Values are written column by column. The cursor is rewound and walked once for each
        // column that is not constant, so 3 such columns over 1000 rows take 3000 moves. An empty
        // buffer writes nothing after the descriptions.
        for (int i = 0; i < descs.length && !empty; i++) {
            if (descs[i].isConstant())
                continue;
            cursor.beforeFirst();
            for (int row = 0; row < rowCount; row++) {
                // A cursor that runs out before size() rows stops the write and reports how many
                // rows it reached.
                if (!nextRecord(cursor, record))
                    throw new IOException("The buffer holds " + row + " of its " + rowCount + " records");
                RecordDataTool.writeDbValue(record.getCell(i), output);
            }
        }
        // The cursor is left before its first row, even when empty, so the caller can walk it from
        // the start.
        cursor.beforeFirst();
    }

    /** Moves the cursor on and the record to its row. */
    private static boolean nextRecord(JDbBufferCursor cursor, JRecord record) throws DSException {
        if (!cursor.next())
            return false;
        // The record is moved to the cursor's row and refreshed so that getCell reads the new row.
        // At the end of the cursor the record is left as it was.
        record.setPosition(cursor.getPosition());
        record.refresh();
        return true;
    }

    /**
     * The node tree of the table of contents, a record of no node when there is none, then the
     * template it was made from.
     */
    private void writeTOC(DSTOC toc, PJFDataOutput output) throws IOException {
        TOCNode root = toc == null ? null : toc.getTOCNode();
        if (root != null) {
            TOCNode.output(output, root);
        } else {
            output.writeInt(0);  // no node type
            output.writeInt(0);  // no children
            output.writeInt(0);  // no body
        }
        DSTemplatible template = toc == null ? null : (DSTemplatible) toc.getTemplate();
        // With no template, the section still holds the TOC type, not linkable, and zero
        // properties.
        output.writeInt(template == null ? DSTemplatible.TOC : template.getObjectType());
        output.writeInt(template != null && template.isLinkable() ? 1 : 0);
        Hashtable props = template == null ? new Hashtable() : template.getProperties();
        output.writeShort(props.size());
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            // this template names its properties in place of an index into a name table
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            WriterTool.writePropDecl(new Short((short) 0), (Propertiable) props.get(name), new DataOutputStream(bytes));
            byte[] decl = bytes.toByteArray();
            output.write(decl, 0, 2);
            // A declaration of only two bytes carries no name at all.
            if (decl.length > 2) {
                output.writeUTF(name);
                output.write(decl, 4, decl.length - 4);
            }
        }
    }

    /**
     * Each name maps to a table of Integer ids and their texts. Both levels are written as a count
     * followed by the entries.
     */
    private static void writeNameTable(Hashtable nameTable, PJFDataOutput output) throws IOException {
        output.writeInt(nameTable.size());
        for (Enumeration e = nameTable.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            Hashtable nameIDTable = (Hashtable) nameTable.get(name);
            output.writeUTF(name);
            output.writeInt(nameIDTable.size());
            for (Enumeration k = nameIDTable.keys(); k.hasMoreElements();) {
                Integer key = (Integer) k.nextElement();
                output.writeInt(key.intValue());
                output.writeUTF((String) nameIDTable.get(key));
            }
        }
    }

    /**
     * The nesting is group name, then whatpiece id, then a Vector of maps from template id to
     * text. Each level starts with its count.
     */
    private static void writeTemplateGroups(Hashtable groups, PJFDataOutput output) throws IOException {
        output.writeInt(groups.size());
        for (Enumeration e = groups.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            Hashtable whatpieceIDMap = (Hashtable) groups.get(name);
            output.writeUTF(name);
            output.writeInt(whatpieceIDMap.size());
            for (Enumeration w = whatpieceIDMap.keys(); w.hasMoreElements();) {
                Integer whatpieceID = (Integer) w.nextElement();
                Vector templateIDList = (Vector) whatpieceIDMap.get(whatpieceID);
                output.writeInt(whatpieceID.intValue());
                output.writeInt(templateIDList.size());
                for (int i = 0; i < templateIDList.size(); i++) {
                    Map templateIDMap = (Map) templateIDList.elementAt(i);
                    output.writeInt(templateIDMap.size());
                    for (java.util.Iterator it = templateIDMap.keySet().iterator(); it.hasNext();) {
                        Integer templateID = (Integer) it.next();
                        output.writeInt(templateID.intValue());
                        output.writeUTF((String) templateIDMap.get(templateID));
                    }
                }
            }
        }
    }

    private static void writeShortPairs(Hashtable pairs, PJFDataOutput output) throws IOException {
        output.writeInt(pairs.size());
        for (Enumeration e = pairs.keys(); e.hasMoreElements();) {
            Short key = (Short) e.nextElement();
            // Keys and values must both be Shorts; other types fail on the cast.
            output.writeShort(key.shortValue());
            output.writeShort(((Short) pairs.get(key)).shortValue());
        }
    }

    private static void writeStringPairs(Hashtable pairs, PJFDataOutput output) throws IOException {
        output.writeInt(pairs.size());
        for (Enumeration e = pairs.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            output.writeUTF(key);
            // Any value is written as its text, so the reader gets a String back whatever type was
            // stored. Keys must be Strings.
            output.writeUTF(String.valueOf(pairs.get(key)));
        }
    }

    /**
     * With null sent to "", writeUTF always gets a string, but the reader cannot tell null from
     * empty.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}

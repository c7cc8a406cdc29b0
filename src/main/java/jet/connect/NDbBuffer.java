/*
 * Buffers query rows either by wrapping another DbBuffer or by reusing a page written to a
 * random-access file, and serves binary columns as streams read from one RAFile per column
 * description. The file-backed constructor opens the file and its first page; Read then loads the
 * page and marks the buffer finished. closeBlobFile releases the column files and the buffer file.
 */
package jet.connect;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataengine.util.DSLog;
import jet.util.RAFile;

public class NDbBuffer extends DbBuffer {
    private final DSLog log = DSLog.getDSLog(getClass().getName());
    private DbBuffer source;
    private Hashtable blobFileTable;
    private int endOffset;

    public NDbBuffer(DbBuffer table) {
        source = table;
    }

    public NDbBuffer(DbRecordModel model, File f, Hashtable blobFiles, int eo) throws IOException {
        super(model, blobFiles);
        file = f;
        bufFile = new RAFile(file, "rw");
        lastPage = new DbPage(this, 0);
        // endOffset only takes effect as currentEnd when Read runs.
        endOffset = eo;
    }

    public NDbBuffer(DbRecordModel model, Hashtable blobFiles) {
        super(model, new Hashtable());
        blobFileTable = blobFiles;
    }

    public NDbBuffer(DbRecordModel model, Hashtable blobFiles, int recordCount) {
        super(false, model, blobFiles, 0, recordCount, 0);
        blobFileTable = blobFiles;
    }

    public void Read() throws IOException {
        lastPage.readFromFile(bufFile);
        currentEnd = endOffset;
        finish();
        setNeedWaitFetch(false);
    }

    public Hashtable getBlobTable() {
        // Reads from source, which only the DbBuffer-wrapping constructor sets.
        return source.descToBlobFiles;
    }

    @Override
    public InputStream getBinaryStream(int colIdx) throws SQLException {
        DbColDesc d = getColDesc(colIdx);
        RAFile rafile = null;

        InputStream inStream = null;
        if (d != null)
            rafile = (RAFile) blobFileTable.get(d);
        if (rafile != null) {
            try {
                // Each blob is stored as an int length followed by that many bytes, so successive
                // calls read successive blobs from the file's current position. A column with no
                // file yields null.
                int len = rafile.readInt();
                byte data[] = new byte[len];
                rafile.read(data);
                inStream = new ByteArrayInputStream(data);
            } catch (IOException exc) {
                throw new SQLException(exc.getMessage());
            }
        }

        return inStream;
    }

    public void closeBlobFile() {
        RAFile rafile = null;

        if (blobFileTable != null) {
            DbColDesc d = null;
            Enumeration e = blobFileTable.keys();
            while (e.hasMoreElements()) {
                d = (DbColDesc) e.nextElement();
                rafile = (RAFile) blobFileTable.get(d);
                try {
                    // Close errors here are ignored so that the remaining column files still get
                    // closed.
                    if (rafile != null)
                        rafile.close();
                } catch (IOException exc) {
                }
            }
            blobFileTable.clear();
        }

        try {
            bufFile.close();
            if (descToBlobFiles != null) {
                Enumeration elements = descToBlobFiles.elements();
                while (elements.hasMoreElements()) {
                    rafile = (RAFile) elements.nextElement();
                    rafile.close();
                }
            }
        } catch (IOException ex) {
            // Failures while closing the buffer file or the inherited blob files are only logged
            // at debug level.
            log.debug("when close file occur error:" + ex.getMessage());
        }
    }
}

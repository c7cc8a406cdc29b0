/*
 * Rebuilds a result set from files on disk. The description file fileName.desc supplies the column
 * descriptions and the record count, and each long, LOB or array column is read from its own side
 * file. The data file is passed with these to NDbBuffer, and the loaded buffer is wrapped in a
 * ResultSetAdapterDbBuffer set to cqr mode.
 */
package jet.ie;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.NDbBuffer;
import jet.dataengine.util.DSLog;
import jet.util.RAFile;

/**
 * This utility will load cqr file to ResultSet.
 */
public class LoadCQR2ResultSet {
    /**
     * A side file is named by the data name, this extension and the column index, e.g. data.col3
     * for column 3.
     */
    public static final String BLOB_FILE_EXTENSION = ".col";

    public static final String DESCRIPTION_FILE_EXTENSION = ".desc";

    public static void main(String[] args) {
    }

    /**
     * Passed to setCqrMode on every result set built here.
     */
    private static final boolean read = true;

    private final DSLog log;

    /**
     * Constructor.
     */
    public LoadCQR2ResultSet() {
        log = DSLog.getDSLog(getClass().getName());
    }

    /**
     * Read *.cqr file. args[0] is the data file name without extension.
     */
    public ResultSet loadCQR(String[] args) throws IOException {
        log.debug("load cqr");
        ArrayList errors = new ArrayList();
        // With no argument nothing is opened and null is returned.
        if (args.length > 0) {
            String fileName = args[0];

            RAFile desFile = new RAFile(fileName + DESCRIPTION_FILE_EXTENSION, "r");
            log.debug("data file:" + fileName);
            File file = new File(fileName);
            log.debug("desc file:" + fileName + DESCRIPTION_FILE_EXTENSION);
            DbRecordModel model = readModel(desFile);
            // The record count follows the column descriptions in the description file, so
            // readModel must read first.
            int recordCount = desFile.readInt();
            DbBuffer buffer = loadBuffer(file, model, openColumnFiles(fileName, model), recordCount);
            ResultSetAdapterDbBuffer resultset = new ResultSetAdapterDbBuffer(buffer, errors);
            resultset.setCqrMode(read);
            log.debug("load cqr over");
            desFile.close();
            return resultset;
        }
        return null;
    }

    /**
     * Reads the column descriptions.
     */
    private DbRecordModel readModel(DataInput in) throws IOException {
        DbRecordModel model = null;
        // A column count of zero leaves the model null.
        int length = in.readInt();
        if (length != 0) {
            DbColDesc[] cDescs = new DbColDesc[length];
            for (int i = 0; i < cDescs.length; i++) {
                // Java evaluates arguments left to right, so the name and four ints are read in
                // the order they are stored, followed by the flag and the encoding.
                cDescs[i] = new DbColDesc(in.readUTF(),
                        in.readInt(),
                        in.readInt(),
                        in.readInt(),
                        in.readInt());
                cDescs[i].setFlag(in.readInt());
                cDescs[i].setEncodingName(in.readUTF());
            }

            model = new DbRecordModel(cDescs, (Groupable) null);
        }
        return model;
    }

    /**
     * Opens the separate files of the long, lob and array columns.
     */
    private Hashtable openColumnFiles(String fileName, DbRecordModel model) {
        Hashtable files = new Hashtable();
        RAFile randomFile = null;
        String cc;
        // An IOException ends the scan: files opened so far stay in the table, later columns get
        // no entry, and the error is only logged.
        try {
            DbColDesc[] cDescs = model.getColDescs();
            for (int i = 0; i < cDescs.length; i++) {
                if (cDescs[i].getSqlType() == Types.LONGVARCHAR || cDescs[i].getSqlType() == Types.LONGVARBINARY
                        || cDescs[i].getSqlType() == Types.CLOB || cDescs[i].getSqlType() == Types.BLOB
                        || cDescs[i].isArray()) {
                    cc = fileName + BLOB_FILE_EXTENSION + i;
                    randomFile = new RAFile(cc, "r");
                    // Files are keyed by the column description object, and the table is passed to
                    // the buffer with the model.
                    files.put(cDescs[i], randomFile);
                    log.debug(" Col Name: " + cDescs[i].getColName() + " Col Idx: " + i + " File Name: " + cc
                            + " File Length: " + randomFile.length());
                }
            }
        } catch (IOException ioe) {
            String msg = ioe.getMessage();
            log.debug("CAT_CQR_EXCP_3.occur error:" + (msg != null ? msg : ""));
        }
        return files;
    }

    private DbBuffer loadBuffer(File file, DbRecordModel model, Hashtable files, int recordCount) throws IOException {
        NDbBuffer buffer = new NDbBuffer(model, file, files, recordCount);
        buffer.Read();
        return buffer;
    }

}

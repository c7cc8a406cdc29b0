/*
 * Creates uniquely named temporary files in one directory, optionally opened as read-write
 * RandomAccessFile objects. It records every file and stream it makes, so a single
 * deleteAllTempFiles call can close the streams and remove the files once the caller is done with
 * them.
 */
package jet.export.excel.imp.xlsx.util;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Vector;

import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class TempFilesManager {
    
    private Vector tempFiles = new Vector();
    private Vector rafs = new Vector();
    private String tempPath;


    public TempFilesManager(String tempDir) {
        this.tempPath = tempDir;
        // Makes tempPath end with the platform separator so a file name can be appended directly;
        // "tmp" becomes "tmp/" on Unix.
        if (!this.tempPath.endsWith(File.separatorChar+"")) {
            this.tempPath += File.separatorChar;
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Xlsx API: The path to store temporary files in is "+this.tempPath+".");
        }
    }


    public File createTempFile() throws XlsxDocumentException {
        try {
            // The name is the random double scaled to [0, 10000) as text, such as "4821.3377...",
            // and a new one is drawn while a file of that name exists.
            String fileName = this.tempPath + Math.random() * 10000;
            File f = new File(fileName);
            while(f.exists()) {
                fileName = this.tempPath +  Math.random() * 10000;
                f = new File(fileName);
            }

            // createNewFile can still return false if the name was taken after the exists check;
            // that case raises an unchecked RuntimeException, not XlsxDocumentException.
            boolean ok = f.createNewFile();
            if (!ok) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Xlsx API: Can not create temporary file "+this.tempPath+f.getName()+".");
                }

                throw new RuntimeException("Can not create temporary file "+this.tempPath+f.getName()+".");
            }

            tempFiles.add(f);

            return f;
        } catch (IOException ex) {
            throw new XlsxDocumentException(ex);
        }
    }

    public RandomAccessFile createTempRAF() throws XlsxDocumentException {
        try {
            RandomAccessFile raf = new RandomAccessFile(createTempFile(), "rw");
            rafs.add(raf);
            return raf;
        } catch (IOException ex) {
            throw new XlsxDocumentException(ex);
        }
    }


    public void deleteAllTempFiles() throws XlsxDocumentException {
        try {
            // Streams are closed before deleting so no file is still held open; an IOException on
            // any close stops the method before any file is deleted.
            for (Iterator i=rafs.iterator(); i.hasNext();) {
                ((RandomAccessFile)i.next()).close();
            }

            for(Iterator i=tempFiles.iterator(); i.hasNext(); ) {
                File f = (File)i.next();
                // A failed delete is only traced; the list is cleared afterwards anyway.
                boolean ok = f.delete();
                if (!ok) {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "Xlsx API: Trying to delete all temporary files, but the temporary file "+tempPath+f.getName()+" can not be deleted.");
                    }
                }
            }
            tempFiles.removeAllElements();
        } catch (IOException ex) {
            throw new XlsxDocumentException(ex);
        }

    }
}

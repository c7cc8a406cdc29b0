/*
 * Splits one exported PDF into several part files, either by a fixed page count or by a byte-size
 * limit, and then replaces the source entry in the shared file-name list with the renamed parts.
 * Both split methods call init first, which reads the limits and opens the source through a
 * PDFImporter; each part is then written by importing a page range into a new file. The size split
 * imports a range guessed from the average page size, then trims or extends it one page at a time,
 * using a temporary backup file held in tempFile. The source is closed after the loop and is
 * deleted only when every page has been placed.
 */
package jet.export.pdf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jet.bean.PDFParameter;
import jet.export.ExpException;

public class PDFSpliter {



    PDFParameter pdfParameter;

    private static final int UNIT_MULTIPLIER = 1;
    private long maxFileSize;
    private int maxPagesPerFile;
    private int pagesPerFile;
    private String sourceFile;
    /**
     * The first entry is the source PDF; after a successful split it is replaced by the part
     * names.
     */
    private List fileNames;
    private PDFImporter importer;
    private int totalPages;

    private static final int INVALID_PAGE = -1;
    private static final String TEMP_SUFFIX = ".temp";
    /**
     * Backup of the last part that still fitted, used by growPart; null means there is no backup.
     */
    private String tempFile;

    
    public PDFSpliter(List fileNames, PDFParameter parameter) {
    	pdfParameter = parameter;
    	this.fileNames = fileNames;
    }



    /**
     * Leaves importer null and the limits unset when the source is missing or empty, since
     * fileLength reports zero in both cases.
     */
    void init() throws ExpException{
        this.importer = null;
        this.sourceFile = (String)this.fileNames.get(0);
        long sourceLength = fileLength(sourceFile);
        if(sourceLength > 0){

            // The size limit is stored as bytes so that it can be compared directly with
            // fileLength results.
            this.maxFileSize = toBytes(this.pdfParameter.getMaxSizeOfOneFile());
            this.maxPagesPerFile = this.pdfParameter.getMaxPageOfOneFile();

            this.importer = new PDFImporter(this.pdfParameter);
            importer.openSourcePDFFile(this.sourceFile);
            this.totalPages = this.importer.getTotalPagesNumberOfSourcePDF();

            this.computePagesPerFile(sourceLength);
        }
    }



    /**
     * Estimates pages per part as the limit divided by the average page size, e.g. limit 500000
     * and a 1000000-byte file of 100 pages give 500000 / 10000 = 50 pages; a result of zero is
     * raised to one.
     */
    void computePagesPerFile(long totalSize) {
        this.pagesPerFile = (int)(this.maxFileSize / (totalSize / this.totalPages));
        if( this.pagesPerFile == 0) this.pagesPerFile = 1;        
    }

    protected boolean splitBySize() throws ExpException {
        init();

        boolean success;
        Object fileLength = null;

        int startPage = 1;
        long partLength = 0;

        int partNum = 0;

        List partFileNames = new ArrayList();

        while(true) {
            partNum ++; // start from 1

            int endPage = this.endPageOf(startPage);

            String partFileName = this.partFileName(partNum);
            
            // Any stale part with the same name is removed first so the import writes a fresh
            // file.
            deleteFile(partFileName);
            this.importer.importPDFFile(partFileName, startPage, endPage);
            partLength = fileLength(partFileName);

            // The guessed range is corrected in one direction only: it is trimmed when too large
            // and extended when too small, and left unchanged when exactly at the limit.
            if(partLength > this.maxFileSize) {
                endPage = shrinkPart(partFileName, startPage, endPage);
            }else if(partLength < this.maxFileSize) {
                endPage = growPart(partFileName, startPage, endPage);
            }

            if(endPage == this.totalPages) {
                // success
                partFileNames.add(partFileName);
                success = true;
                break;
            }else if(endPage == INVALID_PAGE) {
                // error
                success = false;
                break;
            }else {
                // The next part starts right after the last page accepted for this one.
                startPage = endPage + 1;
                // continue to spilit
                partFileNames.add(partFileName);
            }    
        }

        importer.closeSourcePDFFile();
        if(success) {
            // update fileNames
            renameParts(this.fileNames, partFileNames);

            // delete the original pdf file
            this.deleteFile(this.sourceFile);
            partFileNames = null;
        }

        return success;
    }

    protected boolean splitByPage() throws ExpException {
        init();

        boolean success;

        int startPage = 1;
        int endPage = 0;
        int partNum = 0;

        List partFileNames = new ArrayList();

        while(true) {
            partNum ++; // start from 1

            // Ranges advance by a fixed count and the last one is capped, e.g. 25 pages with 10
            // per file give 1-10, 11-20 and 21-25.
            endPage = endPage + this.maxPagesPerFile;
            if(endPage > this.totalPages) {
                endPage = this.totalPages;
            }

            String partFileName = this.partFileName(partNum);
            deleteFile(partFileName);
            this.importer.importPDFFile(partFileName, startPage, endPage);

            if(endPage >= this.totalPages) {
                // success
                partFileNames.add(partFileName);
                success = true;
                break;
            }else if(endPage == INVALID_PAGE) {
                // error
                success = false;
                break;
            }else {
                startPage = endPage + 1;
                // continue to spilit
                partFileNames.add(partFileName);
            }    
        }

        importer.closeSourcePDFFile();
        if(success) {
            // update fileNames
            renameParts(this.fileNames, partFileNames);

            // delete the original pdf file
            this.deleteFile(this.sourceFile);
            partFileNames = null;
        }

        return success;
    }

    /**
     * Returns Mega * 1000 * UNIT_MULTIPLIER, e.g. 5 gives 5000; -1 gives zero.
     */
    static int toBytes(int Mega){
        int bytes = 0;
        if(Mega != -1)
            bytes = Mega * 1000 * UNIT_MULTIPLIER;

        return bytes;
    }

    /**
     * Re-imports the range with one fewer page each pass until the file fits or only startPage
     * remains, so a single oversized page is still returned as its own part.
     */
    int shrinkPart(String partFileName, int startPage, int endPage) throws ExpException {
        int curPage;
        long partLength = 0;

        curPage = endPage;
        while(curPage != startPage) {

            // reduce 1 page
            curPage --;

            this.deleteFile(partFileName);
            this.importer.importPDFFile(partFileName, startPage, curPage);
            partLength = this.fileLength(partFileName);

            if(partLength <= this.maxFileSize) {
                break;
            }
        }

        return curPage;
    }

    int growPart(String partFileName, int startPage, int endPage) throws ExpException {
        int curPage;
        long partLength = 0;

        curPage = endPage;

        // Each pass keeps the last fitting file as a backup, imports one more page, and restores
        // the backup and steps back a page once the limit is exceeded; reaching totalPages ends
        // the loop.
        while(curPage != this.totalPages) {

            this.moveToTemp(partFileName);

            if(startPage == curPage) {
                // should not split this file
                // restore the old file
                restoreTempFile(partFileName);
                break;
            }

            // add 1 page
            curPage ++;
            this.importer.importPDFFile(partFileName, startPage, curPage);

            partLength = fileLength(partFileName);
            if(partLength > this.maxFileSize) {
                // restore to old object
                restoreTempFile(partFileName);
                // decrement the page
                curPage --;
                break;
            }
        }
        
        // Removes the backup left over when the loop ran to the last page without a restore.
        deleteTempFile();
        return curPage;
    }

    int endPageOf(int startPage) {
        // The first guess covers pagesPerFile + 1 pages, e.g. start 1 with 50 per file gives 1-51,
        // capped at totalPages.
        int endPage = startPage + this.pagesPerFile;
        if(endPage > this.totalPages) {
            endPage = this.totalPages;
        }

        return endPage;
    }

    /**
     * Only one backup exists at a time: the previous one is deleted before the part is renamed
     * onto the .temp name.
     */
    void moveToTemp(String partFileName) {
        // delete the old temp file
        if(this.tempFile != null) {
            this.deleteFile(this.tempFile);
        }
        
        this.tempFile = partFileName + TEMP_SUFFIX;

        // rename the old partFileName to tempFile
        this.renameFile(partFileName, tempFile);
    }

    void deleteTempFile() {
        if(this.tempFile != null) {
            this.deleteFile(this.tempFile);
        }
    }

    void restoreTempFile(String partFileName) {
        if(this.tempFile != null) {
            // delete the partFileName
            this.deleteFile(partFileName);

            // rename tempFile to partFileName
            this.renameFile(tempFile, partFileName);

            // reset field
            tempFile = null;
        }
    }

    String partFileName(int partNum) {
        // Parts are numbered from 1 and derived from the source name, so repeated splits of the
        // same source reuse the same part names.
        return ExportToPDF.insertSuffix(this.sourceFile, "_" + partNum);
    }

    /**
     * Each part receives the same "of" + total suffix, e.g. three parts each get "of3", and the
     * renamed names are appended in part order.
     */
    static void renameParts(List fileNames, List partFileNames) {
        int fileCount = partFileNames.size();
        String partFile, newName;

        // delete the original file name
        fileNames.remove(0);

        for(int i=0; i<fileCount; i++) {
            partFile = (String)partFileNames.get(i);
            newName = ExportToPDF.insertSuffix(partFile, "of"+String.valueOf(fileCount));

            renameFile(partFile, newName);

            fileNames.add(newName);
        }

        partFileNames.clear();
    }
    
    /**
     * Returns zero for a path that does not exist or is not a regular file.
     */
    static long fileLength(String fileName) {
        File f = new File(fileName);

        long length = 0;
        if(f.isFile()){        	
            length = f.length();        	
        }

        f = null;
        return length;
    }

    /**
     * Only regular files are deleted; a missing file simply returns false.
     */
    static boolean deleteFile(String fileName) {
        File f = new File(fileName);
        boolean success = false;
        if(f.isFile()) {
            success = f.delete();
        }
        f = null;
        return success;
    }

    /**
     * Returns false without renaming when the old path is not a regular file.
     */
    static boolean renameFile(String oldName, String newName) {
        File f = new File(oldName);
        File newFileName = new File(newName);

        boolean success = false;
        if(f != null && newFileName != null) {
            if(f.isFile()){
                success = f.renameTo(newFileName);
            }
        }

        f = null;
        newFileName = null;
        return success;
    }
}

package jet.export.pdf;

import com.mirevo.util.JRLog;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jet.bean.PDFParameter;
import jet.export.ExpException;

/**
 * Class description: Imports pages of existing pdf file.
 */
public class PDFImporter {
    private PdfReader reader;
    private int totalPages;
    private PDFParameter parameter;
    PdfCopy copy;
    Document document;

    public PDFImporter(PDFParameter param) {
        parameter = param;
    }

    /**
     * Opens existing source pdf file.
     *
     * @param filename The file name which will be import.
     */
    public boolean openSourcePDFFile(String filename) throws ExpException {
        boolean result = false;
        try {
            if (parameter.hasEncryption()) {
                String ownerPwd = parameter.getOwnerPassword();
                // When the owner password is null or empty, the user password is used to open the
                // source file. If the user password is also null, getBytes throws.
                if (ownerPwd == null || ownerPwd.length() == 0)
                    ownerPwd = parameter.getUserPassword();
                reader = new PdfReader(filename, ownerPwd.getBytes());
            } else {
                reader = new PdfReader(filename);
            }
            totalPages = reader.getNumberOfPages();
            result = true;
        } catch (FileNotFoundException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401013, e);
            }
            throw new ExpException(401021, e);
        } catch (IOException e1) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401014, e1);
            }
            throw new ExpException(401021, e1);
        }
        return result;
    }

    /**
     * Closes opened source pdf file.
     */
    public void closeSourcePDFFile() {
        // Only drops the reference; totalPages keeps its last value.
        reader = null;
    }

    /**
     * Gets total pages of the source pdf file.
     *
     * @return The page number.
     */
    public int getTotalPagesNumberOfSourcePDF() {
        return totalPages;
    }

    // Creates the output document and its page copier.
    void openOutput(String fileName) throws ExpException {
        // The output page size is taken from page 1 of the source, so a source file must already
        // be open.
        document = new Document(reader.getPageSizeWithRotation(1));
        try {
            copy = new PdfCopy(document, new FileOutputStream(fileName));
            PDFWriter.encrypt(copy, parameter);
        } catch (FileNotFoundException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401015, e);
            }
            throw new ExpException(401021, e);
        } catch (DocumentException e1) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401016, e1);
            }
            throw new ExpException(401021, e1);
        }
    }

    /**
     * Imports pages from the opened existing pdf file.
     *
     * @param output    The file name which will be imported pages to.
     * @param startPage The first page number which will be imported.
     * @param endPage   The last page number which will be imported.
     */
    public void importPDFFile(String output, int startPage, int endPage)
            throws ExpException {
        // An end page beyond the source does nothing and gives no error. The start page is not
        // checked here.
        if (totalPages < endPage)
            return;
        openOutput(output);
        document.open();

        PdfImportedPage page;
        try {
            for (int i = startPage; i <= endPage; i++) {
                page = copy.getImportedPage(reader, i);
                copy.addPage(page);
            }

        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401017, e);
            }
            throw new ExpException(401001, e);
        } finally {
            // Closes the output on failure as well, and clears the copier so every import has to
            // open a fresh output.
            document.close();
            document = null;
            copy = null;
        }
    }
}

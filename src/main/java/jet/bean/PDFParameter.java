/*
 * Holds the PDF export options as plain fields that are read back through getters, with no range
 * or null checks on any value. Encryption is switched on only by setPassword or setEncryption, and
 * signing only by setDigitalSignature. Nothing in the class switches either of them off again. The
 * two file-splitting limits have no setter, so they always stay at -1.
 */
package jet.bean;

import java.io.InputStream;

/**
 * The settings of an export to PDF: margins, images, table of contents, drill links, the pages to export, file splitting, encryption and a digital signature.
 */
public class PDFParameter {
    private boolean noMargin;
    private boolean simPrintMode;
    /**
     * Starts at 20; the setter stores any int as given.
     */
    private int imageCompressRatio = 20;
    private boolean transparent;
    private boolean toc;
    private boolean drill;
    /**
     * Both page arrays are kept by reference, so changes the caller makes after setting them show
     * through the getters.
     */
    private int[] exportPages;
    private int[][] exportPageRange;
    /**
     * Both limits start at -1 and have no setter, so the getters always return -1.
     */
    private int maxSizeOfOneFile = -1;
    private int maxPageOfOneFile = -1;
    private boolean encryption;
    /**
     * True by default, so encryption turned on through setPassword alone keeps 128-bit strength.
     */
    private boolean strength128Bits = true;
    private String userPassword;
    private String ownerPassword;
    /**
     * Stays 0 unless setEncryption passes another value.
     */
    private int permissions;
    private boolean signature;
    private int signatureMethod;
    /**
     * The stream is only held here; this class neither reads nor closes it.
     */
    private InputStream digitalIDFileStream;
    private String digitalIDFilePassword;
    private String signingReason;
    private String signingLocation;
    private String signingContact;

    public void setNoMargin(boolean noMargin) {
        this.noMargin = noMargin;
    }

    public boolean noMargin() {
        return noMargin;
    }

    public void setIsSimPrintMode(boolean simPrintMode) {
        this.simPrintMode = simPrintMode;
    }

    public boolean isSimPrintMode() {
        return simPrintMode;
    }

    public void setImageCompressRatio(int imageCompressRatio) {
        this.imageCompressRatio = imageCompressRatio;
    }

    public int getImageCompressRatio() {
        return imageCompressRatio;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setToc(boolean toc) {
        this.toc = toc;
    }

    public boolean hasToc() {
        return toc;
    }

    public void setDrill(boolean drill) {
        this.drill = drill;
    }

    public boolean hasDrill() {
        return drill;
    }

    public void setExportPages(int[] exportPages) {
        this.exportPages = exportPages;
    }

    public int[] getExportPages() {
        return exportPages;
    }

    public void setExportPageRange(int[][] exportPageRange) {
        this.exportPageRange = exportPageRange;
    }

    public int[][] getExportPageRange() {
        return exportPageRange;
    }

    public int getMaxSizeOfOneFile() {
        return maxSizeOfOneFile;
    }

    public int getMaxPageOfOneFile() {
        return maxPageOfOneFile;
    }

    public boolean hasEncryption() {
        return encryption;
    }

    public boolean isStrength128Bits() {
        return strength128Bits;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public int getPermissions() {
        return permissions;
    }

    public boolean hasSignature() {
        return signature;
    }

    public int getSignatureMethod() {
        return signatureMethod;
    }

    public InputStream getDigitalIDFileStream() {
        return digitalIDFileStream;
    }

    public String getDigitalIDFilePassword() {
        return digitalIDFilePassword;
    }

    public void setSigningReason(String signingReason) {
        this.signingReason = signingReason;
    }

    public String getSigningReason() {
        return signingReason;
    }

    public void setSigningLocation(String signingLocation) {
        this.signingLocation = signingLocation;
    }

    public String getSigningLocation() {
        return signingLocation;
    }

    public void setSigningContact(String signingContact) {
        this.signingContact = signingContact;
    }

    public String getSigningContact() {
        return signingContact;
    }

    /**
     * Encrypts the PDF with this password for opening it; with no owner password the writer uses
     * it as the owner password too.
     */
    public void setPassword(String password) {
        // Only the user password and the flag change. An owner password, strength or permissions
        // left by an earlier setEncryption call stay in force.
        this.userPassword = password;
        this.encryption = true;
    }

    public void setEncryption(boolean strength128Bits, String userPassword, String ownerPassword, int permissions) {
        // The flag goes on even when both passwords are null, because the values are stored
        // without checks.
        this.encryption = true;
        this.strength128Bits = strength128Bits;
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.permissions = permissions;
    }

    /**
     * Signs the PDF with the key of a digital ID file, opened with its password.
     */
    public void setDigitalSignature(int signatureMethod, InputStream digitalIDFileStream, String digitalIDFilePassword) {
        // The flag goes on whatever the arguments are, including a null stream or password.
        this.signature = true;
        this.signatureMethod = signatureMethod;
        this.digitalIDFileStream = digitalIDFileStream;
        this.digitalIDFilePassword = digitalIDFilePassword;
    }
}

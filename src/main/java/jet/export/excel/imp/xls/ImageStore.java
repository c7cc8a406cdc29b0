package jet.export.excel.imp.xls;

/**
 * An image kept by the sheet until its place is known, then written again with the index of its
 * picture in the workbook.
 */
class ImageStore {
    private ImgInfo image;
    private LocInfoImp loc;
    private int index;

    /**
     * The index is fixed when the image is stored, and the image is written again with it.
     */
    ImageStore(ImgInfo image, LocInfoImp loc, int index) {
        this.image = image;
        this.loc = loc;
        this.index = index;
    }

    /** the image */
    ImgInfo getImage() {
        return image;
    }

    /** the index of the picture in the workbook */
    int getIndex() {
        return index;
    }

    /** the image's place */
    LocInfoImp getLoc() {
        return loc;
    }
}

package jet.export.excel.imp.xls;

/**
 * A texture fill: the picture's bytes and its name, as the TextureDescribe record of a chart
 * area carries them.
 */
public class TextureInfo {
    private byte[] data;
    private String name;

    /**
     * The array is kept as passed, not copied, so later changes by the caller show here.
     */
    public TextureInfo(byte[] data, String name) {
        this.data = data;
        this.name = name;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }
}

package jet.textobj;

public class ParObj extends DLLBuf {

    public ParObj(String name) {
        super(name);
    }

    /**
     * @return the buffer of its chrs and keywords
     */
    public DLLBuf getTexts() {
        // The paragraph itself is that buffer; no separate one is kept.
        return this;
    }
}

package jet.textobj;

public class ParObj extends DLLBuf {

    public ParObj(String name) {
        super(name);
    }
}

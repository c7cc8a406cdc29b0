package jet.controls;

/**
 * A list property whose entries are picked several at once.
 */
public class JetMultiSel extends JetVector {

    public JetMultiSel() {
        super();
        editorType = MULSEL_EDITOR;
    }

    public JetMultiSel(JetObject owner, String name) {
        super(owner, name);
        editorType = MULSEL_EDITOR;
    }
}

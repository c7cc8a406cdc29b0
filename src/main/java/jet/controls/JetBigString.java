package jet.controls;

/**
 * A string property for long text, edited in its own editor.
 */
public class JetBigString extends JetString {

    public JetBigString() {
        super();
        // Set after super(), so it replaces any editor type JetString set.
        editorType = COMMAND_EDITOR;
    }

    public JetBigString(JetObject owner, String name) {
        super(owner, name);
        editorType = COMMAND_EDITOR;
    }
}

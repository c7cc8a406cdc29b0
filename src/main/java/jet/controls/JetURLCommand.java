package jet.controls;

/**
 * A command given as a URL, such as the one called before or after a report runs.
 */
public class JetURLCommand extends JetString {

    public JetURLCommand() {
        super();
        // Set after super(), so the command editor replaces JetString's.
        editorType = COMMAND_EDITOR;
    }

    public JetURLCommand(JetObject owner, String name) {
        super(owner, name);
        editorType = COMMAND_EDITOR;
    }
}

package jet.bean;

/**
 * The tray the paper is taken from, by the name the printer gives it.
 */
public class CustomMediaTray extends CustomMedia {
	private final String name;

	public CustomMediaTray(String name) {
		// Every tray goes under the one name "Media"; only the name field tells one tray from
		// another.
		super("Media");
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

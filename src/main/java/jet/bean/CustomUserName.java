package jet.bean;

/**
 * The user named as the one who prints.
 */
public class CustomUserName extends CustomMedia {
	private final String userName;

	public CustomUserName(String userName) {
		// The name is kept as given, empty or null included.
		super("RequestingUserName");
		this.userName = userName;
	}

	public String getuserName() {
		return userName;
	}
}

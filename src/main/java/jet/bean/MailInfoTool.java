package jet.bean;

import java.util.Vector;

/**
 * The mails one result goes out in, one for each group of recipients.
 */
public class MailInfoTool {
	private final Vector mails = new Vector();

	/**
	 * The array's elements are copied into the list, so later changes to the array are not seen; a
	 * null array throws NullPointerException.
	 */
	public MailInfoTool(MailInformation[] mails) {
		for (int i = 0; i < mails.length; i++) {
			this.mails.add(mails[i]);
		}
	}

	public int size() {
		return mails.size();
	}

	public MailInformation get(int index) {
		return (MailInformation) mails.get(index);
	}
}

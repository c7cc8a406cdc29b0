package jet;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.CodeSource;
import java.util.Hashtable;

import jet.util.KeyChecker;
import jet.util.rpRW;

/**
 * The report environment of Env together with the state of the licence: the paths come from
 * report.ini under the report home, the licence from the licence file beside it, which
 * KeyChecker verifies. Without a licence that verifies, the engine runs as an evaluation.
 */
public class ReportEnv extends Env {
	/**
	 * The service pack of this engine, written into the report sets it saves.
	 */
	public static final int servicepack = 0;

	private static boolean licensed = false;
	private static boolean virtual = false;
	private static String uid = null;

	/**
	 * Reads the environment of the report home, as Env.checkEnv does, then checks the licence.
	 * @param caller the object that starts the engine.
	 * @param home the report home; found as Env.checkRptHome finds it when null.
	 * @param type the kind of program that starts.
	 * @return null if the environment is in order, else the message that tells what is wrong.
	 */
	public static synchronized String checkEnv(Object caller, String home, int type) {
		// The licence is checked even when the environment has a problem, and the message is still
		// returned.
		String message = Env.checkEnv(home);
		checkLicence();
		return message;
	}

	/**
	 * Verifies the licence file of the report home. A missing file, or a key that does not
	 * verify, leaves the engine an evaluation.
	 */
	private static void checkLicence() {
		// All three are reset first, so a failed check after a successful one leaves the engine an
		// evaluation.
		licensed = false;
		virtual = false;
		uid = null;
		if (homePath == null) {
			return;
		}
		String file = homePath + rpRW.FILE_PATH;
		// A missing file and a key that does not verify both return here, with the reset state.
		if (!new File(file).isFile() || !KeyChecker.check(file)) {
			return;
		}
		licensed = true;
		uid = KeyChecker.userID;
		try {
			FileInputStream in = new FileInputStream(file);
			Hashtable entries = KeyChecker.read(in);
			// Only the exact text "true" under "virtual" marks a virtual licence; a read error
			// keeps virtual false, but the licence stays verified.
			virtual = entries != null && "true".equals(entries.get("virtual"));
		} catch (Exception e) {
			virtual = false;
		}
	}

	/**
	 * Tells whether the engine runs as an evaluation, that is without a verified licence.
	 */
	public static boolean isEvaluation() {
		return !licensed;
	}

	/**
	 * The short form of isEvaluation.
	 */
	public static boolean ie() {
		return isEvaluation();
	}

	/**
	 * Tells whether the verified licence is a virtual one, under which the demo samples stay
	 * evaluation reports.
	 */
	public static boolean isVirtualLicence() {
		return licensed && virtual;
	}

	/**
	 * The user ID of the verified licence, or null.
	 */
	public static String getuid() {
		return uid;
	}

	/**
	 * The class path entry (a jar or a folder) that holds the engine's classes, or null.
	 */
	public static String getEnginePath() {
		// The code source may be null, e.g. for classes loaded from the boot class path.
		CodeSource cs = ReportEnv.class.getProtectionDomain().getCodeSource();
		URL url = cs == null ? null : cs.getLocation();
		if (url == null) {
			return null;
		}
		try {
			// toURI decodes escapes such as %20; if that fails, the raw, still encoded path is
			// returned.
			return new File(url.toURI()).getPath();
		} catch (Exception e) {
			return url.getPath();
		}
	}
}

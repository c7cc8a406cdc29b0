package jet.universe.businesslogic;

/**
 * Thrown when a name is not allowed. code 2: no name was given; 3: the name holds the reserved
 * character args[0]; 4: the name does not match the pattern args[0].
 */
public class BLIlegalNameException extends BLException {

    private int code;
    private String[] args;

    public BLIlegalNameException(int code, String[] args) {
        super(message(code, args));
        this.code = code;
        this.args = args;
    }

    private static String message(int code, String[] args) {
        switch (code) {
            case 2:
                return "No name is given";
            case 3:
                // Codes 3 and 4 read args[0], so args must hold at least one element for them.
                return "The name holds the reserved character " + args[0];
            case 4:
                return "The name does not match " + args[0];
            // Any other code still gets a message, with the number in it.
            default:
                return "Illegal name (" + code + ")";
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the array itself, so changes to it show through here.
     */
    public String[] getArgs() {
        return args;
    }
}

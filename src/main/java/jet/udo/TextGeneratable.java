package jet.udo;

/**
 * A result that writes itself as plain text.
 */
public interface TextGeneratable {

    /**
     * The result's content written as plain text.
     */
    String toText();
}

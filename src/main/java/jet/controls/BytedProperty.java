package jet.controls;

/**
 * A property whose value is written to a template as bytes.
 */
public interface BytedProperty {

    /**
     * The value as the bytes kept in the template; setByteArray restores it from them.
     */
    byte[] toByteArray();

    void setByteArray(byte[] ba);
}

package jet.controls;

/**
 * A property whose value is read and written as an int, as the template files store it.
 */
public interface Integerable {

    /**
     * setInt takes back what getInt gives, in the file's form.
     */
    int getInt();

    void setInt(int value);
}

package jet.util;

/**
 * Data that can be read and written at any position, such as a file opened for both.
 */
public interface RandomInputOutputable extends RandomInputable, RandomOutputable {
}

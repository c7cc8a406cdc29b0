package jet.util;

/**
 * An engine whose threads hold CPU tokens; CPUToken registers it and keys the tokens by it.
 */
public interface tokenChecker {
}

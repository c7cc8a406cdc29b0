/*
 * Marker for automatic cache keys; it only requires them to be Serializable.
 */
package jet.dataservice.api.autocachekey;

import java.io.Serializable;

public interface JAutoCacheKey extends Serializable {

}

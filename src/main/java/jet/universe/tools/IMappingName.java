/*
 * Gives a mapping name and its key as strings, and makes them comparable.
 */
package jet.universe.tools;

public interface IMappingName extends MirevoComparable {

	// TODO 获取字符串类型的Name
	public String getMappingName();

	public String getMappingNameKey();

}

/*
 * Base for XML Schema objects that each build their own DOM Element through createElement, keeping
 * a name and a namespace prefix that is joined to tags to form qualified names. Static helpers
 * scan a NodeList by exact node name and read attribute values, for use when reading schema nodes
 * back.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XSObject
{

    public static String DEFAULT_NAMESPACE = "xs".intern();

    //XS文档有规定的形式，其形式如下：
    //<xs:schema xmlns:xs="http://www.w3.org/2001/XMLSchema">
	//拟采用命名空间前缀号为"xs"
    String namespace = DEFAULT_NAMESPACE;

    public static String COLON = ":".intern();

    /**
     * 名称
     */
    String name = null;

    protected void setName(String newname){
        name = newname;
    }

    public String getName(){
        return name;
    }

    public String getValidName(){
        return this.name;
    }

    /**
     * returns XS Element
     * @return XSElem
     */
    public abstract Element createElement(Document doc);

    /**
     * Joins the prefix and the tag with a colon, e.g. prefix xs and tag element give xs:element.
     */
    public String getXSTag(String tag){
        return namespace + COLON + tag;
    }

    public void setNamespace(String prefix){
        this.namespace = prefix;
    }

    public String getNamespace(){
        return this.namespace;
    }

    @Override
    public String toString(){
        return this.getClass().getName() + ": name=" + name;
    }

    /**
     * True only when tag starts with this object's prefix and a colon: with prefix xs, xs:sequence
     * matches but sequence does not.
     */
    public boolean isXSTag(String tag){
        return tag.startsWith(namespace + COLON);
    }

    /**
     * Looks only at the list's own items, not their descendants, and matches names
     * case-sensitively; an empty Vector comes back when nothing matches.
     */
    public static Vector findNodes(NodeList inputNodes,String nodeName){
		Vector nodevect = new Vector(6);
        Node node;
		for(int i = 0; i < inputNodes.getLength(); i++){
			node = inputNodes.item(i);
			if(node.getNodeName().equals(nodeName))
				nodevect.addElement(node);
				}
		return nodevect ;
    }

    /**
     * node should be an Element, since DOM gives a null attribute map for most other node kinds;
     * returns null when the attribute is absent.
     */
    public static String getAttValue(Node node, String attName){
        Node node1 = node.getAttributes().getNamedItem(attName);
        return node1 != null? node1.getNodeValue(): null;
    }

    /**
     * Returns the first item whose name equals nodeName, or null when none does.
     */
    public static Node findNode(NodeList inputNodes,String nodeName){
		int n;
		Node node;
		Node nodefind = null;
		for(n = 0; n < inputNodes.getLength(); n++){
			node = inputNodes.item(n);
			if(node.getNodeName().equals(nodeName)){
                        nodefind = node;
                        break;
                }
		}
		return nodefind ;
    }

    public void clearMem(){
        name = null;
    }
}

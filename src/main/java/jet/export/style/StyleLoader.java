package jet.export.style;

import com.mirevo.util.JRLog;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jet.Env;
import jet.controls.JetString;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * StyleLoader, loads a style group that is not in the report's catalog from the style
 * folder (Env.stylePath). The group named "blue" is the file "blue_stl.xsd": each top-level
 * complexType of the schema is one style, named by the default of its StyleName attribute,
 * and each element of its xs:all block is one property of the style, its default the value.
 */
public class StyleLoader {

	/** the suffix of the style group files in the style folder */
	public static final String STYLE_GROUP_SUFFIX = "_stl.xsd";

	/**
	 * Loads the style group of the given name from the style folder; null when there is no
	 * such file or it cannot be read.
	 */
	public static JetUStyleGroup getStyleGroupByName(String name) {
		// No name, a blank name or no style folder gives null before any file is looked at.
		if (name == null || name.trim().length() == 0 || Env.stylePath == null)
			return null;
		// getName keeps only the last part of the name, so "sub/blue" still reads blue_stl.xsd in
		// the style folder. Env.stylePath is joined as it is and needs its own trailing separator.
		File file = new File(Env.stylePath + new File(name.trim()).getName() + STYLE_GROUP_SUFFIX);
		if (!file.isFile())
			return null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness getLocalName returns null, and isElement would match
			// nothing.
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(file);
			JetUStyleGroup group = new JetUStyleGroup();
			group.groupName.set(name.trim());
			NodeList types = doc.getDocumentElement().getChildNodes();
			// Only direct children of the root are read; types nested deeper are not styles.
			for (int i = 0; i < types.getLength(); i++) {
				if (isElement(types.item(i), "complexType")) {
					JetUStyleNode style = loadStyle((Element) types.item(i));
					if (style != null)
						group.add(style);
				}
			}
			return group;
		} catch (Exception e) {
			// Any read or parse failure is logged and gives null, never a partly filled group.
			JRLog.error(2, 2205005, file.getPath() + ": " + e.getMessage());
			return null;
		}
	}

	/** one style of the group, or null when the type names no style */
	private static JetUStyleNode loadStyle(Element type) {
		JetUStyleNode style = new JetUStyleNode();
		NodeList children = type.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (isElement(child, "attribute")
					&& "StyleName".equals(((Element) child).getAttribute("name")))
				style.styleName.set(((Element) child).getAttribute("default").trim());
			else if (isElement(child, "all")) {
				NodeList props = child.getChildNodes();
				for (int j = 0; j < props.getLength(); j++) {
					if (isElement(props.item(j), "element")) {
						Element prop = (Element) props.item(j);
						String propName = prop.getAttribute("name");
						// A name the style already has, built in or from an earlier element, keeps
						// its first value.
						if (propName.length() > 0 && style.nameToProperty(propName) == null)
							new JetString(style, propName, prop.getAttribute("default"));
					}
				}
			}
		}
		return style.getName() == null || style.getName().length() == 0 ? null : style;
	}

	private static boolean isElement(Node node, String localName) {
		// Matches by local name only; neither prefix nor namespace is checked.
		return node.getNodeType() == Node.ELEMENT_NODE && localName.equals(node.getLocalName());
	}
}

package evtavia.util;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Reads the name/value pairs of a settings element (proxy settings, serialization settings).
 */
public class SettingsReader {

	/**
	 * Reads the setting children of settingsNode, e.g.
	 * &lt;settings&gt;&lt;setting name="xslFilePath" value="a/b.xsl"/&gt;&lt;/settings&gt;.
	 * name and value may be attributes or child elements; without a value, the text of the
	 * setting element is its value. A repeated name keeps the last value. A null node gives an
	 * empty map.
	 */
	public static Map<String, String> read(Node settingsNode) {
		Map<String, String> settings = new HashMap<String, String>();
		if (settingsNode == null) {
			return settings;
		}
		for (Node settingNode : XmlUtil.selectNodes("setting", settingsNode)) {
			String name = XmlUtil.readAttributeOrNodeString(settingNode, "name");
			if (name == null) {
				continue;
			}
			String value = XmlUtil.readAttributeOrNodeString(settingNode, "value");
			if (value == null) {
				value = settingNode.getTextContent();
			}
			settings.put(name, value);
		}
		return settings;
	}
}

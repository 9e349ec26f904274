/*
 * Translates values through named from-to tables read once from XML, asking the parent mapper when
 * this one has no entry and otherwise returning the input unchanged.
 */
package evtavia.webservice.adapter;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;

/**
 * Mapeador de valores.
 *
 */
public class ValueMapper {

    final private ValueMapper parentMapper;

    final private Map<String, Map<String, String>> mappings = new HashMap<>();

    public ValueMapper(Node definitionNode, ValueMapper parentMapper) {
        this.parentMapper = parentMapper;

        if (definitionNode != null) {
            for (Node mappingNode : XmlUtil.selectNodes("mapping", definitionNode)) {
                String mappingId = XmlUtil.readAttributeString("id", mappingNode);
                Map<String, String> mapping = new HashMap<>();
                for (Node itemNode : XmlUtil.selectNodes("item", mappingNode)) {
                    String from = XmlUtil.readAttributeOrNodeString(itemNode, "from");
                    String to = XmlUtil.readAttributeOrNodeString(itemNode, "to");
                    // A repeated from value overwrites the earlier item's target.
                    mapping.put(from, to);
                }
                // A repeated mapping id replaces the whole earlier table.
                mappings.put(mappingId, mapping);
            }
        }
    }

    public String mapValue(String mappingId, String originalValue) {
        Map<String, String> mapping = mappings.get(mappingId);
        // The containsKey check makes a key stored with a null target a hit here, returning null
        // rather than asking the parent.
        if (mapping != null && mapping.containsKey(originalValue)) {
            return mapping.get(originalValue);
        }

        if (parentMapper != null) {
            return parentMapper.mapValue(mappingId, originalValue);
        }

        // With no entry anywhere in the chain, for example, "A" comes back as "A".
        return originalValue;
    }
}

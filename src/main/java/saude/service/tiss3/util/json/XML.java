package saude.service.tiss3.util.json;

/**
 * This package's XML is org.json's: XML.toString(JSONObject) is inherited unchanged.
 */
public class XML extends org.json.XML {
}

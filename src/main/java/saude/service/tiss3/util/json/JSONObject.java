package saude.service.tiss3.util.json;

/**
 * This package's JSONObject is org.json's: put, length and toString are inherited unchanged. Only
 * the constructors the callers use are repeated here.
 */
public class JSONObject extends org.json.JSONObject {

    /**
     * An empty object.
     */
    public JSONObject() {
        super();
    }

    /**
     * Parses a JSON object text; malformed text throws org.json.JSONException, which is unchecked.
     */
    public JSONObject(String source) {
        super(source);
    }

}

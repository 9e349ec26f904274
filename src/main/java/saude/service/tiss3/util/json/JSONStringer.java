package saude.service.tiss3.util.json;

import java.io.StringWriter;

/**
 * Writes JSON into an in-memory StringWriter instead of an external stream.
 */
public class JSONStringer extends JSONWriter {

    /**
     * Make a fresh JSONWriter. It can be used to build one JSON text.
     */
    public JSONStringer() {
        super(new StringWriter());
    }

    /**
     * Return the JSON text. This method is used to obtain the product of the JSONWriter instance. 
     * It will return <code>null</code> if there was a problem in the construction of the JSON text (such as the calls to <code>array</code> were not properly balanced by calls to <code>endArray</code>).
     * 
     * @return The JSON text.
     */
    @Override
    public String toString() {
        // Mode 'd' means the top-level value is complete; any unbalanced or empty build returns
        // null.
        return this.mode == 'd' ? this.writer.toString() : null;
    }
    
}

package saude.service.tiss3.util.json;

import java.io.Serializable;

/**
 * Serializable so implementations can be kept in the session or sent across the wire.
 */
public interface JSONString extends Serializable {
	
    /**
     * The <code>toJSONString</code> method allows a class to produce its own JSON serialization. 
     * 
     * It is not necessary to use this method. Even if you implement the JSONString interface the 
     * result of your <code>toJSONString</code> method will not automatically be incorporated into 
     * any JSON text. But it is a convenient way to produce JSON texts mechanically.
     * 
     * @return A strictly syntactically correct JSON text.
     */
    public String toJSONString();
    
}

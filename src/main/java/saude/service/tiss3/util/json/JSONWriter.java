package saude.service.tiss3.util.json;

import java.io.Writer;

/**
 * This package's JSONWriter is org.json's (its mode and writer fields, which JSONStringer reads, are
 * inherited unchanged).
 */
public class JSONWriter extends org.json.JSONWriter {

	public JSONWriter(Writer writer) {
		super(writer);
	}
}

/* Stand-in for the portal server (not here): a DOUI source, made from a <source> element of the
 * service's douidefinition.xml. */
package lumis.doui.source;

import org.w3c.dom.Element;

import lumis.doui.DouiContext;
import lumis.doui.source.field.ISourceField;
import lumis.standin.Row;

public class Source<F extends ISourceField> {
	protected final Element definition;
	protected final DouiContext douiContext;
	protected ISourceData data = new Row();

	public Source(Element definition, DouiContext douiContext) {
		this.definition = definition;
		this.douiContext = douiContext;
	}

	public String getId() {
		return definition.getAttribute("id");
	}

	public Element getDefinitionNode() {
		return definition;
	}

	public ISourceData getData() {
		return data;
	}

	public DouiContext getDouiContext() {
		return douiContext;
	}
}

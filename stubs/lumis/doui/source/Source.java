/* Stand-in for the portal server (not here): a DOUI source, made from a <source> element of the
 * service's douidefinition.xml. */
package lumis.doui.source;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

import lumis.doui.DouiContext;
import lumis.doui.source.field.ISourceField;
import lumis.standin.Field;
import lumis.portal.PortalException;
import lumis.standin.Row;
import lumis.util.XmlUtil;

public class Source<F extends ISourceField> extends java.util.Observable {
	protected final Element definition;
	protected final ISourceContext sourceContext;
	protected ISourceData data = new Row();

	public Source(Node definitionNode, ISourceContext sourceContext) {
		this.definition = (Element) definitionNode;
		this.sourceContext = sourceContext;
	}

	private boolean load = true;

	/** Loads the source now with its data provider and post-load processors (its data replaced). */
	public void load() throws PortalException {
		data = lumis.standin.Doui.load(getDouiContext(), definition, null).getData();
	}

	/** Whether the source is to be loaded in this request. */
	public void setLoad(boolean load) {
		this.load = load;
	}

	public boolean isLoad() {
		return load;
	}

	public String getId() {
		return definition.getAttribute("id");
	}

	public Element getDefinitionNode() {
		return definition;
	}

	/** The definition's fields/field elements. */
	@SuppressWarnings("unchecked")
	public List<F> getFields() {
		List<F> fields = new ArrayList<F>();
		try {
			for (Node node : XmlUtil.selectNodes("fields/field", definition))
				fields.add((F) new Field((org.w3c.dom.Element) node));
		} catch (PortalException e) {
			throw new IllegalStateException(e);
		}
		return fields;
	}

	public ISourceData getData() throws PortalException {
		return data;
	}

	public DouiContext getDouiContext() {
		return sourceContext.getDouiContext();
	}

	/** The sources of the request this source belongs to. */
	public SourceContainer getSourceContainer() {
		return getDouiContext().getSourceContainer();
	}

	/** The transaction the source is loaded in. */
	public lumis.portal.transaction.ITransaction getTransaction() {
		return getDouiContext().getTransaction();
	}

	public ISourceContext getSourceContext() {
		return sourceContext;
	}

	private final java.util.Map<String, Object> parameterValues = new java.util.HashMap<String, Object>();

	/** The source parameter's value: the one a control set, else the request parameter of that name. */
	public Object getParameterValue(String name) {
		return parameterValues.containsKey(name) ? parameterValues.get(name) : getDouiContext().getRequest().getParameter(name);
	}

	/** The field of that id, or null. */
	public F getField(String fieldId) {
		for (F field : getFields())
			if (field.getId().equals(fieldId))
				return field;
		return null;
	}

	public void setParameterValue(String name, Object value) {
		parameterValues.put(name, value);
	}

	/** The parameters the request's controls set on the other instance of this source. */
	public void setParameterValues(Source<?> source) {
		parameterValues.putAll(source.parameterValues);
	}
}

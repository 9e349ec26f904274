/* Stand-in for the portal server (not here): a control whose value is the request parameter of its
 * id (or what setValue gave), rendered as data/value. */
package lumis.doui.control;

import java.util.Collections;
import java.util.Set;

import lumis.doui.processaction.IProcessActionHandler;
import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.standin.Values;
import lumis.util.XmlUtil;
import lumis.util.converter.IConverter;

public class DataControl extends Control implements IDataControl {
	protected Object value;

	public IConverter getConverter() throws PortalException {
		return null;
	}

	public Object getValue() throws PortalException {
		return value;
	}

	public <T> T getValue(Class<T> expectedClass) throws PortalException {
		return Values.convert(getValue(), expectedClass);
	}

	public void setValue(Object value) throws PortalException {
		this.value = value;
	}

	/** The value as the request gave it (the stand-in converts nothing). */
	protected void setRawValue(Object rawValue) throws PortalException {
		setValue(rawValue);
	}

	/** The value the definition's defaultValue attribute gives. */
	protected void setDefaultValue() throws PortalException {
		setValue(XmlUtil.readAttributeString("defaultValue", controlDefinitionNode));
	}

	/** The source field the control shows (its dataId attribute, else its id). */
	public String getDataId() throws PortalException {
		return XmlUtil.readAttributeString("dataId", controlDefinitionNode, getId());
	}

	public void loadFromRequest() throws PortalException {
		super.loadFromRequest();
		String submitted = douiContext.getRequest().getParameter(getId());
		if (submitted != null)
			setValue(submitted);
	}

	@SuppressWarnings("rawtypes")
	public void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler) throws PortalException {
		if (processActionHandler instanceof ProcessActionHandler)
			((ProcessActionHandler) processActionHandler).setParameter(getId(), getValue());
	}

	public Set<String> getProcessActionIds() {
		return Collections.emptySet();
	}

	public void setRenderData() throws PortalException {
		super.setRenderData();
		if (getValue() == null)
			setDefaultValue();
		Object value = getValue();
		XmlUtil.addTextNode(controlDefinitionNode, "data", "value", value == null ? "" : value.toString());
	}
}

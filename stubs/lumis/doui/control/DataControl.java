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
	private boolean trim;

	/** A data type that knows nothing of its values: they are written in the portal's locale, with no pattern. */
	public static final lumis.doui.datatype.IDouiDataType UNKNOWN_DATA_TYPE = new lumis.doui.datatype.IDouiDataType() {
		public java.util.Locale getDefinitionLocale() {
			return lumis.portal.PortalContext.getDefaultLocale();
		}

		public String getDefinitionPattern() {
			return null;
		}
	};

	protected lumis.doui.datatype.IDouiDataType createDataType() throws PortalException {
		return UNKNOWN_DATA_TYPE;
	}

	public lumis.doui.datatype.IDouiDataType getDataType() throws PortalException {
		return createDataType();
	}

	protected IConverter createConverter() throws PortalException {
		return null;
	}

	/** The value as the control holds it (the stand-in converts nothing). */
	protected Object convertValueToControlValue(Object value, java.util.Locale locale, String pattern) throws PortalException {
		return value;
	}

	public void setTrim(boolean trim) {
		this.trim = trim;
	}

	/** The request parameter the control reads: its id. */
	protected String getRequestParameterName() throws PortalException {
		return getId();
	}

	/** The definition's defaultValue attribute. */
	protected Object getDefaultValue() throws PortalException {
		return XmlUtil.readAttributeString("defaultValue", controlDefinitionNode);
	}

	/** A fixed value (the definition's value attribute or node) is the control's from the start; else,
	 * out of a postback, its default value. */
	public void init(org.w3c.dom.Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		String fixedValue = XmlUtil.readAttributeOrNodeString(controlDefinitionNode, "value");
		if (fixedValue != null)
			setValue(fixedValue);
		else if (!douiContext.isPostback())
			setDefaultValue();
	}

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
		setValue(getDefaultValue());
	}

	/** The source field the control shows (its dataId attribute, else its id). */
	public String getDataId() throws PortalException {
		return XmlUtil.readAttributeString("dataId", controlDefinitionNode, getId());
	}

	public void loadFromRequest() throws PortalException {
		super.loadFromRequest();
		String submitted = douiContext.getRequest().getParameter(getRequestParameterName());
		if (submitted != null)
			setValue(trim ? submitted.trim() : submitted);
	}

	@SuppressWarnings("rawtypes")
	public void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler) throws PortalException {
		if (processActionHandler instanceof ProcessActionHandler)
			((ProcessActionHandler) processActionHandler).setParameter(XmlUtil.readAttributeString("processActionParameterName", controlDefinitionNode, getId()), getValue());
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

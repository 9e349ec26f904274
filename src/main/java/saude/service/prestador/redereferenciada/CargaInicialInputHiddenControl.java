/*
 * Hidden data control whose init decides when the default value is loaded. A fixed value from the
 * definition always wins. Otherwise the default is set on a first (non-postback) request, and on a
 * postback only when the request carries a listarPlanos parameter; init sets no value on other
 * postbacks.
 */
package saude.service.prestador.redereferenciada;

import lumis.doui.DouiStandardValue;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.DataControl;
import lumis.doui.control.IControl;
import lumis.doui.datatype.IDouiDataType;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;
import lumis.util.converter.IConverter;

import org.w3c.dom.Node;

public class CargaInicialInputHiddenControl extends DataControl 
{
	protected String forceCase = null;

	protected Object value = null;

	protected boolean valuePreviouslySet = false;

	protected String requestParameterName = null;

	private IDouiDataType dataType = null;

	private IConverter converter = null;

	private boolean trim;

	@Override
	public void init(Node controlDefinitionNode,
			ControlContainer controlContainer, IControl parentControl)
			throws PortalException 
	{
		super.init(controlDefinitionNode, controlContainer, parentControl);

		// Defaults to "none" when the attribute is absent; trim likewise defaults to false.
		forceCase = XmlUtil.readAttributeString("forceCase",
				controlDefinitionNode, "none");

		this.setTrim(XmlUtil.readAttributeBoolean("trim",
				controlDefinitionNode, false));
		this.dataType = this.createDataType();
		if (this.dataType == null) 
		{
			this.dataType = DataControl.UNKNOWN_DATA_TYPE;
		}

		this.converter = this.createConverter();
		// set fixed value
		String fixedValueStr = XmlUtil.readAttributeOrNodeString(
				controlDefinitionNode, "value");
		if (fixedValueStr != null) 
		{
			// The value text may be a standard value expression, which DouiStandardValue resolves.
			// The result is then converted using the data type's definition locale and pattern.
			Object fixedValue = DouiStandardValue.convertStandardValue(
					douiContext, fixedValueStr);
			Object fixedValueConverted = this.convertValueToControlValue(
					fixedValue, this.getDataType().getDefinitionLocale(), this
							.getDataType().getDefinitionPattern());
			setValue(fixedValueConverted);
		} 
		else if (!douiContext.isPostback()) {
			// if not postback set the default value
			this.setDefaultValue();
		} 
		else if (douiContext.getRequest().getParameter(
				"listarPlanos") != null) 
		{
			setDefaultValue();
		}
	}
}

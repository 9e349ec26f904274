/*
 * During init, this data control reads its case and trim options and its data type from the
 * control definition, then picks a starting value. A configured value always wins. Otherwise the
 * default is applied on the first render, or on a postback whose request carries the listarPlanos
 * parameter.
 */
package saude.service.empresa.redereferenciada;

import lumis.doui.DouiStandardValue;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.DataControl;
import lumis.doui.control.IControl;
import lumis.doui.datatype.IDouiDataType;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;
import lumis.util.converter.IConverter;

import org.w3c.dom.Node;

public class CargaInicialInputHiddenControl extends DataControl {

	/**
	 * Holds the definition's forceCase attribute, or "none" when the attribute is absent.
	 */
	protected  String	forceCase		= null;
	protected Object 	value			= null;
	protected boolean	valuePreviouslySet = false;

	protected String 	requestParameterName = null;

	private IDouiDataType dataType = null;
	private IConverter converter = null;
	private boolean trim;
	
	@SuppressWarnings("unused")
	@Override
	public void init(Node controlDefinitionNode, ControlContainer container, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, container, parentControl);
		
		this.forceCase = XmlUtil.readAttributeString("forceCase", controlDefinitionNode, "none");
		this.setTrim (XmlUtil.readAttributeBoolean("trim", controlDefinitionNode, false));

		dataType = createDataType();        
		// A missing data type falls back to UNKNOWN_DATA_TYPE, so this field is never left null.
		if (dataType == null)
			dataType = UNKNOWN_DATA_TYPE;
		converter = createConverter();

		// obtem o valor padrão, se estiver definido na configuração do controle
		String defaultValueStr = XmlUtil.readAttributeOrNodeString(controlDefinitionNode, "value");
		if (defaultValueStr != null){
			// The configured text is first resolved as a DOUI standard value, then converted with
			// the data type's definition locale and pattern before it is set.
			Object defaultValue = DouiStandardValue.convertStandardValue(douiContext, defaultValueStr);
			defaultValue = convertValueToControlValue(defaultValue, getDataType().getDefinitionLocale(), getDataType().getDefinitionPattern());
			setValue(defaultValue);

		 } else if(!douiContext.isPostback()){
			 setDefaultValue();
		 } else if(douiContext.getRequest().getParameter("listarPlanos") != null){
			 // Reached only on a postback: the default is reapplied when the request carries
			 // listarPlanos, and any other postback sets no value during init.
			 setDefaultValue();
		 }
	
	}
	
	

}

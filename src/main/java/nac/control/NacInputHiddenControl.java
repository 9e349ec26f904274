/*
 * Hidden input whose readFrom attribute picks one of two loading modes at init. In web service
 * mode, loadFromRequest loads from the request as usual, fills a still-null value from the current
 * service interface instance's web service parameters, and then sets reload to false. In source
 * mode it only sets reload to true.
 */
package nac.control;

import java.util.Map;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.WebServiceAdapterManager;

/**
 * Hidden control that, when reading from web service parameters, fills an empty value
 * with the web service parameter of the current service interface instance whose name
 * matches the control id.
 */
public class NacInputHiddenControl extends InputHiddenControl
{
	private enum READ_TYPE {
		SERVICE_INTERFACE_INSTANCE_WEBSERVICE_PARAMETER,
		SOURCE
	};
	
	private READ_TYPE read_type = READ_TYPE.SERVICE_INTERFACE_INSTANCE_WEBSERVICE_PARAMETER;
	
	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException
	{
		super.init(controlDefinitionNode, controlContainer, parentControl);
		
		// readFrom defaults to "webserviceParameter"; any value other than that or "source" makes
		// init throw.
		String readFrom = XmlUtil.readAttributeString("readFrom", controlDefinitionNode, "webserviceParameter");

		if(readFrom.equals("webserviceParameter")){
			read_type = READ_TYPE.SERVICE_INTERFACE_INSTANCE_WEBSERVICE_PARAMETER;
		}else if(readFrom.equals("source")){
			read_type = READ_TYPE.SOURCE;
		}else{
			throw new ControlException("Couldn't recognize read type;");
		}
	}
		
	@Override
	public void loadFromRequest() throws PortalException
	{
		if(read_type.equals(READ_TYPE.SERVICE_INTERFACE_INSTANCE_WEBSERVICE_PARAMETER))
		{
			super.loadFromRequest();
			// The lookup runs only when loading from the request left getValue() null.
			if(getValue() == null)
			{
				// A new manager is created on each call. The returned map is keyed by parameter
				// name and is matched against this control's id.
				WebServiceAdapterManager adapterManager = new WebServiceAdapterManager();
				Map<String, String> parameters = adapterManager.getServiceInterfaceInstanceWebServiceParameters(douiContext.getRequest().getServiceInterfaceInstanceConfig().getId());
				String paramValue = parameters.get(getId());
				// A missing entry leaves the value null instead of setting it.
				if(paramValue != null){
					setValue(paramValue);
				}
			}
			setReload(false);
		}else{
			setReload(true);
		}
	}
}

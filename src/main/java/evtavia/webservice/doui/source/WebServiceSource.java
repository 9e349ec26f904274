/*
 * A tabular source that also holds a list of web service faults. The list is created empty in the
 * constructor and getWebServiceFaults returns that list itself, so changes made through it are
 * seen by every later caller for the life of the source.
 */
package evtavia.webservice.doui.source;

import java.util.ArrayList;
import java.util.List;

import lumis.doui.source.ISourceContext;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;

import org.w3c.dom.Node;

import evtavia.webservice.adapter.fault.WebServiceFault;

public class WebServiceSource extends TabularSource<ITabularSourceField>{
	
	private final List<WebServiceFault> webServiceFaults;
	
	public WebServiceSource(Node sourceDefinitionNode,
			ISourceContext sourceContext) throws PortalException {
		super(sourceDefinitionNode, sourceContext);
		this.webServiceFaults = new ArrayList<WebServiceFault>();
	}
	
	



	public List<WebServiceFault> getWebServiceFaults() {
		return this.webServiceFaults;
	}
	
	

}

/*
 * Holds the web service adapter configuration for one source of a DOUI service: the result-row
 * XPath, an optional total-rows XPath, the parsing mode, the field definitions and the fault
 * handlers. The constructor reads these after the base class has parsed the shared adapter
 * settings. Fields come from the source's own fields element when it is present. Otherwise their
 * ids are taken from the service's DOUI definition, which is read within the current portal
 * transaction. Configuration errors are rewrapped with the source and service ids.
 */
package evtavia.webservice.doui.source.definition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

import lumis.doui.DouiManagerFactory;
import lumis.portal.PortalException;
import lumis.portal.transaction.PortalTransactionFactory;

import org.w3c.dom.Node;

import evtavia.util.ImplicitNamespaceContext;
import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.definition.CookieCollectionDefinition;
import evtavia.webservice.adapter.definition.GlobalWebServiceAdapterDefinition;
import evtavia.webservice.adapter.definition.WebServiceAdapterDefinition;
import evtavia.webservice.doui.definition.DouiParameterDefinition;
import evtavia.webservice.doui.definition.ServiceWebServiceAdapterDefinition;

public class SourceWebServiceAdapterDefinition extends WebServiceAdapterDefinition {

	protected final ServiceWebServiceAdapterDefinition service;
	protected final String serviceId;
	protected final String sourceId;
	protected final String xPath;
	protected final String totalRowsXPath;
	/**
	 * Always holds exactly one entry, the cleaned result XPath.
	 */
	protected final String[] xPathParts;
	protected final NamespaceContext namespaceContext;
	protected final boolean useFastParser;
	protected final List<FieldDefinition> fields;
	/**
	 * Indexes the same objects as fields. With duplicate ids, the list keeps all of them while the
	 * map keeps the last one read.
	 */
	protected final Map<String,FieldDefinition> fieldsById;
	protected final SourceFaultHandlerCollectionDefinition faultHandlerCollection;
	
	public SourceWebServiceAdapterDefinition(Node definitionNode, 
			ServiceWebServiceAdapterDefinition serviceDefinition,
			GlobalWebServiceAdapterDefinition globalWebServiceAdapterDefinition,
			String sourceId,
			String serviceId,
			CookieCollectionDefinition defaultCookieCollection) throws InvalidConfigurationException {
		super(definitionNode, globalWebServiceAdapterDefinition, defaultCookieCollection);
		
		this.fields = new ArrayList<FieldDefinition>();
		this.fieldsById = new HashMap<String,FieldDefinition>();
		this.service = serviceDefinition;
		
		try {
			this.sourceId = sourceId;
			this.serviceId = serviceId;

			String xPathTemp = XmlUtil.readAttributeOrNodeString(definitionNode, "xpath");
			if(xPathTemp == null) {
				throw new InvalidConfigurationException("Missing Resultset XPath (node /@xpath).");
			}
			this.totalRowsXPath = XmlUtil.readAttributeOrNodeString(definitionNode, "totalRowsXPath");
			// Removes every "/XMLSTRING::" marker, so "/XMLSTRING::/rows/row" becomes "/rows/row".
			this.xPath = xPathTemp.replace("/XMLSTRING::", "");
			xPathParts = new String[] {this.xPath };
			
			// Parsing defaults to fast; a namespace context is built only when fast parsing is
			// turned off.
			this.useFastParser = XmlUtil.readAttributeBoolean("useFastParser", definitionNode, true);
			if(useFastParser) {
				this.namespaceContext = null;
			}
			else {
				this.namespaceContext = new ImplicitNamespaceContext(definitionNode);
			}
			
			Node fieldsDefinitionNode = XmlUtil.selectSingleNode("fields", definitionNode);
			if (fieldsDefinitionNode != null) {
				for(Node fieldDefinitionNode : XmlUtil.selectNodes("field", fieldsDefinitionNode)) {
					// Fields declared here get the full definition: xpath, type, serializer and
					// settings.
					FieldDefinition fieldDefinition = new FieldDefinition(fieldDefinitionNode);
					
					this.fieldsById.put(fieldDefinition.getId(), fieldDefinition);
					this.fields.add(fieldDefinition);
				}
			}
			else {
				// *****************************************
				// Fields not defined in this source: inherit definition from DOUI
				// *****************************************
				
				Node douiDefinitionNode;
				try {
					// Failures here become unchecked exceptions, so they escape the
					// configuration-error rewrapping at the end of the constructor.
					douiDefinitionNode = DouiManagerFactory.getDouiManager().getDouiServiceDefinitionNode(serviceId, PortalTransactionFactory.getCurrentTransaction());
				} catch (PortalException e) {
					throw new RuntimeException("Error reading DOUI definition of service '" + serviceId + "'", e);
				}
				// The source id is placed inside the XPath predicate to select this source's
				// element.
				Node sourceNode = XmlUtil.selectSingleNode("service/sources/source[@id='" + sourceId + "']", douiDefinitionNode);
				if(sourceNode == null) {
					throw new RuntimeException("Source '" + sourceId + "' not found in DOUI definition of service '" + serviceId + "'");
				}
				
				for(Node fieldNode : XmlUtil.selectNodes("fields/field", sourceNode)) {
					// Only the id attribute is used; every other setting takes the id-only
					// defaults of FieldDefinition.
					FieldDefinition fieldDefinition = new FieldDefinition(XmlUtil.readAttributeString("id", fieldNode));

					this.fieldsById.put(fieldDefinition.getId(), fieldDefinition);
					this.fields.add(fieldDefinition);
				}
			}
			
			faultHandlerCollection = new SourceFaultHandlerCollectionDefinition(definitionNode);
		} catch(InvalidConfigurationException e) {
			// Only configuration errors are rewrapped here; runtime exceptions raised above pass
			// through unchanged.
			throw new InvalidConfigurationException("Error loading WebServiceAdapter definition for source '" + sourceId + "' of service '" + serviceId + "'.", e);
		}
	}

	public String getXPath() {
		return xPath;
	}
	
	public String getTotalRowsXPath() {
		return totalRowsXPath;
	}

	public String[] getXPathParts() {
		return xPathParts;
	}
	
	public NamespaceContext getNamespaceContext() {
		return namespaceContext;
	}
	
	public boolean getUseFastParser() {
		return useFastParser;
	}
	
	public List<FieldDefinition> getFields() {
		return fields;
	}

	public FieldDefinition getField(String fieldId) {
		return fieldsById.get(fieldId);
	}
	
	public SourceFaultHandlerCollectionDefinition getFaultHandlerCollection() {
		return faultHandlerCollection;
	}

	public ServiceWebServiceAdapterDefinition getService() {
		return service;
	}
	
	@Override
	protected String getDouiParameterName() {
		return "sourceParameter";
	}

	@Override
	protected DouiParameterDefinition createDouiParameterDefinition(Node definitionNode) throws InvalidConfigurationException {
		// Source-level parameters are built as SourceParameterDefinition, which adds the source
		// parameter name and the required flag.
		return new SourceParameterDefinition(definitionNode);
	}

}

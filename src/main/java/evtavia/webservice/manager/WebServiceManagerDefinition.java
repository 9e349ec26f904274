/*
 * Looks up service base addresses by property name in XML definition files under the portal
 * definition path. Each getter rereads and reparses its file on every call, stores the result in a
 * field and returns it. One file holds the public and services addresses; a second file, with a
 * different root element, holds the authentication address.
 */
package evtavia.webservice.manager;

import java.io.File;
import java.io.IOException;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WebServiceManagerDefinition {

	/**
	 * These fields hold the last values returned by the getters; each call overwrites them.
	 */
	private String wsdlLocationPublic;
	private String wsdlLocationServices;
	private String wsdlLocationPublicAutenticacaoCorretor;

	private static final String PROPERTIES_FILE_PATH = "br/com/evtavia/arealogada/service/arealogada.webservicedefinition.xml";
	private static final String PROPERTIES_FILE_PATH_CORRETOR = "nac/sas.webservicedefinition.global.xml";

		
	private static final String PROPERTIES_PATHS_SERVICES = "arealogada.url.services";
	private static final String PROPERTIES_PATHS_PUBLIC = "arealogada.url.public";
	private static final String PROPERTIES_PATHS_PUBLIC_AUTENTICACAOCORRETOR = "urlAcessoCorretor";

	public String getwsdlLocationServices() throws UnexpectedException,PortalException {
		wsdlLocationServices = readUrl(PROPERTIES_PATHS_SERVICES);
		return wsdlLocationServices;
	}
	
	public String getwsdlLocationPublic() throws UnexpectedException,PortalException {
		wsdlLocationPublic = readUrl(PROPERTIES_PATHS_PUBLIC);
		return wsdlLocationPublic;
	}
	
	public String getwsdlLocationPublicAutenticacaoCorretor() throws UnexpectedException,PortalException {
		wsdlLocationPublicAutenticacaoCorretor = readUrlCorretor(PROPERTIES_PATHS_PUBLIC_AUTENTICACAOCORRETOR);
		return wsdlLocationPublicAutenticacaoCorretor;
	}
	
	private String readUrl(String property)throws UnexpectedException,PortalException {
		String url = null;
		String definitionFilePath = PortalContext.getDefinitionPath(PROPERTIES_FILE_PATH);
		File definitionFile = new File(definitionFilePath);

		// A missing file raises PortalException, and a read failure becomes a RuntimeException
		// that carries only the message.
		if (!definitionFile.exists())
			throw new PortalException("webservice definition file was not found:" + definitionFilePath);

		String definition;
		try {
			definition = TextUtil.readFile(definitionFilePath, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException("Unexpected error: " + e.getMessage());			
		}

		Document document = XmlUtil.getDocument(definition);

		Node propertyNode;
		String propertyName;

		// Each property's name attribute is compared with the requested key, and the property's
		// text is taken as the URL.
		for (Node node : XmlUtil.selectNodes("webServiceDefinition/properties/property", document)) {

			propertyNode = node;
			propertyName = XmlUtil.readAttributeString("name", propertyNode);

			// The loop does not stop at a match, so when several properties share the name the
			// last one wins. With no match, the method returns null.
			if (propertyName.equals(property))
				url = XmlUtil.getTextContent(propertyNode);
		}
		return url;
	}
	
	private String readUrlCorretor(String property)throws UnexpectedException,PortalException {
		String url = null;
		// Same lookup as readUrl, but from the global definition file, whose properties sit under
		// webServiceAdapterGlobalDefinition.
		String definitionFilePath = PortalContext.getDefinitionPath(PROPERTIES_FILE_PATH_CORRETOR);
		File definitionFile = new File(definitionFilePath);

		if (!definitionFile.exists())
			throw new PortalException("webservice definition file was not found:" + definitionFilePath);

		String definition;
		try {
			definition = TextUtil.readFile(definitionFilePath, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException("Unexpected error: " + e.getMessage());			
		}

		Document document = XmlUtil.getDocument(definition);

		Node propertyNode;
		String propertyName;

		for (Node node : XmlUtil.selectNodes("webServiceAdapterGlobalDefinition/properties/property", document)) {

			propertyNode = node;
			propertyName = XmlUtil.readAttributeString("name", propertyNode);

			if (propertyName.equals(property))
				url = XmlUtil.getTextContent(propertyNode);
		}
		return url;
	}
}

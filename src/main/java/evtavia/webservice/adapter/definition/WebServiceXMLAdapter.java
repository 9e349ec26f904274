/*
 * Loads field-name mappings from an XML definition, where a service element holds method elements
 * and each method holds field elements with from and to attributes. A constructor either builds
 * one from-to map for a single method (from a File, or from the definition a shared manager stores
 * for a service id) or builds a map per method name (from a string or a File). getNomeCampo
 * translates names using only the single-method map. Failures are logged, not thrown, and leave
 * that map null or empty.
 */
package evtavia.webservice.adapter.definition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import evtavia.webservice.adapter.WebServiceAdapterConfig;
import evtavia.webservice.adapter.WebServiceAdapterManager;

public class WebServiceXMLAdapter {

		/**
		 * One logger is shared by all instances; every parse failure is reported here instead of
		 * being thrown.
		 */
		private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservicexmladapter");

		/**
		 * Keyed by method name, with each value that method's from-to map; set only by the String
		 * and File-only constructors.
		 */
		private Map<String, Map<String, String>> serviceDeParaMaps;
		
		/**
		 * From-to map for one method; null when loading failed or when a per-service constructor
		 * was used.
		 */
		private Map<String, String> deParaMap;

		/**
		 * Shared by all instances and used only to look up a service's stored definition by id.
		 */
		private static WebServiceAdapterManager webServiceAdapterManager = new WebServiceAdapterManager();

		public WebServiceXMLAdapter(String definitionFromTo) {
			this.serviceDeParaMaps = this.getServiceDeParaMaps(definitionFromTo);
		}

		/**
		 * If the lookup throws PortalException, deParaMap stays null and getNomeCampo later
		 * returns its argument unchanged.
		 */
		public WebServiceXMLAdapter(String serviceId, String methodName) {
			try {
				WebServiceAdapterConfig webServiceAdapterConfig = webServiceAdapterManager.get(serviceId);
				this.deParaMap = this.getDeParaMap(webServiceAdapterConfig.getDefinitionFromTo(), methodName);
			} catch (PortalException e) {
				logger.error("Ocorreu um erro no tratamento do XML DE-PARA: WebServiceXMLAdapter(serviceId, methodName)");
			}
		}

		public WebServiceXMLAdapter(File xmlFile, String methodName) {
			this.deParaMap = this.getDeParaMap(xmlFile, methodName);
			if(this.deParaMap == null)
				logger.error("Ocorreu um erro no tratamento do XML DE-PARA: WebServiceXMLAdapter(xmlFile, methodName)");

		}

		public WebServiceXMLAdapter(File xmlFile) {
			this.serviceDeParaMaps = this.getServiceDeParaMaps(xmlFile);
		}

		/**
		 * With a field from="a" to="b", getNomeCampo("a") returns "b" and getNomeCampo("c")
		 * returns "c"; a null map logs an error and also returns the argument.
		 */
		public String getNomeCampo(String campoParametro) {
			String nomeCampo = campoParametro;
			if(deParaMap == null) {
				logger.error("Arquivo XML não está no formato correto.");
			} else if(deParaMap.get(campoParametro) != null) {
				nomeCampo = deParaMap.get(campoParametro);
			}
			return nomeCampo;
		}
		
		/**
		 * A missing file is logged here and yields null, which the File constructor then reports
		 * again.
		 */
		private Map<String, String> getDeParaMap(File xmlFile, String methodName) {
			try {
				return this.getDeParaMap(new FileInputStream(xmlFile), methodName);
			} catch (FileNotFoundException e) {
				logger.error("Ocorreu um erro no tratamento do XML DE-PARA: getDeParaMap(xmlFile, methodName) ");
			}
			return null;
		}
		
		/**
		 * Any exception while parsing or selecting nodes is caught, so the result is either a
		 * complete map or null, never partial.
		 */
		private Map<String, String> getDeParaMap(InputStream xmlFile, String methodName) {
			Map<String, String> deParaMap = null;
			
			try {
				Document document = XmlUtil.getDocument(xmlFile);
				//Seleciona o node service
				Node serviceNode = XmlUtil.selectSingleNode("service", document);
				
				//Seleciona o node method
				Node methodNode = XmlUtil.selectSingleNode("method[@name='" + methodName + "']", serviceNode);

				deParaMap = getAttributesValues(methodNode);
				
			} catch (Exception e) {
				logger.error("Ocorreu um erro no tratamento do XML DE-PARA: getDeParaMap(xmlFile, methodName) ");
			}
			
			return deParaMap;

		}

		private Map<String, String> getDeParaMap(String xmlString, String methodName) {
			Map<String, String> deParaMap = null;
			
			try {
				Document document = XmlUtil.getDocument(xmlString);
				//Seleciona o node service
				Node serviceNode = XmlUtil.selectSingleNode("service", document);
				
				//Seleciona o node method
				Node methodNode = XmlUtil.selectSingleNode("method[@name='" + methodName + "']", serviceNode);

				deParaMap = getAttributesValues(methodNode);
				
			} catch (Exception e) {
				logger.error("Ocorreu um erro no tratamento do XML DE-PARA: getDeParaMap(xmlString, methodName)");
			}
			
			return deParaMap;

		}
		
		private Map<String, Map<String, String>> getServiceDeParaMaps(String xmlString) {
			Map<String, Map<String, String>> serviceDeParaMaps = new HashMap<String, Map<String, String>>();
			
			try {
				// A null string yields an empty map rather than null.
				if(xmlString != null) {
					Document document = XmlUtil.getDocument(xmlString);
					//Seleciona o node service
					Node serviceNode = XmlUtil.selectSingleNode("service", document);
					
					//Seleciona os nodes method
					Node[] methodNodes = XmlUtil.selectNodes("method", serviceNode);
					
					//Salva os atributos e seus valores de cada method do service
					for(int i = 0; i < methodNodes.length; i++) {
						String methodName = XmlUtil.readAttributeString("name", methodNodes[i]);
						//Seleciona o node method
						Node methodNode = XmlUtil.selectSingleNode("method[@name='" + methodName + "']", serviceNode);
	
						Map<String, String> deParaMap = getAttributesValues(methodNode);
						serviceDeParaMaps.put(methodName, deParaMap);
					}
				}
				
			} catch (Exception e) {
				// An exception partway through keeps the methods already added, so the returned
				// map can be partial.
				logger.error("Ocorreu um erro no tratamento do XML DE-PARA: getServiceDeParaMaps(xmlString)");
			}
			
			return serviceDeParaMaps;

		}

		/**
		 * Same walk as the String overload, reading the document from a file; a null file yields
		 * an empty map.
		 */
		private Map<String, Map<String, String>> getServiceDeParaMaps(File xmlFile) {
			Map<String, Map<String, String>> serviceDeParaMaps = new HashMap<String, Map<String, String>>();
			
			try {
				if(xmlFile != null) {
					Document document = XmlUtil.getDocument(xmlFile);
					//Seleciona o node service
					Node serviceNode = XmlUtil.selectSingleNode("service", document);
					
					//Seleciona os nodes method
					Node[] methodNodes = XmlUtil.selectNodes("method", serviceNode);
					
					//Salva os atributos e seus valores de cada method do service
					for(int i = 0; i < methodNodes.length; i++) {
						String methodName = XmlUtil.readAttributeString("name", methodNodes[i]);
						//Seleciona o node method
						Node methodNode = XmlUtil.selectSingleNode("method[@name='" + methodName + "']", serviceNode);
	
						Map<String, String> deParaMap = getAttributesValues(methodNode);
						serviceDeParaMaps.put(methodName, deParaMap);
					}
				}
				
			} catch (Exception e) {
				logger.error("Ocorreu um erro no tratamento do XML DE-PARA: getServiceDeParaMaps(xmlFile)");
			}
			
			return serviceDeParaMaps;

		}

		public Map<String, Map<String, String>> getServiceDeParaMaps() {
			return serviceDeParaMaps;
		}

		/**
		 * When two fields share the same from value, the later one wins; a PortalException
		 * propagates to the caller's catch.
		 */
		private Map<String, String> getAttributesValues(Node methodNode) throws PortalException {
			//Seleciona os nodes field de method
			Node[] fields = XmlUtil.selectNodes("field", methodNode);
			
			Map<String, String> deParaMap = new HashMap<String, String>();
			//Salva os atributos from e to de cada field do method
			for(Node field : fields) {
				String from = XmlUtil.readAttributeString("from", field);
				String to = XmlUtil.readAttributeString("to", field);
				deParaMap.put(from, to);
			}
			return deParaMap;
		}

	}

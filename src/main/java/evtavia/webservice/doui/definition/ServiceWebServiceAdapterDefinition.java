/*
 * Builds the in-memory definition of one service's web service adapter. create loads the stored
 * XML and the de-para text by service id, finds the matching service element, optionally loads a
 * global definition and passes them to the constructor. The constructor reads cookies and value
 * mappings, then builds one source definition per sources/source and one process action definition
 * per processActions/processAction, indexing each by its id attribute. Each child definition
 * receives this instance, the shared cookie definition and the global definition, so the cookie
 * and value mapper fields are set before the child loops run.
 */
package evtavia.webservice.doui.definition;

import java.util.HashMap;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.ValueMapper;
import evtavia.webservice.adapter.WebServiceAdapterConfig;
import evtavia.webservice.adapter.WebServiceAdapterManager;
import evtavia.webservice.adapter.definition.CookieCollectionDefinition;
import evtavia.webservice.adapter.definition.GlobalWebServiceAdapterDefinition;
import evtavia.webservice.adapter.definition.WebServiceXMLAdapter;
import evtavia.webservice.doui.processaction.definition.ProcessActionHandlerWebServiceAdapterDefinition;
import evtavia.webservice.doui.source.definition.SourceWebServiceAdapterDefinition;

public class ServiceWebServiceAdapterDefinition {

    /**
     * Cria uma uma instancia de <code>ServiceWebServiceAdapterDefinition</code> a partir
     * da definicao obtida atraves da WebServiceAdapterConfig do servico.
     *
     * <p>
     * A definicao e procurada no elemento servico. <code>service[@id='serviceId']/</code>
     *
     * <p>
     * Depois de obter o NODE da definicao do servico, cria a instancia da definicao
     * global <code>GlobalWebServiceAdapterDefinition</code>
     * a partir do atributo <code>globalDefinitionFilePath</code>, e por fim cria a
     * propria classe <code>ServiceWebServiceAdapterDefinition</code>.
     */
    public static ServiceWebServiceAdapterDefinition create ( String serviceId )
            throws InvalidConfigurationException, RuntimeException {

        String webServiceAdapterDefinitionString;
        String webServiceAdapterDefinitionFromToString;

        // A missing record becomes InvalidConfigurationException, and any other PortalException is
        // rethrown as an unchecked RuntimeException with the cause attached.
        try {
            WebServiceAdapterConfig webServiceAdapterConfig =
                    new WebServiceAdapterManager().get( serviceId );
            webServiceAdapterDefinitionString = webServiceAdapterConfig.getDefinition();
            webServiceAdapterDefinitionFromToString = webServiceAdapterConfig.getDefinitionFromTo();
        }
        catch( PortalObjectNotFoundException e ) {
            throw new InvalidConfigurationException( "WebServiceAdapter definition of service '" +
                    serviceId + "' was not found in database.", e );
        }
        catch( PortalException e ) {
            throw new RuntimeException( "Error getting WebServiceAdapter definition of service '" +
                    serviceId + "' from the database.", e );
        }

        //Lê a definição como um DOM XML
        Node webServiceAdapterDefinitionNode = XmlUtil.getDocument(
                webServiceAdapterDefinitionString ).getDocumentElement();

        // Encontra o servico, certificando-se que possui um servico definido
        Node serviceDefinitionNode = XmlUtil.selectSingleNode(
                "service[@id='" + serviceId + "']", webServiceAdapterDefinitionNode );

        // The XPath is evaluated relative to the root element, so the service element must be a
        // direct child of it whose id equals serviceId; otherwise creation stops here.
        if( serviceDefinitionNode == null ) {
            throw new InvalidConfigurationException(
                    "The service definition (element service) was not found " +
                    "in the WebServiceAdapter definition of service '" +
                    serviceId + "'." );
        }

        // Stays null when the root has no globalDefinitionFilePath attribute, and the constructor
        // then builds the value mapper with null in place of a global one.
        GlobalWebServiceAdapterDefinition globalWebServiceAdapterDefinition = null;

        // This attribute is read from the root element, not from the service element.
        String globalDefinitionFilePath = XmlUtil.readAttributeString( "globalDefinitionFilePath",
                webServiceAdapterDefinitionNode );

        if( globalDefinitionFilePath != null ) {
            globalWebServiceAdapterDefinition = new GlobalWebServiceAdapterDefinition( globalDefinitionFilePath );
        }

        // The de-para maps are parsed from the separate definitionFromTo string, not from the
        // service element, and are handed unchanged to the new instance.
        Map<String, Map<String,String>> serviceDeParaMaps = new WebServiceXMLAdapter(webServiceAdapterDefinitionFromToString).getServiceDeParaMaps();

        return new ServiceWebServiceAdapterDefinition( serviceDefinitionNode,
                globalWebServiceAdapterDefinition, serviceDeParaMaps );
    }

    /**
     * Source definitions keyed by their id attribute.
     */
    private final Map<String,SourceWebServiceAdapterDefinition> sources = new HashMap<String,SourceWebServiceAdapterDefinition>();
    /**
     * Process action definitions keyed by their id attribute.
     */
    private final Map<String,ProcessActionHandlerWebServiceAdapterDefinition> processActionHandlers = new HashMap<String,ProcessActionHandlerWebServiceAdapterDefinition>();

    /**
     * Built once from the service's cookies element and shared by every source and process action
     * definition created in the constructor.
     */
    private final CookieCollectionDefinition cookies;

    /**
     * Mappings from this service's valueMappings element, built with the global definition's value
     * mapper when a global definition was given.
     */
    private final ValueMapper valueMapper;
    /**
     * Null when the two-argument constructor is used.
     */
    private final Map<String, Map<String,String>> serviceDeParaMaps;

    //========================================================================//
    //                                CONSTRUCTOR
    //========================================================================//

    /**
     * Cria uma definicao de servico a partir do elemento <code><service></code>
     * da configuracao do WebServiceAdapter 
     */
    public ServiceWebServiceAdapterDefinition ( Node definitionNode,
            GlobalWebServiceAdapterDefinition globalWebServiceAdapterDefinition ) throws InvalidConfigurationException {
        // Delegates with null de-para maps, so getServiceDeParaMaps returns null for instances
        // built this way.
        this(definitionNode,globalWebServiceAdapterDefinition,null);
    }

    /**
     * Cria uma definicao de servico a partir do elemento <code><service></code>
     * da configuracao do WebServiceAdapter 
     */
    public ServiceWebServiceAdapterDefinition ( Node definitionNode,
            GlobalWebServiceAdapterDefinition globalWebServiceAdapterDefinition, Map<String, Map<String,String>> serviceDeParaMaps ) throws InvalidConfigurationException {

        // Assigned before the child loops because each child receives this.cookies and a reference
        // to this instance.
        this.cookies = new CookieCollectionDefinition (
                XmlUtil.selectSingleNode( "cookies", definitionNode ) );

        // The global definition is optional; without it the value mapper receives null as its
        // second argument.
        if( globalWebServiceAdapterDefinition != null ) {
            this.valueMapper = new ValueMapper(
                    XmlUtil.selectSingleNode( "valueMappings", definitionNode ),
                    globalWebServiceAdapterDefinition.getValueMapper() );
        }
        else {
            this.valueMapper = new ValueMapper(
                    XmlUtil.selectSingleNode( "valueMappings", definitionNode ),
                    null );
        }

        this.serviceDeParaMaps = serviceDeParaMaps;

        /* Le as definicoes das fontes de dados e dos processActions,
         * la dentro tem as dos parametros, valueMappings, etc..
         */
        String serviceId = XmlUtil.readAttributeString( "id", definitionNode );

        // The service id is read once from the service element and passed to every child. Children
        // are built while this constructor is still running, so the two maps may still be
        // incomplete when a child receives this.
        for ( Node sourceDefinitonNode : XmlUtil.selectNodes(
                "sources/source",
                definitionNode ) ) {

            String sourceId = XmlUtil.readAttributeString( "id", sourceDefinitonNode );

            SourceWebServiceAdapterDefinition sourceWebServiceAdapterDefinition =
                new SourceWebServiceAdapterDefinition( sourceDefinitonNode,
                    this, globalWebServiceAdapterDefinition,
                    sourceId, serviceId, cookies );

            // Duplicate ids overwrite earlier entries, so the last source in document order wins.
            this.sources.put( sourceId, sourceWebServiceAdapterDefinition );
        }

        for ( Node processActionHandlerDefinitonNode : XmlUtil.selectNodes(
                "processActions/processAction",
                definitionNode ) ) {

            String processActionHandlerId = XmlUtil.readAttributeString(
                    "id", processActionHandlerDefinitonNode );

            ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerWebServiceAdapterDefinition =
                new ProcessActionHandlerWebServiceAdapterDefinition(
                    processActionHandlerDefinitonNode,
                    this, globalWebServiceAdapterDefinition,
                    processActionHandlerId, serviceId, cookies );

            // As with sources, the last process action with a given id wins.
            this.processActionHandlers.put( processActionHandlerId, processActionHandlerWebServiceAdapterDefinition );
        }
    }

    //========================================================================//
    //                                INSTANCE METHODS
    //========================================================================//
    /**
     * Retorna um source de dados especifico da definicao
     */
    public SourceWebServiceAdapterDefinition getSource ( String sourceId ) {

        // Returns null for an id that no source defined.
        return this.sources.get( sourceId );
    }

    /**
     * Retorna um processActionHandler especifico da configuracao
     */
    public ProcessActionHandlerWebServiceAdapterDefinition getProcessActionHandler ( String processActionHandlerId ) {

        // Returns null for an id that no process action defined.
        return this.processActionHandlers.get( processActionHandlerId );
    }

    /**
     * Retorna definicao dos DeParas
     */
    public ValueMapper getValueMapper () {

        return this.valueMapper;
    }


    public Map<String,Map<String,String>> getServiceDeParaMaps() {
    	// Returns the same map given at construction, without copying.
    	return this.serviceDeParaMaps;
    }

}

/*
 * Lists plans fetched from a web service in a drop-down selection list inside a portal interface.
 * render and renderBefore branch on the listarPlanos request parameter: a non-empty value hands
 * control to the inherited DOUI rendering, and otherwise the source and controls are built in code
 * inside a portal transaction. initSource and initControls append XML definitions to the
 * interface's controls-definition node and register the resulting source and controls in the
 * DouiContext. renderData then chooses an XSL style and writes a renderData document holding
 * context values followed by the controls' own render data.
 */
package saude.webservice.doui.webserviceinterface;

import lumis.doui.DouiContext;
import lumis.doui.control.ControlFactory;
import lumis.doui.service.DouiServiceInterface;
import lumis.doui.source.Source;
import lumis.doui.source.SourceFactory;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;

/**
 * Consulta os planos na webservice e os exibe em uma lista de seleção
 * 
 */
public class SelectPlanoWebServiceInterface extends DouiServiceInterface {
	/**
	 * A non-empty listarPlanos parameter uses the inherited rendering, and anything else,
	 * including an absent or empty parameter, goes through renderGetPlano.
	 */
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
		try
		{
			if(request.getParameter("listarPlanos")!= null && !request.getParameter("listarPlanos").toString().equals("")){
				super.render(request,response);
			}else{
				
				renderGetPlano(request, response);				
				
			}
		}
		catch (WebServiceFaultNotHandledException e) 
		{
			// With no lumMode cookie, or with lumMode equal to "1", the exception propagates to
			// the portal; any other cookie value lets WebserviceGenericException handle it using
			// the request and response.
			if(request.getCookie("lumMode")==null || request.getCookie("lumMode").getValue().toString().equals("1"))
				throw e;				
			else{
				WebserviceGenericException webserviceGenericException = new WebserviceGenericException(e, request, response);
				webserviceGenericException.exceptionInterface();
			}
		}
		catch (PortalException e) 
		{
			// Uses the same lumMode cookie rule as the web-service fault branch above.
			if(request.getCookie("lumMode")==null || request.getCookie("lumMode").getValue().toString().equals("1"))
				throw e;
			else
			{
				WebserviceGenericException webserviceGenericException = new WebserviceGenericException(e, request, response);
				webserviceGenericException.exceptionInterface();
			}
		}
	}
	/**
	 * Uses the same parameter test as render, but the code path calls renderBeforeGetPlano, which
	 * only builds and renders the definitions.
	 */
	public void renderBefore(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
		if(request.getParameter("listarPlanos")!= null && !request.getParameter("listarPlanos").toString().equals("")){
			super.render(request,response);
		}else{
			renderBeforeGetPlano(request, response);
		}
	}
	
	/**
	 * Builds the source and controls, reads submitted control values, validates them, loads the
	 * sources and renders, all inside one transaction that is committed only if every step
	 * succeeds.
	 */
	public void renderGetPlano(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException{
		try
		{

			ITransaction transaction = PortalTransactionFactory.createTransaction();
			try
			{
				transaction.begin();
				DouiContext douiContext = getContext(request, response, transaction);
				initSource(douiContext);
				initControls(douiContext);
				// Controls are loaded from the request and validated before the sources are
				// loaded. The drop-down's options come from the listarPlanos source, so renderData
				// must run after loadSources.
				douiContext.getControlContainer().loadControlsFromRequest();
				douiContext.getControlContainer().validateControls();
				douiContext.getSourceContainer().loadSources();

				renderData(response, douiContext);

				transaction.commit();
			}
			catch (Exception e)
			{
				// Any failure rolls the transaction back before rethrowing. The finally block
				// disposes of the transaction on both the success path and the failure path.
				transaction.rollback();
				throw e;
			}
			finally
			{
				transaction.dispose();
			}
		}
		catch (PortalException e)
		{
			// A PortalException passes through unchanged, while any other exception is wrapped in
			// UnexpectedException, so callers only see portal exception types.
			throw e;
		}
		catch(Exception e)
		{
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Same transaction pattern as renderGetPlano, but it skips loadControlsFromRequest,
	 * validateControls and loadSources before rendering.
	 */
	public void renderBeforeGetPlano(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException , PortalException {
		try
		{
			ITransaction transaction = PortalTransactionFactory.createTransaction();
			try
			{
				transaction.begin();
				DouiContext douiContext = getContext(request, response, transaction);
				initSource(douiContext);
				initControls(douiContext);

				renderData(response, douiContext);

				transaction.commit();
			}
			catch (Exception e)
			{
				transaction.rollback();
				throw e;
			}
			finally
			{
				transaction.dispose();
			}
		}
		catch (PortalException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new UnexpectedException(e);
		}
	}
	
	/**
	 * The source is declared with id listarPlanos and the fields codigoPlano and nomePlano. It is
	 * appended under the controls-definition node, and the node that XmlUtil returns is passed to
	 * SourceFactory.
	 */
	public void initSource(DouiContext douiContext) throws PortalException{
		StringBuilder sourceXmlString = new StringBuilder();
		sourceXmlString.append("<source id=\"listarPlanos\" className=\"evtavia.webservice.doui.source.WebServiceSource\" readData=\"always\">");
		sourceXmlString.append("<dataProviderClassName>saude.service.common.esquecinaotenhosenha.FaultErrorResponseWebServiceDataProvider</dataProviderClassName>");
		sourceXmlString.append("<fields>");
		sourceXmlString.append("<field id=\"codigoPlano\" />");
		sourceXmlString.append("<field id=\"nomePlano\"  />");
		sourceXmlString.append("</fields>");
		sourceXmlString.append("</source>");
		
		Node sourceNodes = douiContext.getDouiServiceInterfaceDefinition().getControlsDefinitionNode();

		Node sourceNodesCustom = XmlUtil.addNodeFromXmlString(sourceNodes, sourceXmlString.toString());
		Source source = SourceFactory.createSource(sourceNodesCustom, douiContext.getSourceContainer().getSourceContext());
		
		// Registering the source makes the id listarPlanos available to controls that reference
		// it. Both render paths call this method before initControls.
		douiContext.getSourceContainer().addSource(source);

	}
	
	public void initControls(DouiContext douiContext) throws PortalException{
		Node controlsNodeStyle = douiContext.getDouiServiceInterfaceDefinition().getControlsDefinitionNode();
		String interfaceId = douiContext.getRequest().getServiceInterfaceConfig().getId();
		// True when the interface id contains any of the three lumis prefixes. This value is only
		// the default for the appendPortalAdminStyle attribute when that attribute is absent.
		boolean isPortalAdminInterface = interfaceId.indexOf("lumis.service.portalmanagement.") != -1 || interfaceId.indexOf("lumis.service.doui.") != -1 || interfaceId.indexOf("lumis.service.content.") != -1;
		if (controlsNodeStyle != null && XmlUtil.readAttributeBoolean("appendPortalAdminStyle", controlsNodeStyle, isPortalAdminInterface)){
			// Repeats the prefix test, so even when the attribute reads true the admin style
			// control is added only for ids that contain one of those prefixes.
			if(interfaceId.indexOf("lumis.service.portalmanagement.") != -1 || interfaceId.indexOf("lumis.service.doui.") != -1 || interfaceId.indexOf("lumis.service.content.") != -1){
				StringBuilder subControlsXmlString = new StringBuilder();
				subControlsXmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				subControlsXmlString.append("<control type=\"lum_portalAdminStyle\" />");
				XmlUtil.addNodeFromXmlString(controlsNodeStyle, subControlsXmlString.toString());
			}
		}
		StringBuilder controlsXmlString = new StringBuilder();
		
		controlsXmlString.append("<control type=\"lum_form\" id=\"dadosForm\" onEnterRenderAction=\"true\">");
		controlsXmlString.append("<control type=\"lum_div\" id=\"divForm\">");

		// The sourceId value none leaves the selection unbound to a data source. Options come from
		// the listarPlanos source, with nomePlano as the visible text and codigoPlano as the
		// value, plus a leading blank option.
		controlsXmlString.append("<control type=\"lum_dropDownList\" id=\"listarPlanos\" sourceId=\"none\"  optionsSourceId=\"listarPlanos\" textFieldId=\"nomePlano\" valueFieldId=\"codigoPlano\" renderBlankOption=\"true\">");
		// The angle brackets are escaped so the option text renders as <Selecione> instead of
		// being parsed as an XML element.
		controlsXmlString.append("<blankOptionText>&lt;Selecione&gt;</blankOptionText>");		
		controlsXmlString.append("</control>");
		
		// Bound to the same listarPlanos source as the drop-down's options.
		controlsXmlString.append("<control  type=\"saude_faultError\" className=\"saude.doui.control.FaultErrorControl\"  sourceId=\"listarPlanos\" id=\"faultError\"/>");
		
		controlsXmlString.append("</control>");
		
		controlsXmlString.append("</control>");

		Node controlsNodes = douiContext.getDouiServiceInterfaceDefinition().getControlsDefinitionNode();
		Node controlsNodesCustom = XmlUtil.addNodeFromXmlString(controlsNodes, controlsXmlString.toString());
		
		// Builds the whole form tree, meaning the form, the div and both child controls, into the
		// control container with no parent control.
		ControlFactory.createControl(controlsNodesCustom, douiContext.getControlContainer(), null);

		// An error summary popup is added only when the container does not already hold one, so a
		// repeated call does not create a second summary.
		if (douiContext.getControlContainer().getErrorSummaryControl() == null)
		{
			StringBuilder subControlsXmlString = new StringBuilder();
			subControlsXmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			subControlsXmlString.append("<control type=\"lum_errorSummary\" id=\"lum_errorSummary\" sourceId=\"none\" show=\"popup\"/>");
			
			
			Node controlsNodeSummaryError = douiContext.getDouiServiceInterfaceDefinition().getControlsDefinitionNode();
			
			Node errorSummaryNode = XmlUtil.addNodeFromXmlString(controlsNodeSummaryError, subControlsXmlString.toString());
			
			ControlFactory.createControl(errorSummaryNode, douiContext.getControlContainer(), null);
		}		
	}
	
	//Escreve o XML de renderização da interface com o estilo escolhido conforme o parâmetro listarPlanos
	protected void renderData(IServiceInterfaceRenderResponse response, DouiContext douiContext) throws PortalException
	{
		try
		{
			
			// For example, listarPlanos=5 applies style 2 with getDefaultStyle(), while a missing
			// or empty parameter applies style 3 with the selecionarPlano.xsl path.
			if(douiContext.getRequest().getParameter("listarPlanos")!= null && !douiContext.getRequest().getParameter("listarPlanos").toString().equals("")){				
				response.applyStyle(2, getDefaultStyle()); 
			}else{
				response.applyStyle(3, "saude/service/common/interfacesdinamicas/style/selecionarPlano.xsl");
			}
			
			StringBuilder renderData = new StringBuilder();
			renderData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><renderData>");
			renderData.append("<douiContext>");
			// String values taken from the request, session and user are passed through
			// XmlUtil.encodeXml. The flags, debug level, layout type and render mode are appended
			// without encoding.
			renderData.append("<isPrinting>" + Boolean.toString(douiContext.getRenderRequest().isPrinting()) + "</isPrinting>");
			renderData.append("<locale>" + XmlUtil.encodeXml(douiContext.getRequest().getSessionConfig().getLocale().toString()) + "</locale>");
			renderData.append("<serviceInstanceId>" + XmlUtil.encodeXml(douiContext.getRequest().getServiceInstanceConfig().getId()) + "</serviceInstanceId>");
			renderData.append("<serviceInterfaceInstanceId>" + XmlUtil.encodeXml(douiContext.getRequest().getServiceInterfaceInstanceId()) + "</serviceInterfaceInstanceId>");
			renderData.append("<serviceInstanceDebugLevel>" + douiContext.getRequest().getServiceInstanceDebugLevel() + "</serviceInstanceDebugLevel>");
			renderData.append("<pageId>" + XmlUtil.encodeXml(douiContext.getRequest().getPageConfig().getId()) + "</pageId>");
			renderData.append("<pageLayout><type>" + ManagerFactory.getPageManager().getLayoutType(SessionConfig.getCurrentSessionConfig(), douiContext.getRequest().getPageConfig(), douiContext.getTransaction()) + "</type></pageLayout>");
			renderData.append("<renderMode>" + douiContext.getRequest().getMode() + "</renderMode>");
			renderData.append("<channelId>" + XmlUtil.encodeXml(douiContext.getRequest().getPageConfig().getChannelId()) + "</channelId>");
			// Loads the current session user's record within the same transaction to fill in the
			// name, email and login elements.
			UserConfig userConfig = ManagerFactory.getUserManager().get(douiContext.getRequest().getSessionConfig(), douiContext.getRequest().getSessionConfig().getUserId(), douiContext.getTransaction());
			renderData.append("<userId>" + XmlUtil.encodeXml(douiContext.getRequest().getSessionConfig().getUserId()) + "</userId>");
			renderData.append("<userName>" + XmlUtil.encodeXml(userConfig.getFullName()) + "</userName>");
			renderData.append("<userEmail>" + XmlUtil.encodeXml(userConfig.getEmail()) + "</userEmail>");
			renderData.append("<userLogin>" + XmlUtil.encodeXml(userConfig.getLogin()) + "</userLogin>");
			renderData.append("</douiContext>");
			
			// The controls' render data follows the douiContext element inside the renderData root
			// that the XSL style receives.
			renderData.append(douiContext.getControlContainer().getRenderData());
			renderData.append("</renderData>");
			// The complete document is built in memory and written to the response in a single
			// write.
			response.getWriter().write(renderData.toString());
		}
		catch (PortalException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Non-portal exceptions, such as writer errors, are wrapped in UnexpectedException.
			throw new UnexpectedException(e);
		}
	}
}

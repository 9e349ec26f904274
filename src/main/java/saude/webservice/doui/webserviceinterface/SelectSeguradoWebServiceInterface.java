/*
 * Serves a DOUI interface for picking a segurado. When the application-scope portlet session holds
 * no user code, or an empty one, render, renderBefore and processAction bypass the inherited DOUI
 * flow. Instead they build the listaBeneficiariosEmpresa web service source, a search form and the
 * alterarcodigosegurado process actions in code, inside a portal transaction. Otherwise they defer
 * to DouiServiceInterface. initSource is always called before initControls, so the source the
 * controls name is already registered when they are created. renderData writes the context XML
 * that the selected stylesheet transforms.
 */
package saude.webservice.doui.webserviceinterface;

import javax.portlet.PortletSession;

import lumis.doui.DouiContext;
import lumis.doui.control.ControlFactory;
import lumis.doui.service.DouiServiceInterface;
import lumis.doui.source.Source;
import lumis.doui.source.SourceFactory;
import lumis.portal.PortalException;
import lumis.portal.PortalStringResource;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceActionRequest;
import lumis.portal.serviceinterface.IServiceInterfaceActionResponse;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import saude.service.common.user.AbstractUser;

import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;

/**
 * Select Segurado
 */
public class SelectSeguradoWebServiceInterface extends DouiServiceInterface {
	/** {@inheritDoc} */
	@Override
	public void render(IServiceInterfaceRenderRequest request,
			IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
		// Without a user code, the custom renderGetSession flow replaces the inherited render.
		// Faults from either flow are caught below. When the lumMode cookie exists with a value
		// other than "1", WebserviceGenericException turns them into the error interface. With no
		// cookie, or with the value "1", they are rethrown.
		try {
			// The user code counts as missing when the attribute is absent or its toString is the
			// empty string; renderBefore, processAction and renderData repeat the same test.
			if (request.getPortletSession().getAttribute(
					AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME,
					PortletSession.APPLICATION_SCOPE) == null || request.getPortletSession().getAttribute(
							AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME,
							PortletSession.APPLICATION_SCOPE).toString().equals("") ) {

				this.renderGetSession(request, response);
			} else {
				super.render(request, response);
			}
		} catch (WebServiceFaultNotHandledException e) {
			// Unlike WebServiceGenericInterface, a missing lumMode cookie falls to the else branch
			// here and the exception is rethrown.
			if ((request.getCookie("lumMode") != null)
					&& !request.getCookie("lumMode").getValue().toString()
							.equals("1")) {

				WebserviceGenericException webserviceGenericException = new WebserviceGenericException(
						e, request, response);
				webserviceGenericException.exceptionInterface();
			} else {
				throw e;
			}
		} catch (PortalException e) {
			if ((request.getCookie("lumMode") != null)
					&& !request.getCookie("lumMode").getValue().toString()
							.equals("1")) {

				WebserviceGenericException webserviceGenericException = new WebserviceGenericException(
						e, request, response);
				webserviceGenericException.exceptionInterface();
			} else {
				throw e;
			}
		}
	}

	/** {@inheritDoc} */
	public void renderBefore(IServiceInterfaceRenderRequest request,
			IServiceInterfaceRenderResponse response)
			throws ServiceInterfaceException, PortalException {

		// Without a user code, only the definition-building steps run before rendering; no control
		// values are read from the request at this stage.
		if (request.getPortletSession().getAttribute(
				AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME,
				PortletSession.APPLICATION_SCOPE) == null || request.getPortletSession().getAttribute(
						AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME,
						PortletSession.APPLICATION_SCOPE).toString().equals("") ) {
			this.renderBeforeGetSession(request, response);
		} else {
			super.renderBefore(request, response);
		}
	}

	/** {@inheritDoc} */
	public void processAction(IServiceInterfaceActionRequest request,
			IServiceInterfaceActionResponse response)
			throws ServiceInterfaceException, PortalException {

		// Without a user code, actions go through processActionGetSession, which makes sure the
		// alterarcodigosegurado handlers are registered before processing.
		if (request.getPortletSession().getAttribute(
				AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME,
				PortletSession.APPLICATION_SCOPE) == null || request.getPortletSession().getAttribute(
						AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME,
						PortletSession.APPLICATION_SCOPE).toString().equals("") ) {
			this.processActionGetSession(request, response);
		} else {
			super.processAction(request, response);
		}
	}

	/**
	 * 
	 * @param request
	 * @param response
	 * @throws ServiceInterfaceException
	 * @throws PortalException
	 */
	public void renderGetSession(IServiceInterfaceRenderRequest request,
			IServiceInterfaceRenderResponse response)
			throws ServiceInterfaceException, PortalException {
		// Runs the whole render inside one portal transaction: build the source and controls, read
		// and validate control values from the request, load sources, write render data, then
		// commit. Any failure rolls back and propagates, so the portal shows its error screen.
		// Exceptions that are not PortalException are wrapped in UnexpectedException.
		try {
			ITransaction transaction = PortalTransactionFactory
					.createTransaction();
			try {
				/* Begin transaction */
				transaction.begin();

				/*
				 * Inicialization DOUI Context, Source, Control and
				 * ProcessAction
				 */
				DouiContext douiContext = this.getContext(request, response,
						transaction);

				this.initSource(douiContext);
				this.initControls(douiContext);

				/* Execute DOUI logic */
				douiContext.getControlContainer().loadControlsFromRequest();
				// The validation result is not checked while rendering; sources are loaded either
				// way.
				douiContext.getControlContainer().validateControls();
				douiContext.getSourceContainer().loadSources();

				/* Generate xml for XSLT transform */
				this.renderData(response, douiContext);

				/* Commit transaction */
				transaction.commit();
			} catch (Exception e) {
				/* Rollback transaction */
				transaction.rollback();

				/* Throw exception to generate error screen */
				throw e;
			} finally {
				/* Dispose transaction */
				transaction.dispose();
			}
		} catch (PortalException e) {
			/* Relaunch Portal exception */
			throw e;
		} catch (final Exception e) {
			throw new UnexpectedException(e);
		}

	}

	/**
	 * 
	 * @param request
	 * @param response
	 * @throws ServiceInterfaceException
	 * @throws PortalException
	 */
	public void renderBeforeGetSession(IServiceInterfaceRenderRequest request,
			IServiceInterfaceRenderResponse response)
			throws ServiceInterfaceException, PortalException {
		// Uses the same transaction pattern as renderGetSession, but only builds the source and
		// controls and writes render data. Request values are not loaded, validated or read into
		// sources here.
		try {
			ITransaction transaction = PortalTransactionFactory
					.createTransaction();
			try {
				/* Begin transaction */
				transaction.begin();

				/*
				 * Inicialization DOUI Context, Source, Control and
				 * ProcessAction
				 */
				DouiContext douiContext = this.getContext(request, response,
						transaction);

				this.initSource(douiContext);
				this.initControls(douiContext);

				/* Generate xml for XSLT transform */
				this.renderData(response, douiContext);

				/* Commit transaction */
				transaction.commit();
			} catch (Exception e) {
				/* Rollback transaction */
				transaction.rollback();

				/* Throw exception to generate error screen */
				throw e;
			} finally {
				/* Dispose transaction */
				transaction.dispose();
			}
		} catch (PortalException e) {
			/* Relaunch Portal exception */
			throw e;
		} catch (final Exception e) {
			throw new UnexpectedException(e);
		}

	}

	/**
	 * 
	 * @param request
	 * @param response
	 * @throws ServiceInterfaceException
	 * @throws PortalException
	 */
	public void processActionGetSession(
			IServiceInterfaceActionRequest request,
			IServiceInterfaceActionResponse response)
			throws ServiceInterfaceException, PortalException {
		// Unlike the render flows, failures inside the transaction are not rethrown. After
		// rollback they are reported through the doui_error render parameter, together with the
		// original request parameters. Only exceptions raised outside that inner block propagate,
		// such as from creating the transaction or from rollback.
		try {

			ITransaction transaction = PortalTransactionFactory
					.createTransaction();
			try {
				/* Begin transaction */
				transaction.begin();

				/*
				 * Inicialization DOUI Context, Source, Control and
				 * ProcessAction
				 */
				DouiContext douiContext = this.getContext(request, response,
						transaction);

				this.initSource(douiContext);
				// Read before initControls, because initControls appends a processActions element
				// to the definition when none exists; this way the flag reflects the definition as
				// configured.
				boolean processActionsDefined = douiContext
						.getDouiServiceInterfaceDefinition()
						.getProcessActionsDefinitionNode() != null;
				this.initControls(douiContext);

				/* Execute DOUI logic */
				douiContext.getControlContainer().loadControlsFromRequest();
				boolean isValid = douiContext.getControlContainer()
						.validateControls();

				/* Execute ProcessAction */
				if (isValid) {
					StringBuilder processActionXmlString = null;

					/*
					 * Obtain current ProcessAction definition for inject custom
					 * processAction
					 */
					Node processActionNodes = douiContext
							.getDouiServiceInterfaceDefinition()
							.getProcessActionsDefinitionNode();

					// When the configured definition had no process actions, initControls only
					// wrote them into the definition XML and did not register them with the
					// container. So both handlers are registered here before processActions runs.
					if (!processActionsDefined) {
					processActionXmlString = new StringBuilder();
					processActionXmlString
							.append("<processAction id=\"alterarcodigosegurado\" type=\"generic\" className=\"saude.service.empresa.informacaocadastral.AlterarCodigoSeguradoProcessActionHandler\"/>");
					Node processActionNodesCustom = XmlUtil.addNodeFromXmlString(
							processActionNodes, processActionXmlString
									.toString());

					douiContext
					.getProcessActionContainer()
					.addProcessActionNode(processActionNodesCustom);

					processActionXmlString = new StringBuilder();
					processActionXmlString
							.append("<processAction id=\"alterarcodigosegurado\" type=\"generic\" className=\"saude.service.common.header.ClearCacheProcessActionHandler\" />");
					processActionNodesCustom = XmlUtil.addNodeFromXmlString(
							processActionNodes, processActionXmlString
									.toString());

					/*
					 * Add new processAction definitions to current
					 * processAction
					 */
					douiContext.getProcessActionContainer()
							.addProcessActionNode(processActionNodesCustom);
					}

					/* Execute process action */
					douiContext.getProcessActionContainer().processActions();

				} else {
					/* Configure state when data is invalid */
					response.setRenderParameters(request.getParameterMap());
					// With invalid input no handler runs; the submitted parameters are carried to
					// the render phase along with doui_validate=true.
					response.setRenderParameter("doui_validate", "true");
				}

				/* Commit transaction */
				transaction.commit();
			} catch (Exception e) {
				/* Rollback transaction */
				transaction.rollback();

				/* Set parameter for render error screen */
				response.setRenderParameters(request.getParameterMap());

				// PortalException messages are passed on as they are. For other exceptions, a null
				// or empty message is replaced by the localized STR_UNEXPECTED_EXCEPTION text, so
				// doui_error still gets a message.
				if (e instanceof PortalException) {
					response.setRenderParameter("doui_error", e
							.getLocalizedMessage());
				} else {
					String msg = e.getLocalizedMessage();
					if ((msg == null) || (msg.length() == 0)) {
						msg = ManagerFactory.getLocalizationManager()
								.localize("STR_UNEXPECTED_EXCEPTION",
										new PortalStringResource());
					}
					response.setRenderParameter("doui_error", msg);
				}
			} finally {
				/* Dispose transaction */
				transaction.dispose();
			}
		} catch (PortalException e) {
			/* Relaunch Portal exception */
			throw e;
		} catch (final Exception e) {
			throw new UnexpectedException(e);
		}

	}

	/**
	 * 
	 * @param douiContext
	 * @throws PortalException
	 */
	public void initSource(DouiContext douiContext) throws PortalException {

		// Builds the listaBeneficiariosEmpresa web service source in code, with its data provider
		// class and four fields. One of those fields, entradaBusca, is fed by the text input
		// entradaBuscaDimanic through setSourceParameter in initControls.
		StringBuilder sourceXmlString = null;

		sourceXmlString = new StringBuilder();
		sourceXmlString
				.append("<source id=\"listaBeneficiariosEmpresa\" className=\"evtavia.webservice.doui.source.WebServiceSource\" readData=\"always\" >");
		sourceXmlString
				.append("<dataProviderClassName>saude.service.common.esquecinaotenhosenha.FaultErrorResponseWebServiceDataProvider</dataProviderClassName>");
		sourceXmlString.append("<fields>");

		sourceXmlString.append("<field id=\"entradaBusca\" />");
		sourceXmlString.append("<field id=\"codigoFull\" />");
		sourceXmlString.append("<field id=\"codigoFullExib\" />");
		sourceXmlString.append("<field id=\"nomeBeneficiario\" />");

		sourceXmlString.append("</fields>");
		sourceXmlString.append("</source>");

		/*
		 * Obtain current Source definition for inject custom source
		 * configuration
		 */
		Node sourceNodes = douiContext.getDouiServiceInterfaceDefinition()
				.getControlsDefinitionNode();

		// The element is appended under the controls definition node of this interface's
		// definition. The node returned is what SourceFactory turns into the Source added to the
		// source container.
		Node sourceNodesCustom = XmlUtil.addNodeFromXmlString(sourceNodes,
				sourceXmlString.toString());

		/*
		 * Convert xml to source object definition
		 */
        Source source = SourceFactory.createSource(sourceNodesCustom, 
				douiContext.getSourceContainer().getSourceContext());
        
		douiContext.getSourceContainer().addSource(source);
	}

	/**
	 * 
	 * @param douiContext
	 * @throws PortalException
	 */
	public void initControls(DouiContext douiContext) throws PortalException {

		/*
		 * Obtain current Control definition for inject custom styles
		 * configuration
		 */
		Node controlsNodeStyle = douiContext.getDouiServiceInterfaceDefinition()
				.getControlsDefinitionNode();

		// An interface id containing any of the three lumis.service prefixes counts as a portal
		// administration interface; the result only serves as the default for the
		// appendPortalAdminStyle attribute.
		String interfaceId = douiContext.getRequest().getServiceInterfaceConfig()
				.getId();
		boolean isPortalAdminInterface = (interfaceId
				.indexOf("lumis.service.portalmanagement.") != -1)
				|| (interfaceId.indexOf("lumis.service.doui.") != -1)
				|| (interfaceId.indexOf("lumis.service.content.") != -1);

		/* Apply portal style for configuration interfaces */
		if (controlsNodeStyle != null)
			if (XmlUtil
					.readAttributeBoolean("appendPortalAdminStyle",
							controlsNodeStyle, isPortalAdminInterface))
				if ((interfaceId
						.indexOf("lumis.service.portalmanagement.") != -1)
						|| (interfaceId.indexOf("lumis.service.doui.") != -1)
						|| (interfaceId
								.indexOf("lumis.service.content.") != -1)) {

					// Reached only when the controls node exists, appendPortalAdminStyle (which
					// defaults to the prefix test) is true, and the id also matches a prefix. For
					// example, id lumis.service.doui.x without the attribute adds the style
					// control. Id saude.x with appendPortalAdminStyle=true adds nothing, because
					// the prefix test fails.
					StringBuilder subControlsXmlString = new StringBuilder();
					subControlsXmlString
							.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					subControlsXmlString
							.append("<control type=\"lum_portalAdminStyle\" />");
					XmlUtil.addNodeFromXmlString(controlsNodeStyle,
							subControlsXmlString.toString());
				}

		// Cria um form para armazenar os controles
		StringBuilder controlsXmlString = new StringBuilder();
		// The form wraps every control of this interface; the two closing tags at the end close
		// the lum_div opened below and then this form.
		controlsXmlString.append("<control type=\"lum_form\" onEnterRenderAction=\"true\">");

		// The hidden inputs reach the process action under the parameter names
		// familiaBeneficiarios and familiaBeneficiariosExib.
		controlsXmlString.append("<control type=\"lum_inputHidden\" id=\"seguradoSelecionadoBuscaDimanic\" sourceId=\"none\" processActionParameterName=\"familiaBeneficiarios\" />");
		controlsXmlString.append("<control type=\"lum_inputHidden\" id=\"seguradoSelecionadoBuscaDimanicExib\" sourceId=\"none\" processActionParameterName=\"familiaBeneficiariosExib\" />");

		controlsXmlString.append("<control type=\"lum_div\">");

		// Both radio buttons share the group procurarPorDimanic, so only one of the values 1 or 2
		// is submitted.
		controlsXmlString.append("<control type=\"lum_radioButton\" id=\"porNomeDimanic\" ");
		controlsXmlString.append("	name=\"procurarPorDimanic\" ");
		controlsXmlString.append("	value=\"1\" ");
		controlsXmlString.append("	groupName=\"procurarPorDimanic\" ");
		controlsXmlString.append("	sourceId=\"none\"  />");
		
		controlsXmlString.append("<control type=\"lum_radioButton\" id=\"porCodigoDimanic\" ");
		controlsXmlString.append("	name=\"procurarPorDimanic\" ");
		controlsXmlString.append("	value=\"2\" ");
		controlsXmlString.append("	groupName=\"procurarPorDimanic\" ");
		controlsXmlString.append("	sourceId=\"none\"  />");
		
		controlsXmlString.append("<control type=\"lum_inputText\" id=\"entradaBuscaDimanic\" sourceId=\"none\">");
		controlsXmlString.append("<setSourceParameter sourceId=\"listaBeneficiariosEmpresa\" parameterName=\"entradaBusca\" />");
		controlsXmlString.append("</control>");
		
		// The search button issues a render action rather than a process action.
		// btnSetaSeguradoDimanic triggers process action alterarcodigosegurado, whose handlers are
		// added at the end of this method.
		controlsXmlString
				.append("<control type=\"lum_button\" id=\"btnSearchDimanic\" text=\"Buscar\" sourceId=\"none\">");
		controlsXmlString.append("<onClick type=\"renderAction\" />");
		controlsXmlString.append("</control>");

		controlsXmlString
				.append("<control type=\"lum_button\" id=\"btnSetaSeguradoDimanic\" text=\"ProcessAction\" sourceId=\"none\">");
		controlsXmlString
				.append("<onClick type=\"processAction\" processActionId=\"alterarcodigosegurado\" />");
		controlsXmlString.append("</control >");

		// Both the fault error control and the tabular data list are bound to the
		// listaBeneficiariosEmpresa source created in initSource.
		controlsXmlString.append("<control type=\"saude_faultError\" className=\"saude.doui.control.FaultErrorControl\"  sourceId=\"listaBeneficiariosEmpresa\" id=\"faultError\"/>");

		controlsXmlString
				.append("<control id=\"listaBeneficiariosEmpresa\" type=\"lum_tabularData\" sourceId=\"listaBeneficiariosEmpresa\" />");

		controlsXmlString.append("</control>");
		controlsXmlString.append("</control>");

		/*
		 * Obtain current Control definition for inject custom controls
		 * configuration
		 */
		Node controlsNodes = douiContext.getDouiServiceInterfaceDefinition()
				.getControlsDefinitionNode();

		// The whole form subtree is parsed and appended in one call, and ControlFactory builds its
		// controls into the container with no parent control.
		Node controlsNodesCustom = XmlUtil.addNodeFromXmlString(controlsNodes,
				controlsXmlString.toString());

		/*
		 * Convert xml to control object definition
		 */
		ControlFactory.createControl(controlsNodesCustom, douiContext.getControlContainer(),
				null);

		/*
		 * Add new Control error summary automatic
		 */
		if (douiContext.getControlContainer().getErrorSummaryControl() == null) {
			// A popup error summary is added only when the container has none, so a configured
			// summary is kept.
			StringBuilder subControlsXmlString = new StringBuilder();
			subControlsXmlString
					.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			subControlsXmlString
					.append("<control type=\"lum_errorSummary\" id=\"lum_errorSummary\" ");
			subControlsXmlString.append("sourceId=\"none\" ");
			subControlsXmlString.append("show=\"popup\"/>");

			/*
			 * Obtain current Control definition for inject the error summary
			 */
			Node controlsNodeSummaryError = douiContext
					.getDouiServiceInterfaceDefinition()
					.getControlsDefinitionNode();
			Node errorSummaryNode = XmlUtil
					.addNodeFromXmlString(controlsNodeSummaryError,
							subControlsXmlString.toString());
			ControlFactory.createControl(errorSummaryNode, douiContext
					.getControlContainer(), null);
		}

		/*
		 * Add new processAction definitions to current processAction
		 */
		StringBuilder processActionXmlString = null;

		/*
		 * Obtain current ProcessAction definition for inject custom processAction
		 */
		Node processActionNodes = douiContext
				.getDouiServiceInterfaceDefinition()
				.getProcessActionsDefinitionNode();

		// Without an existing processActions element, a new one holding both handlers is appended
		// to the parent of the controls definition node. This branch only changes the definition
		// XML and does not call addProcessActionNode. With an existing element, each handler is
		// appended to it and also registered with the process action container. Both handlers use
		// the id alterarcodigosegurado.
		if (processActionNodes == null) {
			Node serviceInterfaceDouiDefinitionNode = douiContext
					.getDouiServiceInterfaceDefinition()
					.getControlsDefinitionNode().getParentNode();

			processActionXmlString = new StringBuilder();
			processActionXmlString.append("<processActions>");
			processActionXmlString
					.append("<processAction id=\"alterarcodigosegurado\" type=\"generic\" className=\"saude.service.empresa.informacaocadastral.AlterarCodigoSeguradoProcessActionHandler\"/>");
			processActionXmlString
					.append("<processAction id=\"alterarcodigosegurado\" type=\"generic\" className=\"saude.service.common.header.ClearCacheProcessActionHandler\" />");
			processActionXmlString.append("</processActions>");

			XmlUtil.addNodeFromXmlString(serviceInterfaceDouiDefinitionNode,
					processActionXmlString.toString());
		} else {
			processActionXmlString = new StringBuilder();
			processActionXmlString
					.append("<processAction id=\"alterarcodigosegurado\" type=\"generic\" className=\"saude.service.empresa.informacaocadastral.AlterarCodigoSeguradoProcessActionHandler\"/>");
			Node processActionNodesCustom = XmlUtil.addNodeFromXmlString(
					processActionNodes, processActionXmlString.toString());
			douiContext.getProcessActionContainer().addProcessActionNode(
					processActionNodesCustom);
			
			processActionXmlString = new StringBuilder();
			processActionXmlString
					.append("<processAction id=\"alterarcodigosegurado\" type=\"generic\" className=\"saude.service.common.header.ClearCacheProcessActionHandler\" />");
			processActionNodesCustom = XmlUtil.addNodeFromXmlString(
					processActionNodes, processActionXmlString.toString());
			douiContext.getProcessActionContainer().addProcessActionNode(
					processActionNodesCustom);
		}

	}

	/** {@inheritDoc} */
	@Override
	 protected void renderData(IServiceInterfaceRenderResponse response,
	 DouiContext douiContext) throws PortalException {
	 try {
		 
		 // With a user code in the session, the interface's default style is applied with argument
		 // 2. Without one, the selecionarSegurado.xsl stylesheet is applied with argument 3.
		 // renderGetSession and renderBeforeGetSession reach this method without a user code.
		 if (douiContext.getRequest().getPortletSession().getAttribute(
					AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME,
					PortletSession.APPLICATION_SCOPE) != null && !douiContext.getRequest().getPortletSession().getAttribute(
							AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME,
							PortletSession.APPLICATION_SCOPE).toString().equals("") ) {
			 
			 response.applyStyle(2, this.getDefaultStyle());
		 } else{
			 
			 response.applyStyle(3,
				 "saude/service/common/interfacesdinamicas/style/selecionarSegurado.xsl");
			 
		 }
		 
		// Values from the request, page and user are XML-encoded before insertion; isPrinting, the
		// debug level, the layout type and the render mode are appended as they are.
		StringBuilder renderData = new StringBuilder();
		renderData
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><renderData>");
		renderData.append("<douiContext>");
		renderData.append("<isPrinting>"
				+ Boolean.toString(douiContext.getRenderRequest()
						.isPrinting()) + "</isPrinting>");
		renderData.append("<locale>"
				+ XmlUtil.encodeXml(douiContext.getRequest()
						.getSessionConfig().getLocale().toString())
				+ "</locale>");
		renderData.append("<serviceInstanceId>"
				+ XmlUtil.encodeXml(douiContext.getRequest()
						.getServiceInstanceConfig().getId())
				+ "</serviceInstanceId>");
		renderData.append("<serviceInterfaceInstanceId>"
				+ XmlUtil.encodeXml(douiContext.getRequest()
						.getServiceInterfaceInstanceId())
				+ "</serviceInterfaceInstanceId>");
		renderData.append("<serviceInstanceDebugLevel>"
				+ douiContext.getRequest().getServiceInstanceDebugLevel()
				+ "</serviceInstanceDebugLevel>");
		renderData.append("<pageId>"
				+ XmlUtil.encodeXml(douiContext.getRequest().getPageConfig()
						.getId()) + "</pageId>");
		renderData.append("<pageLayout><type>"
				+ ManagerFactory.getPageManager().getLayoutType(
						SessionConfig.getCurrentSessionConfig(),
						douiContext.getRequest().getPageConfig(),
						douiContext.getTransaction())
				+ "</type></pageLayout>");
		renderData.append("<renderMode>"
				+ douiContext.getRequest().getMode() + "</renderMode>");
		renderData.append("<channelId>"
				+ XmlUtil.encodeXml(douiContext.getRequest().getPageConfig()
						.getChannelId()) + "</channelId>");
		// The session user's full name, email and login come from the user manager within the same
		// DOUI transaction.
		UserConfig userConfig = ManagerFactory.getUserManager().get(
				douiContext.getRequest().getSessionConfig(),
				douiContext.getRequest().getSessionConfig().getUserId(),
				douiContext.getTransaction());
		renderData.append("<userId>"
				+ XmlUtil.encodeXml(douiContext.getRequest()
						.getSessionConfig().getUserId()) + "</userId>");
		renderData.append("<userName>"
				+ XmlUtil.encodeXml(userConfig.getFullName()) + "</userName>");
		renderData.append("<userEmail>"
				+ XmlUtil.encodeXml(userConfig.getEmail()) + "</userEmail>");
		renderData.append("<userLogin>"
				+ XmlUtil.encodeXml(userConfig.getLogin()) + "</userLogin>");
		renderData.append("</douiContext>");

		/* Append data configured on Render Tag */
		renderData.append(douiContext.getControlContainer().getRenderData());

		// The document is closed after the control container's render data and written in one
		// call, for the stylesheet applied above.
		renderData.append("</renderData>");

		response.getWriter().write(
				renderData.toString());
	} catch (final PortalException e) {
	 throw e;
	 } catch (final Exception e) {
	 throw new UnexpectedException(e);
	 }
	 }
}

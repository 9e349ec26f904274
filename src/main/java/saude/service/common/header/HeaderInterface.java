/*
 * Renders the header interface, built on the web service generic interface, and caches its
 * finished HTML per user session. On each render the cache is checked by session id: a hit is
 * written straight to the response, and a miss goes through the superclass render. renderData
 * assembles an XML document of page, session and user data followed by the controls' render data.
 * It transforms that document with the instance's configured XSL under a lock on the class object,
 * then caches the HTML and writes it. Persistence of a HeaderInterface instance is what makes
 * HeaderObserver clear this cache.
 */
package saude.service.common.header;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.serviceinterface.style.impl.xsl.XslStyle;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.XmlUtil;

import saude.webservice.doui.webserviceinterface.WebServiceGenericInterface;

/**
 * Customização da interface de header.
 * O HTML renderizado é armazenado em cache por sessão de usuário
 * através da classe InterfaceHeaderCacheManager.
 */
public class HeaderInterface extends WebServiceGenericInterface
{
	/**
	 * Cache keyed by user session id, since the generated HTML includes the signed-in user's name,
	 * e-mail and login.
	 */
	private InterfaceHeaderCacheManager interfaceHeaderCacheManager = new InterfaceHeaderCacheManager();

	/**
	 * Faz o render da interface a partir do cache se houver, porem, se nao 
	 * houver cache, o super.render eh chamado.
	 */
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException 
	{
		SessionConfig currentSessionConfig = SessionConfig.getCurrentSessionConfig();			
		
		// A null value means a cache miss; entries are stored only by renderData in this class, so
		// each session's first render builds the HTML.
		String header = this.interfaceHeaderCacheManager.getHeaderCache(currentSessionConfig.getUserSessionId());
		
		if(header == null){
	 		super.render(request, response);
		}else{
			try{
				// A hit is written as-is: the string is the transformed HTML, so no style is
				// applied on this path.
				response.getWriter().write(header);
				
			} catch (IOException e){
				throw new PortalException("Couldn't write to response.", e);
			}
		}	
	}
	
	/**
     * Render interface data.
     * Sobrescrita para atualizar cache.
     * 
     * @param response IServiceInterfaceRenderResponse
     * @param douiContext DouiContext
     * @throws PortalException
     */
    @Override
    protected void renderData(IServiceInterfaceRenderResponse response, DouiContext douiContext) throws PortalException
    {
        try
        {
        	
            response.applyStyle(2, this.getDefaultStyle());

            StringBuilder renderData = new StringBuilder();
            renderData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><renderData>");
            renderData.append("<douiContext>");
            // Boolean and numeric values are written raw, while every string value is escaped with
            // XmlUtil.encodeXml so the document stays parseable.
            renderData.append("<isPrinting>" + Boolean.toString(douiContext.getRenderRequest().isPrinting()) + "</isPrinting>");
            renderData.append("<locale>" + XmlUtil.encodeXml(douiContext.getRequest().getSessionConfig().getLocale().toString()) + "</locale>");
            renderData.append("<serviceInstanceId>" + XmlUtil.encodeXml(douiContext.getRequest().getServiceInstanceConfig().getId()) + "</serviceInstanceId>");
            renderData.append("<serviceInterfaceInstanceId>" + XmlUtil.encodeXml(douiContext.getRequest().getServiceInterfaceInstanceId()) + "</serviceInterfaceInstanceId>");
            renderData.append("<serviceInstanceDebugLevel>" + douiContext.getRequest().getServiceInstanceDebugLevel() + "</serviceInstanceDebugLevel>");
            renderData.append("<pageId>" + XmlUtil.encodeXml(douiContext.getRequest().getPageConfig().getId()) + "</pageId>");
            renderData.append("<pageLayout><type>" + ManagerFactory.getPageManager().getLayoutType(SessionConfig.getCurrentSessionConfig(), douiContext.getRequest().getPageConfig(), douiContext.getTransaction()) + "</type></pageLayout>");
            renderData.append("<renderMode>" + douiContext.getRequest().getMode() + "</renderMode>");
            renderData.append("<channelId>" + XmlUtil.encodeXml(douiContext.getRequest().getPageConfig().getChannelId()) + "</channelId>");
            
            // The user record is fetched with the session's user id in the DOUI transaction and
            // supplies the name, e-mail and login elements.
            UserConfig userConfig = ManagerFactory.getUserManager().get(douiContext.getRequest().getSessionConfig(), douiContext.getRequest().getSessionConfig().getUserId(), douiContext.getTransaction());
            renderData.append("<userId>" + XmlUtil.encodeXml(douiContext.getRequest().getSessionConfig().getUserId()) + "</userId>");
            renderData.append("<userName>" + XmlUtil.encodeXml(userConfig.getFullName()) + "</userName>");
            renderData.append("<userEmail>" + XmlUtil.encodeXml(userConfig.getEmail()) + "</userEmail>");
            renderData.append("<userLogin>" + XmlUtil.encodeXml(userConfig.getLogin()) + "</userLogin>");
            renderData.append("</douiContext>");
            // This fragment is inserted without escaping and must be well-formed XML, or
            // XmlUtil.getDocument fails on the assembled string.
            renderData.append(douiContext.getControlContainer().getRenderData());
            renderData.append("</renderData>");

            StringWriter stringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(stringWriter);

            // The stylesheet path is the one assigned to this service interface instance, read in
            // the current portal transaction.
            String stylePath = ManagerFactory.getServiceInterfaceManager().getStyleByServiceInterfaceInstanceId(SessionConfig.getCurrentSessionConfig(), douiContext.getRenderRequest().getServiceInterfaceInstanceConfig().getId(), PortalTransactionFactory.getCurrentTransaction()).getFilePath();
            // The transformer is taken from a cached style and may be shared, and Transformer is
            // not thread-safe, so the transform is serialized on the class object; getTransformer
            // locks the same monitor re-entrantly.
            synchronized (HeaderInterface.class)
            {
                HeaderInterface.getTransformer(stylePath).transform(new DOMSource(XmlUtil.getDocument(renderData.toString())), streamResult);
            }

            String content = stringWriter.toString();
            
            response.applyStyle(0, this.getDefaultStyle());
            
            // Caching before writing keeps the stored HTML identical to what this response
            // receives.
            this.interfaceHeaderCacheManager.setHeaderCache(SessionConfig.getCurrentSessionConfig().getUserSessionId(), content);

            response.getWriter().write(content);
        }
        catch (PortalException pe)
        {
            // PortalExceptions are rethrown as they are, and other failures become a
            // PortalException that keeps only the original message.
            throw pe;
        }
        catch (Exception e)
        {
            throw new PortalException(e.getMessage().toString());
        }
    }

    private static synchronized Transformer getTransformer(String xslFile) throws PortalException
    {
        // The style returned for the path is cast to XslStyle, so a style that is not XSL fails
        // here with ClassCastException.
        return ((XslStyle) (Object) ManagerFactoryInternal.getServiceInterfaceStyleManager().getCachedStyle(xslFile)).getTransformer();
    }
	
}

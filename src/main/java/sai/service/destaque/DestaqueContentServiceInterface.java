/*
 * Renders a destaque list from a per-channel, per-service-instance cache file and builds that file
 * on first use. renderData takes a lock object keyed by the cache path and checks the file under
 * that lock. If the file is missing, it builds an XML renderData document (context, user, cache
 * name and control data), transforms it with the interface style's XSL, fixes URL references for
 * the page path and writes the result. It then writes either that content or a client-side script
 * that refers to the cache path.
 */
package sai.service.destaque;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lumis.content.service.ContentListServiceInterface;
import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.portal.servicecontainer.ServiceContainerRenderRequest;
import lumis.portal.servicecontainer.ServiceContainerRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.style.impl.xsl.XslStyle;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.XmlUtil;

public class DestaqueContentServiceInterface extends ContentListServiceInterface {
    // The below objects are used to lock threads for the same cache file.
    private static final Hashtable<String, Object> locks = new Hashtable<String, Object>(50);
    
    @Override
    protected void renderData(IServiceInterfaceRenderResponse response, DouiContext douiContext) throws PortalException {
        
        // Get the cached file for the destaque
        String cacheRelativeFilePath = DestaqueManager.getRelativeCacheFilePath(
                douiContext.getRequest().getPageConfig().getChannelId(), 
                douiContext.getRequest().getServiceInstanceConfig().getId());
        
        // The lock object for this path is created lazily the first time the path is rendered.
        if (!locks.containsKey(cacheRelativeFilePath)) {
            locks.put(cacheRelativeFilePath, new Object());
        }
        
        // Lock the thread if another thread with the same cache file is running the same code
        synchronized (locks.get(cacheRelativeFilePath)) {
            // A null result means no cache file exists yet, which triggers the build below.
            String fileContent = DestaqueManager.getFileContent(cacheRelativeFilePath);
            
            // Create the destaque cache file if it does not exist
            if (fileContent == null) {
                try {
                    // build the XML document
                    StringBuilder renderData = new StringBuilder();
                    // The XML is put together as a string. Most text values are escaped with
                    // XmlUtil.encodeXml, while the cache path goes into a CDATA section.
                    renderData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><renderData>");
                    renderData.append("<!-- Destaque List Service Interface -->");
                    renderData.append("<douiContext>");
                    renderData.append("<isPrinting>"+Boolean.toString(douiContext.getRenderRequest().isPrinting())+"</isPrinting>");
                    renderData.append("<locale>"+XmlUtil.encodeXml(douiContext.getRequest().getSessionConfig().getLocale().toString())+"</locale>");
                    renderData.append("<serviceInstanceId>"+XmlUtil.encodeXml(douiContext.getRequest().getServiceInstanceConfig().getId())+"</serviceInstanceId>");
                    renderData.append("<serviceInterfaceInstanceId>"+XmlUtil.encodeXml(douiContext.getRequest().getServiceInterfaceInstanceId())+"</serviceInterfaceInstanceId>");
                    renderData.append("<serviceInstanceDebugLevel>"+douiContext.getRequest().getServiceInstanceDebugLevel()+"</serviceInstanceDebugLevel>");
                    renderData.append("<pageId>"+XmlUtil.encodeXml(douiContext.getRequest().getPageConfig().getId())+"</pageId>");
                    renderData.append("<channelId>"+XmlUtil.encodeXml(douiContext.getRequest().getPageConfig().getChannelId())+"</channelId>");
                    
                    // The user record is loaded from the session's user id to fill the name,
                    // e-mail and login elements.
                    UserConfig userConfig = ManagerFactory.getUserManager().get(douiContext.getRequest().getSessionConfig(), douiContext.getRequest().getSessionConfig().getUserId(), douiContext.getTransaction()); 
                    renderData.append("<userId>"+XmlUtil.encodeXml(douiContext.getRequest().getSessionConfig().getUserId())+"</userId>");
                    renderData.append("<userName>"+XmlUtil.encodeXml(userConfig.getFullName())+"</userName>");
                    renderData.append("<userEmail>"+XmlUtil.encodeXml(userConfig.getEmail())+"</userEmail>");
                    renderData.append("<userLogin>"+XmlUtil.encodeXml(userConfig.getLogin())+"</userLogin>");
                    
                    renderData.append("</douiContext>");
                    
                    renderData.append("<destaquesCacheFileName><![CDATA["+cacheRelativeFilePath+"]]></destaquesCacheFileName>");
                    
                    // The control container's own render data is appended inside the root element,
                    // after the context block.
                    renderData.append(douiContext.getControlContainer().getRenderData());
                    renderData.append("</renderData>");
                    
                    StringWriter stringWriter = new StringWriter();
                    StreamResult streamResult = new StreamResult(stringWriter);
                    
                    // The XSL path comes from the style configured for this service interface
                    // instance.
                    String stylePath = ManagerFactory.getServiceInterfaceManager().getStyleByServiceInterfaceInstanceId(
                            SessionConfig.getCurrentSessionConfig(), douiContext.getRenderRequest().getServiceInterfaceInstanceConfig().getId(),
                            PortalTransactionFactory.getCurrentTransaction()).getFilePath();
                    
                    Transformer transformer = getTransformer(stylePath);
                    transformer.transform(new DOMSource(XmlUtil.getDocument(renderData.toString())), streamResult);
                    
                    ManagerFactory.getEntityManager();
                    ServiceContainerRequest serviceContainerRequest = (ServiceContainerRequest)douiContext.getRequest();
                    String path = serviceContainerRequest.getPageWebResource().getPath();
                    // References in the transformed output are rewritten for the path of the
                    // page's web resource, so the cached markup resolves from that page.
                    fileContent = ManagerFactory.getURLManager().fixReferencesAccordingToPath(stringWriter.toString(), path);
                    
                    // Writing the file here means later renders of the same path skip the build
                    // branch.
                    DestaqueManager.writeFile(cacheRelativeFilePath, fileContent);
                } catch (PortalException pe){
                    throw pe;
                } catch (Exception e){
                    throw new UnexpectedException(e);
                }
            }
            
            // write the content of the file
            try {
                response.applyStyle(0, getDefaultStyle());
                
                // A client-script request receives the cached markup itself. Other requests
                // receive the script text that DestaqueManager builds from the interface instance
                // id and the cache path.
                if( ((ServiceContainerRenderRequest)douiContext.getRequest()).isClientScriptRequest() ) {
                    response.getWriter().write(fileContent);
                } else {
                    response.getWriter().write(DestaqueManager.getClientSideScript(
                            douiContext.getRequest().getServiceInterfaceInstanceConfig().getId(), 
                            cacheRelativeFilePath));
                }
            } catch (IOException e) {
                throw new PortalException(e.getMessage(), e);
            }
        }
    }
    
    /**
     * Get an instance of javax.xml.transform.Transformer based on the
     * style's path.
     */
    private synchronized static Transformer getTransformer(String xslFile) throws PortalException{
        // Because the method is static and synchronized, every caller in every instance waits on
        // the class lock while the cached style's transformer is fetched.
        return ((XslStyle)ManagerFactoryInternal.getServiceInterfaceStyleManager().getCachedStyle(xslFile)).getTransformer();
    }

}

/*
 * Renders a portal service interface as an XML renderData/context document that describes the
 * request, the page, the current user and the interface type. render first calls
 * response.applyStyle. It then writes elements in a fixed order, calls the renderInjection hook so
 * subclasses can add elements inside context, and ends with CSS class names and interface-type
 * flags. getMenu separately supplies a one-item menu that exposes the style option.
 */
package evtavia.portal.serviceinterface;

import java.io.IOException;
import java.io.Writer;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceMenu;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceConfig;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

@SuppressWarnings("deprecation")
public class StyledServiceInterface extends GenericServiceInterface implements IServiceInterfaceMenu
{
    /**
     * All output is raw concatenated strings on the response writer; text values pass through
     * XmlUtil.encodeXml, while the flags, debug level and mode are written directly. Any
     * IOException from writing is wrapped in UnexpectedException.
     */
    public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws PortalException
    {
    	
    	response.applyStyle(1, null);
    	
        try
        {
            Writer out = response.getWriter();
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><renderData><context>");
            // No time zone is set on the format, so the server's default zone applies.
            out.write("<currentDateTime>" + new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(System.currentTimeMillis()) + "</currentDateTime>");
            out.write("<isPrinting>" + Boolean.toString(request.isPrinting()) + "</isPrinting>");
            out.write("<locale>" + XmlUtil.encodeXml(request.getSessionConfig().getLocale().toString()) + "</locale>");
            // The service instance element is emitted only when the request has a service instance
            // config.
            if (request.getServiceInstanceConfig() != null)
            {
                out.write("<serviceInstanceId>" + XmlUtil.encodeXml(request.getServiceInstanceConfig().getId()) + "</serviceInstanceId>");
            }
            out.write("<serviceInterfaceInstanceId>" + XmlUtil.encodeXml(request.getServiceInterfaceInstanceId()) + "</serviceInterfaceInstanceId>");
            out.write("<serviceInterfaceId>" + XmlUtil.encodeXml(request.getServiceInterfaceConfig().getId()) + "</serviceInterfaceId>");
            out.write("<serviceId>" + XmlUtil.encodeXml(request.getServiceConfig().getId()) + "</serviceId>");
            out.write("<serviceInstanceDebugLevel>" + request.getServiceInstanceDebugLevel() + "</serviceInstanceDebugLevel>");
            out.write("<pageId>" + XmlUtil.encodeXml(request.getPageConfig().getId()) + "</pageId>");

            // This element appears only when the request carries the lumFromPCM parameter.
            String generatingPageCache = request.getParameter("lumFromPCM");
            if (generatingPageCache != null)
            {
                out.write("<generatingPageCache>" + XmlUtil.encodeXml(generatingPageCache) + "</generatingPageCache>");
            }

            out.write("<renderMode>" + request.getMode() + "</renderMode>");
            out.write("<channelId>" + XmlUtil.encodeXml(request.getPageConfig().getChannelId()) + "</channelId>");

            // User info
            lumis.portal.authentication.SessionConfig currSession = request.getSessionConfig();
            // Loads the full user record for the session's user within the current portal
            // transaction, to get the name, email and login fields.
            UserConfig userConfig = lumis.portal.manager.ManagerFactory.getUserManager().get(currSession, currSession.getUserId(), lumis.portal.transaction.PortalTransactionFactory.getCurrentTransaction());
            out.write("<userId>" + XmlUtil.encodeXml(currSession.getUserId()) + "</userId>");
            out.write("<userName>");
            out.write("<firstName>" + XmlUtil.encodeXml(userConfig.getFirstName()) + "</firstName>");
            out.write("<middleName>" + XmlUtil.encodeXml(userConfig.getMiddleName()) + "</middleName>");
            out.write("<lastName>" + XmlUtil.encodeXml(userConfig.getLastName()) + "</lastName>");
            out.write("</userName>");
            out.write("<userEmail>" + XmlUtil.encodeXml(userConfig.getEmail()) + "</userEmail>");
            out.write("<userLogin>" + XmlUtil.encodeXml(userConfig.getLogin()) + "</userLogin>");


            // Elements written by an override land inside context, after the user data and before
            // interfaceCss, so they must be well-formed XML fragments.
            renderInjection(out, request, response);

            out.write("<interfaceCss>");
            // Dots become hyphens to form CSS class names: service a.b with interface a.b.list
            // gives "a-b a-b-list", followed by the area and type classes.
            out.write(request.getServiceConfig().getId().replace('.', '-'));
            ServiceInterfaceConfig serviceInterface = request.getServiceInterfaceConfig();
            out.write(" " + serviceInterface.getId().replace('.', '-'));
            // A lumis.portal.isAdministrationArea value in the page's property bag overrides the
            // interface's own flag, and isAdministration decides only when it is absent. So a page
            // set to false that hosts an administration interface gets
            // lum-non-administration-area, yet still lum-interface-type-administration and
            // isAdministration true.
            String isAdministrationArea = lumis.portal.manager.ManagerFactory.getPropertyBagManager().get(request.getPageConfig().getPropertyBagId()).getValue("lumis.portal.isAdministrationArea", null);
            if (isAdministrationArea == null)
            {
                if (serviceInterface.isAdministration())
                {
                    isAdministrationArea = "true";
                } else
                {
                    isAdministrationArea = "false";
                }
            }
            if ("true".equals(isAdministrationArea))
            {
                out.write(" lum-administration-area");
            } else
            {
                out.write(" lum-non-administration-area");
            }
            if (serviceInterface.isAdministration())
            {
                out.write(" lum-interface-type-administration");
            } else
            {
                out.write(" lum-interface-type-standard");
            }

            // List, details and summary are independent flags, so several of these classes can
            // appear together.
            if (serviceInterface.isList())
            {
                out.write(" lum-interface-type-list");
            }
            if (serviceInterface.isDetails())
            {
                out.write(" lum-interface-type-details");
            }
            if (serviceInterface.isSummary())
            {
                out.write(" lum-interface-type-summary");
            }

            out.write("</interfaceCss>");
            out.write("<pageName>" + XmlUtil.encodeXml(request.getPageConfig().getName()) + "</pageName>");
            // Unlike the CSS classes, which always name one case or the other, this element is
            // written only for true and left out otherwise.
            if ("true".equals(isAdministrationArea))
            {
                out.write("<isAdministrationArea>true</isAdministrationArea>");
            }
            out.write("<interfaceType>");
            if (serviceInterface.isAdministration())
            {
                out.write("<isAdministration>true</isAdministration>");
            }
            if (serviceInterface.isList())
            {
                out.write("<isList>true</isList>");
            }
            if (serviceInterface.isDetails())
            {
                out.write("<isDetails>true</isDetails>");
            }
            if (serviceInterface.isSummary())
            {
                out.write("<isSummary>true</isSummary>");
            }
            out.write("</interfaceType>");
            out.write("</context></renderData>");
        } catch (IOException e)
        {
            throw new lumis.portal.UnexpectedException(e);
        }
    }
    
	/* (non-Javadoc)
	 * @see lumis.portal.serviceinterface.IServiceInterfaceMenu#getMenu(lumis.portal.authentication.SessionConfig, lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig, lumis.util.ITransaction)
	 */
	public Node getMenu(
		SessionConfig sessionConfig,
		ServiceInterfaceInstanceConfig config,
		ITransaction transaction)
		throws lumis.portal.PortalException {
		
		// Builds a menu with a single lum_style item named STR_STYLE and returns the root element
		// of the parsed document.
		StringBuilder menuString = new StringBuilder();
		
		menuString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><menu>");
		menuString.append("<item type=\"lum_style\" name=\"STR_STYLE\"/>");
		menuString.append("</menu>");
		
		return lumis.util.XmlUtil.getDocument(menuString.toString()).getDocumentElement();
	}


    /**
     * Writes nothing by default; it is the override point for extra context elements, and an
     * IOException thrown here is wrapped by render.
     */
    protected void renderInjection(Writer out, IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws IOException, PortalException
    {
    	
    }
}

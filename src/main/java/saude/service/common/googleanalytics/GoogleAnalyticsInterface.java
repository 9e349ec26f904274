package saude.service.common.googleanalytics;

import java.io.IOException;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.propertybag.Property;
import lumis.portal.propertybag.PropertyBag;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

/**
 * This service interface renders the data for the Google Analytics tracker.
 * 
 * Property Bag:
 *  - gaAccountId: Google Analytic Account id.
 *  
 * XML:
 * <resultData>
 * 		<urchinUrl>
 * 			<![CDATA[https://ssl.google-analytics.com/ga.js]]>
 * 		</urchinUrl>
 * 		<gaAccountId>UA-xxxxxxx-x</gaAccountId>
 * 		<friendlyName>/saude/page</friendlyName>
 * 		<error />
 * </resultData>
 */
public class GoogleAnalyticsInterface extends GenericServiceInterface {

	/**
	 * Default style to be applied.  
	 */
	private static final String DEFAULT_STYLE = "saude/service/common/googleanalytics/style/googleAnalytics.xsl";
	
	/**
	 * Property bag key holding the Google Analytics account id.
	 */
	public static final String GOOGLE_ANALYTICS_ACCOUNT_PROPERTY_BAG = "gaAccountId";

	/**
	 * This method render the scripting to call Google Analytic Javascript.
	 * 
	 * @param request
	 *            Service interface render request.
	 * @param response
	 *            Service interface render response.
	 * @exception ServiceInterfaceException
	 *                Service interface exception.
	 * @exception PortalException
	 *                Portal exception.
	 */
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {

        // Outer try turns failures into XML error output or a PortalException; inner try owns the
        // transaction and the impersonation.
        try {
        	
            ITransaction transaction = PortalTransactionFactory.createTransaction(true);
    		// The channel and its property bag are read under this impersonated session, while the
    		// friendly path uses the request's own session.
    		SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
        	try {
        		//Load the friendly path
        		transaction.begin();
        		
        		String channelId = request.getPageConfig().getChannelId();
            	String pageName = request.getPageConfig().getName();
            	String friendlyName = ManagerFactory.getChannelManager().getFriendlyPath(request.getSessionConfig(), channelId, transaction);
            	friendlyName = friendlyName + "/" + pageName;
            	// Both replacements put back exactly what they match, so the friendly name comes
            	// out unchanged.
            	friendlyName = friendlyName.replaceAll("([^\\s])/", "$1/").replaceAll("/([^\\s])", "/$1");
            	
            	//get property bag
        		//Load the portal channel config of this interface token.
        		String propertyBagId = ManagerFactory.getChannelManager().get(sessionConfig, channelId, transaction).getPropertyBagId();
        		//Load property bag from id and load the id value.
        		PropertyBag propertyBag = ManagerFactory.getPropertyBagManager().get(propertyBagId);
        		Property gaAccountId = null;
        		gaAccountId = propertyBag.getProperty(GOOGLE_ANALYTICS_ACCOUNT_PROPERTY_BAG);
            	
            	//apply style and write data to response
        		response.applyStyle(2, DEFAULT_STYLE);
        		response.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resultData>");
        		// An empty account id writes an error element instead of the tracker data, so the
        		// style receives no urchinUrl.
        		if (!"".equals(gaAccountId.getValues().get(0).toString())){
        			// The script URL follows the request scheme so a secure page does not load the
        			// tracker over plain HTTP.
        			if (request.isSecure()) {
        				
        				response.getWriter().write("<urchinUrl><![CDATA[https://ssl.google-analytics.com/ga.js]]></urchinUrl>");
                    } else {
                    	response.getWriter().write("<urchinUrl><![CDATA[http://www.google-analytics.com/ga.js]]></urchinUrl>");
                    }
        			response.getWriter().write("<gaAccountId>" + gaAccountId.getValues().get(0).toString() + "</gaAccountId>");
        			response.getWriter().write("<friendlyName>" + XmlUtil.encodeXml(friendlyName) + "</friendlyName>");
        		} else {
        			response.getWriter().write("<error>Falta especificar o id do Google-Analytics.</error>");
        		}
                response.getWriter().write("</resultData>");
            
        		transaction.commit();
        	}catch (Exception e) {
				transaction.rollback();
				// The transaction is rolled back before the exception is rethrown, so the outer
				// catch only deals with response output.
				throw e;
				
			} finally {
				if (transaction != null) {
					transaction.dispose();
				}
				// Impersonation is always ended, on success or failure, after the transaction has
				// been disposed.
				ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
			}	
        }catch (Exception e) {
			try {
				// Matched by exact message text, so a change to the property manager's wording
				// sends this case to the PortalException branch.
				if ("Property: 'gaAccountId' not found.".equals(e.getMessage())){
					// Here the error element is written inside resultData, after the XML
					// declaration, as on the normal path.
					response.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resultData><error>Falta especificar o id do Google-Analytics.</error></resultData>");
				}else{
					throw new PortalException(e.getMessage(),e);
				}
				
			} catch (IOException e1) {
				throw new PortalException(e1.getMessage());
			}
		}
	}
}

/*
 * Renders a tracking block for the current page: inside one portal transaction it builds a
 * readable path from the channel's friendly path and the page name, then walks the channel's meta
 * tag ids looking for a gaAccountId meta element. It writes a resultData XML document, styled by
 * the XSL below, holding the account id, the fixed urchin script URL and the path, or an error
 * element when no account is found. Any failure rolls the transaction back and falls through to
 * writing an empty resultData instead.
 */
package sai.service.googleanalytics;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.metatag.MetaTagConfig;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class GoogleAnalyticsInterface extends GenericServiceInterface {

	/**
	 * XSL applied both to the normal output and to the empty fallback output.
	 */
	private static final String DEFAULT_STYLE = "sai/service/googleanalytics/style/googleAnalytics.xsl";
	
	public static final String GOOGLE_ANALYTICS_ACCOUNT_METATAG_NAME = "gaAccountId";
	
	/**
	 * Matches only a whole string, name attribute before content and self-closing, e.g. <meta
	 * name="gaAccountId" content="abc"/> gives "abc"; extra text around the element or a different
	 * attribute order gives no match.
	 */
	private static final String PATTERN = "^<meta\\s+name\\s*=\\s*\"" + GOOGLE_ANALYTICS_ACCOUNT_METATAG_NAME + "\"\\s+content\\s*=\\s*\"([^\"]+)\"\\s*/>$";
	
	/**
	 * Index of the capture group that holds the content attribute's value.
	 */
	private static final int PATTENR_GROUP_NUMBER = 1;
	
	
	@Override
	public void render(IServiceInterfaceRenderRequest serviceInterfaceRenderRequest, IServiceInterfaceRenderResponse serviceInterfaceRenderResponse) throws ServiceInterfaceException, PortalException {		
		try{
			ITransaction transaction = PortalTransactionFactory.createTransaction();
			
			try{
				transaction.begin();
				
				String channelId = serviceInterfaceRenderRequest.getPageConfig().getChannelId();
				String pageName = serviceInterfaceRenderRequest.getPageConfig().getName();
				
				String friendlyName = ManagerFactory.getChannelManager().getFriendlyPath(serviceInterfaceRenderRequest.getSessionConfig(), channelId, transaction);
				// Example: friendly path "Home/News" and page "Index" give "Home/News/Index",
				// which the two replacements below turn into "Home / News / Index"; a slash that
				// already has a space beside it gets no second space on that side.
				friendlyName = friendlyName + "/" + pageName;
				
				// put a space on each side of every '/' separator
				friendlyName = friendlyName.replaceAll("([^\\s])/", "$1 /").replaceAll("/([^\\s])", "/ $1");			
							
				// The order of this list decides which account wins, since the loop stops at the
				// first meta tag whose content matches.
				List<String> metaTagIds = ManagerFactory.getChannelManager().getMetaTagIdsRecursively(serviceInterfaceRenderRequest.getSessionConfig(), channelId, transaction);
				
				String gaAccountId = null;
				for(String metaTagId : metaTagIds){
					MetaTagConfig metaTagConfig = ManagerFactory.getMetaTagManager().get(serviceInterfaceRenderRequest.getSessionConfig(), metaTagId, transaction);
					// Ids that resolve to no config are skipped rather than ending the search.
					if (metaTagConfig == null){
						continue;
					}
											
					String metaTagContent = metaTagConfig.getContent();
					// Null here means the content is not a gaAccountId meta element, so the search
					// goes on.
					metaTagContent = this.getContent(metaTagContent);
					
					if(metaTagContent != null && !"".equals(metaTagContent)) {
						gaAccountId = metaTagContent;
						break;
					}
				}
				
				serviceInterfaceRenderResponse.applyStyle(2, GoogleAnalyticsInterface.DEFAULT_STYLE);
				serviceInterfaceRenderResponse.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resultData>");
				// An empty captured value is treated like no match and produces the error element.
				if(gaAccountId != null && !"".equals(gaAccountId)) {
					serviceInterfaceRenderResponse.getWriter().write("<urchinUrl><![CDATA[https://ssl.google-analytics.com/urchin.js]]></urchinUrl>");
					serviceInterfaceRenderResponse.getWriter().write("<gaAccountId>" + XmlUtil.encodeXml(gaAccountId) + "</gaAccountId>");
					serviceInterfaceRenderResponse.getWriter().write("<friendlyName>" + XmlUtil.encodeXml(friendlyName) + "</friendlyName>");
				}else{
					serviceInterfaceRenderResponse.getWriter().write("<error>N&amp;atilde;o foi encontrada a metatag de id do usu&amp;aacute;rio no Google-Analytics.</error>");
				}
				serviceInterfaceRenderResponse.getWriter().write("</resultData>");
				
				// Commit only after every write has succeeded.
				transaction.commit();
			}catch(Exception e){
				transaction.rollback();
				// Any failure, including a writer IOException, rolls back here; the new exception
				// carries control to the outer catch, which renders the empty fallback.
				throw new Exception();
			}finally{
				if(transaction != null) {
					transaction.dispose();
				}
			}
		} catch (Exception e) {
			// Only an IOException while writing the fallback escapes, as a PortalException.
			try {				
				serviceInterfaceRenderResponse.applyStyle(2, GoogleAnalyticsInterface.DEFAULT_STYLE);
				serviceInterfaceRenderResponse.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resultData />");
			} catch (IOException exception) {
				throw new PortalException(exception.getMessage());
			}
		}
		
	}
	
	
	/**
	 * Returns the captured content value, or null when the whole string does not match PATTERN;
	 * the pattern is compiled anew on each call.
	 */
	private String getContent(String content) {
		String ret = null;
		
		Pattern pat = Pattern.compile(GoogleAnalyticsInterface.PATTERN);
		Matcher m = pat.matcher(content);
		
		if (m.matches()) {
			ret = m.group(GoogleAnalyticsInterface.PATTENR_GROUP_NUMBER);
		} 
		
		return ret;
	}	
	   
}

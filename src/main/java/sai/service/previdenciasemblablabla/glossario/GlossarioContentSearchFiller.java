/*
 * Supplies the URL field for glossary search results. The URL for each result points to the
 * glossary interface of the same service instance, filtered by the first letter of the entry's
 * title. A fragment holds the entry's 32-hex-digit id, taken from the indexed id field with a
 * regular expression, so the link lands on that entry within its letter page.
 */
package sai.service.previdenciasemblablabla.glossario;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lumis.content.search.ContentTabularSourceSearchContentFiller;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.hyperlink.HyperLinkConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.search.SearchContent;
import lumis.search.SearchContentField;

public class GlossarioContentSearchFiller extends ContentTabularSourceSearchContentFiller {

	/**
	 * Captures the first run of 32 hexadecimal characters found in an id value.
	 */
	private static final Pattern pattern = Pattern.compile("([0-9a-fA-F]{32})");
	private static final String destInterfaceId = "sai.service.previdenciasemblablabla.glossario.glossario";

		
	protected void addUrlField() throws PortalException {

		String serviceInstanceId = tabularSource.getSourceContext().getServiceInstanceConfig().getId();
		// Null entries in searchContents are skipped, so they get no URL field.
		for (SearchContent sc : searchContents) {
			if(sc!=null){
				String url;

				// The glossary page is indexed by the first letter of the title
				String titulo = sc.getTitleFieldValue();
				// Takes exactly one character, so "Aposentadoria" yields "A". The title must be
				// non-null and non-empty for this call to succeed.
				String indice = titulo.substring(0, 1);

				HyperLinkConfig hyperLinkConfig = new HyperLinkConfig();
				hyperLinkConfig.setDestServiceInstanceId(serviceInstanceId);
				hyperLinkConfig.setDestServiceInterfaceId(destInterfaceId);
				hyperLinkConfig.getParameterMap().put("indice", new String[]{indice});

				IServiceInterfaceUrl iUrl = ManagerFactory.getHyperLinkManager().getUrl(SessionConfig.getCurrentSessionConfig(), hyperLinkConfig, PortalTransactionFactory.getCurrentTransaction()); 		
				// The anchor comes after the base URL. When no hex id is found, the URL ends in a
				// bare "#".
				url = iUrl.toString() + "#" + getItemId(sc);

				addField(SearchContentField.createUrlField(url));			
			}
		}
	}

	// Extracts the 32-hex-digit item id used as the page anchor
	private String getItemId(SearchContent sc) throws PortalException {

		String fullId = sc.getIdFieldValue(); 
		Matcher m = pattern.matcher(fullId);

		// find() returns the first match anywhere in the id. With no match the result is "".
		return m.find() ? m.group(1) : "";
	}
	
}

package nac.service.documentoscancelados;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;

/**
 * Handles the updated produto list for the documents cancelados.
 */
public class ProdutoProcessActionHandler extends ProcessActionHandler {

	@Override
	public void processAction() throws PortalException {
		// A null produto removes the stored property, so the data provider then loads no rows.
		final String nomeProduto = (String) this.parameters.get("produto");

		final String serviceInstanceId = this.douiContext.getRequest()
				.getServiceInstanceConfig().getId();

		if ( nomeProduto == null ) {
			ManagerFactory.getServiceInstanceManager().deleteCustomProperty( this.sessionConfig,
					 serviceInstanceId, "produto", this.transaction );
			addDefaultResponse();
			return;
		}

		final StringBuffer buffer = new StringBuffer();
		buffer.append( "<produto>" );

		// Always true here, since null was handled above.
		if ( nomeProduto != null ) {
			buffer.append( "<nome>" );
			// Escaped so the stored value parses in ProdutoDataProvider; for example "A&B" is
			// stored as "A&amp;B".
			buffer.append( escapeXml( nomeProduto ) );
			buffer.append( "</nome>" );
		}

		buffer.append( "</produto>" );

		ManagerFactory.getServiceInstanceManager().setCustomProperty(
				this.sessionConfig, serviceInstanceId, "produto",
				buffer.toString(), this.transaction );
		addDefaultResponse();
	}

	/**
	 * Escapes the characters that would break the stored xml.
	 */
	private static String escapeXml( final String value ) {
		return value.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
	}

}

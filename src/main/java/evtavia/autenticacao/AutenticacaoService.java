/*
 * Portal service that empties the authentication config cache when it is registered or
 * unregistered, so later lookups re-read the XML file.
 */
package evtavia.autenticacao;

import lumis.doui.service.DouiService;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.service.ServiceConfig;
import lumis.util.ITransaction;

public class AutenticacaoService
extends DouiService
{

	@Override
	public void postRegister( SessionConfig sessionConfig, ServiceConfig serviceConfig, ITransaction transaction )
			throws PortalException
	{
		// The base registration runs first, so the cache is cleared only if it succeeds.
		super.postRegister( sessionConfig, serviceConfig, transaction );
		AutenticacaoConfigManager.clearCache();
	}

	@Override
	public void preUnregister( SessionConfig sessionConfig, ITransaction transaction )
			throws PortalException
	{
		// Cleared before the base unregister runs, so the cache is emptied even if that step then
		// fails.
		AutenticacaoConfigManager.clearCache();
		super.preUnregister( sessionConfig, transaction );
	}
	
}

/*
 * Process action handler that empties the portal cache named after the Funcionalidade class within
 * the action's transaction, then sends the default response.
 */
package nac.service.funcionalidade;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.cache.PortalCache;

import nac.autorizacao.Funcionalidade;

public class ClearFuncionalidadeMemoryCacheProcessActionHandler extends ProcessActionHandler<TabularSource> {

	@Override
	public void processAction()throws PortalException {
	    PortalCache.getCache(Funcionalidade.class.getName()).clear(transaction);
	    addDefaultResponse();
	}

}

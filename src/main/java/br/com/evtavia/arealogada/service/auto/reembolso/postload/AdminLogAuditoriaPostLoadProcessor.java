package br.com.evtavia.arealogada.service.auto.reembolso.postload;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

/**
 * Postload do log de auditoria do Reembolso. Numera as versões de cada
 * linha e troca o código do usuário que alterou pelo seu nome completo.
 * 
 *
 */
public class AdminLogAuditoriaPostLoadProcessor implements IPostLoadProcessor {

	/*
	 * (non-Javadoc)
	 * @see lumis.doui.source.postloadprocessor.IPostLoadProcessor#processSource
	 * (lumis.portal.authentication.SessionConfig, lumis.doui.source.Source,
	 * org.w3c.dom.Node, lumis.util.ITransaction)
	 */
	public void processSource(SessionConfig sessionConfig, Source source, Node service, ITransaction transaction) throws PortalException {
		
		TabularData data = (TabularData) source.getData();
		// Versions start at 1 and follow row order, so the rows must already be sorted as the
		// versions should read.
		int versao = 0;

		for (ISourceData d : data.getRows()) {
			/**
			 * Para cada linha, verifica, no campo "COD_USUARIO_ALT", se o usuario
			 * existe no Portal.
			 */
			try {
				// Failures here, or a null user, land in the catch, which still numbers the row
				// but blanks the user name.
				UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, (String) d.get("COD_USUARIO_ALT"), transaction);
				
				// Counted in both branches so every row gets a version, whether or not the user is
				// found.
				versao = versao + 1;
				
				d.put("versao", versao);
				d.put("COD_USUARIO_ALT", userConfig.getFullName());
			}
			catch (Exception e) {
				versao = versao + 1;
				
				d.put("versao", versao);
				d.put("COD_USUARIO_ALT", null);
			}
			
		}
	}
}

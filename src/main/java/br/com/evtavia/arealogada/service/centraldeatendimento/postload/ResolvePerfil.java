/*
 * Post-load step that derives each row's profile columns from the portal groups that the row's
 * userId belongs to. For every member group it loads the group and compares the alias with the
 * CallCenterUserManager constants. The analyst and administrator groups set "profile", and the FC
 * avulsa group sets the separate "profileFC" column, so both columns can be filled on the same
 * row.
 */
package br.com.evtavia.arealogada.service.centraldeatendimento.postload;

import br.com.evtavia.arealogada.service.centraldeatendimento.processaction.CallCenterUserManager;

import java.util.Collection;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.group.GroupConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

/**
 * Define o perfil do usuário a partir dos grupos dos quais é membro.
 *
 */
public class ResolvePerfil implements IPostLoadProcessor {

	public void processSource(SessionConfig sessionConfig, Source source,Node params, ITransaction transaction)
			throws PortalException {
		TabularData data = ((TabularSource) source).getData();
		for (ISourceData row : data.getRows()) {
			String userId = (String) row.get("userId");
			Collection<String> groups = ManagerFactory.getGroupManager().getMemberGroups(sessionConfig, userId, false, transaction);
			for (String groupId : groups) {
				GroupConfig group = ManagerFactory.getGroupManager().get(sessionConfig, groupId,transaction);
				// Groups with other aliases are skipped. A user in both the analyst and
				// administrator groups gets whichever of them is iterated last, because put
				// overwrites, and a user in neither gets no "profile" value.
				if(group.getAlias().equals(CallCenterUserManager.GRUPO_ANALISTA)){
					row.put("profile", "Analista");
				} else if(group.getAlias().equals(CallCenterUserManager.GRUPO_ADMINISTRADOR)){
					row.put("profile", "Administrador");
				} else if(group.getAlias().equals(CallCenterUserManager.GRUPO_FCAVULSA)){
					row.put("profileFC", "FCAvulsa");
				}
			}
		}
	}
}

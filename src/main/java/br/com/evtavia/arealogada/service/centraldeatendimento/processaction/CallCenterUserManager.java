/*
 * Holds the group aliases that map call-center profiles to portal groups, read by the add, edit
 * and profile-resolution code. It also holds the shared check that at least one profile was
 * chosen.
 */
package br.com.evtavia.arealogada.service.centraldeatendimento.processaction;

import lumis.portal.PortalException;
import lumis.portal.manager.ManagerException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.IResource;

public class CallCenterUserManager {
	
	public final static String GRUPO_FCAVULSA = "centraldeatendimento.fcavulsa";
	public final static String GRUPO_ANALISTA = "centraldeatendimento.analista";
	public final static String GRUPO_ADMINISTRADOR = "centraldeatendimento.administrador";
		
	/**
	 * Package-private check that passes when either profile is non-empty and otherwise throws with
	 * the "STR_MISSING_PROFILE" text localized from the given resource.
	 */
	static void validateProfile(String profile, String profileFC, IResource resource)throws PortalException, ManagerException {
		if ((profile == null || profile.length() == 0) && (profileFC == null || profileFC.length() == 0)) {
			throw new PortalException(ManagerFactory.getLocalizationManager().localize("STR_MISSING_PROFILE", resource));
		}
	}
}

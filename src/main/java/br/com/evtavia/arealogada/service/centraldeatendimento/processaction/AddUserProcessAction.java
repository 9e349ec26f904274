/*
 * Creates a call-center user and places it in the access groups for the chosen profiles. It checks
 * that the passwords match and that a profile was chosen, then reads the channel from the service
 * instance's domain custom property. The global domain maps to no channel. After the user is
 * added, the groups of that channel are listed, and the user joins the first group whose alias
 * matches the main profile ("Analista" or "Administrador"). Independently, the user joins the FC
 * avulsa group when "FCAvulsa" is chosen. The default response is added at the end.
 */
package br.com.evtavia.arealogada.service.centraldeatendimento.processaction;

import java.util.Collection;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.group.GroupConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;
import lumis.service.group.DomainScopeFilter;

public class AddUserProcessAction extends ProcessActionHandler<Source<?>> {

  public void processAction() throws PortalException {
    String password = (String) getParameter("password",String.class);
    String confirmPassword = (String) getParameter("confirmPassword",String.class);
    // Rejects a missing password with a confirmation given, or a password that differs from its
    // confirmation: "abc"/"abd" fails, while null/null passes.
    if (password == null && confirmPassword != null  || (password != null && !password.equals(confirmPassword))) {
      throw new PortalException ("STR_PASSWORD_DOES_NOT_MATCH",douiContext.getRequest().getServiceConfig().getResource());
    }

    String login = (String) getParameter("login",String.class);
    
    String firstName = (String)  getParameter("firstName",String.class);
    String middleName = (String) getParameter("middleName",String.class);
    String lastName = (String) getParameter("lastName",String.class);
    String email = (String) getParameter("email",String.class);
    Boolean disabled = (Boolean) getParameter("disabled",Boolean.class);
    Boolean multiSession = (Boolean) getParameter("multiSession",Boolean.class);
    String profile = (String) getParameter("profile",String.class);
    String profileFC = (String) getParameter("profileFC",String.class);
    // Throws when both profile and profileFC are empty; either one alone is enough.
    CallCenterUserManager.validateProfile(profile,profileFC,douiContext.getRequest().getServiceConfig().getResource());
    
    String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
    String channelId         = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, DomainScopeFilter.DOMAIN_CUSTOM_PROPERTY_NAME, transaction);
    
    // global domain: user is created without a channel
    if (DomainScopeFilter.GLOBAL_DOMAIN_VALUE.equals(channelId))
      channelId = null;
    
    // create user
    UserConfig user = new UserConfig();
    user.setLogin(login);
    user.setFirstName(firstName);
    user.setMiddleName(middleName);
    user.setLastName(lastName);
    user.setEmail(email);
    // An empty password field is stored as null, not as an empty password.
    if ("".equals(password)) {
    	password = null;
    }
    user.setPassword(password);
    // An absent checkbox arrives as null and is treated as false.
    user.setDisabled(disabled != null && disabled.booleanValue());
    user.setMultiSession(multiSession != null && multiSession.booleanValue());
    user.setChannelId(channelId);
    
    // The user is added before groups are fetched and memberships written, and user.getId() is
    // read only after this call.
    ManagerFactory.getUserManager().add(sessionConfig, user, transaction);
    // Groups come from the user's channel, which is null in the global domain.
    Collection<GroupConfig> groups = ManagerFactory.getGroupManager().getByChannelId(sessionConfig, user.getChannelId(),transaction);
    
    //Atualiza grupo de acesso
    if("Analista".equals(profile)){
    	// The loop stops at the first matching alias; if the channel has no such group, no
    	// membership is added and no error is raised.
    	for(GroupConfig group: groups){
    		if(group.getAlias().equals(CallCenterUserManager.GRUPO_ANALISTA)){
    			ManagerFactory.getGroupManager().addMember(sessionConfig,group.getId(),user.getId(),transaction);
    			break;
    		}
    	}
    } else if ("Administrador".equals(profile)){
    	for(GroupConfig group: groups){
    		if(group.getAlias().equals(CallCenterUserManager.GRUPO_ADMINISTRADOR)){
    			ManagerFactory.getGroupManager().addMember(sessionConfig,group.getId(),user.getId(),transaction);
    			break;
    		}
    	}
    }
    // Checked separately from the main profile, so a user can be both Analista or Administrador
    // and FCAvulsa.
    if("FCAvulsa".equals(profileFC)){
    	for(GroupConfig group: groups){
    		if(group.getAlias().equals(CallCenterUserManager.GRUPO_FCAVULSA)){
    			ManagerFactory.getGroupManager().addMember(sessionConfig,group.getId(),user.getId(),transaction);
    			break;
    		}
    	}
    }

    addDefaultResponse();
  }
}

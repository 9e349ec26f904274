/*
 * Updates an existing call-center user and reconciles its group memberships with the submitted
 * profiles. The user is loaded by userId, its form fields are overwritten and saved, and the
 * password is changed only when a new one was entered. Groups are then listed for the channel in
 * the service instance's domain property, and compared with the groups the user belonged to before
 * this request. Missing memberships for chosen profiles are added and memberships for profiles not
 * chosen are removed. The main profile and the FC avulsa profile are reconciled independently.
 */
package br.com.evtavia.arealogada.service.centraldeatendimento.processaction;

import java.util.Collection;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.group.GroupConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.IUserManager;
import lumis.portal.user.UserConfig;
import lumis.service.group.DomainScopeFilter;

public class EditUserProcessAction extends ProcessActionHandler<Source<?>> {

  public void processAction() throws PortalException {
    String userId = (String) getParameter("userId",String.class);
    String password = (String) getParameter("password",String.class);
    String confirmPassword = (String) getParameter("confirmPassword",String.class);
    // Same rule as on creation: a missing password with a confirmation, or a mismatched pair, is
    // rejected.
    if (password == null && confirmPassword != null  || (password != null && !password.equals(confirmPassword))) {
      throw new PortalException ("STR_PASSWORD_DOES_NOT_MATCH",douiContext.getRequest().getServiceConfig().getResource());
    }

    String login = (String)  getParameter("login",String.class);
    String firstName = (String)  getParameter("firstName",String.class);
    String middleName = (String) getParameter("middleName",String.class);
    String lastName = (String) getParameter("lastName",String.class);
    String email = (String) getParameter("email",String.class);
    Boolean disabled = (Boolean) getParameter("disabled",Boolean.class);
    Boolean multiSession = (Boolean) getParameter("multiSession",Boolean.class);
    String profile = (String) getParameter("profile",String.class);
    String profileFC = (String) getParameter("profileFC",String.class);
    
    CallCenterUserManager.validateProfile(profile,profileFC,douiContext.getRequest().getServiceConfig().getResource());
    
    // get and update user
    IUserManager userManager = ManagerFactory.getUserManager();
    // Every field below is overwritten with what the form sent, null included, so a field absent
    // from the form is cleared.
    UserConfig user = userManager.get(sessionConfig, userId, transaction);
    
    user.setLogin(login);
    user.setFirstName(firstName);
    user.setMiddleName(middleName);
    user.setLastName(lastName);
    user.setEmail(email);
    user.setDisabled(disabled != null && disabled.booleanValue());
    user.setMultiSession(multiSession != null && multiSession.booleanValue());
    // The user record is saved before the password is changed.
    userManager.update(sessionConfig, user, transaction);
    
    // the form sends this fixed value when the password was not changed
    if(password != null && !password.equals("QFX()@*ASEUG")){
	    // A null password also leaves the current password unchanged.
	    userManager.setPassword(sessionConfig, user.getId(), password, transaction);
    }
    
    String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
    String channelId         = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, DomainScopeFilter.DOMAIN_CUSTOM_PROPERTY_NAME, transaction);
    Collection<GroupConfig> groups = ManagerFactory.getGroupManager().getByChannelId(sessionConfig, channelId ,transaction);
    // Membership snapshot taken before any change; the contains checks below avoid adding an
    // existing membership or deleting one the user does not have.
    Collection<String> currentGroups = ManagerFactory.getGroupManager().getMemberGroups(sessionConfig,userId,false,transaction);
    //Manutencao grupo de acesso
    if("Analista".equals(profile)){
    	for(GroupConfig group: groups){
    		if(group.getAlias().equals(CallCenterUserManager.GRUPO_ANALISTA)){
    			if(currentGroups.contains(group.getId())==false){
    				ManagerFactory.getGroupManager().addMember(sessionConfig,group.getId(),user.getId(),transaction);
    			}
    		}else if(group.getAlias().equals(CallCenterUserManager.GRUPO_ADMINISTRADOR)){
    			if(currentGroups.contains(group.getId())){
    				ManagerFactory.getGroupManager().deleteMember(sessionConfig,group.getId(),user.getId(),transaction);
    			}
    		}
    	}
    } else if("Administrador".equals(profile)){
    	// Mirror of the analyst branch: administrator membership is ensured and analyst membership
    	// dropped.
    	for(GroupConfig group: groups){
    		if(group.getAlias().equals(CallCenterUserManager.GRUPO_ANALISTA)){
    			if(currentGroups.contains(group.getId())){
    				ManagerFactory.getGroupManager().deleteMember(sessionConfig,group.getId(),user.getId(),transaction);
    			}
    		}else if(group.getAlias().equals(CallCenterUserManager.GRUPO_ADMINISTRADOR)){
    			if(currentGroups.contains(group.getId())==false){
    				ManagerFactory.getGroupManager().addMember(sessionConfig,group.getId(),user.getId(),transaction);
    			}
    		}
    	}
    } else {
    	// Reached when no main profile was chosen (validateProfile guarantees profileFC was then
    	// given), so the user leaves both the analyst and the administrator groups.
    	for(GroupConfig group: groups){
    		if((group.getAlias().equals(CallCenterUserManager.GRUPO_ADMINISTRADOR) || group.getAlias().equals(CallCenterUserManager.GRUPO_ANALISTA))
    				&& currentGroups.contains(group.getId())){
    			ManagerFactory.getGroupManager().deleteMember(sessionConfig,group.getId(),user.getId(),transaction);
    		}
    	}
    	
    }
    
    // The FC avulsa membership follows profileFC alone, regardless of the main profile chosen
    // above.
    if("FCAvulsa".equals(profileFC)){
    	for(GroupConfig group: groups){
    		if(group.getAlias().equals(CallCenterUserManager.GRUPO_FCAVULSA)) {
    			if(currentGroups.contains(group.getId())==false){
    				ManagerFactory.getGroupManager().addMember(sessionConfig,group.getId(),user.getId(),transaction);
    			}
    		}
    	}
    } else {
    	for(GroupConfig group: groups){
    		if(group.getAlias().equals(CallCenterUserManager.GRUPO_FCAVULSA)) {
    			if(currentGroups.contains(group.getId())){
    				ManagerFactory.getGroupManager().deleteMember(sessionConfig,group.getId(),user.getId(),transaction);
    			}
    		}
    	}
    }


    // Runs only after every update and membership change above has completed without an exception.
    addDefaultResponse();
  }
}

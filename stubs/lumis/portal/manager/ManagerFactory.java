/* Stand-in for the portal server (not here): hands out the portal's managers. */
package lumis.portal.manager;

import lumis.portal.authentication.IAuthenticationManager;
import lumis.portal.channel.IChannelManager;
import lumis.portal.file.IFileManager;
import lumis.portal.sendmail.ISendMailManager;
import lumis.portal.propertybag.IPropertyBagManager;
import lumis.portal.service.IServiceManager;
import lumis.portal.serviceinstance.IServiceInstanceManager;
import lumis.portal.serviceinterface.IServiceInterfaceManager;
import lumis.portal.serviceinterfaceinstance.IServiceInterfaceInstanceManager;
import lumis.portal.user.IUserManager;
import lumis.standin.AuthenticationManager;
import lumis.standin.FileManager;
import lumis.standin.PortalState;
import lumis.standin.SendMailManager;
import lumis.standin.PropertyBagManager;
import lumis.standin.ServiceInstanceManager;
import lumis.standin.ServiceInterfaceInstanceManager;
import lumis.standin.ServiceInterfaceManager;
import lumis.standin.ServiceManager;
import lumis.standin.UserManager;

public class ManagerFactory {
	public static IServiceInstanceManager getServiceInstanceManager() {
		return new ServiceInstanceManager();
	}

	public static IServiceInterfaceInstanceManager getServiceInterfaceInstanceManager() {
		return new ServiceInterfaceInstanceManager();
	}

	public static IAuthenticationManager getAuthenticationManager() {
		return new AuthenticationManager();
	}

	public static IUserManager getUserManager() {
		return new UserManager();
	}

	public static IPropertyBagManager getPropertyBagManager() {
		return new PropertyBagManager();
	}

	public static IServiceManager getServiceManager() {
		return new ServiceManager();
	}

	public static IServiceInterfaceManager getServiceInterfaceManager() {
		return new ServiceInterfaceManager();
	}

	public static ISendMailManager getSendMailManager() {
		return new SendMailManager();
	}

	/** A link's address: the interface (lumRTI) of the service instance (lumRTSI) with its parameters; an interface
	 * (or interface instance) that no page of the data file holds has none: PageNotFoundException. */
	public static lumis.portal.hyperlink.IHyperLinkManager getHyperLinkManager() {
		return (sessionConfig, hyperLinkConfig, transaction) -> {
			String interfaceInstanceId = hyperLinkConfig.getDestServiceInterfaceInstanceId();
			String attribute = interfaceInstanceId != null ? "id" : "interfaceId";
			String value = interfaceInstanceId != null ? interfaceInstanceId : hyperLinkConfig.getDestServiceInterfaceId();
			try {
				PortalState.get().find("interfaceInstance", attribute, value); // the data file's interface instances are on its pages
			} catch (lumis.portal.PortalObjectNotFoundException e) {
				throw new lumis.portal.PageNotFoundException();
			}
			lumis.portal.servicecontainer.ServiceContainerUrl url = new lumis.portal.servicecontainer.ServiceContainerUrl(0);
			url.setParameter("lumRTI", hyperLinkConfig.getDestServiceInterfaceId());
			url.setParameter("lumRTSI", hyperLinkConfig.getDestServiceInstanceId());
			for (java.util.Map.Entry<String, String[]> parameter : hyperLinkConfig.getParameterMap().entrySet())
				url.setParameter(parameter.getKey(), parameter.getValue());
			return url;
		};
	}

	public static lumis.portal.filesystem.IFileSystemManager getFileSystemManager() {
		return ManagerFactoryInternal.getFileSystemManager();
	}

	public static lumis.portal.cluster.IClusterManager getClusterManager() {
		return new lumis.portal.cluster.IClusterManager() {
		};
	}

	public static IFileManager getFileManager() {
		return new FileManager();
	}

	public static lumis.content.core.IContentManager getContentManager() {
		return lumis.content.ContentManagerFactory.getContentManager();
	}

	public static lumis.content.workflow.IWorkflowManager getWorkflowManager() {
		return lumis.content.ContentManagerFactory.getWorkflowManager();
	}

	public static lumis.portal.localization.ILocalizationManager getLocalizationManager() {
		return (text, resource, locale) -> lumis.standin.Strings.localizeIn(resource, text);
	}

	public static lumis.portal.principal.IPrincipalManager getPrincipalManager() {
		return (sessionConfig, principalId, transaction) -> {
			try {
				PortalState.get().find("group", principalId);
				return new lumis.portal.principal.PrincipalConfig(principalId, 2);
			} catch (lumis.portal.PortalObjectNotFoundException e) {
				PortalState.get().find("user", principalId);
				return new lumis.portal.principal.PrincipalConfig(principalId, 1);
			}
		};
	}

	public static lumis.portal.group.IGroupManager getGroupManager() {
		return (sessionConfig, groupId, memberType, recursive, transaction) -> {
			java.util.List<String> members = new java.util.ArrayList<String>();
			for (org.w3c.dom.Node member : lumis.util.XmlUtil.selectNodes("member", PortalState.get().find("group", groupId)))
				if (!((org.w3c.dom.Element) member).hasAttribute("groupId"))
					members.add(((org.w3c.dom.Element) member).getAttribute("userId"));
				else if (recursive) // a member group's members
					members.addAll(getGroupManager().getMembers(sessionConfig, ((org.w3c.dom.Element) member).getAttribute("groupId"), memberType, true, transaction));
				else
					members.add(((org.w3c.dom.Element) member).getAttribute("groupId"));
			return members;
		};
	}

	public static lumis.portal.serviceinstance.acl.ServiceInstanceAclManager getServiceInstanceAclManager() {
		return new lumis.portal.serviceinstance.acl.ServiceInstanceAclManager();
	}

	public static lumis.portal.event.PortalEventManager getPortalEventManager() {
		return new lumis.portal.event.PortalEventManager();
	}

	public static lumis.portal.channel.acl.ChannelAclManager getChannelAclManager() {
		return new lumis.portal.channel.acl.ChannelAclManager();
	}

	public static IChannelManager getChannelManager() {
		return new lumis.standin.ChannelManager();
	}

	/** Meta tags (<metaTag id="" name="" content=""/> in a channel of the stand-in data file). */
	public static lumis.portal.metatag.IMetaTagManager getMetaTagManager() {
		return (sessionConfig, metaTagId, transaction) -> new lumis.portal.metatag.MetaTagConfig(PortalState.get().find("metaTag", metaTagId));
	}

	public static lumis.portal.page.link.PageLinkManager getPageLinkManager() {
		return new lumis.portal.page.link.PageLinkManager();
	}

	public static lumis.portal.page.PageManager getPageManager() {
		return new lumis.portal.page.PageManager();
	}

	public static lumis.portal.url.IURLManager getURLManager() {
		return new lumis.standin.URLManager();
	}

	/** A JPA entity manager over the current transaction's Hibernate session. */
	public static javax.persistence.EntityManager getEntityManager() {
		return lumis.standin.EntityManagers.current();
	}

	public static lumis.portal.crypto.CryptoManager getCryptoManager() {
		return new lumis.portal.crypto.CryptoManager();
	}
}

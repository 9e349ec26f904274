/* Stand-in for the portal server (not here): who may use a service instance. An instance of the
 * stand-in data file with a viewGroup attribute lets only that group's members view it; one
 * without lets everyone. */
package lumis.portal.serviceinstance.acl;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.PortalState;
import lumis.util.ITransaction;

public class ServiceInstanceAclManager {
	public ServiceInstancePermissions getPermissions(SessionConfig sessionConfig, String serviceId, ITransaction transaction) throws PortalException {
		ServiceInstancePermissions permissions = new ServiceInstancePermissions();
		String definition = lumis.portal.PortalContext.getDefinitionPath(serviceId.replace('.', '/') + "/servicedefinition.xml");
		if (lumis.util.FileUtil.fileExists(definition))
			for (org.w3c.dom.Node permission : lumis.util.XmlUtil.selectNodes("permissions/permission", lumis.util.XmlUtil.getDocumentFromFile(definition).getDocumentElement())) {
				String id = ((org.w3c.dom.Element) permission).getAttribute("id");
				permissions.values().add(() -> id);
			}
		return permissions;
	}

	/** Whether the session's user has the permission on the instance: its <permission name="" group=""/> in the
	 * stand-in data file grants it to that group's members; an instance that names no group for it grants it to all. */
	public boolean checkPermission(SessionConfig sessionConfig, String serviceInstanceId, lumis.util.security.acl.IPermission permission, ITransaction transaction) throws PortalException {
		org.w3c.dom.Node grant = lumis.util.XmlUtil.selectSingleNode("permission[@name='" + permission.name() + "']", PortalState.get().find("serviceInstance", serviceInstanceId));
		String group = grant == null ? "" : ((org.w3c.dom.Element) grant).getAttribute("group");
		return group.isEmpty() || ManagerFactory.getGroupManager().isMember(sessionConfig, group, sessionConfig.getUserId(), transaction);
	}

	public boolean checkPermission(SessionConfig sessionConfig, String principalId, String serviceInstanceId, String permission, ITransaction transaction) throws PortalException {
		String group = PortalState.get().find("serviceInstance", serviceInstanceId).getAttribute("viewGroup");
		return group.isEmpty() || ManagerFactory.getGroupManager().isMember(sessionConfig, group, principalId, transaction);
	}
}

package br.com.evtavia.file.download.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.ws.rs.WebApplicationException;

import lumis.portal.AccessDeniedException;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.file.FileConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.serviceinstance.acl.ServiceInstancePermissions;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.security.acl.IPermission;

import org.apache.log4j.Logger;

public class FileDownloadFilter implements Filter {

	private static final Logger LOGGER = Logger.getLogger(FileDownloadFilter.class);

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void destroy() {

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		String fileId = request.getParameter("fileId");
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();

		try {
			if (fileId != null) {
				// id of the portal's anonymous (guest) user
				boolean isGuest = "00000000D00000000000000000000002".equals(sessionConfig.getUserId());

				ITransaction transaction = PortalTransactionFactory.createTransaction();
				try {
					transaction.begin();

					FileConfig fileConfig = ManagerFactory.getFileManager().get(sessionConfig, fileId, transaction);

					checkDownloadPermission(sessionConfig,
							ManagerFactory.getServiceInstanceManager().get(fileConfig.getServiceInstanceId(), transaction), transaction, isGuest);

					transaction.commit();
				} finally {
					transaction.dispose();
				}
			}

		} catch (AccessDeniedException ade) {
			LOGGER.error("Acesso negado", ade);
			throw new WebApplicationException(401);
		} catch (PortalException ex) {
			LOGGER.error("Erro genérico", ex);
			throw new ServletException(ex);
		}

		chain.doFilter(request, response);
		
	}

	private void checkDownloadPermission(SessionConfig sessionConfig, ServiceInstanceConfig serviceInstance, ITransaction transaction, boolean isGuest) throws PortalException {
		ServiceInstancePermissions permissions = ManagerFactory.getServiceInstanceAclManager().getPermissions(sessionConfig, serviceInstance.getServiceId(), transaction);

		if (permissions != null) {
			IPermission permissionDownload = null;

			for (IPermission values : permissions.values()) {
				if ("restrictUploadPublicForm".equals(values.name())) {
					permissionDownload = values;
					break;
				}
			}

			if (permissionDownload != null && isGuest) {
				if (!ManagerFactory.getServiceInstanceAclManager().checkPermission(sessionConfig, serviceInstance.getId(), permissionDownload, transaction)) {
					throw new AccessDeniedException();
				}
			}
		}
	}

}

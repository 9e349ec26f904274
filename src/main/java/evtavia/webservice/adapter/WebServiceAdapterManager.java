package evtavia.webservice.adapter;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.portal.service.ServiceConfig;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.TextUtil;

import evtavia.webservice.doui.definition.ServiceWebServiceAdapterDefinition;

/**
 * Keeps each service's web-service adapter definition (registered from the service's
 * webserviceadapterdefinition.xml, with the de-para of webservice_replace_param.xml) in the
 * database, and the web-service parameters of each service interface instance.
 */
public class WebServiceAdapterManager {

	public static final String DEFINITION_FILE_NAME = "webserviceadapterdefinition.xml";
	public static final String REPLACE_PARAM_FILE_NAME = "webservice_replace_param.xml";

	private interface Work<T> {
		T run(Connection connection) throws Exception;
	}

	/** Runs in the current transaction, or in a transaction of its own when there is none. */
	private <T> T execute(Work<T> work) throws PortalException {
		ITransaction current = PortalTransactionFactory.getCurrentTransaction();
		ITransaction transaction = current != null ? current : PortalTransactionFactory.createTransaction();
		try {
			if (current == null)
				transaction.begin();
			T result = work.run(((ITransactionJdbc) transaction).getConnection());
			if (current == null)
				transaction.commit();
			return result;
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		} finally {
			if (current == null)
				transaction.dispose();
		}
	}

	private static String readDefinitionFile(ServiceConfig serviceConfig, String fileName) throws Exception {
		String path = PortalBaseFolder.DEF.getAbsolutePath(serviceConfig.getBaseUrl() + "/" + fileName);
		return new File(path).isFile() ? TextUtil.readFile(path, "UTF-8") : null;
	}

	/** Stores the service's adapter definition; a service without one is left unregistered. */
	public void register(final ServiceConfig serviceConfig) throws PortalException {
		execute(connection -> {
			String definition = readDefinitionFile(serviceConfig, DEFINITION_FILE_NAME);
			if (definition == null)
				return null;
			delete(connection, "delete from SASIN_WS_ADAPTER where COD_SERVICO = ?", serviceConfig.getId());
			try (PreparedStatement statement = connection.prepareStatement("insert into SASIN_WS_ADAPTER (COD_SERVICO, DSC_DEFINICAO) values (?, ?)")) {
				statement.setString(1, serviceConfig.getId());
				statement.setString(2, definition);
				statement.executeUpdate();
			}
			return null;
		});
	}

	/** Stores the de-para maps of the service's webservice_replace_param.xml with its definition. */
	public void registerWebServiceReplaceParam(final ServiceConfig serviceConfig) throws PortalException {
		execute(connection -> {
			String definitionFromTo = readDefinitionFile(serviceConfig, REPLACE_PARAM_FILE_NAME);
			try (PreparedStatement statement = connection.prepareStatement("update SASIN_WS_ADAPTER set DSC_DE_PARA = ? where COD_SERVICO = ?")) {
				statement.setString(1, definitionFromTo);
				statement.setString(2, serviceConfig.getId());
				statement.executeUpdate();
			}
			return null;
		});
	}

	public void unregister(final String serviceId) throws PortalException {
		execute(connection -> {
			delete(connection, "delete from SASIN_WS_ADAPTER where COD_SERVICO = ?", serviceId);
			return null;
		});
	}

	/** @throws PortalObjectNotFoundException when the service has no registered definition. */
	public WebServiceAdapterConfig get(final String serviceId) throws PortalException {
		WebServiceAdapterConfig config = execute(connection -> {
			try (PreparedStatement statement = connection.prepareStatement("select DSC_DEFINICAO, DSC_DE_PARA from SASIN_WS_ADAPTER where COD_SERVICO = ?")) {
				statement.setString(1, serviceId);
				try (ResultSet resultSet = statement.executeQuery()) {
					if (!resultSet.next())
						return null;
					WebServiceAdapterConfig found = new WebServiceAdapterConfig();
					found.setServiceId(serviceId);
					found.setDefinition(resultSet.getString(1));
					found.setDefinitionFromTo(resultSet.getString(2));
					return found;
				}
			}
		});
		if (config == null)
			throw new PortalObjectNotFoundException("WebServiceAdapter definition of service '" + serviceId + "'");
		return config;
	}

	public ServiceWebServiceAdapterDefinition getServiceDefinition(String serviceId) {
		return ServiceWebServiceAdapterDefinition.create(serviceId);
	}

	public Object getServiceInterfaceInstanceWebServiceParameter(String name, String serviceInterfaceInstanceId) throws PortalException {
		return getServiceInterfaceInstanceWebServiceParameters(serviceInterfaceInstanceId).get(name);
	}

	public Map<String, String> getServiceInterfaceInstanceWebServiceParameters(final String serviceInterfaceInstanceId) throws PortalException {
		return execute(connection -> {
			Map<String, String> parameters = new LinkedHashMap<String, String>();
			try (PreparedStatement statement = connection.prepareStatement("select NME_PARAMETRO, VLR_PARAMETRO from SASIN_WS_PARAMETRO where COD_INSTANCIA_INTERFACE = ? order by NME_PARAMETRO")) {
				statement.setString(1, serviceInterfaceInstanceId);
				try (ResultSet resultSet = statement.executeQuery()) {
					while (resultSet.next())
						parameters.put(resultSet.getString(1), resultSet.getString(2));
				}
			}
			return parameters;
		});
	}

	/** Replaces the instance's parameters with the given ones. */
	public void setServiceInterfaceInstanceWebServiceParameters(final Map<String, String> parameters, final String serviceInterfaceInstanceId) throws PortalException {
		execute(connection -> {
			delete(connection, "delete from SASIN_WS_PARAMETRO where COD_INSTANCIA_INTERFACE = ?", serviceInterfaceInstanceId);
			try (PreparedStatement statement = connection.prepareStatement("insert into SASIN_WS_PARAMETRO (COD_INSTANCIA_INTERFACE, NME_PARAMETRO, VLR_PARAMETRO) values (?, ?, ?)")) {
				for (Map.Entry<String, String> parameter : parameters.entrySet()) {
					statement.setString(1, serviceInterfaceInstanceId);
					statement.setString(2, parameter.getKey());
					statement.setString(3, parameter.getValue());
					statement.executeUpdate();
				}
			}
			return null;
		});
	}

	private static void delete(Connection connection, String sql, String key) throws Exception {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, key);
			statement.executeUpdate();
		}
	}
}

package evtavia.middleware.soapjson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import lumis.portal.PortalException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

/**
 * DAO responsável pela consulta aos serviços disponíveis no SoapJson
 */
public class SoapJsonDAO {

	private static ILogger logger = LoggerFactory
			.getServiceLogger("evtavia.soapjson");

	// Classe nao pode ser instanciada
	private SoapJsonDAO() {
	}

	/**
	 * Obtém o endereço do serviço, de acordo com o nome cadastrado na tabela do
	 * serviço
	 * 
	 * @param serviceName
	 * @return
	 */
	public static String getServiceUrlByName(String serviceName)
			throws PortalException {
		// Created outside the try so that finally can always dispose it.
		ITransaction transaction = PortalTransactionFactory
				.createTransaction();
		String serviceUrl = null;

		try {

			// Inicia transação
			transaction.begin();

			// Monta consulta
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement stmt = connection
					.prepareStatement("select serviceUrl from SASIN_SoapJson where serviceName = ?");

			// The statement and result set are closed in nested finally blocks before commit.
			try {

				// Define parâmetro da consulta
				stmt.setString(1, serviceName);

				// Obtém resultado da consulta
				ResultSet rs = stmt.executeQuery();

				try {

					// Caso o resultado retorne algum registro, define a url do
					// serviço, caso contrário, nulo
					if (rs.next()) {
						serviceUrl = rs.getString("serviceUrl");
					}

				} finally {
					// Fecha consulta
					rs.close();
				}
			} finally {
				// Fecha consulta
				stmt.close();
			}

			transaction.commit();

		} catch (SQLException e) {
			// An SQL error is logged and rolled back, then null is returned, the same as an
			// unknown name. PortalException from begin or commit propagates.
			logger.error(e);
			transaction.rollback();
		} finally {
			transaction.dispose();
		}

		// Retorna resultado
		return serviceUrl;
	}

	/**
	 * Obtém uma lista com o nome e o endereço dos serviços cadastrados na
	 * tabela
	 * 
	 * @return
	 * @throws PortalException
	 */
	public static HashMap<String, String> getServicesList() throws PortalException {
		ITransaction transaction = PortalTransactionFactory
				.createTransaction();
		// Stays null, not an empty map, when the table has no rows or the query fails.
		HashMap<String, String> servicesUrl = null;

		try {

			// Inicia transação
			transaction.begin();

			// Monta consulta
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement stmt = connection
					.prepareStatement("select serviceName, serviceUrl from SASIN_SoapJson");

			try {

				// Obtém resultado da consulta
				ResultSet rs = stmt.executeQuery();

				try {

					// Itera todos os registros retornados
					while (rs.next()) {

						if (servicesUrl == null)
							servicesUrl = new HashMap<String, String>();

						// For a duplicated serviceName, the later row overwrites the earlier one.
						servicesUrl.put(rs.getString("serviceName"),
								rs.getString("serviceUrl"));

					}

				} finally {
					// Fecha consulta
					rs.close();
				}
			} finally {
				// Fecha consulta
				stmt.close();
			}

			transaction.commit();

		} catch (SQLException e) {
			logger.error(e);
			transaction.rollback();
		} finally {
			transaction.dispose();
		}

		// Retorna resultado
		return servicesUrl;
	}
}

/*
 * Saves the per-plan values of one coverage. For every request parameter whose name starts with
 * valorCobertura, it takes the plan code from the name's suffix. It then either updates the
 * existing SASSV_COBERT_VALOR row for that coverage and plan or inserts a new one. Each insert
 * also registers a content item that uses the new row's id. All SQL runs on the JDBC connection of
 * the action's transaction, and any failure is wrapped in a PortalException.
 */
package evtavia.service.seguroviagem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import lumis.content.ContentManagerFactory;
import lumis.content.core.Content;
import lumis.content.core.ContentLocale;
import lumis.content.core.ContentVersion;
import lumis.content.table.ContentTableUpdateDataProcessActionHandler;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;

public class AdicionarValorCoberturaProcessAction extends ContentTableUpdateDataProcessActionHandler
{

	@Override
	public void processAction() throws PortalException
	{
		String serviceInstanceId = this.douiContext.getActionRequest().getServiceInstanceConfig().getId(); 
            
		String codCobertura = this.douiContext.getRequest().getParameter("COD_SASSV_COBERTURA");
		
		String valorCobertura = "";
		String codPlano = "";
		
		@SuppressWarnings("rawtypes")
		Map parameterMap = this.douiContext.getRequest().getParameterMap();
		// Each matching parameter causes one save and other parameters are ignored, e.g.
		// valorCobertura_P1=100 saves "100" for plan P1.
		for (@SuppressWarnings("rawtypes") Iterator iterator = parameterMap.entrySet().iterator(); iterator.hasNext();) 
		{
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Map.Entry<String, String[]> entry = (Entry) iterator.next();
			
			if(entry.getKey().startsWith("valorCobertura"))
			{
				// When a parameter has several values, only the last one is saved.
				for(String valor : entry.getValue())
				{
					valorCobertura = valor;
					// A key that is exactly valorCobertura has no "valorCobertura_" to strip, so
					// it keeps its full name as the plan code.
					codPlano = entry.getKey().replace("valorCobertura_", "");
				}
				
				cadastraValor(valorCobertura, codPlano, codCobertura, serviceInstanceId, this.transaction);
			}
		}

		this.addDefaultResponse();
	}

	
	private static void cadastraValor(String valorCobertura, String codigoPlano, String codigoCobertura, String serviceInstanceId, ITransaction transaction) throws PortalException
	{
		final ITransactionJdbc daoTransactionJdbc;
		try
		{
			daoTransactionJdbc = (ITransactionJdbc) transaction;

			final Connection connection = daoTransactionJdbc.getConnection();
			String querySelect = "SELECT COD_SASSV_COBERT_VALOR " +
								 "FROM SASSV_COBERT_VALOR " +
								 "WHERE COD_SASSV_COBERTURA = ? " +
								 		"AND COD_SASSV_PLANO = ?";

			final PreparedStatement statementSelect = connection.prepareStatement(querySelect);

			try
			{				
				statementSelect.setString(1, codigoCobertura);
				statementSelect.setString(2, codigoPlano);
				
				final ResultSet rs = statementSelect.executeQuery();
				
				final String sqlValCob;
				final String valCob;
				final char euroChar = '\u20AC';
				
				// A value with the euro sign has every sign stripped from the bound text, and the
				// SQL prepends one euro character built by UNISTR, e.g. "€50" binds "50" and
				// stores the sign plus 50.
				if ( valorCobertura.contains( Character.toString(euroChar) ) )
				{
					sqlValCob = "UNISTR('\\20AC') || ?";
					valCob = valorCobertura.replace(Character.toString(euroChar),"");
				}
				else
				{
					sqlValCob = "?";
					valCob = valorCobertura;
				}
				
				// No row means this coverage and plan pair has no value yet, so a row is inserted;
				// otherwise the found row is updated by its id.
				if (!rs.next())
				{
					statementSelect.close();

					// The original value, euro sign included, goes along for the content name,
					// while the stripped valCob is what gets bound in SQL.
					insertValorPlano(valorCobertura, codigoPlano, codigoCobertura, serviceInstanceId, connection, sqlValCob, valCob);
				}
				else
				{
					final String codCobertValor = rs.getString("COD_SASSV_COBERT_VALOR");
					
					statementSelect.close();
					
					updateValCobertura(connection, sqlValCob, valCob, codCobertValor);
				}
			}
			finally
			{
				statementSelect.close();
			}
		}
		catch(Exception e)
		{
			throw new PortalException("Erro ao cadastrar o valor da cobertura", e);
		}
	}


	private static void updateValCobertura(final Connection connection, final String sqlValCob, final String valCob, final String codCobertValor) throws SQLException
	{
		// sqlValCob becomes the SET expression, and both of its forms hold one placeholder, so the
		// value is always parameter 1 and the row id parameter 2.
		final String query = String.format( "UPDATE SASSV_COBERT_VALOR SET VAL_COBERTURA = %s WHERE COD_SASSV_COBERT_VALOR = ?" , sqlValCob);

		final PreparedStatement statement = connection.prepareStatement(query);

		try
		{
			statement.setString(1, valCob);
			statement.setString(2, codCobertValor);
			statement.executeUpdate();
		}
		finally
		{
			statement.close();
		}
	}


	private static void insertValorPlano(final String valorCobertura, final String codigoPlano, final String codigoCobertura, final String serviceInstanceId, final Connection connection,
			final String sqlValCob, final String valCob) throws SQLException, PortalException
	{
		final String query = String.format( "INSERT INTO SASSV_COBERT_VALOR " +
				 "( COD_SASSV_COBERT_VALOR, VAL_COBERTURA, COD_SASSV_PLANO, COD_SASSV_COBERTURA ) VALUES " +
				 "( ?, %s, ?, ? )" , sqlValCob);

		final PreparedStatement statement = connection.prepareStatement(query);
		final String id;
		
		try
		{
			// The generated GUID is both the row key and the content item id, which links the
			// table row to its content entry.
			id = PortalUtil.generateNewGuid();
			
			statement.setString(1, id); // COD_SASSV_COBERT_VALOR
			statement.setString(2, valCob); // VAL_COBERTURA
			statement.setString(3, codigoPlano); // COD_SASSV_PLANO
			statement.setString(4, codigoCobertura); // COD_SASSV_COBERTURA
			
			statement.executeUpdate();
		}
		finally
		{
			statement.close();
		}
		
		//Contents
		final Locale locale = PortalContext.getDefaultLocale();
		
		final Content content = new Content();
		
		content.setServiceInstanceId(serviceInstanceId);
		content.setSourceId("coberturaValores");
		content.setDefaultLocale(locale);
		  
		final ContentLocale contentLocale = content.addContentLocale(locale);
		final ContentVersion version = contentLocale.addVersion();
		version.setItemId(id);
		version.setPrimaryName(valorCobertura);
		contentLocale.setPublishedVersion(version);
		
		ContentManagerFactory.getContentManager().addContent(content);
	}
}

/*
 * Plain JDBC access to two tables: it looks up a responsible person's record by user id in
 * SASIN_RESPONSAVEIS, appends a row to the transition log SASIN_TRANSICOES_LOG, and finds which
 * user made the latest logged transition for a content locale. Every method casts the given
 * ITransaction to ITransactionJdbc and uses its connection, so the caller owns commit and
 * connection lifetime, while statements and result sets are closed here in finally blocks. Other
 * failures are wrapped in UnexpectedException.
 */
package sai.service.acompanhamentopublicacao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.DaoException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

public class AcompanhamentoPublicacaoDaoJdbc
{
	/**
	 * Returns a ResponsavelConfig built from the first matching row, or null when the user has no
	 * row; further matching rows are ignored.
	 */
	public ResponsavelConfig getByUserId( String userId, ITransaction transaction ) throws PortalException
	{
		try
		{
			ResponsavelConfig any = null;
			// The cast requires a JDBC-backed transaction; any other implementation fails with
			// ClassCastException, which the generic catch wraps.
			ITransactionJdbc daoTransactionJdbc = ( ITransactionJdbc )transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = connection.prepareStatement( "SELECT COD_ID, COD_USUARIO, NME_RESPONSAVEL, DSC_EMAIL_RESPONSAVEL, NME_AREA FROM SASIN_RESPONSAVEIS WHERE COD_USUARIO = ?" );
			try
			{
				statement.setString( 1, userId );
				ResultSet resultSet = statement.executeQuery();
				try
				{
					if ( resultSet.next() )
					{
						any = new ResponsavelConfig();
						any.setId( resultSet.getString("COD_ID") );
						any.setUsuario( resultSet.getString("COD_USUARIO") );
						any.setResponsavel( resultSet.getString("NME_RESPONSAVEL") );
						any.setEmailResponsavel( resultSet.getString("DSC_EMAIL_RESPONSAVEL") );
						any.setArea( resultSet.getString("NME_AREA") );
					}
				}
				finally
				{
					resultSet.close();
				}
			}
			finally
			{
				statement.close();
			}
			return any;
		}
		catch ( DaoException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new UnexpectedException( e );
		}
	}
	
	/**
	 * Writes one log row with 17 bound parameters whose order must match the column list exactly,
	 * e.g. index 14 is the DAT_TRANSICAO timestamp taken from getData().
	 */
	public void inserirTransicao( TransicaoConfig transicaoConfig, ITransaction transaction ) throws DaoException, PortalException
	{
		try
		{
			ITransactionJdbc daoTransactionJdbc = ( ITransactionJdbc )transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = connection.prepareStatement( "INSERT INTO SASIN_TRANSICOES_LOG " + 
				"(COD_ID, COD_USUARIO, NME_USUARIO, NME_RESPONSAVEL, NME_AREA, NME_TRANSICAO, COD_TRANSICAO, COD_CONTENT_LOCALE_ID, COD_ITEM_ID, NME_PRIMARY_NAME, NME_SERV_INST_NAME, COD_SERV_INST, DSC_SERV_INST_PATH, DAT_TRANSICAO, NME_ESTADO_INICIAL, NME_ESTADO_FINAL, DSC_EMAIL_USUARIO) " +
				"VALUES " +
				"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" );
			try
			{
				statement.setString( 1, transicaoConfig.getId() );
				statement.setString( 2, transicaoConfig.getUsuarioId() );
				statement.setString( 3, transicaoConfig.getUsuario() );
				statement.setString( 4, transicaoConfig.getResponsavel() );
				statement.setString( 5, transicaoConfig.getArea() );
				statement.setString( 6, transicaoConfig.getTransicao() );
				statement.setString( 7, transicaoConfig.getTransicaoId() );
				statement.setString( 8, transicaoConfig.getContentLocaleId() );
				statement.setString( 9, transicaoConfig.getItemId() );
				statement.setString( 10, transicaoConfig.getPrimaryName() );
				statement.setString( 11, transicaoConfig.getServiceInstanceName() );
				statement.setString( 12, transicaoConfig.getServiceInstanceId() );
				statement.setString( 13, transicaoConfig.getServiceInstancePath() );
				statement.setTimestamp( 14, transicaoConfig.getData() );
				statement.setString( 15, transicaoConfig.getEstadoInicial() );
				statement.setString( 16, transicaoConfig.getEstadoFinal() );
				statement.setString( 17, transicaoConfig.getEmailUsuario() );
				
				// Nothing is committed here; the row becomes permanent only when the caller's
				// transaction commits.
				statement.executeUpdate();
			}
			finally
			{
				statement.close();
			}
		}
		catch ( PortalException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new UnexpectedException( e );
		}
	}
	
	/**
	 * Returns the COD_USUARIO of the newest log row for the content locale by ordering
	 * DAT_TRANSICAO descending and reading only the first row; null when no transition was logged.
	 * When timestamps tie, the database picks which row comes first.
	 */
	public String getLastTransitionUserIdByContentLocaleId( String contenLocaleId, ITransaction transaction ) throws PortalException
	{
		try
		{
			String any = null;
			ITransactionJdbc daoTransactionJdbc = ( ITransactionJdbc )transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = connection.prepareStatement( "SELECT COD_USUARIO FROM SASIN_TRANSICOES_LOG WHERE COD_CONTENT_LOCALE_ID= ? ORDER BY DAT_TRANSICAO DESC" );
			try
			{
				statement.setString( 1, contenLocaleId );
				
				ResultSet resultSet = statement.executeQuery();
				try
				{
					// The break stops after the first row, so this loop acts as a single check on
					// the newest entry.
					while ( resultSet.next() )
					{
						any = resultSet.getString( "COD_USUARIO" );
						break;
					}
				}
				finally
				{
					resultSet.close();
				}
			}
			finally
			{
				statement.close();
			}
			return any;
		}
		catch ( DaoException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new UnexpectedException( e );
		}
	}
}

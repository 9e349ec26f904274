package nac.service.linksrapidos.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;

/**
 * DAO para persistência de dados de configuração dos links rápidos do usuário logado.
 *
 */
public class LinksRapidosUsuarioDao 
{

    /**
     * Insere uma configuração de links rápidos para o usuário.
     * 
     * @param usuarioId
     * @param linksRapidosUsuarioList
     * @param transaction
     * @throws PortalException
     */
    public void insereLinksRapidosUsuario( String usuarioId, List<LinksRapidosUsuarioConfig> linksRapidosUsuarioList, ITransaction transaction ) throws PortalException
    {
        // Remove os proprios links rápidos do usuário atual.
        removeLinksRapidosUsuario( usuarioId, transaction );

        // Não tem mais nada para fazer
        if( linksRapidosUsuarioList == null )
        {
            // The old rows are already deleted at this point, so passing null clears the user's
            // links within the transaction.
            return;
        }

        // The transaction must be JDBC-backed; any other implementation fails the cast and is
        // wrapped in UnexpectedException.
        try
        {
            // Recupera a transação.
            ITransactionJdbc daoTransactionJdbc = ( ITransactionJdbc )transaction;
            // The connection belongs to the transaction and is not closed here; commit and
            // rollback are left to the caller.
            Connection connection = daoTransactionJdbc.getConnection();

            // Monta o PreparedStatement.
            PreparedStatement statement = connection.prepareStatement( "insert into SASNAC_LINKS_RAPIDOS_USUARIO (COD_ID, COD_USUARIO_ID, NME_TITULO, DSC_LINK, IDC_TIPO_ABERTURA, DSC_POP_UP_PROPERTIES) values (?,?,?,?,?,?)" );

            try
            {
                // Each row gets a fresh GUID, so the stored ids and any id in the config objects
                // are never reused.
                for( LinksRapidosUsuarioConfig linksRapidosUsuario : linksRapidosUsuarioList )
                {
                    // Insere o valor do Id.
                    statement.setString( 1, PortalUtil.generateNewGuid() );

                    // Insere o id do usuário.
                    statement.setString( 2, usuarioId );

                    // The title column takes nomeLink and the link column takes urlLink.
                    statement.setString( 3, linksRapidosUsuario.getNomeLink() );
                    statement.setString( 4, linksRapidosUsuario.getUrlLink() );

                    statement.setInt( 5, linksRapidosUsuario.getTipoAberturaLink() );

                    // Trata o valor do pop_up se houver.
                    if( linksRapidosUsuario.getPopUpProperties() == null || linksRapidosUsuario.getPopUpProperties().trim().length() == 0 )
                    {
                        // A blank or whitespace-only value is stored as NULL, so an empty string
                        // is never persisted.
                        statement.setObject( 6, null );
                    }
                    else
                    {
                        statement.setString( 6, linksRapidosUsuario.getPopUpProperties() );
                    }

                    // Rows are only batched; nothing is written until executeBatch, and an empty
                    // list runs an empty batch.
                    statement.addBatch();
                }
                // Executa a insert command.
                statement.executeBatch();
            }
            finally
            {
                // Fecha o statement.
                statement.close();
            }
        }
        catch( PortalException e )
        {
            // PortalException passes through unchanged; other failures, including SQLException,
            // are wrapped.
            throw e;
        }
        catch( Exception e )
        {
            throw new UnexpectedException( e );
        }
    }

    /**
     * Remove todos os links rápidos do usuário corrente.
     * 
     * @param usuarioId
     * @param transaction
     * @throws PortalException
     */
    public void removeLinksRapidosUsuario( String usuarioId, ITransaction transaction ) throws PortalException
    {
        // Deletes every row for the user, so insereLinksRapidosUsuario always replaces the whole
        // set rather than merging.
        try
        {
            // Recupera a transação.
            ITransactionJdbc daoTransactionJdbc = ( ITransactionJdbc )transaction;
            // The same JDBC transaction as the insert must be used so that delete and insert
            // succeed or fail together.
            Connection connection = daoTransactionJdbc.getConnection();

            // Monta o PreparedStatement.
            PreparedStatement statement = connection.prepareStatement( "delete from SASNAC_LINKS_RAPIDOS_USUARIO where COD_USUARIO_ID = ?" );

            try
            {
                // Seta o id do usuario.
                statement.setString( 1, usuarioId );
                // Executa a delete command.
                statement.executeUpdate();
            }
            finally
            {
                // Fecha o statement.
                statement.close();
            }
        }
        catch( PortalException e )
        {
            throw e;
        }
        catch( Exception e )
        {
            throw new UnexpectedException( e );
        }
    }

}

/*
 * Reads and writes the claim notice mail tables through the JDBC connection of a portal
 * transaction supplied by the caller. addAvisoSinistro inserts one sent-mail record with a new
 * GUID and a database timestamp. getTotalAvisos counts type 4 records per month, and
 * getEmailsDestino reads the recipient, copy and blind copy addresses configured for the 'AVSVIDA'
 * activity. No method here begins, commits or closes the transaction or its connection, and each
 * failure is rethrown as UnexpectedException.
 */
package sai.service.avsvida;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;

public class AvisoSinistroVidaDaoJdbc
{

    /**
     * Método que irá persistir o registro do e-mail de aviso de sinistro enviado
     * 
     * @param email
     *            O e-mail do aviso
     * @param conteudo
     *            O conteúdo do e-mail
     * @param tipo
     *            O tipo do aviso
     * @throws PortalException
     */
	protected void addAvisoSinistro(String email, String conteudo, byte tipo, ITransaction transaction) throws PortalException
    {
        try
        {
            // The transaction must be the JDBC implementation; any other type causes a
            // ClassCastException, which is wrapped like every other failure in this method.
            ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
            Connection connection = daoTransactionJdbc.getConnection();

            PreparedStatement statement = null;

            // Each call makes a fresh GUID for COD_ID, so sending the same email and content twice
            // stores two separate rows.
            String newId = PortalUtil.generateNewGuid();

            // DAT_ENVIO comes from the database clock via SYSDATE rather than being passed in, so
            // the monthly grouping in getTotalAvisos follows database time.
            statement = connection.prepareStatement("INSERT INTO SASIN_AVISO_SINISTRO_EMAIL(COD_ID, DSC_EMAIL, DSC_CONTEUDO, DAT_ENVIO, IDC_TIPO) VALUES (?, ?, ?, SYSDATE, ?)");
            try
            {
                statement.setString(1, newId);
                statement.setString(2, email);
                statement.setString(3, conteudo);
                statement.setByte(4, tipo);
                 

                statement.executeUpdate();
            }
            finally
            {
                // Closed in finally whether or not the insert succeeds. If prepareStatement itself
                // throws, execution never enters this try, so there is nothing to close.
                statement.close();
            }

        }
        catch (Exception exception)
        {
            throw new UnexpectedException(exception);
        }
    }
	/**
     * Método que irá trazer o total de avisos por mês
     * 
     * @param transaction
     * @return
     * @throws PortalException
     */
    protected Collection<TotalMes> getTotalAvisos(ITransaction transaction) throws PortalException
    {
        List<TotalMes> totais = new ArrayList<TotalMes>();
        try
        {
            ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
            Connection connection = daoTransactionJdbc.getConnection();
            
            StringBuilder qry = new StringBuilder("");
            qry.append("SELECT");
            qry.append(" to_char(dat_envio,'MM') str_mes, ");
            qry.append(" to_char(dat_envio,'YYYY') str_ano, ");
            qry.append(" COUNT(cod_id) num_qtd ");
            qry.append("FROM");
            qry.append(" sasin_aviso_sinistro_email ");
            qry.append("WHERE");
            // The literal 4 equals AvisoSinistroVida.VIDA; rows saved with any other tipo are left
            // out of the counts.
            qry.append(" IDC_TIPO = 4 ");
            qry.append("GROUP BY");
            qry.append(" to_char(dat_envio,'MM'), ");
            qry.append(" to_char(dat_envio,'YYYY') ");
            qry.append("ORDER BY");
            // 'MM' and 'YYYY' produce zero-padded text, so sorting the strings in descending order
            // puts the newest first. Two sends in March and one in January of the same year yield
            // ("03", year, 2) before ("01", year, 1).
            qry.append(" str_ano DESC, ");
            qry.append(" str_mes DESC");
            

            PreparedStatement statement = null;
            
            statement = connection.prepareStatement(qry.toString());
            try
            {
            	ResultSet rs = statement.executeQuery();
            	
            	while (rs.next()){
            		totais.add(new TotalMes(rs.getString("str_mes"), rs.getString("str_ano"), rs.getInt("num_qtd")));
            	}
            }
            finally
            {
                // Closing the statement also closes its ResultSet under JDBC rules. An empty table
                // leaves the returned list empty rather than null.
                statement.close();
            }

            return totais;

        }
        catch (Exception exception)
        {
            throw new UnexpectedException(exception);
        }
    }
    
    
    /**
     * Método que traz os e-mails de destinatário, cópia e cópia oculta
     * configurados para o aviso de sinistro de vida
     * 
     * @param transaction
     * @return
     * @throws PortalException
     */
    protected List<String> getEmailsDestino(ITransaction transaction) throws PortalException
    {
    	List<String> emails = new ArrayList<String>();
        try
        {
            ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
            Connection connection = daoTransactionJdbc.getConnection();
            
            StringBuilder qry = new StringBuilder("");
            qry.append("SELECT");
            qry.append(" DSC_DESTINATARIO_EMAIL, ");
            qry.append(" DSC_COPIA_EMAIL, ");
            qry.append(" DSC_COPIA_OCULTA_EMAIL ");
            qry.append("FROM");
            qry.append(" SASIN_EMAIL_CONFIG ");
            qry.append("WHERE");
            qry.append(" COD_ATIVIDADE_DISPARO = 'AVSVIDA' ");           
            

            PreparedStatement statement = null;
            
            statement = connection.prepareStatement(qry.toString());
            try
            {
            	ResultSet rs = statement.executeQuery();
            	
            	// Only the first configured row is read. With no row the list is empty; otherwise
            	// it holds exactly three entries in the order recipient, copy, blind copy. An SQL
            	// NULL column becomes a null entry.
            	if (rs.next()){
            		emails.add(rs.getString("DSC_DESTINATARIO_EMAIL"));
            		emails.add(rs.getString("DSC_COPIA_EMAIL"));
            		emails.add(rs.getString("DSC_COPIA_OCULTA_EMAIL"));
            	}
            }
            finally
            {
                statement.close();
            }

            return emails;

        }
        catch (Exception exception)
        {
            throw new UnexpectedException(exception);
        }
    	
    }
   
}

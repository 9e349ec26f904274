package sai.service.encontreumcorretor.processaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.dao.jdbc.ITransactionJdbc;

/**
 * Classe processAction para cada exclusao de regiao, sendo previamente verificado
 * se não existe associação com corretor em cadastro.
 */
public class PreDeleteRegiaoProcessAction extends GenericProcessActionHandler
{
    /**
     * Processa o processAction. Nesse caso, antes da exclusão propriamente dita, 
     * é realizada a verificação dos corretores associados.
     *
     * {@inheritDoc}
     */
    @Override
    public void processAction() throws PortalException
    {
        // The check runs first so a region with associated brokers aborts with an exception before
        // anything is deleted.
        consultarCorretoresAssociados();
        super.processAction();
    }
    
    /**
     * Verifica se existe algum corretor associado à região.
     * @throws PortalException 
     */
    private void consultarCorretoresAssociados() throws PortalException {
        // With no ids the placeholder list below becomes "" then ")" and the query is invalid SQL.
        String[] ids = (String[])getParameter("id");

        // Pesquisando por todas as regiões selecionadas
        StringBuilder parameters = new StringBuilder("(");
        for(int i = 0; i < ids.length; i++) {
            parameters.append("?,");
        }
        // Drops the trailing comma; for 3 ids "(?,?,?," becomes "(?,?,?)".
        parameters.setLength(parameters.length() - 1);
        parameters.append(")");
        
        try {
            Connection conn = ((ITransactionJdbc) this.transaction).getConnection();
            // Only placeholders are concatenated into the SQL; the ids themselves are bound as
            // parameters below.
            PreparedStatement ps = conn.prepareStatement("SELECT DISTINCT r.nomeRegiao FROM SASIN_ENC_CORRETOR c INNER JOIN SASIN_ENC_CORRETOR_REGIAO r ON c.idRegiao = r.id WHERE c.idRegiao IN " + parameters.toString());
            try {
                for(int i = 0; i < ids.length; i++) {
                    ps.setString(i+1, ids[i]);
                }
                ResultSet rs = ps.executeQuery();
                StringBuilder regioes = new StringBuilder();
                while(rs.next()) {        
                    regioes.append(rs.getString("nomeRegiao") + ", ");
                }
                if(regioes.length() > 0) {
                    StringBuilder error = new StringBuilder("Não foi possível excluir pois as seguintes regiões tem corretores associados: ");
                    // Replaces the final ", " with "."; "Norte, Sul, " becomes "Norte, Sul.".
                    regioes.replace(regioes.length()-2, regioes.length(), ".");
                    error.append(regioes.toString());
                    throw new PortalException(error.toString());
                }
            } finally {
                // The statement is closed even when the error about associated brokers is thrown.
                ps.close();
            }
               
        } catch(SQLException e) {
            throw new PortalException("Erro ao processar corretor.", e);
        }
    }
}

/*
 * Validates a broker record before passing it to the generic handler. The producer code is read
 * from the listaCorretores request parameter and stored as codigoProdutor. SASIN_ENC_CORRETOR is
 * then queried for a row with the same producer, state and product, and also the same region when
 * one is given. A match that is not the record being edited stops the save with a PortalException.
 */
package sai.service.encontreumcorretor.processaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.dao.jdbc.ITransactionJdbc;

/**
 * Classe processAction para cada corretor, sendo previamente verificado
 * se não existe duplicata.
 */
public class PreInsertValidationProcessAction extends GenericProcessActionHandler {
    /**
     * Processa o processAction. Nesse caso, Antes da inserção propriamente dita, 
     * é realizada a verificação de duplicata.
     *
     * {@inheritDoc}
     */
    @Override
    public void processAction() throws PortalException
    {
        // Must run before verificaDuplicata, which reads the codigoProdutor parameter set here.
        setCodigoProdutor();
        verificaDuplicata();
        super.processAction();
    }
   
    /**
     * Verifica registro duplicado na tabela de corretor.
     * @throws PortalException 
     */
    private void verificaDuplicata() throws PortalException {
        String existente = null;
        String id = (String)getParameter("id");
        Integer codigoProdutor = (Integer)getParameter("codigoProdutor");
        String estado = (String)getParameter("estado");
        String codigoProduto = (String)getParameter("codigoProduto");
        String idRegiao = (String)getParameter("idRegiao");
        
        try {
            Connection conn = ((ITransactionJdbc) this.transaction).getConnection();
            String query = "SELECT ID FROM SASIN_ENC_CORRETOR WHERE codProdutor=? AND estado=? AND codigoProduto =?";
            // Without idRegiao the region condition is dropped, so a match in any region counts as
            // a duplicate.
            if(idRegiao != null)
                query += " AND idRegiao=?";
            
            PreparedStatement ps = conn.prepareStatement(query);
            try {
                // psI holds the next placeholder position. The optional idRegiao is bound last, at
                // position 4, so it needs no increment.
                int psI = 1;
                ps.setInt(psI++, codigoProdutor);
                ps.setString(psI++, estado);
                ps.setString(psI++, codigoProduto);
                if(idRegiao != null)
                    ps.setString(psI, idRegiao);
                
                ResultSet rs = ps.executeQuery();
                // Only the first matching id is kept.
                if(rs.next()) {
                    existente = rs.getString("id");
                }
            } finally {
                ps.close();
            }
               
        } catch(Exception e) {
            // Any failure in this block, from SQL or from the cast, is rethrown as a
            // PortalException with the original as its cause.
            throw new PortalException("Erro ao processar corretor.", e);
        }
        
        // A match blocks the save when id is null, as for a new record, or when id differs from
        // the matched row. Example: id "7" with existente "7" passes as an update of the same row,
        // but existente "9" is rejected.
        if(existente != null && id == null || (existente != null && !id.equals(existente))) {
            throw new PortalException("Já existe esse corretor cadastrado para esse Estado, Região e Produto");
        }
    }
    
     /**
     * Seta o codigo do produtor a partir do corretor selecionado
     * na lista de corretores.
     * 
     * @throws PortalException
     * 
     */
    private void setCodigoProdutor() throws PortalException {
        // A missing selection stops the save. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String codigoProdutor = this.douiContext.getRequest().getParameter("listaCorretores");
        if (codigoProdutor == null) {
            throw new PortalException("Por favor selecione um corretor.");
        }
        
        Integer intCodigoProdutor = Integer.parseInt(codigoProdutor);
        setParameter("codigoProdutor", intCodigoProdutor);
    }
}

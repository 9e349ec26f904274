/*
 * Saves a broker's logo through the inherited content-table update. It looks up the existing
 * SASSV_LOGO_CORRETOR row for the COD_NAC_CORRETOR parameter, then passes that row's id to the
 * parent as the table key, idCorretorLogo and itemId before delegating. When the broker has no
 * stored logo, nothing is updated and a PortalException is thrown.
 */
package evtavia.service.seguroviagem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lumis.content.table.ContentTableUpdateDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;

public class SalvarLogoCorretorProcessActionHandler extends ContentTableUpdateDataProcessActionHandler
{

    @Override
    public void processAction() throws PortalException
    {
        String idCorretor = super.getParameter( "COD_NAC_CORRETOR", String.class); 
        
        String logoId = this.getOldLogoCorretor( idCorretor);
        
        if( logoId != null)
        {
            // The same looked-up id is set under all three names before delegating, so the
            // inherited update works on the broker's existing row.
            super.setParameter( "COD_SASSV_LOGO_CORRETOR", logoId);
            super.setParameter( "idCorretorLogo", logoId);
            super.setParameter( "itemId", logoId);
            
            super.processAction();
    
            this.addDefaultResponse();
        }
        else
        {
            throw new PortalException( "Corretor atual não possui imagem salva.");
        }
        
    }
    
    /**
     * Returns the id from the first row for the broker, or null when there is none; the result set
     * and statement are closed in finally blocks even on the early return, and any error becomes
     * an UnexpectedException.
     */
    private String getOldLogoCorretor( String idCorretor) throws UnexpectedException
    {
        try
        {
            Connection conn = ((ITransactionJdbc) this.transaction).getConnection();
            
            PreparedStatement ps = conn.prepareStatement( "SELECT COD_SASSV_LOGO_CORRETOR FROM SASSV_LOGO_CORRETOR where COD_NAC_CORRETOR = ?");
            try
            {
                ps.setString( 1, idCorretor);
                
                ResultSet rs = ps.executeQuery();
                
                try
                {
                    if( rs.next())
                    {
                        return rs.getString( "COD_SASSV_LOGO_CORRETOR");
                    }
                }
                finally
                {
                    rs.close();
                }
            }   
            finally
            {
                ps.close();
            }
            
            return null;
        }
        catch (Exception e)
        {
            throw new UnexpectedException( e);
        }
    }
}

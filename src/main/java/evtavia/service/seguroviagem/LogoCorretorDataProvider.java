/*
 * Fills a one-row tabular source from the request's ref parameter, which carries a Base64-encoded
 * JSON object. The row gets the XML-encoded corretorNome. It also gets the logo image code when
 * SASSV_LOGO_CORRETOR has a row for the object's idCorretor. Without ref, or when the decoded text
 * is not valid JSON, the source is left with no rows.
 */
package evtavia.service.seguroviagem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class LogoCorretorDataProvider implements IDataProvider<TabularSource<?>>
{
    @Override
    public void loadData( SessionConfig sessionConfig, TabularSource<?> source, ITransaction transaction) throws PortalException
    {
        String ref = source.getDouiContext().getRequest().getParameter( "ref" );
                
        if( ref != null)
        {
            JSONObject obj = null;
            byte[] decodeBuffer =  Base64.decodeBase64(ref);
            // The decoded bytes are turned into text with the platform default charset.
            String decoded = new String( decodeBuffer);
    
            JSONParser parser = new JSONParser();
            try
            {
                obj = (JSONObject) parser.parse( decoded);
            }
            catch (ParseException e)
            {
                return;
            }
            
            TabularData tabularData = source.getData();

            ISourceData row = tabularData.addRow();
            
            row.put( "corretorNome", XmlUtil.encodeXml((String) obj.get( "corretorNome")));
            
            // A broker without a logo row still gets a row with the name and no corretorImage; the
            // total is set to 1 either way.
            Map<String, String> logoInformations = this.getOldLogoCorretor( (String) obj.get( "idCorretor"), transaction);
            
            if( logoInformations != null)
            {
                row.put( "corretorImage", logoInformations.get( "COD_IMAGEM_LOGO"));
            }
            
            tabularData.setTotalRows( 1);
        }
    }
    
    /**
     * Returns both columns of the first matching row, or null when none matches; the result set
     * and statement are closed in finally blocks even on the early return, and any error is
     * wrapped in UnexpectedException.
     */
    private Map<String, String> getOldLogoCorretor( String idCorretor, ITransaction transaction) throws UnexpectedException
    {
        try
        {
            Connection conn = ((ITransactionJdbc) transaction ).getConnection();
            
            PreparedStatement ps = conn.prepareStatement( "SELECT COD_SASSV_LOGO_CORRETOR, COD_IMAGEM_LOGO FROM SASSV_LOGO_CORRETOR where COD_NAC_CORRETOR = ?");
            
            try
            {
                ps.setString( 1, idCorretor);
                
                ResultSet rs = ps.executeQuery();
                
                try
                {
                    if( rs.next())
                    {
                        Map<String, String> result = new HashMap<String, String>();
                    
                        result.put( "COD_SASSV_LOGO_CORRETOR", rs.getString( "COD_SASSV_LOGO_CORRETOR"));
                        result.put( "COD_IMAGEM_LOGO", rs.getString( "COD_IMAGEM_LOGO"));
                                    
                        return result;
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

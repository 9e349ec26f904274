/*
 * Stores one header string per session id in a portal cache whose maximum entry age comes from an
 * XML definition file. The cache field is static, so every instance and the static methods share
 * the same entries and the same max-age setting. The max age is loaded from the file on the first
 * store while it is still -1. clearMaxAgeSeconds puts the -1 back so that the next store reads the
 * file again.
 */
package saude.service.common.header;

import java.io.File;
import java.io.IOException;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.cache.PortalCache;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 
 * Classe para gerenciamento do cache do header
 *
 */
public class InterfaceHeaderCacheManager 
{
    /**
     * Public and static, so callers can reach the cache directly without going through the methods
     * below. Keys are session ids.
     */
    public static PortalCache<String> headerCache = new PortalCache<String>(InterfaceHeaderCacheManager.class.getName());
    private static final String PROPERTIES_FILE_PATH = "/saude/service/common/header/maxAgeSeconds.xml";
    private static final String PROPERTIES_PATHS = "saude.header.property.maxAgeSeconds";
    
    public static void clearCache() throws PortalException
    {
        headerCache.clear();  
    }
    
    public void clearCacheBySessionId(String sessionId) throws PortalException
    {
        headerCache.remove(sessionId);
    }
    
    // busca o valor de maxAgeSeconds, dentro do arquivo de definicao maxAgeSeconds.xml   
    public void setHeaderCache(String sessionId, String header) throws PortalException
    {
        // -1 marks the max age as not yet loaded. If the file has no matching property, it stays
        // -1, and every later put reads and parses the file again.
        if(headerCache.getMaxAgeSeconds() == -1)
        {
            String definitionFilePath = PortalContext.getDefinitionPath(PROPERTIES_FILE_PATH);
            File definitionFile = new File(definitionFilePath);

            // A missing definition file aborts the store, so nothing is put into the cache.
            if(!definitionFile.exists())
            {
                throw new UnexpectedException("Arquivo de definição não Encontrado");
            }
                    
            String definition;
            try
            {
                definition = TextUtil.readFile(definitionFilePath, "UTF-8");
            }
            catch (IOException e)
            {
                // The IOException is rethrown as an unchecked exception that carries only its
                // message, not the original cause.
                throw new RuntimeException("Unexpected error: " + e.getMessage());
            }
        
            Document document = XmlUtil.getDocument(definition);
            
            // Walks every property element under headerConfig/properties. Only the one whose name
            // attribute equals PROPERTIES_PATHS is used; if several match, the last one wins.
            for (Node propertyNode: XmlUtil.selectNodes("headerConfig/properties/property", document))
            {
                String propertyName = XmlUtil.readAttributeString("name", propertyNode);
                
                if (propertyName != null && propertyName.equals(PROPERTIES_PATHS)) 
                {
                    // The element text must be a plain integer, such as 300. Otherwise
                    // Integer.parseInt throws NumberFormatException and nothing is cached.
                    headerCache.setMaxAgeSeconds(Integer.parseInt(XmlUtil.getTextContent(propertyNode)));
                }
            }
        }
        
        // A second put for the same session id replaces the header stored before.
        headerCache.put(sessionId, header);        
    }
    
    public String getHeaderCache(String sessionId) throws PortalException
    {
        return headerCache.get(sessionId);
    }
    
    public static void clearMaxAgeSeconds() throws PortalException
    {
        // Resets to the not-loaded marker, so an edited definition file is read on the next
        // setHeaderCache call.
        headerCache.setMaxAgeSeconds(-1);       
    }
    
}

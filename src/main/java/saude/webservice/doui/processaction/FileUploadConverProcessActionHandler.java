/*
 * Like the other upload handlers, it checks the attachment size, runs the shared web service
 * action and reports the upload to the opener window through a script. Here, though, the download
 * link identifies the file by provider code, attachment sequence number and authorization number.
 * The service code and authorization number come from request parameters, the provider code from
 * the portlet session and the sequence number from a request attribute. Each falls back to an
 * empty string when absent. The script also writes the authorization number into two fields of the
 * popup page.
 */
package saude.webservice.doui.processaction;

import java.text.NumberFormat;
import java.util.HashMap;

import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.util.log.ILogger;

import saude.service.common.files.XmlFileEncript;

public class FileUploadConverProcessActionHandler extends WebServiceGenericProcessActionHandler
{
    public static final java.lang.String CODSERVICOARQUIVO = "codServicoArquivo";
    public static final java.lang.String NUMSEQANEXO = "numSeqAnexo";
    public static final java.lang.String NUMAUTORIZACAO = "numAutorizacao";
    /**
     * Named service logger, used for the info trace when the size limit cannot be read and for the
     * debug trace of the download URL.
     */
    protected static ILogger logger = lumis.util.log.LoggerFactory.getServiceLogger("evtavia.webservice");  
    
    public void processAction() throws PortalException
    {
        // Runs ahead of super.processAction() so an oversized file is rejected before the web
        // service is called.
        validaTamanhoAnexo();
        
        super.processAction();
        
        if (this.douiContext.getRequest().getAttribute("errorFile") != null)
            throw new PortalException(this.douiContext.getRequest().getAttribute("errorFile").toString());
        
        String channelId = this.douiContext.getRequest().getPageConfig().getChannelId();
        String codServicoArquivo = "";
        String codPrestador = "";
        String numSeqAnexo = "";
        String numAutorizacao = "";
        
        if(getParameter(CODSERVICOARQUIVO) != null)
            codServicoArquivo = (String)getParameter(CODSERVICOARQUIVO);
        
        // The provider code is sent in the download parameters under the name codUsuario.
        if (this.douiContext.getRequest().getPortletSession().getAttribute("saude.code.prestador", 1) != null)
            codPrestador = this.douiContext.getRequest().getPortletSession().getAttribute("saude.code.prestador", 1).toString();
        
        if (this.douiContext.getRequest().getAttribute(NUMSEQANEXO) != null)
            numSeqAnexo = this.douiContext.getRequest().getAttribute(NUMSEQANEXO).toString();
        
        if (getParameter(NUMAUTORIZACAO) != null)
            numAutorizacao = (String)getParameter(NUMAUTORIZACAO);

        String fileName = null;
        String lenght = null;
        
        // Stops at the first file value. If none is found, fileName and lenght stay null.
        for (String key : this.parameters.keySet())
        {   
            if (this.parameters.get(key) instanceof FileDataType.Data)
            {
                FileDataType.Data fileDataTypeData = ((FileDataType.Data)this.parameters.get(key));
                fileName = fileDataTypeData.getName();
                lenght = formattFileSize(Long.valueOf(fileDataTypeData.getFileSize()).floatValue(), 2);
                
                break;
            }
        }   
        
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("codUsuario", codPrestador);
        parameters.put("numSeqAnexo", numSeqAnexo);
        parameters.put("numAutorizacao", numAutorizacao);
        

        XmlFileEncript xmlFileEncript = new XmlFileEncript();
        // fileName is URL-encoded for the query string. The file value comes from
        // getXMLEncriptDownload over the service code and the three parameters above.
        String downloadUrl = "saude/service/common/files/download.jsp?channelId=" + channelId + "&file=" + xmlFileEncript.getXMLEncriptDownload(codServicoArquivo, parameters, this.douiContext.getRequest()) + "&fileName=" + java.net.URLEncoder.encode(fileName);

        
        logger.debug("downloadUrl: " + downloadUrl);

        String javascript = "$(document).ready(function(){";
        javascript += "try{";
        javascript += "\tif(window.opener){";
        javascript += "\t\twindow.opener.constroiGrid('" + escapeJs(fileName) + "','" + escapeJs(lenght) + "','" + escapeJs(numSeqAnexo) + "','" + escapeJs(downloadUrl) + "');";
        // innerHTML parses markup, so the name is HTML-escaped before being JS-escaped into the
        // quoted literal.
        javascript += "\t\twindow.document.getElementById('msg').innerHTML = '" + escapeJs(escapeHtml(fileName)) + " :: arquivo enviado com sucesso.';";
        javascript += "\t\twindow.document.getElementById('numSme').innerHTML = '" + escapeJs(escapeHtml(numAutorizacao)) + "';";
        // Assigning value takes plain text, so only JS escaping is needed here, unlike the
        // innerHTML lines above.
        javascript += "\t\twindow.document.getElementById('numAutorizacao').value = '" + escapeJs(numAutorizacao) + "';";
        javascript += "\t}";
        javascript += "}catch(e){}";
        javascript += "});";
        
        this.addResponseParameter("doui_runJavascript", javascript);
          
    }
    
    /**
     * Reads maxUploadVPP from the page's property bag. A missing or non-numeric value makes
     * parseLong throw, and the catch applies the default. Only the parameter keyed "file" is
     * measured.
     */
    private void validaTamanhoAnexo() throws PortalException
    {
        long maxFileSize = 0;
        
        try
        {
            String property = lumis.portal.manager.ManagerFactory.getPropertyBagManager().get(this.douiContext.getRequest().getPageConfig().getPropertyBagId()).getValue("maxUploadVPP", null);
            maxFileSize = Long.parseLong(property);
        }
        catch (Exception e)
        {
            logger.info(e);
            
            //Valor padrao: 1048576 bytes (1MB)
            maxFileSize = 1048576;
        }
        
        FileDataType.Data fileDataTypeData = ((FileDataType.Data)this.parameters.get("file"));
        
        if (fileDataTypeData != null && fileDataTypeData.getFileSize() > maxFileSize)
        {
            // The limit appears in whole KB; 1048576 bytes becomes 1024, grouped per the default
            // locale.
            throw new PortalException("Arquivo deve ser no formato: gif, jpg, jpeg, ou pdf, tamanho m&aacute;ximo de " + formattFileSize(maxFileSize, 0) + "Kb e o nome e descri&ccedil;&atilde;o n&atilde;o devem possuir caracteres especiais.");
        }      
    }
    
    private String formattFileSize(float fileSize, int decimal)
    {
        NumberFormat nf = NumberFormat.getInstance();
        // Example: 2048 bytes gives 2; 1000 bytes gives 0.9765625, shown with two fraction digits
        // as 0.98.
        float fileSizeKB = fileSize / 1024;
        nf.setMaximumFractionDigits(decimal);
        return nf.format(fileSizeKB);
    }  
}

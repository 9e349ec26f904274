/*
 * Handles an attachment upload popup. It rejects a file larger than the configured limit, runs the
 * shared web service action, and then builds a script that adds the uploaded file to a grid on the
 * opener window. If the request attribute errorFile is set after the call, its text is thrown as a
 * PortalException instead. The download link carries the service code read from the action XML and
 * an encrypted parameter set holding the file code. formattFileSize produces both the grid size
 * and the limit shown in the rejection message.
 */
package saude.webservice.doui.processaction;

import java.text.NumberFormat;
import java.util.HashMap;

import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.util.log.ILogger;

import saude.service.common.files.XmlFileEncript;

public class FileUploadAutorizadorProcessActionHandler extends WebServiceGenericProcessActionHandler
{
    public static final java.lang.String CODSERVICOARQUIVO = "codServicoArquivo";
    protected static ILogger logger = lumis.util.log.LoggerFactory.getLogger(FileUploadAutorizadorProcessActionHandler.class);
    
    public void processAction() throws PortalException
    {
        // The size check runs before super.processAction(), so an oversized file stops the action
        // before any web service call.
        validaTamanhoAnexo();
        
        super.processAction();
        
        if (this.douiContext.getRequest().getAttribute("errorFile") != null)
            throw new PortalException(this.douiContext.getRequest().getAttribute("errorFile").toString());
        
        String channelId = this.douiContext.getRequest().getPageConfig().getChannelId();
        String codServicoArquivo = evtavia.util.XmlUtil.readNodeString("codServicoArquivo", this.processActionNode);
        String codArquivo = this.douiContext.getRequest().getAttribute("codArquivo").toString();
        String descricao = "";
        String fileName = "";
        String lenght = "";
        
        // There is no break here, so with several file values the last one in iteration order
        // wins. Likewise, descricao takes the last String parameter under any key.
        for (String key : this.parameters.keySet())
        {   
            if (this.parameters.get(key) instanceof FileDataType.Data)
            {
                FileDataType.Data fileDataTypeData = ((FileDataType.Data)this.parameters.get(key));
                fileName = fileDataTypeData.getName();
                lenght = formattFileSize(Long.valueOf(fileDataTypeData.getFileSize()).floatValue(), 2);
            }
            if (this.parameters.get(key) instanceof String)
                descricao = (String)this.parameters.get(key);
        }
        
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("codArquivo", codArquivo);
        XmlFileEncript xmlFileEncript = new XmlFileEncript();
        // fileName is URL-encoded for the query string. The file value is the output of
        // getXMLEncriptDownload for this service code and codArquivo.
        String downloadUrl = "saude/service/common/files/download.jsp?channelId=" + channelId + "&file=" + xmlFileEncript.getXMLEncriptDownload(codServicoArquivo, parameters, this.douiContext.getRequest()) + "&fileName=" + java.net.URLEncoder.encode(fileName);

        String javascript = "$(document).ready(function(){";
        javascript += "try{";
        javascript += "\tif(window.opener){";
        javascript += "\t\twindow.opener.constroiGrid('" + escapeJs(fileName) + "','" + escapeJs(codArquivo) + "','" + escapeJs(lenght) + "','" + escapeJs(descricao) + "','" + escapeJs(downloadUrl) + "');";
        // innerHTML parses markup, so the name is HTML-escaped first and then JS-escaped to fit
        // inside the single-quoted literal.
        javascript += "\t\twindow.document.getElementById('msg').innerHTML = '" + escapeJs(escapeHtml(fileName)) + " :: arquivo enviado com sucesso.';";
        javascript += "\t}";
        javascript += "}catch(e){}";
        javascript += "});";
        
        this.addResponseParameter("doui_runJavascript", javascript);
    }
    
    /**
     * Divides bytes by 1024 and formats the result with at most decimal fraction digits in the
     * default locale. For example, 1536 bytes with 2 gives 1.5, written "1.5" or "1,5" depending
     * on locale.
     */
    private String formattFileSize(float fileSize, int decimal)
    {
        NumberFormat nf = NumberFormat.getInstance();
        float fileSizeKB = fileSize / 1024;
        nf.setMaximumFractionDigits(decimal);
        return nf.format(fileSizeKB);
    }
    
    private void validaTamanhoAnexo() throws PortalException
    {
        long maxFileSize = 0;
        
        try
        {
            // A missing property or a non-numeric value makes parseLong throw, so control lands in
            // the catch, which sets the default.
            String property = lumis.portal.manager.ManagerFactory.getPropertyBagManager().get(this.douiContext.getRequest().getPageConfig().getPropertyBagId()).getValue("maxUploadVPP", null);
            maxFileSize = Long.parseLong(property);
        }
        catch (Exception e)
        {
            logger.info(e);
            
            //Valor padrao: 1048576 bytes (1MB)
            maxFileSize = 1048576;
        }
        
        // Only the parameter keyed "file" is measured; if it is missing, the check is skipped.
        FileDataType.Data fileDataTypeData = ((FileDataType.Data)this.parameters.get("file"));
        
        if (fileDataTypeData != null && fileDataTypeData.getFileSize() > maxFileSize)
        {
            // The limit is shown in whole KB. The default 1048576 bytes reads as 1024, grouped per
            // the default locale (for example "1.024").
            throw new PortalException("Arquivo deve ser no formato: gif, jpg, jpeg, ou pdf, tamanho m&aacute;ximo de " + formattFileSize(maxFileSize, 0) + "Kb e o nome e descri&ccedil;&atilde;o n&atilde;o devem possuir caracteres especiais.");
        }      
    }
}

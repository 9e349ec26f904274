/*
 * Runs the shared web service action for an upload popup, then builds a script that closes the
 * popup. Before closing, the script passes the uploaded file's name, size in KB, file code and
 * download link to constroiGrid on the opener window. If the errorFile request attribute is set by
 * then, the action aborts with a PortalException carrying its text. There is no size check here,
 * and the name is escaped with a local whitelist routine.
 */
package saude.webservice.doui.processaction;

import java.text.NumberFormat;
import java.util.HashMap;

import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;

import saude.service.common.files.XmlFileEncript;

public class FileUploadProcessActionHandler extends WebServiceGenericProcessActionHandler
{
    public static final java.lang.String CODSERVICOARQUIVO = "codServicoArquivo";
    
    
    public void processAction() throws PortalException
    {
        super.processAction();
        
        if (this.douiContext.getRequest().getAttribute("errorFile") != null)
            throw new PortalException(this.douiContext.getRequest().getAttribute("errorFile").toString());
        
        String channelId = this.douiContext.getRequest().getPageConfig().getChannelId();
        String codServicoArquivo = evtavia.util.XmlUtil.readNodeString("codServicoArquivo", this.processActionNode);
        String codArquivo = this.douiContext.getRequest().getAttribute("codArquivo").toString();
        
        
        String fileName = null;
        String lenght = null;
        
        // Uses the first file value found. With none, fileName stays null.
        for (String key : this.parameters.keySet())
        {   
            if (this.parameters.get(key) instanceof FileDataType.Data)
            {
                FileDataType.Data fileDataTypeData = ((FileDataType.Data)this.parameters.get(key));
                fileName = fileDataTypeData.getName();
                lenght = formattFileSize(Long.valueOf(fileDataTypeData.getFileSize()).floatValue());
                break;
            }
        }
        
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("codArquivo", codArquivo);

        XmlFileEncript xmlFileEncript = new XmlFileEncript();
        // The download reference is the output of getXMLEncriptDownload for the service code from
        // the action XML and codArquivo. The name is URL-encoded.
        String downloadUrl = "saude/service/common/files/download.jsp?channelId=" + channelId + "&file=" + xmlFileEncript.getXMLEncriptDownload(codServicoArquivo, parameters, this.douiContext.getRequest()) + "&fileName=" + java.net.URLEncoder.encode(fileName);

        
        String javascript = "try{ if(window.opener){";
        javascript += "window.opener.constroiGrid('" + escapeJavascript(fileName) + "','" + lenght + "','" + codArquivo + "','" + downloadUrl + "');";
        javascript += "}} catch(e){} top.close();";
        this.addResponseParameter("doui_runJavascript", javascript);
          
    }
    
    
    private String escapeJavascript(String value)
    {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '.' || c == '-' || c == '_')
                sb.append(c);
            else
                sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
    
    
    private String formattFileSize(float fileSize)
    {
        NumberFormat nf = NumberFormat.getInstance();
        float fileSizeKB = fileSize / 1024;
        // 3072 bytes give 3; fractions are capped at two digits in the default locale.
        nf.setMaximumFractionDigits(2);
        return nf.format(fileSizeKB);
    }
}

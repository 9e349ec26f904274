/*
 * Runs the shared web service action, then replies with a script for the opener window. The script
 * passes the stored file code, the operation number and the uploaded file name to a callback
 * there, then closes the popup.
 */
package saude.webservice.doui.processaction;

import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;

public class CallbackProcessActionHandler extends WebServiceGenericProcessActionHandler
{
    public void processAction() throws PortalException
    {
        super.processAction();
        
        String fileName = null;
        
        // Only the first file value in iteration order is used. If there is none, fileName stays
        // null.
        for (String key : parameters.keySet())
        {
            if (parameters.get(key) instanceof FileDataType.Data)
            {
                FileDataType.Data fileDataTypeData = ((FileDataType.Data)parameters.get(key));
                fileName = fileDataTypeData.getName();
                break;
            }
        }

        String callbackFunction = (String)getParameter("callbackFunction", String.class);
        if (callbackFunction != null)
            callbackFunction = callbackFunction.replaceAll("[^A-Za-z0-9_$.]", "");
        String javascript = "try{ if(window.opener){ window.opener." + callbackFunction + "(\"" + douiContext.getRequest().getAttribute("codArquivo").toString() + "\", \"" + douiContext.getRequest().getAttribute("numOperacaoArquivo").toString() + "\", \"" + escapeJs(fileName) + "\");";
        javascript += "}} catch(e){} top.close();";
        this.addResponseParameter("doui_runJavascript", javascript);
    }
    
}

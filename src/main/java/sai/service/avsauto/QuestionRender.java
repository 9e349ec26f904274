/*
 * Serves a questionnaire as XML for a portal render request. The request's "id" parameter selects
 * a file under the portal data directory and the service's base URL, and readXmlFile copies that
 * file into the response writer. An id that is missing or holds a slash or backslash gets a fixed
 * XML error document instead. On any exception the error is logged, the transaction is rolled back
 * and a second error document is written. The transaction is disposed in every case.
 */
package sai.service.avsauto;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalConfiguration;
import lumis.portal.PortalException;
import lumis.portal.service.ServiceConfig;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

import org.apache.log4j.Logger;

public class QuestionRender extends GenericServiceInterface
{
    private static final Logger LOGGER = Logger.getLogger("lumis");

    /**
     * Renderiza o questionário identificado pelo parâmetro "id" ou, na falta
     * dele ou em caso de erro, um XML com a mensagem de erro.
     */
    @Override
    public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws PortalException
    {
        String id = "";
        ITransaction transaction = PortalTransactionFactory.createTransaction();
        try
        {
            transaction.begin();
            // The render request is cast to a servlet request to read raw query parameters; an
            // object that does not implement it raises ClassCastException, which lands in the
            // catch below.
            HttpServletRequest req = (HttpServletRequest) request;

            String lumisDataPath = PortalConfiguration.getCurrentConfiguration().getLumisDataPath();
            ServiceConfig serviceConfig = request.getServiceConfig();

            id = req.getParameter("id");

            /**
             * Lendo arquivo..
             */
            if ((id != null) && id.indexOf('/') < 0 && id.indexOf('\\') < 0)
            {
                // The id is only checked for null and path separators, so an empty id still
                // reaches here and builds a name ending in "quest-.xml". Example: data path /data,
                // base URL sai/quest and id 7 give /data/def/sai/quest/files/quest-7.xml.
                String xmlPath = lumisDataPath + "/def/" + serviceConfig.getBaseUrl() + "/files/quest-" + id + ".xml";
                readXmlFile(response, xmlPath);
            }
            /**
             * Questionário não informado
             */
            else
            {
                response.getWriter().write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
                response.getWriter().write("<resultData><erro>Não foi possível identificar o questionário a ser carregado.</erro></resultData>");
            }
        }
        catch (Exception e)
        {
            LOGGER.error("Erro no render de QuestionRender.", e);
            // A missing or unreadable file throws from readXmlFile and ends here, so the caller
            // gets the error XML rather than an exception. Lines already copied before a read
            // failure stay in the response ahead of it.
            transaction.rollback();
            try
            {
                response.getWriter().write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
                response.getWriter().write("<resultData>");
                response.getWriter().write("<erro>Não foi possível carregar o questionário.</erro>");
                response.getWriter().write("</resultData>");
            }
            catch (IOException exception)
            {
                // Only a failure while writing the error document escapes as PortalException; the
                // finally still disposes the transaction.
                throw new PortalException(exception.getMessage(), exception);
            }
        }
        finally
        {
            transaction.dispose();
        }
    }

    /**
     * Grava na resposta as linhas do arquivo do questionário.
     * 
     * @param response
     * @param xmlPath
     * @throws IOException
     */
    private void readXmlFile(IServiceInterfaceRenderResponse response, String xmlPath) throws IOException
    {
        // FileReader decodes with the platform default charset, while the error branches declare
        // ISO-8859-1. A missing file throws FileNotFoundException here, before the try, so nothing
        // needs closing then.
        FileReader fileReader = new FileReader(xmlPath);
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(fileReader);

            String line;
            while ((line = in.readLine()) != null)
            {
                // println ends each line with the writer's own line separator, so the file's
                // original line endings are not kept byte for byte.
                response.getWriter().println(line);
            }
        }
        finally
        {
            if (in != null)
                in.close();
            // Closing the BufferedReader already closes this reader; closing it again has no
            // further effect on java.io readers.
            fileReader.close();
        }
    }
}

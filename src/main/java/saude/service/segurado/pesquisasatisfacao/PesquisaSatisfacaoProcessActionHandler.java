/*
 * Builds a satisfaction-survey answer from form parameters and posts it as JSON to a REST endpoint
 * whose base address comes from configuration. processAction gathers the respondent's fields and
 * score and stamps the current date, time and epoch seconds. It nests these under
 * post_sale_actions next to the page's campaign_key and sends one POST. readUrl supplies the base
 * address, and getInputStreamData reads the error body when the reply is not 200. An IOException
 * becomes a PortalException with a user-facing text, while other statuses are only logged.
 */
package saude.service.segurado.pesquisasatisfacao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.ws.rs.WebApplicationException;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.JSONArray;
import org.json.simple.JSONObject;

import evtavia.webservice.WebServiceGlobal;

public class PesquisaSatisfacaoProcessActionHandler extends GenericProcessActionHandler {
	
	private static ILogger logger = LoggerFactory.getLogger(PesquisaSatisfacaoProcessActionHandler.class);
	/**
	 * Configuration key, not an address; readUrl resolves it to the service base.
	 */
	private static final String URL_PESQUISA = "saude.url.services.pesquisaSatisfacao";
	private static final String NAME = "name";
	private static final String VALUE = "value";
	
	
	@Override
	public void processAction() throws PortalException {

	 // Recuperando as Variaveis e setando nas respectivas tags
      
	    String justificativa = (String) getParameter("justificativa");
		String celular= (String) getParameter("celular");
		String email= (String) getParameter("email");
		// A missing or non-numeric scoreSelected throws NumberFormatException here, before the try
		// block, so neither catch clause below handles it.
		Integer score= Integer.valueOf((String) getParameter("scoreSelected"));
		String codigo= (String) getParameter("codigoSegurado");
		String produto= (String) getParameter("produtoSegurado");
		String nome= (String) getParameter("nomeSegurado");
		
		// One timestamp feeds the date tag, the time tag and createTime, so all three describe the
		// same instant.
		long time = System.currentTimeMillis();
		Date timestamp = new Date(time);
		// Both formatters use the JVM default time zone and locale.
		SimpleDateFormat dformatador = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat hformatador = new SimpleDateFormat("HH:mm:ss");
		// Integer division truncates to whole seconds, e.g. 12,999 ms gives 12.
		long createTime = timestamp.getTime()/1000;
		
		String dataAcesso = dformatador.format(timestamp);
		String horaAcesso = hformatador.format(timestamp);
		
			
		JSONObject payload = new JSONObject();
		// Reads campaign_key from the current page's property bag, with null as the fallback when
		// the key is not set.
		payload.put("campaign_key", ManagerFactory.getPropertyBagManager().get(douiContext.getRequest().getPageConfig().getPropertyBagId()).getValue("campaign_key", (String)(null)));
		
		JSONArray postSalejsonArray = new JSONArray();
		JSONObject postSaleObj = new JSONObject();
		JSONArray tagsJsonArray = new JSONArray();
		
		// Each tag is a separate name/value object, appended in this order: code, product, date,
		// time.
		JSONObject codigoSeg = new JSONObject();
		codigoSeg.put(NAME,"CÓDIGO IDENTIFICAÇÃO");
		codigoSeg.put(VALUE,codigo);
		tagsJsonArray.put(codigoSeg);
		
		JSONObject produtoSeg = new JSONObject();
		produtoSeg.put(NAME,"PRODUTO");
		produtoSeg.put(VALUE,produto);
		tagsJsonArray.put(produtoSeg);
		
		JSONObject data = new JSONObject();
		data.put(NAME,"DATA DO ACESSO");
		data.put(VALUE,dataAcesso);
		tagsJsonArray.put(data);
		
		JSONObject hora = new JSONObject();
		hora.put(NAME,"HORA DO ACESSO");
		hora.put(VALUE,horaAcesso);
		tagsJsonArray.put(hora);
		
		
		(postSaleObj).put("name", nome);
		(postSaleObj).put("email", email);
		(postSaleObj).put("phone", celular);
		(postSaleObj).put("score", score);
		(postSaleObj).put("justification", justificativa);
		(postSaleObj).put("createTime", createTime);
		(postSaleObj).put("tags", tagsJsonArray);
	
		postSalejsonArray.put(postSaleObj);
		
		payload.put("post_sale_actions", postSalejsonArray);
	
	    int httpResponseCode;
		
		try {
			//create the URL.
			String params = payload.toJSONString(); //convert JSON to String
			String restEndpointPesquisa = readUrl( URL_PESQUISA);
			// The leading slash makes the path absolute, so any path on the configured base is
			// dropped and only its scheme, host and port are kept.
			URL url = new URL(new URL(restEndpointPesquisa), "/api/v1/answer");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
 			    // A connect or read timeout raises SocketTimeoutException, which is an IOException
 			    // and so reaches the second catch.
 			    conn.setConnectTimeout(5000);
                conn.setReadTimeout(20000);
                conn.setRequestProperty("Api-Key", "YOUR_API_KEY");
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                // Method and headers must be set before this call, because opening the output
                // stream connects.
                OutputStream os = conn.getOutputStream();

                try {
                    // The body is sent as UTF-8 bytes, so the accented tag labels keep their
                    // characters; the finally block closes the stream even if the write fails.
                    os.write(params.getBytes("UTF-8"));
                } finally {
                    os.close();
                }
              
                 httpResponseCode = conn.getResponseCode();

			
            // Any status other than 200, including other 2xx codes, is only logged; the method
            // still reaches addDefaultResponse.
            if (httpResponseCode != 200){
                // getErrorStream can return null, which getInputStreamData turns into an empty
                // string.
                String errorData = getInputStreamData(conn.getErrorStream());
                logger.error("Erro serviço Pesquisa de Satisfacao, código diferente do 200. httpResponseCode: " + httpResponseCode
                                                                        + ", responseData:" + errorData);
            }

		}catch (PortalException e) {
			 logger.error("Erro serviço Pesquisa de Satisfacao. " + e.getStackTrace(), e); 
			 throw new WebApplicationException(e, 500);
			 
		}catch (IOException e){
			 logger.error("Erro serviço Pesquisa de Satisfacao. " + e.getStackTrace(), e);
			 // The caller sees only this generic text; the cause stays in the log.
			 throw new PortalException("<text id='alertException'>Houve um erro, favor tente novamente mais tarde!</text>");
		}
		addDefaultResponse();
	
		
	}
	
	private String readUrl(String property) throws PortalException {
		return WebServiceGlobal.getCachedKey("saude", property);
	}
	/**
	 * Concatenates all lines without separators, e.g. "a" and "b" become "ab", decodes with the
	 * platform default charset and closes the reader afterward.
	 */
	private String getInputStreamData(InputStream is) throws IOException {
		// Get input stream
		if (is == null) {
			return "";
		}

        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        try { // Read and store the response

            StringBuilder newData = new StringBuilder();

            String s;

            while (null != (s = br.readLine())) {

                newData.append(s);

            }

            return newData.toString(); // Return the response
        }finally{
        	br.close();        
        }

	}
}

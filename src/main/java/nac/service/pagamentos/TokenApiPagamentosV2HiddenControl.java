/*
 * Hidden input whose value is an access token for the payments v2 API, obtained during init with a
 * client-credentials request. Timeouts come from a cached global timeout definition, and the
 * endpoint, client id and secret come from cached keys under "nac". The id and secret are sent in
 * a Basic Authorization header with a JSON body naming the client_credentials grant. The
 * response's access_token becomes the value, or "1" when that entry is absent. getValue returns
 * the value, and setRenderData marks the node for hidden-input rendering.
 */
package nac.service.pagamentos;

import java.util.Base64;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.IControl;
import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.WebServiceGlobal;

public class TokenApiPagamentosV2HiddenControl extends InputHiddenControl{
	
	private static final Logger logger = Logger.getLogger("lumis");
	
	private String valorRetornado;
	
	/**
	 * These are the key names looked up in the "nac" cache; the credentials themselves are read at
	 * init.
	 */
	private static final String CLIENT_ID = "nac.url.portalcorretor.clientId";
	private static final String CLIENT_SECRET = "nac.url.portalcorretor.secret";
	private static final String ENDPOINT_TOKEN = "nac.url.pagamentos.endpointTokenPagamentosV2";
	
	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		
		String connTimeout = WebServiceGlobal.getCachedKey("evtavia/sas.webservicedefinition.global.timeout.xml", "ConnectTimeout");
		String readTimeout = WebServiceGlobal.getCachedKey("evtavia/sas.webservicedefinition.global.timeout.xml", "ReadTimeout");
		
		// HttpClient reads both values as milliseconds; a missing or non-numeric value throws
		// NumberFormatException before the try, so that error is not wrapped in a PortalException.
		RequestConfig requestConfig = RequestConfig.custom()
				  .setConnectTimeout(Integer.parseInt(connTimeout))
				  .setSocketTimeout(Integer.parseInt(readTimeout)).build();
        HttpClient httpClient = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).build();
        
		try {
			
			String endpointToken = WebServiceGlobal.getCachedKey("nac", ENDPOINT_TOKEN);
			
			String clientId = WebServiceGlobal.getCachedKey("nac", CLIENT_ID);
			
			String clientSecret = WebServiceGlobal.getCachedKey("nac", CLIENT_SECRET);

			
			String authorizationParam = getAuthenticationEncrypted(clientId, clientSecret);
			
             HttpPost request = new HttpPost(endpointToken);
             
             request.addHeader("content-type", "application/json");
             request.addHeader("Authorization", authorizationParam);
             
             String json = "{\"grant_type\": \"client_credentials\"}";
             StringEntity entity = new StringEntity(json);
             request.setEntity(entity);
             
             // The body is parsed as JSON whatever the status code; a JSON body without
             // access_token yields "1", and a body that is not JSON throws and is wrapped below.
             HttpResponse response = httpClient.execute(request);
             String jsonResponse = EntityUtils.toString(response.getEntity());
             JSONObject jsonObjectResponse = new JSONObject(jsonResponse);			
			
             
             if (jsonObjectResponse.has("access_token")) {
            	 valorRetornado = jsonObjectResponse.get("access_token").toString();
             } else {
            	 valorRetornado = "1";
             }
             
            
             logger.info("Campo value gerado para o token da api de pagamentos v2");
             
		} catch (Exception e) {
			throw new PortalException("Erro ao gerar token da api de pagamentos v2 [Sensedia]: ", e);
		} finally {
			// The client is closed in every case, including after an exception.
			HttpClientUtils.closeQuietly(httpClient);
		}
	}
	
	public String getAuthenticationEncrypted(String clientId, String clientSecret) {

		String entrada = clientId + ":" + clientSecret;
		// Joins the id and secret with a colon and Base64-encodes the bytes in the platform
		// default charset, so id "a" and secret "b" give "Basic YTpi".
		return "Basic " + Base64.getEncoder().encodeToString(entrada.getBytes());

	}
	
	@Override
	public Object getValue() throws PortalException {
		return valorRetornado;
	}

	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();

		XmlUtil.addNodeAttr(controlDefinitionNode, "type", "lum_inputHidden");

	}
}

/*
 * Fetches an access token once, when the control is initialised, and renders it as the value of a
 * hidden input. init reads timeouts, the endpoint URL and client credentials from cached
 * configuration keys. It posts a client_credentials grant with a Basic authorization header built
 * by base64, then stores the access_token field of the JSON reply. getValue returns that stored
 * string on every call without contacting the server again. Failures inside the request block are
 * wrapped in a PortalException.
 */
package nac.service.pesquisaauto;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.xml.bind.DatatypeConverter;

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
import org.json.JSONObject;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.WebServiceGlobal;

public class AuthKitAutoInputHiddenControl extends InputHiddenControl {

	/**
	 * Written only by init, and left null when the response is null.
	 */
	private String valorRetornado;

	private static final String ENDPOINT_TOKEN 	= "nac.url.pesquisadireta.auth.reenviokit";
	private static final String CLIENT_ID 		= "nac.url.portalcorretor.clientId";
	private static final String SECRET 			= "nac.url.portalcorretor.secret";

	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		
		super.init(controlDefinitionNode, controlContainer, parentControl);

		// Both values are parsed with Integer.parseInt outside the try block, so a non-numeric
		// setting throws NumberFormatException directly instead of a wrapped PortalException;
		// RequestConfig reads them as milliseconds.
		String connTimeout	= WebServiceGlobal.getCachedKey("evtavia/sas.webservicedefinition.global.timeout.xml", "ConnectTimeout");
        String readTimeout 	= WebServiceGlobal.getCachedKey("evtavia/sas.webservicedefinition.global.timeout.xml", "ReadTimeout");

		RequestConfig requestConfig = RequestConfig.custom()
		    .setConnectTimeout(Integer.parseInt(connTimeout))
		    .setSocketTimeout(Integer.parseInt(readTimeout)).build();

		// The client is closed in the finally block, so each init builds its own client and
		// discards it.
		HttpClient httpTimeOutClient = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).build();
		
		try{

			String url 		 = WebServiceGlobal.getCachedKey("nac", ENDPOINT_TOKEN);
			String clientId  = WebServiceGlobal.getCachedKey("nac", CLIENT_ID);
			String secret 	 = WebServiceGlobal.getCachedKey("nac", SECRET);
	
			JSONObject json = new JSONObject();
			json.put("grant_type", "client_credentials");
			 
			HttpPost request = new HttpPost(url);
			request.addHeader("content-type", "application/json");
			request.setHeader("Authorization", base64(clientId, secret));
			StringEntity se = new StringEntity(json.toString());
			request.setEntity(se);
	
			HttpResponse response = httpTimeOutClient.execute(request);
	
			if (response != null) {
				StringBuffer result = new StringBuffer();
        		// Lines are concatenated without separators, which leaves JSON intact because line
        		// breaks there are only whitespace between tokens.
        		try (BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"))) {
        			String line = "";
        			while ((line = rd.readLine()) != null) {
        				result.append(line);
        			}
        		}
        		String responseStr = result.toString();
        
        		JSONObject jsonObjectResponse = new JSONObject(responseStr.toString());
        
        		// A missing key throws JSONException and a non-string value throws
        		// ClassCastException; the catch below turns either into a PortalException.
        		this.valorRetornado = (String) jsonObjectResponse.get("access_token");
        		
			}

		}catch(Exception e){

			throw new PortalException("Erro ao gerar token da pesquisa direta de auto [kit digital]: ", e );

		} finally {
			HttpClientUtils.closeQuietly(httpTimeOutClient);
		}
	}

	/**
	* Create the header basic authentication.
	* @param clientId name to the client. 
	* @param secret key of the client. 
	* @return return the encode authentication.
	*/
	public String base64(String clientId, String secret) {
		// For example, clientId "app" and secret "pw" join to "app:pw", which is encoded using the
		// platform default charset to give "Basic YXBwOnB3".
		return "Basic " + new String(DatatypeConverter.printBase64Binary(new String(clientId+":"+secret).getBytes()));
	}

	@Override
	public Object getValue() throws PortalException {

		// Returns the token cached by init.
		return this.valorRetornado;

	}

	@Override
	public void setRenderData() throws PortalException {

		super.setRenderData();
		// The hidden-input type attribute is set on the definition node after the parent's render
		// data, as in the payment token control.
		XmlUtil.addNodeAttr( this.controlDefinitionNode, "type", "lum_inputHidden" );

	}
	
}

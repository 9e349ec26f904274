/*
 * Hidden form control that obtains an access token when it is initialised and returns it from
 * getValue. init builds an HTTP client limited by the configured connect and read timeouts. It
 * then posts, with no body, to the endpoint held under the pesquisamassificados endpointToken key,
 * authenticating with Basic credentials taken from the "nac" configuration. A JSON reply carrying
 * access_token stores that token; any other JSON object stores "1". setRenderData labels the
 * control's node as a plain hidden input.
 */
package nac.service.pesquisamassificados;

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
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.WebServiceGlobal;

public class TokenPesquisaMassInputHiddenControl extends InputHiddenControl {

  private static final Logger logger = Logger.getLogger("lumis");
  /**
   * Written only by init, so its value is null until init succeeds, and then either the token or
   * the literal "1".
   */
  private String valorRetornado;
  private static final String PROPERTIES_FILE_PATH_CORRETOR = "nac/sas.webservicedefinition.global.xml";
  private static final String CLIENT_ID = "nac.url.portalcorretor.clientId";
  private static final String CLIENT_SECRET = "nac.url.portalcorretor.secret";
  private static final String ENDPOINT_TOKEN = "nac.url.pesquisamassificados.endpointToken";

  @Override
  public void init(final Node controlDefinitionNode,
      final ControlContainer controlContainer, final IControl parentControl)
      throws PortalException {
    super.init(controlDefinitionNode, controlContainer, parentControl);

    final String connTimeout = WebServiceGlobal
        .getCachedKey("evtavia/sas.webservicedefinition.global.timeout.xml",
            "ConnectTimeout");
    final String readTimeout = WebServiceGlobal
        .getCachedKey("evtavia/sas.webservicedefinition.global.timeout.xml",
            "ReadTimeout");

    // Timeouts are milliseconds and are parsed outside the try, so a bad number escapes as
    // NumberFormatException before any client exists.
    final RequestConfig requestConfig = RequestConfig.custom()
        .setConnectTimeout(Integer.parseInt(connTimeout))
        .setSocketTimeout(Integer.parseInt(readTimeout)).build();
    final HttpClient httpClient = HttpClientBuilder.create()
        .setDefaultRequestConfig(requestConfig).build();

    try {
      
      final String endpointToken = WebServiceGlobal
          .getCachedKey("nac", ENDPOINT_TOKEN);
      final String clientId = WebServiceGlobal
          .getCachedKey("nac", CLIENT_ID);
      final String clientSecret = WebServiceGlobal
          .getCachedKey("nac", CLIENT_SECRET);
      final String authorizationParam = getAuthenticationEncrypted(clientId,
          clientSecret);
      
      final HttpPost request = new HttpPost(endpointToken);
      request.addHeader("content-type", "application/json");
      request.addHeader("Authorization", authorizationParam);
      HttpResponse response = httpClient.execute(request);

      // The HTTP status is never read: a 4xx or 5xx reply with a JSON body still reaches the
      // access_token check. A non-JSON body fails in the JSONObject constructor and surfaces as
      // PortalException.
      String jsonResponse = EntityUtils.toString(response.getEntity());
      
      JSONObject jsonObjectResponse = new JSONObject(jsonResponse);
      
      if(jsonObjectResponse.has("access_token")) {
        valorRetornado = jsonObjectResponse.get("access_token").toString();
      }
      else {
        valorRetornado = "1";
      }

    } catch (Exception e) {
      throw new PortalException(
          "Erro ao gerar token da pesquisa direta de Massificados: ",
          e);
    } finally {
      // Executes on both paths so the per-call client is always released, even when parsing fails.
      HttpClientUtils.closeQuietly(httpClient);
    }

  }
  
  
  /**
   * Produces the Basic header value from "clientId:clientSecret" encoded in Base64 with the
   * default charset. For example, "abc" and "xyz" yield "Basic YWJjOnh5eg==".
   */
  public String getAuthenticationEncrypted(final String clientId, final String clientSecret) {
    String entrada = clientId +":"+ clientSecret;
    String authParam =  "Basic " + Base64.getEncoder().encodeToString(entrada.getBytes());
    
    return authParam;
  }

  @Override
  public Object getValue() throws PortalException {
    return valorRetornado;
  }

  @Override
  public void setRenderData() throws PortalException {
    super.setRenderData();
    // Applied after super.setRenderData so the rendered control carries the lum_inputHidden type.
    XmlUtil.addNodeAttr(this.controlDefinitionNode, "type",
        "lum_inputHidden");
  }
}

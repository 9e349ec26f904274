/*
 * Hidden form control that, during init, requests a timestamped token from a configured endpoint
 * and exposes it as its value. init reads the timeout settings and opens an HttpURLConnection to
 * the token endpoint. It then POSTs a JSON body holding the configured user, secret key and URL,
 * and reads the whole reply. A reply with timestamp is stored as timestamp, "#pdf#" and token
 * joined together; any other JSON reply stores "1". getValue returns that string, and
 * setRenderData marks the node as a standard hidden input.
 */
package nac.service.pesquisamassificados;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.IControl;
import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.WebServiceGlobal;

public class TokenPropostaInputHiddenControl extends InputHiddenControl {

  private static final Logger logger = Logger.getLogger("lumis");
  /**
   * Null until init succeeds; afterwards the combined timestamp and token, or "1".
   */
  private String valorRetornado;
  private static final String PROPERTIES_FILE_PATH_CORRETOR = "nac/sas.webservicedefinition.global.xml";
  private static final String CHAVE_URL = "nac.url.pesquisamassificados.urlImprimirProposta";
  private static final String CHAVE_SCRETA = "nac.url.pesquisamassificados.chaveSecreta";
  private static final String ENDPOINT_TOKEN = "nac.url.pesquisamassificados.urlToken";
  private static final String CHAVE_USUARIO = "nac.url.pesquisamassificados.usuario";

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

    final RequestConfig requestConfig = RequestConfig.custom()
        .setConnectTimeout(Integer.parseInt(connTimeout))
        .setSocketTimeout(Integer.parseInt(readTimeout)).build();
    HttpClientBuilder.create()
        .setDefaultRequestConfig(requestConfig).build();

    try {
      final String endpointToken = WebServiceGlobal.getCachedKey("nac",
          ENDPOINT_TOKEN);
      final String chaveSecreta = WebServiceGlobal.getCachedKey("nac",
          CHAVE_SCRETA);
      final String chaveUsuario = WebServiceGlobal.getCachedKey("nac",
          CHAVE_USUARIO);

      final String chaveUrl = WebServiceGlobal.getCachedKey("nac",
          CHAVE_URL);
      
      final URL obj = new URL(endpointToken);

      final HttpURLConnection con = (HttpURLConnection) obj.openConnection();
      // Applies the configured connect and read timeouts, in milliseconds, directly to this
      // connection.
      con.setConnectTimeout(Integer.parseInt(connTimeout));
      con.setReadTimeout(Integer.parseInt(readTimeout));

      con.setRequestMethod("POST");

      con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

      con.setRequestProperty("Content-Type", "application/json");

      // For POST only - START
      final JSONObject postJsonData = new JSONObject();
      // With user "u", secret "s" and URL "x", the body sent carries usuario "u", chaveSecreta "s"
      // and url "x".
      postJsonData.put("usuario", chaveUsuario);
      postJsonData.put("chaveSecreta", chaveSecreta);
      postJsonData.put("url",
          chaveUrl);

      // Must precede getOutputStream so the connection accepts a request body. writeBytes sends
      // only the low byte of each char, so the JSON goes out as single-byte text.
      con.setDoOutput(true);
      final DataOutputStream wr = new DataOutputStream(
          con.getOutputStream());
      wr.writeBytes(postJsonData.toString());
      wr.flush();
      wr.close();

      // For POST only - END
      final BufferedReader bufferedReader = new BufferedReader(
          new InputStreamReader(con.getInputStream()));
      String output;
      final StringBuffer response = new StringBuffer();

      while ((output = bufferedReader.readLine()) != null) {
        response.append(output);
      }

      bufferedReader.close();
      JSONObject jsonObjectResponse = new JSONObject(response.toString());
      // For example, timestamp 123 and token abc give "123#pdf#abc". A reply with timestamp but no
      // token makes get throw, so init fails instead of storing "1".
      if (jsonObjectResponse.has("timestamp")) {
        valorRetornado = jsonObjectResponse.get("timestamp").toString() + "#pdf#"
            + jsonObjectResponse.get("token").toString();
      } else {
        valorRetornado = "1";
      }

    } catch (Exception e) {
      throw new PortalException(
          "Erro ao gerar token da pesquisa direta de Massificados [PDF da Proposta]: ",
          e);
    }

  }

  @Override
  public Object getValue() throws PortalException {
    return valorRetornado;
  }

  @Override
  public void setRenderData() throws PortalException {
    super.setRenderData();
    // Runs after the parent's render setup, so the output is tagged as a lum_inputHidden control.
    XmlUtil.addNodeAttr(this.controlDefinitionNode, "type",
        "lum_inputHidden");
  }
}

/*
 * Records a new ISS rate for a sales structure. It validates the submitted rate, compares it with
 * the latest stored one, pushes the change to a remote HTTP endpoint and then lets the parent
 * handler insert the new table row. processAction gets the previous rate from AliquotaISSDAO and
 * calls atualizaAliquota before super.processAction, so a failed remote call stops the insert. The
 * timeouts and the endpoint URL come from cached web service configuration keys.
 */
package nac.service.aliquotaiss.processaction;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;

import nac.service.aliquotaiss.service.AliquotaISSDAO;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONObject;

import evtavia.webservice.WebServiceGlobal;

public class AtualizaAliquotaISSProcessAction extends TableAddDataProcessActionHandler {

    /**
     * Key, looked up under "nac", whose cached value is the endpoint URL.
     */
    private final static String ENDPOINT_TOKEN = "nac.url.aliquotaiss.urlAtualizaAliquota";

    @Override
    public void processAction() throws PortalException {

        String aliquotaatual = douiContext.getRequest().getParameter("VAL_ALIQUOTA_ATUAL");
        // A null or empty rate is rejected with a PortalException before any lookup.
        if (null != aliquotaatual && !"".equals(aliquotaatual)) {
            String codEv = douiContext.getRequest().getParameter("COD_ESTR_VENDA");

            // parseInt throws NumberFormatException if COD_ESTR_VENDA is missing or not numeric;
            // the DAO returns 0 when the structure has no stored rate.
            float ultimaaliquota = AliquotaISSDAO.coletaUltimoValorAliquota(transaction, Integer.parseInt(codEv));

            // The comma decimal separator is converted first, so "5,5" becomes 5.5f; a value equal
            // to the stored one is rejected as already in force.
            if (ultimaaliquota != (Float.parseFloat(aliquotaatual.replace(",", ".")))) {
                atualizaAliquota(codEv, Float.parseFloat(aliquotaatual.replace(",", ".")));
                // These fields are set before super.processAction so that the inserted row carries
                // its inclusion time and the rate it replaces.
                setParameter("DAT_INCLUSAO", new Date());
                setParameter("VAL_ALIQUOTA_ANTERIOR", ultimaaliquota);
                super.processAction();
                addResponseParameter("doui_message",
                        "Alíquota atualizada com sucesso. Atenção, esta alteração será contabilizada no próximo dia útil.");
            } else {
                throw new PortalException("Este valor de alíquota já está em vigência!");
            }

        } else {
            throw new PortalException("Alíquota não pode ser vazia!");
        }

    }

    private void atualizaAliquota(String ev, float aliquota) throws PortalException {

        String connTimeout = WebServiceGlobal
                .getCachedKey("evtavia/sas.webservicedefinition.global.timeout.xml", "ConnectTimeout");
        String readTimeout = WebServiceGlobal
                .getCachedKey("evtavia/sas.webservicedefinition.global.timeout.xml", "ReadTimeout");

        // RequestConfig takes milliseconds. These parseInt calls sit outside the try, so a missing
        // or non-numeric key escapes as NumberFormatException rather than the wrapped
        // PortalException.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(Integer.parseInt(connTimeout))
                .setSocketTimeout(Integer.parseInt(readTimeout)).build();

        HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).build();

        try {
            String url = WebServiceGlobal.getCachedKey("nac", ENDPOINT_TOKEN);
            // This client applies the timeouts read above.
            HttpClient httpClient = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).build();

            URIBuilder builder = new URIBuilder(url);
            // The rate is sent back in comma format: 5.5f gives "5.5" and then "5,5".
            builder.setParameter("ev", ev).setParameter("valor", String.valueOf(aliquota).replace(".", ","));

            HttpPut request = new HttpPut(builder.build());
            request.addHeader("content-type", "application/json");
            HttpResponse response = httpClient.execute(request);
            if (response != null) {
                // The body is read line by line and joined without line breaks.
                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                String responseStr = result.toString();
                // fails if the response is not a valid JSON object
                new JSONObject(responseStr.toString());
            }
        } catch (Exception e) {
            // Failures in URL building, sending, reading or JSON parsing all surface as this one
            // PortalException, with the cause attached.
            throw new PortalException(
                    "Houve um problema durante a atualização da alíquota, por favor tente novamente.", e);
        }
    }
}

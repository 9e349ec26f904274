/*
 * Answers JSON requests for the travel insurance service with fixed replies, without calling any
 * other service. soapCall reads serviceName and action from the request JSON supplied by
 * SoapJsonController and picks a hard-coded reply for seven actions of SeguroViagemService. Any
 * other service or action gets an empty JSONObject. Most replies report codigo 0 in a
 * codigoRetorno object, but Contratar uses a different layout.
 */
package saude.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.controller.ControllerException;

import org.json.JSONObject;

import evtavia.middleware.soapjson.SoapJsonController;
import evtavia.util.SoapJsonException;

public class MockVidaController extends SoapJsonController{

	/**
	 * Only delegates to SoapJsonController, which takes the servlet request and response; its
	 * exceptions propagate unchanged.
	 */
	public MockVidaController(HttpServletRequest request, HttpServletResponse response)
			throws ControllerException, PortalException, SoapJsonException {
		super(request, response);
		
	}
	
	@Override
	public JSONObject soapCall() throws Exception {
		// getString throws a JSONException when serviceName or action is absent, and that
		// exception leaves soapCall, which declares Exception.
		JSONObject jsonObj = super.getRequestJsonObject();
		String service = jsonObj.getString("serviceName");
		String action = jsonObj.getString("action");
		
		// Default reply, returned unchanged when the service or action matches no branch, so an
		// unknown request gets {} rather than an error.
		JSONObject returnObj = new JSONObject();
		
		// The literal-first equals tolerates null; matching is exact and case-sensitive, so
		// seguroviagemservice falls through to the empty reply.
		if("SeguroViagemService".equals(service)) {
			if("CancelarApolice".equals(action)) {
				// Every reply is parsed from a constant at call time, so a malformed literal would
				// only fail with a JSONException when its action is requested.
				returnObj = new JSONObject("{\"CancelarApoliceResponse\":{\"codigoRetorno\":{\"codigo\":\"0\",\"descricao\":\"Solicitação realizada com sucesso\"}}}");
			} else if("GetSegundaVia".equals(action)) {
				// pdfStream holds a fixed encoded string, so every caller gets the same document
				// whatever else the request contains; tipoKit and tipoDocumento are both 1.
				returnObj = new JSONObject("{\"GetSegundaViaResponse\": {\"streamDados\": {\"documentoStream\": {\"tipoKit\": \"1\",\"tipoDocumento\": \"1\",\"pdfStream\": \"JVBERi0xLjQKJeLjz9MKMiAwIG9iago8PC9MZW5ndGggNTgvRmlsdGVyL0ZsYXRlRGVjb2RlPj5zdHJlYW0KeJwr5HIK4TI2U7AwMFMISeEyUNA1tAAx9N0MFQyNFELSuDRCXINDXDVDsoCSBiAp1xCuQC4AUmQL+AplbmRzdHJlYW0KZW5kb2JqCjQgMCBvYmoKPDwvUGFyZW50IDMgMCBSL0NvbnRlbnRzIDIgMCBSL1R5cGUvUGFnZS9SZXNvdXJjZXM8PC9Qcm9jU2V0IFsvUERGIC9UZXh0IC9JbWFnZUIgL0ltYWdlQyAvSW1hZ2VJXS9Gb250PDwvRjEgMSAwIFI+Pj4+L01lZGlhQm94WzAgMCA1OTUgODQyXT4+CmVuZG9iagoxIDAgb2JqCjw8L0Jhc2VGb250L0hlbHZldGljYS9UeXBlL0ZvbnQvRW5jb2RpbmcvV2luQW5zaUVuY29kaW5nL1N1YnR5cGUvVHlwZTE+PgplbmRvYmoKMyAwIG9iago8PC9JVFhUKDIuMS43KS9UeXBlL1BhZ2VzL0NvdW50IDEvS2lkc1s0IDAgUl0+PgplbmRvYmoKNSAwIG9iago8PC9UeXBlL0NhdGFsb2cvUGFnZXMgMyAwIFI+PgplbmRvYmoKNiAwIG9iago8PC9Qcm9kdWNlcihpVGV4dCAyLjEuNyBieSAxVDNYVCkvTW9kRGF0ZShEOjIwMTYwMjI5MTcxNDQ0LTAzJzAwJykvQ3JlYXRpb25EYXRlKEQ6MjAxNjAyMjkxNzE0NDQtMDMnMDAnKT4+CmVuZG9iagp4cmVmCjAgNwowMDAwMDAwMDAwIDY1NTM1IGYgCjAwMDAwMDAyOTYgMDAwMDAgbiAKMDAwMDAwMDAxNSAwMDAwMCBuIAowMDAwMDAwMzg0IDAwMDAwIG4gCjAwMDAwMDAxMzkgMDAwMDAgbiAKMDAwMDAwMDQ0NyAwMDAwMCBuIAowMDAwMDAwNDkyIDAwMDAwIG4gCnRyYWlsZXIKPDwvUm9vdCA1IDAgUi9JRCBbPDg4M2JiNTIyNWIyMmY3MDZjMjkyNWEyNTI0ZmIwNGM5PjxhMzdlZTA5NWEzZjUwYTAzNmU4MDI0ZjUxNzViNzRlOT5dL0luZm8gNiAwIFIvU2l6ZSA3Pj4Kc3RhcnR4cmVmCjYxNAolJUVPRgo=\"}},\"codigoRetorno\": {\"codigo\": \"0\",\"descricao\": \"Solicitação realizada com sucesso\"},\"_xmlns:seg\": \"http://www.vendor.example/controlvp/schemas/seguro-viagem/segundaVia\"}}");
			} else if("GetLocalidades".equals(action)) {
				// Returns 27 localidade entries nested under localidades.localidade, with
				// idLocalidade running in order from 229 to 255, one per descricao.
				returnObj = new JSONObject("{\"GetLocalidadesResponse\":{\"localidades\":{\"localidade\":[{\"idLocalidade\":\"229\",\"descricao\":\"Acre\"},{\"idLocalidade\":\"230\",\"descricao\":\"Alagoas\"},{\"idLocalidade\":\"231\",\"descricao\":\"Amapá\"},{\"idLocalidade\":\"232\",\"descricao\":\"Amazonas\"},{\"idLocalidade\":\"233\",\"descricao\":\"Bahia\"},{\"idLocalidade\":\"234\",\"descricao\":\"Ceará\"},{\"idLocalidade\":\"235\",\"descricao\":\"Distrito Federal\"},{\"idLocalidade\":\"236\",\"descricao\":\"Espírito Santo\"},{\"idLocalidade\":\"237\",\"descricao\":\"Goiás\"},{\"idLocalidade\":\"238\",\"descricao\":\"Maranhão\"},{\"idLocalidade\":\"239\",\"descricao\":\"Mato Grosso\"},{\"idLocalidade\":\"240\",\"descricao\":\"Mato Grosso do Sul\"},{\"idLocalidade\":\"241\",\"descricao\":\"Minas Gerais\"},{\"idLocalidade\":\"242\",\"descricao\":\"Pará\"},{\"idLocalidade\":\"243\",\"descricao\":\"Paraíba\"},{\"idLocalidade\":\"244\",\"descricao\":\"Paraná\"},{\"idLocalidade\":\"245\",\"descricao\":\"Pernambuco\"},{\"idLocalidade\":\"246\",\"descricao\":\"Piauí\"},{\"idLocalidade\":\"247\",\"descricao\":\"Rio de Janeiro\"},{\"idLocalidade\":\"248\",\"descricao\":\"Rio Grande do Norte\"},{\"idLocalidade\":\"249\",\"descricao\":\"Rio Grande do Sul\"},{\"idLocalidade\":\"250\",\"descricao\":\"Rondônia\"},{\"idLocalidade\":\"251\",\"descricao\":\"Roraima\"},{\"idLocalidade\":\"252\",\"descricao\":\"Santa Catarina\"},{\"idLocalidade\":\"253\",\"descricao\":\"São Paulo\"},{\"idLocalidade\":\"254\",\"descricao\":\"Sergipe\"},{\"idLocalidade\":\"255\",\"descricao\":\"Tocantins\"}]},\"codigoRetorno\":{\"codigo\":\"0\",\"descricao\":\"Solicitação realizada com sucesso\"},}}");
			} else if("GetTiposViagem".equals(action)) {
				// Three travel types, idTipo 1 to 3, under tipos.tipo.
				returnObj = new JSONObject("{\"GetTiposViagemResponse\":{\"tipos\":{\"tipo\":[{\"idTipo\":\"1\",\"descricao\":\"Aéreo\"},{\"idTipo\":\"2\",\"descricao\":\"Marítima\"},{\"idTipo\":\"3\",\"descricao\":\"Aéreo + Marítima\"}]},\"codigoRetorno\":{\"codigo\":\"0\",\"descricao\":\"Solicitação realizada com sucesso\"},}}");
			} else if("GetPlanos".equals(action)) {
				// formasPagamento lists four entries, and CAR appears twice, first and last. Only
				// the DCC entry carries a bancosDebito list of eight banks. Their codes are kept
				// as strings such as 033 so leading zeros survive.
				returnObj = new JSONObject("{\"GetPlanosResponse\":{\"formasPagamento\":{\"formaPagamento\":[{\"tipo\":\"CAR\",\"descricao\":\"CartãodeCrédito\"},{\"tipo\":\"FCP\",\"descricao\":\"Fichadecompensação\"},{\"tipo\":\"DCC\",\"descricao\":\"Débitoemconta\",\"bancosDebito\":{\"bancoDebito\":[{\"codigo\":\"033\",\"descricao\":\"SANTANDER\"},{\"codigo\":\"237\",\"descricao\":\"BRADESCO\"},{\"codigo\":\"356\",\"descricao\":\"REAL\"},{\"codigo\":\"341\",\"descricao\":\"ITAÚ\"},{\"codigo\":\"409\",\"descricao\":\"UNIBANCO\"},{\"codigo\":\"001\",\"descricao\":\"BANCODOBRASIL\"},{\"codigo\":\"756\",\"descricao\":\"BANCOOB\"},{\"codigo\":\"037\",\"descricao\":\"BANPARÁ\"}]}},{\"tipo\":\"CAR\",\"descricao\":\"CartãodeCrédito\"}]},\"codigoRetorno\":{\"codigo\":\"0\",\"descricao\":\"Solicitaçãorealizadacomsucesso\"},}}");
			} else if("GetMotivosViagem".equals(action)) {
				// Three travel reasons, idMotivo 1 to 3, under motivos.motivo.
				returnObj = new JSONObject("{\"GetMotivosViagemResponse\":{\"motivos\":{\"motivo\":[{\"idMotivo\":\"1\",\"descricao\":\"Lazer\"},{\"idMotivo\":\"2\",\"descricao\":\"Estudo\"},{\"idMotivo\":\"3\",\"descricao\":\"Negócios\"}]},\"codigoRetorno\":{\"codigo\":\"0\",\"descricao\":\"Solicitação realizada com sucesso\"},}}");
			} else if("Contratar".equals(action)) {
				// Unlike the other replies, the status is a flat codigosRetorno string with
				// descricao beside it, not a codigoRetorno object. numeroApolice, numeroSorte and
				// numeroCompra are zero-filled strings, and pdfBoleto carries the same encoded
				// text as the GetSegundaVia pdfStream.
				returnObj = new JSONObject("{\"ContratarResponse\": {\"descricao\": \"Contrato com sucesso.\",\"codigosRetorno\": \"0\",\"numeroApolice\": \"000000\",\"numeroSorte\": \"0000\",\"numeroCompra\": \"00000\",\"pdfBoleto\": \"JVBERi0xLjQKJeLjz9MKMiAwIG9iago8PC9MZW5ndGggNTgvRmlsdGVyL0ZsYXRlRGVjb2RlPj5zdHJlYW0KeJwr5HIK4TI2U7AwMFMISeEyUNA1tAAx9N0MFQyNFELSuDRCXINDXDVDsoCSBiAp1xCuQC4AUmQL+AplbmRzdHJlYW0KZW5kb2JqCjQgMCBvYmoKPDwvUGFyZW50IDMgMCBSL0NvbnRlbnRzIDIgMCBSL1R5cGUvUGFnZS9SZXNvdXJjZXM8PC9Qcm9jU2V0IFsvUERGIC9UZXh0IC9JbWFnZUIgL0ltYWdlQyAvSW1hZ2VJXS9Gb250PDwvRjEgMSAwIFI+Pj4+L01lZGlhQm94WzAgMCA1OTUgODQyXT4+CmVuZG9iagoxIDAgb2JqCjw8L0Jhc2VGb250L0hlbHZldGljYS9UeXBlL0ZvbnQvRW5jb2RpbmcvV2luQW5zaUVuY29kaW5nL1N1YnR5cGUvVHlwZTE+PgplbmRvYmoKMyAwIG9iago8PC9JVFhUKDIuMS43KS9UeXBlL1BhZ2VzL0NvdW50IDEvS2lkc1s0IDAgUl0+PgplbmRvYmoKNSAwIG9iago8PC9UeXBlL0NhdGFsb2cvUGFnZXMgMyAwIFI+PgplbmRvYmoKNiAwIG9iago8PC9Qcm9kdWNlcihpVGV4dCAyLjEuNyBieSAxVDNYVCkvTW9kRGF0ZShEOjIwMTYwMjI5MTcxNDQ0LTAzJzAwJykvQ3JlYXRpb25EYXRlKEQ6MjAxNjAyMjkxNzE0NDQtMDMnMDAnKT4+CmVuZG9iagp4cmVmCjAgNwowMDAwMDAwMDAwIDY1NTM1IGYgCjAwMDAwMDAyOTYgMDAwMDAgbiAKMDAwMDAwMDAxNSAwMDAwMCBuIAowMDAwMDAwMzg0IDAwMDAwIG4gCjAwMDAwMDAxMzkgMDAwMDAgbiAKMDAwMDAwMDQ0NyAwMDAwMCBuIAowMDAwMDAwNDkyIDAwMDAwIG4gCnRyYWlsZXIKPDwvUm9vdCA1IDAgUi9JRCBbPDg4M2JiNTIyNWIyMmY3MDZjMjkyNWEyNTI0ZmIwNGM5PjxhMzdlZTA5NWEzZjUwYTAzNmU4MDI0ZjUxNzViNzRlOT5dL0luZm8gNiAwIFIvU2l6ZSA3Pj4Kc3RhcnR4cmVmCjYxNAolJUVPRgo=\",\"idMotivo\": \"1\"}}");
			}
		}
		// Either the canned reply of the matched action or the empty default built above.
		return returnObj;
	}

}

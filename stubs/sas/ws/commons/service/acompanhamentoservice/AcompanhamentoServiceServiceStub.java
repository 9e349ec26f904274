/* Stand-in for the generated Axis2 client of the claim-tracking back end (AcompanhamentoService),
 * which is not in the tree: the operation the sas.ws.commons code calls answers from
 * stubs/backend/soap/<endpoint's service>.xml (see backend.AxisStandIn); the other response types
 * are only named by the callback handler. */
package sas.ws.commons.service.acompanhamentoservice;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.AxisStandIn;

public class AcompanhamentoServiceServiceStub extends AxisStandIn {
	public AcompanhamentoServiceServiceStub(String endpoint) throws AxisFault {
		super(endpoint);
	}

	public DownloadDocumentoResponse downloadDocumento(DownloadDocumento request) throws RemoteException {
		DownloadDocumentoResponse response = new DownloadDocumentoResponse();
		response.value = answer("downloadDocumento", request, "downloadDocumentoReturn");
		return response;
	}

	public static class DownloadDocumento extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setCodDocumento(String value) { put("codDocumento", value); }
		public void setCodEfeito(String value) { put("codEfeito", value); }
		public void setCpfCnpjReclamante(String value) { put("cpfCnpjReclamante", value); }
		public void setNumSinistro(String value) { put("numSinistro", value); }
	}

	public static class DownloadDocumentoResponse {
		private String value;

		public String getDownloadDocumentoReturn() {
			return value;
		}
	}

	public static class BuscaDadosPrincipaisAvisoResponse {
	}

	public static class BuscaSinistroListaGruposPortalCorretorResponse {
	}

	public static class BuscaSinistroListaGruposSiteResponse {
	}

	public static class ConsultarDocumentosResponse {
	}

	public static class ConsultarRecuperacaoVeiculoResponse {
	}

	public static class DownloadResumoPagamentoResponse {
	}

	public static class GetListaBairrosResponse {
	}

	public static class GetListaCidadesResponse {
	}

	public static class GetListaUfResponse {
	}

	public static class InformarRecuperacaoVeiculoResponse {
	}

	public static class MensagensParaVoceResponse {
	}

	public static class PesquisaInformacoesReparoResponse {
	}

	public static class PesquisarSituacaoVistoriaResponse {
	}

	public static class RecuperarNumeroSinistroResponse {
	}
}

/* Stand-in for the generated Axis2 client of the billing-instrument back end
 * (ServicesInstrumentoCobrancaService), which is not in the tree. Wrapped style: each operation takes
 * its request inside a numbered wrapper and answers inside a numbered response. The operations the
 * sas.ws.commons manager calls answer from stubs/backend/soap/<endpoint's service>.xml (see
 * backend.AxisStandIn); the other response types are only named by the callback handler. */
package sas.ws.commons.service.instrumentocobrancaservice;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.AxisStandIn;

public class ServicesInstrumentoCobrancaServiceStub extends AxisStandIn {
	public ServicesInstrumentoCobrancaServiceStub(String endpoint) throws AxisFault {
		super(endpoint);
	}

	public ConsultaApoliceResponse10 consultaApolice(ConsultaApolice1 request) throws RemoteException {
		ConsultaApoliceResponse10 response = new ConsultaApoliceResponse10();
		response.response.value = answer("consultaApolice", request.consultaApolice, "return");
		return response;
	}

	public static class ConsultaApolice extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setCodigoCia(String value) { put("codigoCia", value); }
		public void setCodigoUnidadeEmissora(String value) { put("codigoUnidadeEmissora", value); }
		public void setNumeroApolice(String value) { put("numeroApolice", value); }
		public void setNumeroEndosso(String value) { put("numeroEndosso", value); }
		public void setCpfCnpj(String value) { put("cpfCnpj", value); }
	}

	public static class ConsultaApolice1 {
		private ConsultaApolice consultaApolice;

		public void setConsultaApolice(ConsultaApolice value) {
			consultaApolice = value;
		}
	}

	public static class ConsultaApoliceResponse {
		private String value;

		public String get_return() {
			return value;
		}
	}

	public static class ConsultaApoliceResponse10 {
		private final ConsultaApoliceResponse response = new ConsultaApoliceResponse();

		public ConsultaApoliceResponse getConsultaApoliceResponse() {
			return response;
		}
	}

	public ConsultaParcelasResponse13 consultaParcelas(ConsultaParcelas4 request) throws RemoteException {
		ConsultaParcelasResponse13 response = new ConsultaParcelasResponse13();
		response.response.value = answer("consultaParcelas", request.consultaParcelas, "return");
		return response;
	}

	public static class ConsultaParcelas extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setCodigoCia(String value) { put("codigoCia", value); }
		public void setCodigoUnidadeEmissora(String value) { put("codigoUnidadeEmissora", value); }
		public void setNumeroApolice(String value) { put("numeroApolice", value); }
		public void setEndosso(String value) { put("endosso", value); }
		public void setProduto(String value) { put("produto", value); }
	}

	public static class ConsultaParcelas4 {
		private ConsultaParcelas consultaParcelas;

		public void setConsultaParcelas(ConsultaParcelas value) {
			consultaParcelas = value;
		}
	}

	public static class ConsultaParcelasResponse {
		private String value;

		public String get_return() {
			return value;
		}
	}

	public static class ConsultaParcelasResponse13 {
		private final ConsultaParcelasResponse response = new ConsultaParcelasResponse();

		public ConsultaParcelasResponse getConsultaParcelasResponse() {
			return response;
		}
	}

	public AlteraInstrumentoCobrancaResponse0 alteraInstrumentoCobranca(AlteraInstrumentoCobranca3 request) throws RemoteException {
		AlteraInstrumentoCobrancaResponse0 response = new AlteraInstrumentoCobrancaResponse0();
		response.response.value = answer("alteraInstrumentoCobranca", request.alteraInstrumentoCobranca, "return");
		return response;
	}

	public static class AlteraInstrumentoCobranca extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setCodAgencNova(String value) { put("codAgencNova", value); }
		public void setCodBancoNovo(String value) { put("codBancoNovo", value); }
		public void setCodCia(String value) { put("codCia", value); }
		public void setCodClasse(String value) { put("codClasse", value); }
		public void setCodContaNova(String value) { put("codContaNova", value); }
		public void setCodDvAgencNova(String value) { put("codDvAgencNova", value); }
		public void setCodDvContaNova(String value) { put("codDvContaNova", value); }
		public void setCodLancFinanc(String value) { put("codLancFinanc", value); }
		public void setCodOperacao(String value) { put("codOperacao", value); }
		public void setCodProduto(String value) { put("codProduto", value); }
		public void setCodUnidEmis(String value) { put("codUnidEmis", value); }
		public void setNumApolice(String value) { put("numApolice", value); }
		public void setNumCartao(String value) { put("numCartao", value); }
		public void setNumEndosso(String value) { put("numEndosso", value); }
		public void setOperador(String value) { put("operador", value); }
		public void setValidadeCartao(String value) { put("validadeCartao", value); }
		public void setNmeCorrentista(String value) { put("nmeCorrentista", value); }
		public void setNumCpfCnpjCorrentista(String value) { put("numCpfCnpjCorrentista", value); }
		public void setIdcTipoPessoaCobr(String value) { put("idcTipoPessoaCobr", value); }
		public void setFlgImprimeCondGeraisCorrentista(Boolean value) { put("flgImprimeCondGeraisCorrentista", value); }
		public void setEmailCorretor(String value) { put("emailCorretor", value); }
		public void setEmailSegurado(String value) { put("emailSegurado", value); }
	}

	public static class AlteraInstrumentoCobranca3 {
		private AlteraInstrumentoCobranca alteraInstrumentoCobranca;

		public void setAlteraInstrumentoCobranca(AlteraInstrumentoCobranca value) {
			alteraInstrumentoCobranca = value;
		}
	}

	public static class AlteraInstrumentoCobrancaResponse {
		private String value;

		public String get_return() {
			return value;
		}
	}

	public static class AlteraInstrumentoCobrancaResponse0 {
		private final AlteraInstrumentoCobrancaResponse response = new AlteraInstrumentoCobrancaResponse();

		public AlteraInstrumentoCobrancaResponse getAlteraInstrumentoCobrancaResponse() {
			return response;
		}
	}

	public ConsultarPreviaParcelasResponse6 consultarPreviaParcelas(ConsultarPreviaParcelas8 request) throws RemoteException {
		ConsultarPreviaParcelasResponse6 response = new ConsultarPreviaParcelasResponse6();
		response.response.value = answer("consultarPreviaParcelas", request.consultarPreviaParcelas, "return");
		return response;
	}

	public static class ConsultarPreviaParcelas extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setTipoTransacao(int value) { put("tipoTransacao", value); }
		public void setCodigoCia(int value) { put("codigoCia", value); }
		public void setCodigoUnidadeEmissora(int value) { put("codigoUnidadeEmissora", value); }
		public void setNumeroApolice(int value) { put("numeroApolice", value); }
		public void setEndosso(int value) { put("endosso", value); }
		public void setProduto(int value) { put("produto", value); }
	}

	public static class ConsultarPreviaParcelas8 {
		private ConsultarPreviaParcelas consultarPreviaParcelas;

		public void setConsultarPreviaParcelas(ConsultarPreviaParcelas value) {
			consultarPreviaParcelas = value;
		}
	}

	public static class ConsultarPreviaParcelasResponse {
		private String value;

		public String get_return() {
			return value;
		}
	}

	public static class ConsultarPreviaParcelasResponse6 {
		private final ConsultarPreviaParcelasResponse response = new ConsultarPreviaParcelasResponse();

		public ConsultarPreviaParcelasResponse getConsultarPreviaParcelasResponse() {
			return response;
		}
	}

	public static class IncluirBancoInstrumentoCobrancaResponse9 {
	}

	public static class AlterarBancoInstrumentoCobrancaResponse11 {
	}

	public static class ConsultaParcelasFrotaResponse12 {
	}
}

/*
 * Forwards four operations to a remote web service and returns each reply as a string. Unlike
 * simpler managers, each operation places its request object inside a numbered wrapper type before
 * the stub call. The reply is then unwrapped in two steps, first through the operation's response
 * getter and then through get_return. beginLog receives the inner request, not the wrapper, and
 * endLog receives the unwrapped string.
 */
package sas.ws.commons.manager;

import java.rmi.RemoteException;

import lumis.portal.serviceinterface.IServiceInterfaceRequest;

import org.apache.axis2.AxisFault;

import sas.ws.commons.GenericWSManager;
import sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub;
import sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.AlteraInstrumentoCobranca;
import sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.AlteraInstrumentoCobranca3;
import sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.ConsultaApolice;
import sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.ConsultaApolice1;
import sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.ConsultaParcelas;
import sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.ConsultaParcelas4;
import sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.ConsultarPreviaParcelas;
import sas.ws.commons.service.instrumentocobrancaservice.ServicesInstrumentoCobrancaServiceStub.ConsultarPreviaParcelas8;

public class InstrumentoCobrancaServiceManager extends GenericWSManager {

	public InstrumentoCobrancaServiceManager(IServiceInterfaceRequest request) throws AxisFault {
		super(request);
	}

	/**
	 * The five strings are copied into a ConsultaApolice as given, with no check for null or empty
	 * values.
	 */
	public String consultarApolice(
			String codigoCia,
			String codigoUnidadeEmissora,
			String numeroApolice,
			String numeroEndosso,
			String cpfCnpj) throws RemoteException {
		
		ConsultaApolice data = new ConsultaApolice();
		data.setCodigoCia(codigoCia);
		data.setCodigoUnidadeEmissora(codigoUnidadeEmissora);
		data.setNumeroApolice(numeroApolice);
		data.setNumeroEndosso(numeroEndosso);
		data.setCpfCnpj(cpfCnpj);
        beginLog(data);
        // The stub operation accepts the wrapper rather than ConsultaApolice itself, so the inner
        // request must be attached here before the call.
        ConsultaApolice1 data1 = new ConsultaApolice1();
        data1.setConsultaApolice(data);
		// getConsultaApoliceResponse yields the response element and get_return yields its string;
		// if the first step returns null, this line throws NullPointerException.
		String wsResult = ((ServicesInstrumentoCobrancaServiceStub) stub).consultaApolice(data1).getConsultaApoliceResponse().get_return();
		endLog(wsResult);
		return wsResult;
	}

	/**
	 * Follows the same wrap-and-unwrap path as consultarApolice, but the fourth argument is
	 * endosso and a produto code takes the place of cpfCnpj.
	 */
	public String consultaParcelas(
			String codigoCia, 
			String codigoUnidadeEmissora, 
			String numeroApolice, 
			String endosso, 
			String produto) throws RemoteException {
		
		ConsultaParcelas data = new ConsultaParcelas();
		data.setCodigoCia(codigoCia);
		data.setCodigoUnidadeEmissora(codigoUnidadeEmissora);
		data.setNumeroApolice(numeroApolice);
		data.setEndosso(endosso);
		data.setProduto(produto);
        beginLog(data);
        ConsultaParcelas4 data1 = new ConsultaParcelas4();
        data1.setConsultaParcelas(data);
		String wsResult = ((ServicesInstrumentoCobrancaServiceStub) stub).consultaParcelas(data1).getConsultaParcelasResponse().get_return();
		endLog(wsResult);
		return wsResult;
	}
	
	/**
	 * Each argument is copied into an AlteraInstrumentoCobranca; codDvAgenciaNova goes to
	 * setCodDvAgencNova, whose name is shorter than the parameter's. Only the flag is a boxed
	 * Boolean, so a caller can pass null and it is forwarded as is. The two e-mail setters run in
	 * the opposite order to their parameters, which has no effect on the result.
	 */
	public String alteraInstrumentoCobranca(
			String codAgencNova, 
			String codBancoNovo, 
			String codCia, 
			String codClasse, 
			String codContaNova, 
			String codDvAgenciaNova, 
			String codDvContaNova, 
			String codLancFinanc, 
			String codOperacao, 
			String codProduto, 
			String codUnidEmis, 
			String numApolice, 
			String numCartao, 
			String numEndosso, 
			String operador, 
			String validadeCartao,
			String nmeCorrentista, 
			String numCpfCnpjCorrentista, 
			String idcTipoPessoaCobr, 
			Boolean FlgImprimeCondGeraisCorrentista, 
			String emailSegurado,
			String emailCorretor) throws RemoteException {
		
		AlteraInstrumentoCobranca data = new AlteraInstrumentoCobranca();
		data.setCodAgencNova(codAgencNova);
		data.setCodBancoNovo(codBancoNovo);
		data.setCodCia(codCia);
		data.setCodClasse(codClasse);
		data.setCodContaNova(codContaNova);
		data.setCodDvAgencNova(codDvAgenciaNova);
		data.setCodDvContaNova(codDvContaNova);
		data.setCodLancFinanc(codLancFinanc);
		data.setCodOperacao(codOperacao);
		data.setCodProduto(codProduto);
		data.setCodUnidEmis(codUnidEmis);
		data.setNumApolice(numApolice);
		data.setNumCartao(numCartao);
		data.setNumEndosso(numEndosso);
		data.setOperador(operador);
		data.setValidadeCartao(validadeCartao);
		data.setNmeCorrentista(nmeCorrentista);
		data.setNumCpfCnpjCorrentista(numCpfCnpjCorrentista);
		data.setIdcTipoPessoaCobr(idcTipoPessoaCobr);
		data.setFlgImprimeCondGeraisCorrentista(FlgImprimeCondGeraisCorrentista);
		data.setEmailCorretor(emailCorretor);
		data.setEmailSegurado(emailSegurado);
		
        // The request is fully populated before beginLog, so it sees every field, including both
        // e-mail addresses.
        beginLog(data);
        AlteraInstrumentoCobranca3 data1 = new AlteraInstrumentoCobranca3();
        data1.setAlteraInstrumentoCobranca(data);
		String wsResult = ((ServicesInstrumentoCobrancaServiceStub) stub).alteraInstrumentoCobranca(data1).getAlteraInstrumentoCobrancaResponse().get_return();
		endLog(wsResult);
		return wsResult;
	}
	
	
	/**
	 * Takes ints rather than Strings, so callers holding string codes must parse them first, and
	 * values beyond the int range cannot be sent. Compared with consultaParcelas, it adds a
	 * leading tipoTransacao.
	 */
	public String consultarPreviaParcelas(
			int tipoTransacao, 
			int codigoCia, 
			int codigoUnidadeEmissora, 
			int numeroApolice, 
			int endosso, 
			int produto) throws RemoteException {
		
		ConsultarPreviaParcelas data = new ConsultarPreviaParcelas();
		data.setTipoTransacao(tipoTransacao);
		data.setCodigoCia(codigoCia);
		data.setCodigoUnidadeEmissora(codigoUnidadeEmissora);
		data.setNumeroApolice(numeroApolice);
		data.setEndosso(endosso);
		data.setProduto(produto);
        beginLog(data);
        ConsultarPreviaParcelas8 data1 = new ConsultarPreviaParcelas8();
        data1.setConsultarPreviaParcelas(data);
		String wsResult = ((ServicesInstrumentoCobrancaServiceStub) stub).consultarPreviaParcelas(data1).getConsultarPreviaParcelasResponse().get_return();
		endLog(wsResult);
		return wsResult;
	}
	

	
}

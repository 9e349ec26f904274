/*
 * Exposes four operations of a remote web service through plain String parameters and String
 * results. Each method follows the same order: build the operation's request object, copy every
 * argument into it, and pass it to the inherited beginLog. It then invokes the inherited stub cast
 * to this service's stub type and unwraps the reply's return string. That string goes to endLog
 * and is returned. A RemoteException from the stub call propagates before endLog runs, so endLog
 * is skipped for a failed call.
 */
package sas.ws.commons.manager;

import java.rmi.RemoteException;

import lumis.portal.serviceinterface.IServiceInterfaceRequest;

import org.apache.axis2.AxisFault;

import sas.ws.commons.GenericWSManager;
import sas.ws.commons.service.alteracaodocumentoservice.AlteracaoDocumentoServiceServiceStub;
import sas.ws.commons.service.alteracaodocumentoservice.AlteracaoDocumentoServiceServiceStub.AlterarDocumento;
import sas.ws.commons.service.alteracaodocumentoservice.AlteracaoDocumentoServiceServiceStub.ListarDocumentoSegurado;
import sas.ws.commons.service.alteracaodocumentoservice.AlteracaoDocumentoServiceServiceStub.RecuperarDocumento;
import sas.ws.commons.service.alteracaodocumentoservice.AlteracaoDocumentoServiceServiceStub.RecuperarLogradouro;

/**
 * 
 * Class AlteracaoDocumentoService.
 *
 */
public class AlteracaoDocumentoServiceManager extends GenericWSManager {

	/**
	 * The request goes straight to the superclass constructor, which may raise AxisFault; this
	 * class keeps no fields of its own.
	 */
	public AlteracaoDocumentoServiceManager(IServiceInterfaceRequest request) throws AxisFault {
		super(request);
	}

	/**
	 * All five arguments are forwarded unchanged, with no validation here, so null or empty values
	 * reach the service exactly as given.
	 */
	public String listarDocumentoSegurado(
			String numCpfCnpj,
			String numDocSeguro,
			String nmeSenha,
			String nmeUsuario,
			String sigTipoDoc
			) throws RemoteException {

		ListarDocumentoSegurado data = new ListarDocumentoSegurado();
		data.setNumCpfCnpj(numCpfCnpj);
		data.setNumDocSeguro(numDocSeguro);
		data.setNmeSenha(nmeSenha);
		data.setNmeUsuario(nmeUsuario);
		data.setSigTipoDoc(sigTipoDoc);
        beginLog(data);
        // The inherited stub field must hold an AlteracaoDocumentoServiceServiceStub; any other
        // type makes this cast throw ClassCastException.
        String wsResult = ((AlteracaoDocumentoServiceServiceStub) stub).listarDocumentoSegurado(data).getListarDocumentoSeguradoReturn();
        endLog(wsResult);
		return wsResult;
	}

	/**
	 * The argument order differs from listarDocumentoSegurado: sigTipoDoc comes first,
	 * numDocSeguro comes last, and there is no CPF/CNPJ. Because all of them are Strings, a call
	 * that copies the other method's order still compiles but puts values in the wrong fields.
	 */
	public String recuperarDocumento(
			String sigTipoDoc,
			String nmeSenha,
			String nmeUsuario,
			String numDocSeguro
			) throws RemoteException {

		RecuperarDocumento data = new RecuperarDocumento();
		data.setNumDocSeguro(numDocSeguro);
		data.setNmeSenha(nmeSenha);
		data.setNmeUsuario(nmeUsuario);
		data.setSigTipoDoc(sigTipoDoc);
        beginLog(data);
        String wsResult = ((AlteracaoDocumentoServiceServiceStub) stub).recuperarDocumento(data).getRecuperarDocumentoReturn();
        endLog(wsResult);
		return wsResult;
	}

	/**
	 * Every argument goes to the setter of the same name on an AlterarDocumento request, in the
	 * same alphabetical order as the parameter list. Every parameter is a String, so two swapped
	 * arguments still compile; callers must match this order exactly. A new field needs both a
	 * parameter and a setter call in its matching position.
	 */
	public String alterarDocumento(String codAgenciaDep, String codBancoDep, String codDDDCelSegdo,
			String codDDDComSegdo, String codDDDSegdo, String codDvAgenciaDep, String codDvContaDep,
			String codProfPessoa, String codTipoCarroc, String datEmissaoIdent, String datNascSegdo,
			String datSaidaVeiculoRevenda, String dscCelularSegdo, String dscComplEndereco,
			String dscComplEnderecoEnxoval, String dscEmailSegdo, String dscLograEndereco,
			String dscLograEnderecoEnxoval, String dscTelComSegdo, String dscTelSegdo, String flagAltera,
			String flgImprimeCondGerais, String flgMesmoRisco, String idcNaturezaDocIdent, String idcOpcaoCorresp,
			String idcTipoBeneficiario, String idcTipoPessoaDep, String nmeBairroEndereco,
			String nmeBairroEnderecoEnxoval, String nmeBeneficiario, String nmeCidadeEndereco,
			String nmeCidadeEnderecoEnxoval, String nmeOrgaoEmitIdent, String nmePessoaDep, String nmeSegurado,
			String nmeSenha, String nmeUsuario, String numCepEndereco, String numCepEnderecoEnxoval,
			String numCgcCpfRevenda, String numCnpjCpfDep, String numComplCepEndereco,
			String numComplCepEnderecoEnxoval, String numContaCorDep, String numCpfCnpjBeneficiario,
			String numDiaVenctoCobr, String numDocSeguro, String numIdentidade, String numNotaFiscal, String placa,
			String sigFormaPgtDev, String sigTipoDoc, String sigUfEndereco, String sigUfEnderecoEnxoval, String ufPlaca
			) throws RemoteException {

		AlterarDocumento data = new AlterarDocumento();
		data.setCodAgenciaDep(codAgenciaDep);
		data.setCodBancoDep(codBancoDep);
		data.setCodDDDCelSegdo(codDDDCelSegdo);
		data.setCodDDDComSegdo(codDDDComSegdo);
		data.setCodDDDSegdo(codDDDSegdo);
		data.setCodDvAgenciaDep(codDvAgenciaDep);
		data.setCodDvContaDep(codDvContaDep);
		data.setCodProfPessoa(codProfPessoa);
		data.setCodTipoCarroc(codTipoCarroc);
		data.setDatEmissaoIdent(datEmissaoIdent);
		data.setDatNascSegdo(datNascSegdo);
		data.setDatSaidaVeiculoRevenda(datSaidaVeiculoRevenda);
		data.setDscCelularSegdo(dscCelularSegdo);
		data.setDscComplEndereco(dscComplEndereco);
		data.setDscComplEnderecoEnxoval(dscComplEnderecoEnxoval);
		data.setDscEmailSegdo(dscEmailSegdo);
		data.setDscLograEndereco(dscLograEndereco);
		data.setDscLograEnderecoEnxoval(dscLograEnderecoEnxoval);
		data.setDscTelComSegdo(dscTelComSegdo);
		data.setDscTelSegdo(dscTelSegdo);
		data.setFlagAltera(flagAltera);
		data.setFlgImprimeCondGerais(flgImprimeCondGerais);
		data.setFlgMesmoRisco(flgMesmoRisco);
		data.setIdcNaturezaDocIdent(idcNaturezaDocIdent);
		data.setIdcOpcaoCorresp(idcOpcaoCorresp);
		data.setIdcTipoBeneficiario(idcTipoBeneficiario);
		data.setIdcTipoPessoaDep(idcTipoPessoaDep);
		data.setNmeBairroEndereco(nmeBairroEndereco);
		data.setNmeBairroEnderecoEnxoval(nmeBairroEnderecoEnxoval);
		data.setNmeBeneficiario(nmeBeneficiario);
		data.setNmeCidadeEndereco(nmeCidadeEndereco);
		data.setNmeCidadeEnderecoEnxoval(nmeCidadeEnderecoEnxoval);
		data.setNmeOrgaoEmitIdent(nmeOrgaoEmitIdent);
		data.setNmePessoaDep(nmePessoaDep);
		data.setNmeSegurado(nmeSegurado);
		data.setNmeSenha(nmeSenha);
		data.setNmeUsuario(nmeUsuario);
		data.setNumCepEndereco(numCepEndereco);
		data.setNumCepEnderecoEnxoval(numCepEnderecoEnxoval);
		data.setNumCgcCpfRevenda(numCgcCpfRevenda);
		data.setNumCnpjCpfDep(numCnpjCpfDep);
		data.setNumComplCepEndereco(numComplCepEndereco);
		data.setNumComplCepEnderecoEnxoval(numComplCepEnderecoEnxoval);
		data.setNumContaCorDep(numContaCorDep);
		data.setNumCpfCnpjBeneficiario(numCpfCnpjBeneficiario);
		data.setNumDiaVenctoCobr(numDiaVenctoCobr);
		data.setNumDocSeguro(numDocSeguro);
		data.setNumIdentidade(numIdentidade);
		data.setNumNotaFiscal(numNotaFiscal);
		data.setPlaca(placa);
		data.setSigFormaPgtDev(sigFormaPgtDev);
		data.setSigTipoDoc(sigTipoDoc);
		data.setSigUfEndereco(sigUfEndereco);
		data.setSigUfEnderecoEnxoval(sigUfEnderecoEnxoval);
		data.setUfPlaca(ufPlaca);
        // beginLog is called only after every setter above has run, so it receives the fully
        // populated request.
        beginLog(data);
        String wsResult = ((AlteracaoDocumentoServiceServiceStub) stub).alterarDocumento(data).getAlterarDocumentoReturn();
        endLog(wsResult);
		return wsResult;
	}

	/**
	 * Sends the cep and complCep pair in a RecuperarLogradouro request and returns the service's
	 * string reply unchanged; neither value is checked here.
	 */
	public String recuperarLogradouro(String cep, String complCep) throws RemoteException {

		RecuperarLogradouro data = new RecuperarLogradouro();
		data.setCep(cep);
		data.setComplCep(complCep);
        beginLog(data);
        String wsResult = ((AlteracaoDocumentoServiceServiceStub) stub).recuperarLogradouro(data).getRecuperarLogradouroReturn();
        endLog(wsResult);
		return wsResult;
	}
}

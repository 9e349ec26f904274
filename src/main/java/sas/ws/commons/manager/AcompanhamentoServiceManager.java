/*
 * Sends a document-download request to a remote web service and returns the service's reply as a
 * string. The method copies its four arguments into a DownloadDocumento request and passes that
 * request to beginLog. It then casts the inherited stub to this service's stub type and calls it.
 * The reply string goes to endLog and is returned; a RemoteException skips endLog.
 */
package sas.ws.commons.manager;

import java.rmi.RemoteException;

import lumis.portal.serviceinterface.IServiceInterfaceRequest;

import org.apache.axis2.AxisFault;

import sas.ws.commons.GenericWSManager;
import sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub;
import sas.ws.commons.service.acompanhamentoservice.AcompanhamentoServiceServiceStub.DownloadDocumento;

/**
 * 
 * Class AcompanhamentoService.
 *
 */
public class AcompanhamentoServiceManager extends GenericWSManager {

	public AcompanhamentoServiceManager(IServiceInterfaceRequest request) throws AxisFault {
		super(request);
	}

	public String downloadDocumento(
			String codDocumento,
			String codEfeito,
			String cpfCnpjReclamante,
			String numSinistro
			) throws RemoteException {

		DownloadDocumento data = new DownloadDocumento();
		data.setCodDocumento(codDocumento);
		data.setCodEfeito(codEfeito);
		data.setCpfCnpjReclamante(cpfCnpjReclamante);
		data.setNumSinistro(numSinistro);
        beginLog(data);
        String wsResult = ((AcompanhamentoServiceServiceStub) stub).downloadDocumento(data).getDownloadDocumentoReturn();
        endLog(wsResult);
		return wsResult;
	}
}

/*
 * Sends a listing request keyed only by an origem value to a remote web service and returns the
 * service's string reply. The request object goes to the inherited beginLog before the stub call,
 * and the reply goes to endLog after it. A RemoteException skips endLog.
 */
package sas.ws.commons.manager;

import java.rmi.RemoteException;

import lumis.portal.serviceinterface.IServiceInterfaceRequest;

import org.apache.axis2.AxisFault;

import sas.ws.commons.GenericWSManager;
import sas.ws.commons.service.documentoviaapoliceendossoservice.DocumentoViaApoliceEndossoServiceServiceStub;
import sas.ws.commons.service.documentoviaapoliceendossoservice.DocumentoViaApoliceEndossoServiceServiceStub.ListarDocumentoViaApolice;

public class DocumentoViaApoliceEndossoServiceManager extends GenericWSManager {

	public DocumentoViaApoliceEndossoServiceManager(IServiceInterfaceRequest request) throws AxisFault {
		super(request);
	}

	public String listarDocumentoViaApolice(String origem) throws RemoteException {

		ListarDocumentoViaApolice data = new ListarDocumentoViaApolice();
		data.setOrigem(origem);
        beginLog(data);
        String wsResult = ((DocumentoViaApoliceEndossoServiceServiceStub) stub).listarDocumentoViaApolice(data).getListarDocumentoViaApoliceReturn();
        endLog(wsResult);
		return wsResult;
	}

}

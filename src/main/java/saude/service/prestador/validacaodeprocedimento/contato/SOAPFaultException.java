/*
 * Checked exception carrying the faultstring of a SOAP fault reply.
 */
package saude.service.prestador.validacaodeprocedimento.contato;

@SuppressWarnings("serial")
public class SOAPFaultException extends Exception {

	public SOAPFaultException(String message) {
		super(message);
	}

}

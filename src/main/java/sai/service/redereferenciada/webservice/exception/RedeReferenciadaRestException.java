/*
 * Wraps any exception raised while accessing the referenced network, prefixing its message with a
 * fixed Portuguese label.
 */
package sai.service.redereferenciada.webservice.exception;

public class RedeReferenciadaRestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RedeReferenciadaRestException(Exception e){
		super(e);
	}
	
	@Override
	public String getMessage() {
		// The inherited message is the cause's toString(), as set by the Throwable(cause)
		// constructor.
		return "Erro ao acessar Rede Referenciada | " + super.getMessage();
	}
	
}

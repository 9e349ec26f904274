/*
 * Checked exception carrying a SOAP Fault's faultstring as its message.
 */
package sai.service.redereferenciada.webservice;

public class SOAPFaultException extends Exception {

	public SOAPFaultException(String message){
		super(message);
	}
	
}

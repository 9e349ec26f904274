/*
 * Checked exception that wraps any failure of the travel-insurance broker lookup.
 */
package nac.autenticacao;

public class SeguroViagemException extends Exception {
	
	public SeguroViagemException(Exception e){
		super(e);
	}

}

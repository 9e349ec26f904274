/*
 * A lazily created singleton that maps the numeric application code sent by the mobile form to the
 * display name used in the notification e-mail.
 */
package sai.service.formularioMobile;

public class FormularioMobileHelper {
	
	public static FormularioMobileHelper instance;
	
	private FormularioMobileHelper(){
	}
	
	public static  FormularioMobileHelper getInstance(){
		if(instance == null){
			instance = new FormularioMobileHelper();
		}
		
		return instance;
	}
	
	public String convertIdcAppToNomeAplicativo(String idcApp){
		String nomeAplicativo = "";
		
		// Integer.parseInt throws NumberFormatException for null or non-numeric input. Codes
		// outside 1 to 7 match no case and return the empty string.
		switch (Integer.parseInt(idcApp)) {
		case 1:
			nomeAplicativo = "SulAmérica Auto";
			break;
		case 2:
			nomeAplicativo = "SulAmérica Saúde";
			break;
		case 3:
			nomeAplicativo = "SulAmérica Odonto";
			break;
		case 4:
			nomeAplicativo = "SulAmérica Investimentos";
			break;
		case 5:
			nomeAplicativo = "SulAmérica Garantia de Aluguel";
			break;
		case 6:
			nomeAplicativo = "SulAmérica Folheteria Digital";
			break;
		case 7:
			nomeAplicativo = "SulAmérica Seguros";
			break;
		}
		
		return nomeAplicativo;
	}
}

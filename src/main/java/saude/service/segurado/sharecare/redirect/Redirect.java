/*
 * Immutable result of the Sharecare redirect lookup: target URL, the insured person's data as a
 * JSON string, and whether that person is already registered.
 */
package saude.service.segurado.sharecare.redirect;

public class Redirect {
	
	private String redirectTo;
	private String segurado;
	private boolean possuiCadastro;
	
	public Redirect(final String redirectTo, final String segurado, final boolean possuiCadastro) {
		this.redirectTo = redirectTo;
		this.segurado = segurado;
		this.possuiCadastro = possuiCadastro;
	}

	public String getRedirectTo() {
		return redirectTo;
	}

	public String getSegurado() {
		return segurado;
	}

	public boolean possuiCadastro() {
		return possuiCadastro;
	}
	
}

/*
 * Wraps SASCrypto to encrypt and decrypt strings with a key held as text. The key is set through
 * the constructor or the setter, and each call builds and initializes a fresh crypto object from
 * it.
 */
package saude.service.common.files;

import com.evtavia.geweb.crypto.SASCrypto;

public class Criptografia {

	private SASCrypto crypto = null;
	private String keyText = null;

	public Criptografia() {

		crypto = new SASCrypto();

	}
	
	public Criptografia(String keyText) {
		this.keyText = keyText;
	}

	public String getKeyText() {
		return keyText;
	}

	public void setKeyText(String keyText) {
		this.keyText = keyText;
	}

	/**
	 * Runs before every encrypt or decrypt, so a key changed through setKeyText takes effect on
	 * the next call. A null key makes getBytes throw, which surfaces as the generic key-recovery
	 * exception.
	 */
	private void iniciarCriptografia() throws Exception {

		try {
			crypto = new SASCrypto();
			this.crypto.initT(keyText.getBytes());

		} catch (Exception e) {
			e.printStackTrace(System.err);
			throw new Exception("A chave não pode ser recuperada do aqruivo (.key).");
		}

	}

	public String desencriptar(String texto) throws Exception {

		String retorno = null;

		iniciarCriptografia();
		try {
			retorno = crypto.decrypt(texto);
		} catch (Exception e) {

			throw e;
		}

		return retorno;

	}

	public String encriptar(String texto) throws Exception {

		String retorno = null;
		iniciarCriptografia();
		try {
			retorno = crypto.encrypt(texto);
		} catch (Exception e) {
			throw e;
		}

		return retorno;

	}
}

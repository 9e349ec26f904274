package sai.service.tacomtudo;

/**
 * Produto para o qual o cliente pede a cotação.
 */
public class Produto {

	/**
	 * The product name as submitted by the form, e.g. "Auto". Null until set.
	 */
	private String nome;

	public Produto() {
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}

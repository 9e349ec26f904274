package sai.service.servicosonline;

/**
 * One type 2 or type 3 online service, as listed for a dependent dropdown by
 * ServicosOnlineInterface: its COD_ID and its NME_TITULO.
 */
public class ServicoOnlineVO {
	private final String id;
	private final String titulo;

	public ServicoOnlineVO(String id, String titulo) {
		this.id = id;
		this.titulo = titulo;
	}

	public String getId() {
		return id;
	}

	public String getTitulo() {
		return titulo;
	}
}

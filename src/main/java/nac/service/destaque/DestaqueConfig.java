package nac.service.destaque;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * Destaque aberto em iframe (SASNAC_DESTAQUE): o endereço e, quando definidas, a altura e a
 * largura do iframe. O id é o do item de destaque clicado.
 */
@Entity
@Table(name = "SASNAC_DESTAQUE")
@GenericGenerator(name = "portal-guid", strategy = "lumis.portal.dao.hibernate.GuidGenerator")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class DestaqueConfig {

	@Id
	@GeneratedValue(generator = "portal-guid")
	@Column(name = "COD_ID")
	private String id;

	@Column(name = "DSC_LINK")
	private String link;

	/**
	 * Altura do iframe; nula quando não definida.
	 */
	@Column(name = "NUM_ALTURA")
	private Integer altura;

	/**
	 * Largura do iframe; nula quando não definida.
	 */
	@Column(name = "NUM_LARGURA")
	private Integer largura;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Integer getAltura() {
		return altura;
	}

	public void setAltura(Integer altura) {
		this.altura = altura;
	}

	public Integer getLargura() {
		return largura;
	}

	public void setLargura(Integer largura) {
		this.largura = largura;
	}
}

package nac.service.faq;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * Item de FAQ (SASNAC_FAQ) com a categoria a que pertence; o FaqManager o busca por categoria
 * para impedir a exclusão de categorias que ainda têm itens.
 */
@Entity
@Table(name = "SASNAC_FAQ")
@GenericGenerator(name = "portal-guid", strategy = "lumis.portal.dao.hibernate.GuidGenerator")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class FaqConfig {

	@Id
	@GeneratedValue(generator = "portal-guid")
	@Column(name = "COD_ID")
	private String id;

	/**
	 * Id da categoria do item.
	 */
	@Column(name = "COD_CATEGORIA")
	private String categoria;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
}

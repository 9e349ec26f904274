package nac.service.indisponibilidade;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * Configuração de indisponibilidade (SASNAC_INDISPONIBILIDADE): a mensagem de manutenção de um
 * Canal. Há no máximo uma configuração por Canal.
 */
@Entity
@Table(name = "SASNAC_INDISPONIBILIDADE")
@GenericGenerator(name = "portal-guid", strategy = "lumis.portal.dao.hibernate.GuidGenerator")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class IndisponibilidadeConfig {

	@Id
	@GeneratedValue(generator = "portal-guid")
	@Column(name = "COD_ID")
	private String id;

	/**
	 * Id do Canal cuja indisponibilidade esta configuração descreve.
	 */
	@Column(name = "COD_CANAL")
	private String channelId;

	@Column(name = "DSC_MENSAGEM")
	private String mensagem;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}

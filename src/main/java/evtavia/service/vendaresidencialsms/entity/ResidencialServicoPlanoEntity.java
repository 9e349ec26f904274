package evtavia.service.vendaresidencialsms.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Tabela de relacionamento entre as entidades Servico e Plano
 */
@Entity
@Table(name = "SASVR_SERVICO_PLANO_VENDA_RESID")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class ResidencialServicoPlanoEntity implements Serializable {

	/** FK ID do Servico*/
	@Id
	@Column(name = "ID_SERVICO_VENDA_RESID")
	private String idServico;
	
	/** FK ID do Plano*/
	@Id
	@Column(name = "ID_PLANO_VENDA_RESID")
	private String idPlano;
	
	/** Indicador se o serviço está associado ao plano*/
	@Column(name = "IDC_CHECKED")
	private Boolean isChecked;

	public String getIdServico() {
		return idServico;
	}

	public void setIdServico(String idServico) {
		this.idServico = idServico;
	}

	public String getIdPlano() {
		return idPlano;
	}

	public void setIdPlano(String idPlano) {
		this.idPlano = idPlano;
	}

	/**
	 * Boxed value, so it can be null when the column has no value, and unboxing it without a check
	 * would throw.
	 */
	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}
	
}

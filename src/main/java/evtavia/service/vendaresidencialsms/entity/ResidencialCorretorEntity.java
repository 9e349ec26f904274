/*
 * Maps rows of the broker table SASVR_CAD_CORRETOR to a Hibernate entity with an id, a name, an
 * e-mail and an EV code. The entity is kept in the second-level cache with non-strict read-write
 * concurrency. The class declares a portal GUID generator named portal-guid, but the id field has
 * no generation annotation, so its value is whatever was set before saving. The send-mail action
 * reads the name, e-mail and EV code to address and title each report.
 */
package evtavia.service.vendaresidencialsms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * Entidade armazena os dados do corretor por EV/Nome
 *
 */
@Entity
@Table(name = "SASVR_CAD_CORRETOR")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@GenericGenerator(name = "portal-guid", strategy = "lumis.portal.dao.hibernate.GuidGenerator")
public class ResidencialCorretorEntity {
	
	/** PK do corretor */
	@Id
	@Column(name = "ID_CORRETOR")	
	private String id;
	
	/** Nome do Corretor que enviou o cliente */
	@Column(name = "NME_CORRETOR")
	private String nomeCorretor;
	
	/** E-mail do Corretor que enviou o cliente */
	@Column(name = "DSC_EMAIL_CORRETOR")
	private String emailCorretor;
	
	/**
	 * The EV code of the broker. The send-mail action appends it to the subject line after the
	 * broker's name.
	 */
	@Column(name = "COD_EV")
	private String codEv;

	public String getCodEv() {
		return codEv;
	}

	public void setCodEv(String codEv) {
		this.codEv = codEv;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNomeCorretor() {
		return nomeCorretor;
	}

	public void setNomeCorretor(String nomeCorretor) {
		this.nomeCorretor = nomeCorretor;
	}

	public String getEmailCorretor() {
		return emailCorretor;
	}

	public void setEmailCorretor(String emailCorretor) {
		this.emailCorretor = emailCorretor;
	}
}

/*
 * Hibernate entity for table SASNAC_LASTLOGIN. Each row has a portal-generated GUID key, a user id
 * and that user's last login timestamp, and rows are kept in the second-level cache with the
 * nonstrict read-write strategy.
 */
package nac.autenticacao;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "SASNAC_LASTLOGIN")
@GenericGenerator(name = "portal-guid", strategy = "lumis.portal.dao.hibernate.GuidGenerator")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class LastLoginConfig {

	/**
	 * Assigned by the portal GUID generator when the row is first persisted; it stays null until
	 * then.
	 */
	@Id
	@GeneratedValue(generator = "portal-guid")
	@Column(name = "COD_ID")
	private String id;

	@Column(name = "COD_USER_ID")
	private String userId;
	
	@Column(name = "DSC_LAST_LOGIN")
	private Timestamp lastLogin;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Sets the primary key, not the user id, despite the parameter name.
	 */
	public void setId(String userId) {
		this.id = userId;
	}

	public Timestamp getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(Timestamp lastLogin) {
		this.lastLogin = lastLogin;
	}

}

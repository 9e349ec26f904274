/*
 * Hibernate entity for the SASNAC_MENSAGEM table holding a message's id, title, content and target
 * users, with a non-strict read-write second-level cache. Target users are stored in a single
 * DSC_USERS column as ids separated by semicolons; a null or empty value means the message goes to
 * all users. getListaDeUsuarios splits that column back into a list.
 */
package nac.service.mensagem;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@GenericGenerator(name = "portal-guid", strategy = "lumis.portal.dao.hibernate.GuidGenerator")
@Table(name = "SASNAC_MENSAGEM")
public class MensagemConfig {
	@Id
	@Column(name = "COD_ID")
	private String id;
	@Column(name = "NME_TITULO")
	private String titulo;
	@Column(name = "DSC_CONTEUDO")
	private String conteudo;
	/**
	 * Semicolon-separated user ids, in the same DSC_USERS format that the add and update handlers
	 * build from the grid rows.
	 */
	@Column(name = "DSC_USERS")
	private String usuarios;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}
	
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	
	public String getConteudo() {
		return conteudo;
	}
	
	public void setConteudo(String conteudo) {
		this.conteudo = conteudo;
	}
	
	public String getUsuarios() {
		return usuarios;
	}
	
	public void setUsuarios(String usuario) {
		this.usuarios = usuario;
	}

	/**
	 * True when no user list is stored, meaning the message is shown to everyone.
	 */
	public boolean isPublishedToAllUsers() {
		return usuarios == null || usuarios.length() == 0;
	}
	
	public List<String> getListaDeUsuarios() {
		List<String> ret = new ArrayList<String>();
		if(this.usuarios != null) {
			// Splits on semicolons: "a;b" gives [a, b], a trailing "a;b;" also gives [a, b]
			// because String.split drops trailing empty strings, and a null column gives an empty
			// list.
			String[] usuarios = this.usuarios.split(";");
			for(String usuario : usuarios)
				ret.add(usuario);
		}
		return ret;
	}
}

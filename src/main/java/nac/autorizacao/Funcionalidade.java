package nac.autorizacao;

import java.io.Serializable;

/**
 * A feature of the brokers' area (table SASNAC_FUNCIONALIDADE): its NAC code, its parent feature,
 * the channel it covers and the portal group that grants it.
 */
public class Funcionalidade implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String codFuncNac;
	private String idFuncionalidadePai;
	private String channelId;
	private String groupId;

	public Funcionalidade(String id, String codFuncNac, String idFuncionalidadePai, String channelId, String groupId) {
		this.id = id;
		this.codFuncNac = codFuncNac;
		this.idFuncionalidadePai = idFuncionalidadePai;
		this.channelId = channelId;
		this.groupId = groupId;
	}

	public String getId() {
		return id;
	}

	public String getCodFuncNac() {
		return codFuncNac;
	}

	/** Null for a feature at the top of the tree. */
	public String getIdFuncionalidadePai() {
		return idFuncionalidadePai;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getGroupId() {
		return groupId;
	}
}

/*
 * Plain data holder for one contact of a solicitation: its e-mail, contact type, name, two request
 * numbers and a list of phones.
 */
package saude.service.prestador.validacaodeprocedimento.contato;

import java.util.ArrayList;
import java.util.List;

public class Contato {
	
	private String dscEmail;
	private String dscTipoContato;
	private String nomeContato;
	private int numSolicContatoVpp;
	private int numSolicVPPAntigo;
	/**
	 * Starts empty and has no setter, so callers fill it by adding to the list that getTelefones
	 * returns.
	 */
	private List<Telefone> telefones = new ArrayList<Telefone>();

	public String getDscEmail() {
		return dscEmail;
	}
	public void setDscEmail(String dscEmail) {
		this.dscEmail = dscEmail;
	}
	public String getDscTipoContato() {
		return dscTipoContato;
	}
	public void setDscTipoContato(String dscTipoContato) {
		this.dscTipoContato = dscTipoContato;
	}
	public String getNomeContato() {
		return nomeContato;
	}
	public void setNomeContato(String nomeContato) {
		this.nomeContato = nomeContato;
	}
	public int getNumSolicContatoVpp() {
		return numSolicContatoVpp;
	}
	public void setNumSolicContatoVpp(int numSolicContatoVpp) {
		this.numSolicContatoVpp = numSolicContatoVpp;
	}
	public int getNumSolicVPPAntigo() {
		return numSolicVPPAntigo;
	}
	public void setNumSolicVPPAntigo(int numSolicVPPAntigo) {
		this.numSolicVPPAntigo = numSolicVPPAntigo;
	}
	/**
	 * Returns the stored list itself; the SOAP and JSON parsers both add phones through it.
	 */
	public List<Telefone> getTelefones() {
		return telefones;
	}
	
}

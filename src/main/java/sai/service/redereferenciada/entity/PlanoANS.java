/*
 * Describes a product's ANS plan: its SAS commercial name, referenced-network URL, product code,
 * and a list of ConfiguracaoPlano entries.
 */
package sai.service.redereferenciada.entity;

import java.util.ArrayList;
import java.util.List;

public class PlanoANS 
{
	private String nomeComercialSAS;
	private String urlRedeReferenciada;	
	private String codProduto; 

	/**
	 * The list starts empty rather than null, so a new object can be iterated or added to at once,
	 * but the setter may replace it with any list, null included.
	 */
	private List<ConfiguracaoPlano> listaConfiguracaoPlanos = new ArrayList<ConfiguracaoPlano>();; 
	
	public String getNomeComercialSAS() {
		return nomeComercialSAS;
	}

	public void setNomeComercialSAS(String nomeComercialSAS) {
		this.nomeComercialSAS = nomeComercialSAS;
	}

	public String getUrlRedeReferenciada() {
		return urlRedeReferenciada;
	}

	public void setUrlRedeReferenciada(String urlRedeReferenciada) {
		this.urlRedeReferenciada = urlRedeReferenciada;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public void setListaConfiguracaoPlanos(
			List<ConfiguracaoPlano> listaConfiguracaoPlanos) {
		this.listaConfiguracaoPlanos = listaConfiguracaoPlanos;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show up in this
	 * object.
	 */
	public List<ConfiguracaoPlano> getListaConfiguracaoPlanos() {
		return listaConfiguracaoPlanos;
	}
}

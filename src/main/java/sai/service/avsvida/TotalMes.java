package sai.service.avsvida;

/**
 * Quantidade de avisos de sinistro de vida de um mês. Mês e ano são guardados como texto, como
 * vêm da consulta do AvisoSinistroVidaDaoJdbc.
 */
public class TotalMes
{
	private final String mes;
	private final String ano;
	private final int total;

	public TotalMes(String mes, String ano, int total)
	{
		this.mes = mes;
		this.ano = ano;
		this.total = total;
	}

	public String getMes()
	{
		return mes;
	}

	public String getAno()
	{
		return ano;
	}

	public int getTotal()
	{
		return total;
	}
}

package evtavia.service.vendaresidencialsms.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;

/**
 * Entidade armazena uma venda residencial (um cliente) cadastrada pelo hotsite, com o plano, a
 * forma de pagamento e os dados bancários escolhidos.
 */
@Entity
@Table(name = "SASVR_VENDA_RESID")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@GenericGenerator(name = "portal-guid", strategy = "lumis.portal.dao.hibernate.GuidGenerator")
public class ResidencialVendaEntity {

	/**
	 * PK da venda; the row is inserted by the sale form (a DOUI table add), which sets the GUID, so
	 * as in ResidencialCorretorEntity the generator is not bound here.
	 */
	@Id
	@Column(name = "ID_VENDA_RESID")
	private String id;

	/** Plano e assistência escolhidos, e.g. "Casa/Básico". */
	@Column(name = "DSC_PLANO_ESCOLHIDO")
	private String planoEscolhido;

	/** Forma de pagamento escolhida, e.g. "1 + 3 de R$ 29,90". */
	@Column(name = "DSC_PAGAMENTO_ESCOLHIDO")
	private String pagamentoEscolhido;

	/** Data em que a venda foi cadastrada. */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DAT_INCLUSAO")
	private Date dataInclusao;

	/** EV (código do corretor) que enviou o cliente; may be null when the link had none. */
	@Column(name = "COD_EV")
	private String codEv;

	/** Banco para débito ("-" when the form has no payment data). */
	@Column(name = "NME_BANCO")
	private String banco;

	@Column(name = "COD_AGENCIA")
	private String agencia;

	@Column(name = "NUM_CONTA_CORRENTE")
	private String contaCorrente;

	/** Tipo de pessoa do titular da conta. */
	@Column(name = "TPO_PESSOA")
	private String tipoPessoa;

	@Column(name = "NUM_CPF_CNPJ_TITULAR")
	private String cpfCnpjTitular;

	@Column(name = "NME_TITULAR")
	private String nomeTitular;

	/** Melhor dia para débito, 1 to 31 (0 when the form has no payment data). */
	@Column(name = "NUM_MELHOR_DIA")
	private Integer melhorDia;

	/** UF do imóvel. */
	@Column(name = "SGL_ESTADO")
	private String estado;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlanoEscolhido() {
		return planoEscolhido;
	}

	public void setPlanoEscolhido(String planoEscolhido) {
		this.planoEscolhido = planoEscolhido;
	}

	public String getPagamentoEscolhido() {
		return pagamentoEscolhido;
	}

	public void setPagamentoEscolhido(String pagamentoEscolhido) {
		this.pagamentoEscolhido = pagamentoEscolhido;
	}

	public Date getDataInclusao() {
		return dataInclusao;
	}

	public void setDataInclusao(Date dataInclusao) {
		this.dataInclusao = dataInclusao;
	}

	public String getCodEv() {
		return codEv;
	}

	public void setCodEv(String codEv) {
		this.codEv = codEv;
	}

	public String getBanco() {
		return banco;
	}

	public void setBanco(String banco) {
		this.banco = banco;
	}

	public String getAgencia() {
		return agencia;
	}

	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}

	public String getContaCorrente() {
		return contaCorrente;
	}

	public void setContaCorrente(String contaCorrente) {
		this.contaCorrente = contaCorrente;
	}

	public String getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(String tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public String getCpfCnpjTitular() {
		return cpfCnpjTitular;
	}

	public void setCpfCnpjTitular(String cpfCnpjTitular) {
		this.cpfCnpjTitular = cpfCnpjTitular;
	}

	public String getNomeTitular() {
		return nomeTitular;
	}

	public void setNomeTitular(String nomeTitular) {
		this.nomeTitular = nomeTitular;
	}

	public Integer getMelhorDia() {
		return melhorDia;
	}

	public void setMelhorDia(Integer melhorDia) {
		this.melhorDia = melhorDia;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}
}

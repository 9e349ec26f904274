/*
 * Holds one life claim notice as a mutable bean: the declarant's contact data, the occurrence, the
 * insured person, the insured person the claim concerns, the policy data and a collection of
 * beneficiaries. Fields are set and read through plain accessors with no validation, so null,
 * blank or malformed values pass through unchanged. The constant VIDA is type code 4, the same
 * value the DAO's monthly totals query filters on.
 */
package sai.service.avsvida;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class AvisoSinistroVida
{
    /**
     * Its value 4 equals the IDC_TIPO literal in AvisoSinistroVidaDaoJdbc.getTotalAvisos, so that
     * query counts only rows saved with this code. Nothing in code ties the two together, so
     * changing one alone makes the counts miss those rows.
     */
    public final static byte VIDA = 4; 
    
    // Dados do declarante
    private String nomeDeclarante;
    /**
     * Document numbers are kept as String, so leading zeros and any punctuation entered are
     * preserved exactly; no format is checked here.
     */
    private String cpfDeclarante;
    private String cnpjDeclarante;
    private String sexoDeclarante;
    /**
     * Area codes and phone numbers are Integer. Null means not supplied, a leading zero is lost
     * (0123 is held as 123), and values above 2147483647 cannot be held at all.
     */
    private Integer dddresDeclarante;
    private Integer foneresDeclarante;
    private Integer dddcomDeclarante;
    private Integer fonecomDeclarante;
    private String enderecoDeclarante;
    private String bairroDeclarante;
    private String cidadeDeclarante;
    /**
     * The same Integer rules apply here: a value written with a leading zero comes back with fewer
     * digits, and null means not supplied.
     */
    private Integer cepDeclarante;
    private String ufDeclarante;
    private String emailDeclarante;
    
    // Dados da ocorrência
    private String tipoSinistro;
    /**
     * Dates are stored by reference. The setter keeps the caller's Date and the getter returns
     * that same object, so changing it later through either reference changes this bean too.
     */
    private Date dataSinistro;
    private String localocorrencia;
    private String descricaoocorrencia;
    
    //Dados do segurado
    private String nomeSegurado;
    private String cpfSegurado;
    private String estadocivilSegurado;
    private Integer dddresSegurado;
    private Integer foneresSegurado;
    private Integer dddcomSegurado;
    private Integer fonecomSegurado;
    /**
     * The same reference sharing as dataSinistro applies here, and a null birth date is accepted.
     */
    private Date datanascSegurado;
    private String tipoSegurado;
    private String enderecoSegurado;
    private String bairroSegurado;
    private String cidadeSegurado;
    private Integer cepSegurado;
    private String ufSegurado;
    
    // Dados do segurado sinistrado
    private String nomeSeguradoSinistrado;
    /**
     * These fields for the insured person the claim concerns are separate from the insured
     * person's fields above. Nothing here keeps the two groups in step, so they may hold different
     * people or the same values twice.
     */
    private String sexoSeguradoSinistrado;
    private String cpfSeguradoSinistrado;
    private String estadocivilSeguradoSinistrado;
    private Date datanascSeguradoSinistrado;
    
    //Dados da apólice
    private String certificado;
    /**
     * Policy fields are free text, and none is required, so a newly created bean has all four set
     * to null.
     */
    private String corretor;
    private String apolice;
    private String empresa;
    
    // Coleção de beneficiarios.
    private Collection<Beneficiario> beneficiarios = new ArrayList<Beneficiario>();
    
    public String getNomeDeclarante()
    {
        return nomeDeclarante;
    }

    public void setNomeDeclarante(String nomeDeclarante)
    {
        // Like every setter in this class it only assigns. There is no trimming or null check, so
        // a value with surrounding spaces or a null is kept exactly as given.
        this.nomeDeclarante = nomeDeclarante;
    }

    public String getCpfDeclarante()
    {
        return cpfDeclarante;
    }
    
    /**
     * @return the beneficiarios
     */
    public Collection<Beneficiario> getBeneficiarios()
    {
        // Returns the live collection, not a copy, so adding through the returned reference has
        // the same effect as addBeneficiario.
        return beneficiarios;
    }

    /**
     * @param beneficiarios the beneficiarios to set
     */
    public void setBeneficiarios(Collection<Beneficiario> beneficiarios)
    {
        // Replaces the collection reference. After setBeneficiarios(null), a later addBeneficiario
        // throws NullPointerException. With an unmodifiable collection, add throws
        // UnsupportedOperationException.
        this.beneficiarios = beneficiarios;
    }

    public void setCpfDeclarante(String cpfDeclarante)
    {
        this.cpfDeclarante = cpfDeclarante;
    }

    public String getCnpjDeclarante()
    {
        return cnpjDeclarante;
    }

    public void setCnpjDeclarante(String cnpjDeclarante)
    {
        this.cnpjDeclarante = cnpjDeclarante;
    }

    public String getSexoDeclarante()
    {
        return sexoDeclarante;
    }

    public void setSexoDeclarante(String sexoDeclarante)
    {
        this.sexoDeclarante = sexoDeclarante;
    }

    public Integer getDddresDeclarante()
    {
        return dddresDeclarante;
    }

    public void setDddresDeclarante(Integer dddresDeclarante)
    {
        this.dddresDeclarante = dddresDeclarante;
    }

    public Integer getFoneresDeclarante()
    {
        return foneresDeclarante;
    }

    public void setFoneresDeclarante(Integer foneresDeclarante)
    {
        this.foneresDeclarante = foneresDeclarante;
    }

    public Integer getDddcomDeclarante()
    {
        return dddcomDeclarante;
    }

    public void setDddcomDeclarante(Integer dddcomDeclarante)
    {
        this.dddcomDeclarante = dddcomDeclarante;
    }

    public Integer getFonecomDeclarante()
    {
        return fonecomDeclarante;
    }

    public void setFonecomDeclarante(Integer fonecomDeclarante)
    {
        this.fonecomDeclarante = fonecomDeclarante;
    }

    public String getEnderecoDeclarante()
    {
        return enderecoDeclarante;
    }

    public void setEnderecoDeclarante(String enderecoDeclarante)
    {
        this.enderecoDeclarante = enderecoDeclarante;
    }

    public String getBairroDeclarante()
    {
        return bairroDeclarante;
    }

    public void setBairroDeclarante(String bairroDeclarante)
    {
        this.bairroDeclarante = bairroDeclarante;
    }

    public String getCidadeDeclarante()
    {
        return cidadeDeclarante;
    }

    public void setCidadeDeclarante(String cidadeDeclarante)
    {
        this.cidadeDeclarante = cidadeDeclarante;
    }

    public Integer getCepDeclarante()
    {
        return cepDeclarante;
    }

    public void setCepDeclarante(Integer cepDeclarante)
    {
        this.cepDeclarante = cepDeclarante;
    }

    public String getUfDeclarante()
    {
        return ufDeclarante;
    }

    public void setUfDeclarante(String ufDeclarante)
    {
        this.ufDeclarante = ufDeclarante;
    }

    public String getEmailDeclarante()
    {
        return emailDeclarante;
    }

    public void setEmailDeclarante(String emailDeclarante)
    {
        this.emailDeclarante = emailDeclarante;
    }

    public String getTipoSinistro()
    {
        return tipoSinistro;
    }

    public void setTipoSinistro(String tipoSinistro)
    {
        this.tipoSinistro = tipoSinistro;
    }

    public Date getDataSinistro()
    {
        return dataSinistro;
    }

    public void setDataSinistro(Date dataSinistro)
    {
        this.dataSinistro = dataSinistro;
    }

    public String getLocalocorrencia()
    {
        return localocorrencia;
    }

    public void setLocalocorrencia(String localocorrencia)
    {
        this.localocorrencia = localocorrencia;
    }

    public String getDescricaoocorrencia()
    {
        return descricaoocorrencia;
    }

    public void setDescricaoocorrencia(String descricaoocorrencia)
    {
        this.descricaoocorrencia = descricaoocorrencia;
    }

    public String getNomeSegurado()
    {
        return nomeSegurado;
    }

    public void setNomeSegurado(String nomeSegurado)
    {
        this.nomeSegurado = nomeSegurado;
    }

    public String getCpfSegurado()
    {
        return cpfSegurado;
    }

    public void setCpfSegurado(String cpfSegurado)
    {
        this.cpfSegurado = cpfSegurado;
    }

    public String getEstadocivilSegurado()
    {
        return estadocivilSegurado;
    }

    public void setEstadocivilSegurado(String estadocivilSegurado)
    {
        this.estadocivilSegurado = estadocivilSegurado;
    }

    public Integer getDddresSegurado()
    {
        return dddresSegurado;
    }

    public void setDddresSegurado(Integer dddresSegurado)
    {
        this.dddresSegurado = dddresSegurado;
    }

    public Integer getFoneresSegurado()
    {
        return foneresSegurado;
    }

    public void setFoneresSegurado(Integer foneresSegurado)
    {
        this.foneresSegurado = foneresSegurado;
    }

    public Integer getDddcomSegurado()
    {
        return dddcomSegurado;
    }

    public void setDddcomSegurado(Integer dddcomSegurado)
    {
        this.dddcomSegurado = dddcomSegurado;
    }

    public Integer getFonecomSegurado()
    {
        return fonecomSegurado;
    }

    public void setFonecomSegurado(Integer fonecomSegurado)
    {
        this.fonecomSegurado = fonecomSegurado;
    }

    public Date getDatanascSegurado()
    {
        return datanascSegurado;
    }

    public void setDatanascSegurado(Date datanascSegurado)
    {
        this.datanascSegurado = datanascSegurado;
    }

    public String getTipoSegurado()
    {
        return tipoSegurado;
    }

    public void setTipoSegurado(String tipoSegurado)
    {
        this.tipoSegurado = tipoSegurado;
    }

    public String getEnderecoSegurado()
    {
        return enderecoSegurado;
    }

    public void setEnderecoSegurado(String enderecoSegurado)
    {
        this.enderecoSegurado = enderecoSegurado;
    }

    public String getBairroSegurado()
    {
        return bairroSegurado;
    }

    public void setBairroSegurado(String bairroSegurado)
    {
        this.bairroSegurado = bairroSegurado;
    }

    public String getCidadeSegurado()
    {
        return cidadeSegurado;
    }

    public void setCidadeSegurado(String cidadeSegurado)
    {
        this.cidadeSegurado = cidadeSegurado;
    }

    public Integer getCepSegurado()
    {
        return cepSegurado;
    }

    public void setCepSegurado(Integer cepSegurado)
    {
        this.cepSegurado = cepSegurado;
    }

    public String getUfSegurado()
    {
        return ufSegurado;
    }

    public void setUfSegurado(String ufSegurado)
    {
        this.ufSegurado = ufSegurado;
    }

    public String getNomeSeguradoSinistrado()
    {
        return nomeSeguradoSinistrado;
    }

    public void setNomeSeguradoSinistrado(String nomeSeguradoSinistrado)
    {
        this.nomeSeguradoSinistrado = nomeSeguradoSinistrado;
    }

    public String getSexoSeguradoSinistrado()
    {
        return sexoSeguradoSinistrado;
    }

    public void setSexoSeguradoSinistrado(String sexoSeguradoSinistrado)
    {
        this.sexoSeguradoSinistrado = sexoSeguradoSinistrado;
    }

    public String getCpfSeguradoSinistrado()
    {
        return cpfSeguradoSinistrado;
    }

    public void setCpfSeguradoSinistrado(String cpfSeguradoSinistrado)
    {
        this.cpfSeguradoSinistrado = cpfSeguradoSinistrado;
    }

    public String getEstadocivilSeguradoSinistrado()
    {
        return estadocivilSeguradoSinistrado;
    }

    public void setEstadocivilSeguradoSinistrado(String estadocivilSeguradoSinistrado)
    {
        this.estadocivilSeguradoSinistrado = estadocivilSeguradoSinistrado;
    }

    public Date getDatanascSeguradoSinistrado()
    {
        return datanascSeguradoSinistrado;
    }

    public void setDatanascSeguradoSinistrado(Date datanascSeguradoSinistrado)
    {
        this.datanascSeguradoSinistrado = datanascSeguradoSinistrado;
    }

    public String getCertificado()
    {
        return certificado;
    }

    public void setCertificado(String certificado)
    {
        this.certificado = certificado;
    }

    public String getCorretor()
    {
        return corretor;
    }

    public void setCorretor(String corretor)
    {
        this.corretor = corretor;
    }

    public String getApolice()
    {
        return apolice;
    }

    public void setApolice(String apolice)
    {
        this.apolice = apolice;
    }

    public String getEmpresa()
    {
        return empresa;
    }

    public void setEmpresa(String empresa)
    {
        this.empresa = empresa;
    }

    /**
     * @return the VIDA
     */
    public static byte getVIDA()
    {
        // Static accessor for the same constant, readable without an instance; it always returns
        // 4.
        return VIDA;
    }

    /**
     * Appends to the current collection, which starts as an empty ArrayList, so duplicates and
     * null are kept in call order until a setter replaces the collection.
     */
    public void addBeneficiario(Beneficiario b){
    	beneficiarios.add(b);
    }
}

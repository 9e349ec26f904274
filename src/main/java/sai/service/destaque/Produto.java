/*
 * Lists the products by display name. The product filter matches channel path names against these
 * names, and the cache cleaner loops over all values to clear every product combination.
 */
package sai.service.destaque;

public enum Produto {
    MEU_PRIMEIRO_SEGURO_AUTO("Meu Primeiro Seguro Auto"),
    MEU_PRIMEIRO_SEGURO_RESIDENCIAL("Meu Primeiro Seguro Residencial"),
    MEU_PRIMEIRO_SEGURO_VIDA("Meu Primeiro Seguro Vida"),
    MINHA_PRIMEIRA_PREVIDENCIA("Minha Primeira Previdência"),
    MEU_PRIMEIRO_INVESTIMENTO("Meu Primeiro Investimento"),
    AUTO("Auto"),
    RESIDENCIAL("Residencial"),
    CONDOMINIO("Condomínio"),
    EMPRESA("Empresa"),
    ODONTOLOGICO("Odontológico"),
    SAUDE("Saúde"),
    RIC("Riscos Ind. e Com."),
    TRANSPORTE("Transporte"),
    VIDA("Vida"),
    INVESTIMENTOS("Investimentos"),
    PREVIDENCIA("Previdência");

    /**
     * This display text is what gets compared with channel names and passed as the product to
     * cache clearing.
     */
    private final String name;

    private Produto(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

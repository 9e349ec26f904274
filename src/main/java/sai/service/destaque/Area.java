package sai.service.destaque;

/**
 * Areas of the public site, matched against channel names and stored in NME_AREA. As with Produto,
 * the names must equal the channel names exactly, accents and case included, or filtering and cache
 * clearing miss them.
 */
public enum Area {
    PARA_VOCE("Para Você"),
    PARA_EMPRESAS("Para Empresas"),
    CORRETORES("Corretores");

    private final String name;

    private Area(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Holds a fixed catalog of damaged-item kinds, each tied to one category from
 * TipoBemDanificadoEnum plus a lowercase code and a display label. When the class initializes, the
 * static block walks all constants once and fills two shared lookups: one from item code to
 * constant and one from category code to the list of items in that category. The static lookup
 * methods read these maps, and getAsJson walks every category in TipoBemDanificadoEnum declaration
 * order to build one JSON object of name/value pairs from them. Nothing writes to the maps after
 * class initialization.
 */
package evtavia.util.ags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum BemDanificadoEnum {

    /**
     * Each constant passes its category, then the code that serves as the lookup key and as the
     * JSON "value", then the label that becomes the JSON "name". Declaration order here is the
     * order items appear inside each category list and in the JSON.
     */
    AEROFOLIO ( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "aerofolio", "Aerofólio" ),
    AIR_BAG_MOTORISTA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "air_bag_motorista", "Air Bag Motorista" ),
    AIR_BAG_PASSAGEIRO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "air_bag_passageiro", "Air Bag Passageiro" ),
    ALTO_FALANTE( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "alto_falante", "Alto Falante" ),
    AMPLIFICADOR( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "amplificador", "Amplificador" ),
    ANTENA_COMUM( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "antena_comum", "Antena Comum" ),
    ANETNA_ELETRICA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "antena_elerica", "Antena Elétrica" ),
    ANTENA_INTERNA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "antena_interna", "Antena Interna" ),
    AQUECEDOR( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "aquecedor", "Aquecedor" ),
    AR_COND_DIGITAL( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "ar_cond_digital", "Ar Condi. Digital" ),
    AR_CONDICIONADO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "ar_condicionado", "Ar Condicionado" ),
    ARMARIO( TipoBemDanificadoEnum.MOBILIARIO, "armario", "Armário" ),
    AROS_CROMADOS( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "aros_cromados", "Aros Cromados" ),
    AROS_LIGA_LEVE( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "aros_liga_leve", "Aros de Ligas Leves" ),
    ARVORE( TipoBemDanificadoEnum.IMOVEL, "arvore", "Árvore" ),
    BAGAG_MOTO( TipoBemDanificadoEnum.DEMAIS_OBJ_PESSOAIS, "bagag_moto", "Bagageiro para Moto" ),
    BANCO_REG_ALTURA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "banco_reg_altura", "Banco Reg. Altura" ),
    BANCO_COURO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "banco_couro", "Bancos de Couro" ),
    BANCO_ESPORTIVO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "banco_esportivo",     "Bancos Esportivos" ),
    BANCO_RECLINAVEL( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "banco_reclinavel",     "Bancos Reclináveis" ),
    BARRACA ( TipoBemDanificadoEnum.VEIC_NAO_MOTORIZADO, "barraca", "Barraca (pipoca, cachorro quente, etc.)" ),
    BICICLETA( TipoBemDanificadoEnum.VEIC_NAO_MOTORIZADO, "bicicleta", "Bicicleta" ),
    BLINDAGEM( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "blindagem", "Blindagem" ),
    BOLSA( TipoBemDanificadoEnum.DEMAIS_OBJ_PESSOAIS, "bolsa", "Bolsa" ),
    CABINE_ALTA_CARGA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "cabine_alta_carga", "Cabine Alta(Carga)" ),
    CADEIRA( TipoBemDanificadoEnum.MOBILIARIO, "cadeira", "Cadeira" ),
    CALCA( TipoBemDanificadoEnum.VESTUARIO, "calca", "Calça" ),
    CALCADO( TipoBemDanificadoEnum.VESTUARIO, "calcado", "Calçados" ),
    CALHAS_ACRILICO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS,"calhas_acrilico", "Calhas de Acrílico" ),
    CALOTAS( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "calotas", "Calotas" ),
    CAMA( TipoBemDanificadoEnum.MOBILIARIO, "cama", "Cama" ),
    CAMBIO_AUTOMATICO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "cambio_automatico", "Câmbio Automático" ),
    CAMISAO( TipoBemDanificadoEnum.VESTUARIO, "camisao", "Camisa" ),
    CAPACETE( TipoBemDanificadoEnum.VESTUARIO, "capacete", "Capacete" ),
    CAPOTA_FIBRA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "capota_fibra", "Capota de Fibra" ),
    CAPOTA_ELETRICA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "capota_eletrica", "Capota Elétrica" ),
    CAPOTA_MARITIMA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "capota_maritima", "Capota Marítima" ),
    CARROCA( TipoBemDanificadoEnum.VEIC_NAO_MOTORIZADO,"carroca", "Carroça" ),
    CASACO( TipoBemDanificadoEnum.VESTUARIO, "casaco", "Casacos (Jaquetas)" ),
    CD( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "cd", "CD" ),
    CD_MALA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "cd_mala", "CD de Mala" ),
    CELULAR( TipoBemDanificadoEnum.ELETRO_ELETRONICOS, "celular", "Celular" ),
    CERCA( TipoBemDanificadoEnum.IMOVEL, "cerca", "Cerca" ),
    CHECK_CONTROL( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "check_control", "Check Control" ),
    CINTO( TipoBemDanificadoEnum.VESTUARIO, "cinto", "Cinto" ),
    COMPUTADOR( TipoBemDanificadoEnum.ELETRO_ELETRONICOS, "computador", "Computador/Notebook" ),
    COMPUTADOR_BORDO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "computador_bordo", "Computador de Bordo" ),
    CONSOLE( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "console", "Console" ),
    CONTA_GIROS( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "conta_giros", "Conta Giros" ),
    DIRECAO_HIDRAULICA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "direcao_hidraulica", "Direção Hidráulica" ),
    /**
     * DVD_VEICULO and DVD below have different categories and codes, so each appears only under
     * its own category key in the lookups and the JSON.
     */
    DVD_VEICULO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "dvd_veiculo", "DVD" ),
    DVD( TipoBemDanificadoEnum.ELETRO_ELETRONICOS, "dvd", "DVD Player" ),
    ENGATE_REBOQUE( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "engate_reboque", "Engate para Reboque" ),
    EQUIP_RESFRIAM( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "equip_resfriam", "Eqp. p/ Resfriamento" ),
    EQUALIZADOR( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "equalizador", "Equalizador" ),
    ESPELHO_RET_DIREITO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "espelho_ret_direito", "Espelho Ret. Direito" ),
    ESPELHO_ELETRICO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "espelho_eletrico", "Espelho Ret. Elétrico" ),
    ESTRIBOS( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "estribos", "Estribos" ),
    FAROIS_AUXILIARES( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "farois_auxiliares", "Faróis Auxiliareis" ),
    FAROIS_BIFOCAIS( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "farois_bifocais", "Faróis Bi-focais" ),
    FREIOS_ABS( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "freios_abs", "Freios ABS" ),
    FRISOS_LATERAIS( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "frisos_laterais", "Frisos Laterais" ),
    GRADE( TipoBemDanificadoEnum.IMOVEL, "grade", "Grade" ),
    GUARD_RAIL( TipoBemDanificadoEnum.IMOVEL, "guard_rail", "Guard-rail" ),
    GUINCHO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "guincho", "Guincho" ),
    GUINDASTE_PLATAFORMA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "guindaste_plataforma", "Guindaste Plataforma" ),
    INSULFILM( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "insulfilm", "Insulfilm" ),
    INTERCOOLER( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "intercooler", "Intercooler" ),
    JANELA( TipoBemDanificadoEnum.IMOVEL, "janela", "Janela" ),
    JETSKY( TipoBemDanificadoEnum.DEMAIS_VEIC_MOTOR, "jetsky", "Jet Sky" ),
    JOIAS( TipoBemDanificadoEnum.DEMAIS_OBJ_PESSOAIS, "joias", "Jóias" ),
    KIT_AERODIN( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS,"kit_aerodin", "Kit Aerodin. (Carga)" ),
    KIT_GAS_COMBUSTIVEL( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "kit_gas_combustivel", "Kit Gás Combustível" ),
    LIMPADOR_TRASEIRO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "limpador_traseiro", "Limpador Traseiro" ),
    MALA( TipoBemDanificadoEnum.DEMAIS_OBJ_PESSOAIS, "mala", "Mala" ),
    MARQUISE( TipoBemDanificadoEnum.IMOVEL, "marquise", "Marquise" ),
    MESA( TipoBemDanificadoEnum.MOBILIARIO, "mesa", "Mesa" ),
    MOCHILA( TipoBemDanificadoEnum.DEMAIS_OBJ_PESSOAIS, "mochila", "Mochila" ),
    MP3_MP4_PENDRIVE( TipoBemDanificadoEnum.ELETRO_ELETRONICOS, "mp3_mp4_pendrive", "MP3 / MP4 / Pen drive" ),
    MURO( TipoBemDanificadoEnum.IMOVEL, "muro", "Muro" ),
    OCULOS( TipoBemDanificadoEnum.DEMAIS_OBJ_PESSOAIS, "oculos", "Óculos" ),
    PAREDE( TipoBemDanificadoEnum.IMOVEL, "parede", "Parede" ),
    PATINETE( TipoBemDanificadoEnum.VEIC_NAO_MOTORIZADO, "patinete", "Patinete" ),
    PATINS( TipoBemDanificadoEnum.VEIC_NAO_MOTORIZADO, "patins", "Patins" ),
    PILOTO_AUTOMATICO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "piloto_automatico", "Piloto Automático" ),
    PORTA( TipoBemDanificadoEnum.IMOVEL, "porta", "Porta" ),
    PORTAO( TipoBemDanificadoEnum.IMOVEL, "portao", "Portão" ),
    POSTE( TipoBemDanificadoEnum.IMOVEL, "poste", "Poste" ),
    PRANCHA_SURF( TipoBemDanificadoEnum.DEMAIS_OBJ_PESSOAIS, "prancha_surf", "Prancha de surf" ),
    PROTETOR_CACAMBA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "protetor_cacamba", "Protetor de Caçamba" ),
    PROTETOR_CARTER( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "protetor_carter", "Protetor de Cárter" ),
    PROV_CONVERSAO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "prov_conversao", "Prov. da Conversão" ),
    QUEBRA_MATO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "quebra_mato", "Quebra Mato" ),
    QUEBRA_SOL_CARGA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "quebra_sol_carga", "Quebra Sol (Carga)" ),
    RADIO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "radio", "Rádio" ),
    RADIO_TOCA_FITA( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "radio_toca_fita", "Radio Toca-Fita" ),
    RASTREADOR( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "rastreador", "Rastreador" ),
    RASTREADOR_BLOQUEADO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "rastreador_bloqueado", "Rastreador/Bloqueado" ),
    RELOGIO( TipoBemDanificadoEnum.DEMAIS_OBJ_PESSOAIS, "relogio", "Relógio" ),
    RELOGIO_ANALOGICO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "relogio_analogico", "Relógio Análogico" ),
    RELOGIO_DIGITAL( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "relogio_digital", "Relógio Digital" ),
    RODAS_ACO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "rodas_aco", "Rodas de Aço(Carga)" ),
    RODOAR( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "rodoar", "Rodoar" ),
    SANTO_ANTONIO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "santo_antonio", "Santo Antônio" ),
    SKATE( TipoBemDanificadoEnum.VEIC_NAO_MOTORIZADO, "skate", "Skate" ),
    SOFA( TipoBemDanificadoEnum.MOBILIARIO, "sofa", "Sofá" ),
    SPOILLER( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "spoiller", "Spoiller" ),
    TANQUE_COMB( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "tanque_comb", "Tanque Combustiv." ),
    /**
     * TELEVISAO and TELEVISAO_VEICULO share the label "Televisão"; only the code and category tell
     * them apart, so a client keyed on the label cannot distinguish them.
     */
    TELEVISAO( TipoBemDanificadoEnum.ELETRO_ELETRONICOS, "televisao",      "Televisão" ),
    TELEVISAO_VEICULO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "televisao_veiculo", "Televisão" ),
    TELHADO( TipoBemDanificadoEnum.IMOVEL, "telhado", "Telhado" ),
    TETO_SOLAR_ELETRICO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "teto_solar_eletrico", "Teto Solar Elétrico" ),
    TETO_SOLAR_MANUAL( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "teto_solar_manual", "Teto Solar Manual" ),
    TRATOR( TipoBemDanificadoEnum.DEMAIS_VEIC_MOTOR, "trator", "Trator" ),
    TRAVA_ELET_P_MALAS( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "trava_elet_p_malas", "Trava Elet. P Malas" ),
    TRAVA_ELET_PORTAS( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "trava_elet_portas", "Trava Elet. Portas" ),
    TWEETER( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "tweeter", "Tweeter" ),
    VIDRO_GRADE_PARAB( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "vidro_grade_parab", "Vidro Degrade Parab." ),
    VIDRO_ELETRICO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "vidro_eletrico", "Vidro Elétrico" ),
    VIDRO_RAYBAN( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "vidro_rayban", "Vidro Rayban" ),
    VIDRO_RAYBAN_PARAB( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "vidro_rayban_parab", "Vidro Rayban Parabr." ),
    VIDRO_TERMICO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "vidro_termico", "Vidro Térmico" ),
    VOLANTE_ESPORTIVO( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "volante_esportivo", "Volante Esportivo" ),
    VOLANTE_REGULAVEL( TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS, "volante_regulavel", "Volante Regulável" ),
    /**
     * ESTEPE is the only constant with ROUBO_FURTO_ESTEPE, so that category's list and JSON array
     * hold exactly one entry.
     */
    ESTEPE( TipoBemDanificadoEnum.ROUBO_FURTO_ESTEPE, "estepe", "Estepe" );

    /**
     * Category of the item; the static block reads its getCodigo() value, not the enum identity,
     * to choose which list the item joins.
     */
    private final TipoBemDanificadoEnum tipoBemDanificado;
    /**
     * Code of the item, exposed through getCodigo(); it is the key in codigoMap and the "value"
     * field in the JSON.
     */
    private final String id;
    /**
     * Human-readable label, exposed through getTexto() and written as the "name" field in the
     * JSON.
     */
    private final String texto;
    /**
     * Maps item code to constant, filled only by the static block. The 125 is a sizing hint:
     * HashMap rounds it up to 128 buckets with a 0.75 load threshold of 96, so storing all 125
     * codes resizes it once; only speed is affected.
     */
    private static Map<String,BemDanificadoEnum> codigoMap = new HashMap<String,BemDanificadoEnum>(125);
    /**
     * Maps a category code to the items of that category, one entry for each of the nine
     * categories the static block handles. The lists are stored directly, not wrapped or copied.
     */
    private static Map<String,List<BemDanificadoEnum>> bemPorTipoMap = new HashMap<String,List<BemDanificadoEnum>>(9);

    /**
     * Enum constructors run before any static field initializer or static block, so these maps
     * cannot be filled here; that work is left to the static block.
     */
    BemDanificadoEnum(TipoBemDanificadoEnum tipoBemDanificado, String id, String texto) {
        this.tipoBemDanificado = tipoBemDanificado;
        this.id = id;
        this.texto = texto;
    }

    public TipoBemDanificadoEnum getTipoBemDanificado() {
        return this.tipoBemDanificado;
    }

    /**
     * Returns the same string used as the key in codigoMap, so
     * getInstanciaPeloCodigo(x.getCodigo()) gives back x.
     */
    public String getCodigo() {
        return this.id;
    }

    public String getTexto() {
        return this.texto;
    }

    /**
     * Plain map lookup: an unknown code, or null, gives null rather than an exception, so callers
     * must check the result.
     */
    public static BemDanificadoEnum getInstanciaPeloCodigo(String id) {
        return codigoMap.get(id);
    }

    /**
     * Takes a category code, not an item code, and returns the list the static block built. An
     * unknown code gives null. The list is the same ArrayList held in the map, so a caller that
     * adds or removes items changes every later lookup and the output of getAsJson.
     */
    public static List<BemDanificadoEnum> getListaBemDanificadoPorTipoBem(String codigo) {
        return bemPorTipoMap.get(codigo);
    }

    static {
        // One list per category, filled in the loop and then stored under that category's code.
        // Because values() returns constants in declaration order, each list keeps that order. For
        // example, the list for MOBILIARIO ends up as ARMARIO, CADEIRA, CAMA, MESA, SOFA.
        List<BemDanificadoEnum> listaBemDanificadoAcessoriosEquipamentos = new ArrayList<BemDanificadoEnum>();
        List<BemDanificadoEnum> listaBemDanificadoMobiliario = new ArrayList<BemDanificadoEnum>();
        List<BemDanificadoEnum> listaBemDanificadoImovel = new ArrayList<BemDanificadoEnum>();
        List<BemDanificadoEnum> listaBemDanificadoDemaisObjPessoais = new ArrayList<BemDanificadoEnum>();
        List<BemDanificadoEnum> listaBemDanificadoDemaisVeicMotor = new ArrayList<BemDanificadoEnum>();
        List<BemDanificadoEnum> listaBemDanificadoRouboFurtoEstepe = new ArrayList<BemDanificadoEnum>();
        List<BemDanificadoEnum> listaBemDanificadoEletroEletronicos = new ArrayList<BemDanificadoEnum>();
        List<BemDanificadoEnum> listaBemDanificadoVeicNaoMotorizado = new ArrayList<BemDanificadoEnum>();
        List<BemDanificadoEnum> listaBemDanificadoVestuario = new ArrayList<BemDanificadoEnum>();
        // Single pass over every constant: each one is always added to codigoMap and, through the
        // chain below, to at most one category list.
        for (BemDanificadoEnum tipo : values()) {
            // If two constants ever shared a code, the later one in declaration order would
            // replace the earlier in this map, and getInstanciaPeloCodigo could not reach the
            // earlier one.
            codigoMap.put(tipo.id, tipo);
            // Categories are matched by their code strings, and the first branch that matches
            // wins. A constant whose category code matches none of the nine branches still lands
            // in codigoMap but joins no list, so it never appears in
            // getListaBemDanificadoPorTipoBem or the JSON.
            if (TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS.getCodigo().equals(tipo.tipoBemDanificado.getCodigo())) {
                listaBemDanificadoAcessoriosEquipamentos.add(tipo);
            } else if (TipoBemDanificadoEnum.MOBILIARIO.getCodigo().equals(tipo.tipoBemDanificado.getCodigo())) {
                listaBemDanificadoMobiliario.add(tipo);
            } else if (TipoBemDanificadoEnum.IMOVEL.getCodigo().equals(tipo.tipoBemDanificado.getCodigo())) {
                listaBemDanificadoImovel.add(tipo);
            } else if (TipoBemDanificadoEnum.DEMAIS_OBJ_PESSOAIS.getCodigo().equals(tipo.tipoBemDanificado.getCodigo())) {
                listaBemDanificadoDemaisObjPessoais.add(tipo);
            } else if (TipoBemDanificadoEnum.DEMAIS_VEIC_MOTOR.getCodigo().equals(tipo.tipoBemDanificado.getCodigo())) {
                listaBemDanificadoDemaisVeicMotor.add(tipo);
            } else if (TipoBemDanificadoEnum.ROUBO_FURTO_ESTEPE.getCodigo().equals(tipo.tipoBemDanificado.getCodigo())) {
                listaBemDanificadoRouboFurtoEstepe.add(tipo);
            } else if (TipoBemDanificadoEnum.ELETRO_ELETRONICOS.getCodigo().equals(tipo.tipoBemDanificado.getCodigo())) {
                listaBemDanificadoEletroEletronicos.add(tipo);
            } else if (TipoBemDanificadoEnum.VEIC_NAO_MOTORIZADO.getCodigo().equals(tipo.tipoBemDanificado.getCodigo())) {
                listaBemDanificadoVeicNaoMotorizado.add(tipo);
            } else if (TipoBemDanificadoEnum.VESTUARIO.getCodigo().equals(tipo.tipoBemDanificado.getCodigo())) {
                listaBemDanificadoVestuario.add(tipo);
            }
        }
        // Each list is stored under its category code, even when empty, so a lookup with any of
        // these nine codes returns a list rather than null.
        bemPorTipoMap.put(TipoBemDanificadoEnum.ACESSORIOS_EQUIPAMENTOS.getCodigo(), listaBemDanificadoAcessoriosEquipamentos);
        bemPorTipoMap.put(TipoBemDanificadoEnum.MOBILIARIO.getCodigo(), listaBemDanificadoMobiliario);
        bemPorTipoMap.put(TipoBemDanificadoEnum.IMOVEL.getCodigo(), listaBemDanificadoImovel);
        bemPorTipoMap.put(TipoBemDanificadoEnum.DEMAIS_OBJ_PESSOAIS.getCodigo(), listaBemDanificadoDemaisObjPessoais);
        bemPorTipoMap.put(TipoBemDanificadoEnum.DEMAIS_VEIC_MOTOR.getCodigo(), listaBemDanificadoDemaisVeicMotor);
        bemPorTipoMap.put(TipoBemDanificadoEnum.ROUBO_FURTO_ESTEPE.getCodigo(), listaBemDanificadoRouboFurtoEstepe);
        bemPorTipoMap.put(TipoBemDanificadoEnum.ELETRO_ELETRONICOS.getCodigo(), listaBemDanificadoEletroEletronicos);
        bemPorTipoMap.put(TipoBemDanificadoEnum.VEIC_NAO_MOTORIZADO.getCodigo(), listaBemDanificadoVeicNaoMotorizado);
        bemPorTipoMap.put(TipoBemDanificadoEnum.VESTUARIO.getCodigo(), listaBemDanificadoVestuario);
    }

    /**
     * Builds the JSON by hand with a StringBuilder, using each category's code as a key mapped to
     * an array of {"name": label, "value": code} objects. For ROUBO_FURTO_ESTEPE this yields the
     * key for that category followed by [{"name":"Estepe", "value":"estepe"}]. Labels and codes
     * are appended as they are.
     */
    public static String getAsJson() {
        StringBuilder json = new StringBuilder("{");
        // Categories are taken from TipoBemDanificadoEnum, not from bemPorTipoMap, so the JSON
        // keys follow that enum's declaration order.
        TipoBemDanificadoEnum[] tiposBemDanificado = TipoBemDanificadoEnum.values();
        for (TipoBemDanificadoEnum tipoBemDanificado : tiposBemDanificado) {
            // Opens the key and its array; the key is the category code, the same string the
            // static block used in bemPorTipoMap.
            json.append("\"").append(tipoBemDanificado.getCodigo()).append("\":[");
            // The list comes from the shared map, so any change a caller made to it through
            // getListaBemDanificadoPorTipoBem shows up here.
            List<BemDanificadoEnum> bemDanificados = getListaBemDanificadoPorTipoBem(tipoBemDanificado.getCodigo());
            // A category with no entry in bemPorTipoMap gets no items and is written as an empty
            // array "[]".
            if (bemDanificados != null) {
                for (BemDanificadoEnum bemDanificado : bemDanificados) {
                    // Every object is followed by a comma, including the last one; the
                    // deleteCharAt after the loop removes that final comma.
                    json.append("{\"name\":\"").append(bemDanificado.getTexto()).append("\", \"value\":\"").append(bemDanificado.getCodigo()).append("\"},");
                }
                // Removes the comma left by the last object, so the array closes cleanly when it
                // holds at least one item.
                json.deleteCharAt(json.length() - 1);
            }
            // Every array is also followed by a comma, and the deleteCharAt after the outer loop
            // removes the last one.
            json.append("],");
        }
        // Drops the comma after the last category's array before the closing brace is appended.
        json.deleteCharAt(json.length() - 1);
        json.append("}");
        return json.toString();
    }
}

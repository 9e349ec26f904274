package saude.service.prestador.validacaodeprocedimentos;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;

/** A provider checks a procedure at the back end through the procedure-validation proxy. */
class ValidacaoProcedimentoTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	@Test
	void theProcedureIsCheckedThroughTheValidationProxyWhichLogsTheRequestWhenItsBagSaysSoWithThePagesDates() throws Exception {
		java.io.StringWriter log = new java.io.StringWriter();
		org.apache.log4j.Logger.getLogger("saude.service.prestador.validacaodeprocedimentos").addAppender(new org.apache.log4j.WriterAppender(new org.apache.log4j.SimpleLayout(), log));
		lumis.standin.Doui doui = new lumis.standin.Doui(null, "saude.validacao");
		doui.getRequest().setServiceInterfaceInstance("saude.validacao.form");
		doui.getRequest().setParameters(java.util.Map.of("codPrestador", new String[] { "PR100" }, "codBeneficiario", new String[] { "0012345600" }, "codProcedimento", new String[] { "10101012" }));
		String rows = lumis.standin.Doui.rows(doui.load("validacao", null));
		assertTrue(rows.contains("<field name=\"situacao\">AUTORIZADO</field>"), rows);
		assertTrue(log.toString().contains("<ws:codProcedimento>10101012</ws:codProcedimento>"), log.toString());

		java.util.Calendar inicio = java.util.Calendar.getInstance();
		inicio.add(java.util.Calendar.MONTH, -5);
		assertTrue(doui.control("<control id=\"dataInicial\" className=\"saude.service.prestador.validacaoprocedimentoautorizado.InputDateInicialControl\"/>")
				.contains("<value>" + new java.text.SimpleDateFormat("dd/MM/yyyy").format(inicio.getTime()) + "</value>"));
		assertTrue(doui.control("<control id=\"dataSolicitacao\" className=\"saude.service.prestador.validacaodesolicitacao.NewDateTimeControl\"/>").matches(".*<value>\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d</value>.*"));
	}
}

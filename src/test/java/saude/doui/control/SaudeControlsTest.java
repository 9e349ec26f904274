package saude.doui.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

/** The health portal's controls as a page of the beneficiaries' home renders them. */
class SaudeControlsTest {
	private static Doui home(String login) throws Exception {
		Doui doui = new Doui(login, "saude.mensagem");
		doui.getRequest().setServiceInterfaceInstance("saude.mensagem.home");
		return doui;
	}

	@Test
	void theBrasilSaudeOnlineFlagComesFromThePagesPropertyBag() throws Exception {
		assertTrue(home(null).control("<control id=\"bso\" className=\"saude.service.common.brasilonline.IsBrasilSaudeOnlineControl\"/>").contains("<value>true</value>"));
	}

	@Test
	void theMessageFlagIsZeroOnlyForTheGroupsMembers() throws Exception {
		String definition = "<control id=\"exibeMensagem\" className=\"saude.service.common.message.MessageControl\"/>";
		assertTrue(home("admin").control(definition).contains("<value>1</value>"));
		String member = lumis.portal.manager.ManagerFactory.getUserManager().getUserIdByLogin(null, "redatora", null);
		lumis.portal.manager.ManagerFactory.getGroupManager().addMember(null, "SAUDE.segurado.REEMBOLSO", member, null);
		assertTrue(home("redatora").control(definition).contains("<value>0</value>"));
	}

	@Test
	void smallControlsSetTheirSourcesParameterAndTheRestBaseUrl() throws Exception {
		Doui doui = home(null);
		doui.getRequest().setParameters(Map.of("tipo", new String[] { "2via" }));
		doui.control("<control id=\"tipo\" className=\"saude.service.segurado.segundaviadereeembolso.DistinctSourceParameterInputHiddenControl\">"
				+ "<setSourceParameter conditionalValue=\"2via\" parameterName=\"segundaVia\"/><setSourceParameter conditionalValue=\"original\" parameterName=\"original\"/></control>");
		assertEquals("2via", doui.getDouiContext().getSourceContainer().getSourceById("default").getParameterValue("segundaVia"));
		assertEquals(null, doui.getDouiContext().getSourceContainer().getSourceById("default").getParameterValue("original"));
		assertTrue(home(null).control("<control id=\"rest\" className=\"saude.service.segurado.identificacaopadraosaude.BaseUrlRESTControl\"/>").contains("<value>http://localhost:8080/lumis/api/rest</value>"));
	}

	@Test
	void theGenericControlsRenderDatesTheSessionTheGroupAndThePager() throws Exception {
		Calendar today = Calendar.getInstance();
		assertTrue(home(null).control("<control id=\"hoje\" className=\"saude.doui.control.CurrentDateControl\"/>").contains("<year>" + today.get(Calendar.YEAR) + "</year>"));
		today.add(Calendar.DAY_OF_YEAR, -10);
		today.add(Calendar.MONTH, -1);
		String inicio = home(null).control("<control id=\"inicio\" className=\"saude.doui.control.InputDefaultDateControl\" numberDays=\"10\" numberMonths=\"1\"/>");
		assertTrue(inicio.contains("<value>" + new SimpleDateFormat("dd/MM/yyyy").format(today.getTime()) + "</value>"), inicio);
		Doui doui = home(null);
		doui.getRequest().getPortletSession().setAttribute("saude.code.segurado", "0012345600", 1);
		assertTrue(doui.control("<control id=\"codigo\" className=\"saude.doui.control.SessionReaderControl\" sessionVariable=\"saude.code.segurado\"/>").contains("<value>0012345600</value>"));
		assertTrue(home(null).control("<control id=\"codigo\" className=\"saude.doui.control.SessionReaderControl\" sessionVariable=\"saude.code.empresa\"/>").contains("<error>saude.code.empresa not found.</error>"));
		String inclusao = "<control id=\"inclusao\" className=\"saude.doui.control.InclusaoTabelaContratadaControl\"/>";
		assertTrue(home("redatora").control(inclusao).contains("<value>true</value>"));
		assertTrue(home("admin").control(inclusao).contains("<value>false</value>"));
		assertTrue(home(null).control("<control id=\"paginas\" className=\"saude.doui.control.SaudePaginationControl\" sourceId=\"default\"/>").contains("<maxRows>10</maxRows>"));
		assertTrue(home(null).control("<control id=\"ip\" className=\"saude.doui.control.IpControl\"/>").contains("<value>127.0.0.1</value>"));
	}

	@Test
	void theUrlOfAKeyIsInjectedFromTheSettingsFile() throws Exception {
		String control = home(null).control("<control id=\"url\" className=\"saude.url.GenericUrlInjectionControl\"><parameters><parameter name=\"key\">saude.url.rederef</parameter>"
				+ "<parameter name=\"appendString\">/busca</parameter></parameters></control>");
		assertTrue(control.contains("<url>http://localhost:8080/backend/busca</url>"), control);
	}
}

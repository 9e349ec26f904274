package nac.service.avisoautocorretor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.Admin;

/** The opt-out popups: a broker leaves each popup by joining its group; approving new content of the
 * notice or the news empties the group again. */
class DesativaPopupTest {
	private static final String CORRETORA = "5A1000000000000000000000000000C1";

	private static int post(String path) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/lumis/api/rest/" + path)).POST(HttpRequest.BodyPublishers.noBody()).build(),
				HttpResponse.BodyHandlers.ofString()).statusCode();
	}

	private static boolean membro(String group) throws Exception {
		return ManagerFactory.getGroupManager().isMember(null, group, CORRETORA, null);
	}

	/** New content of the popup's instance, approved through its workflow. */
	private static void aprovar(String serviceInstanceId) throws Exception {
		String id = new Admin(serviceInstanceId).add("adicionar", "NME_TITULO", "Novidade");
		new Admin(serviceInstanceId).run("editar", "COD_ID", id, "lumis.content.workflow.WorkflowController#TRANSITION", "draft.approve");
	}

	@Test
	void joiningTheGroupHidesThePopupUntilNewContentIsApproved() throws Exception {
		BackendServer.start();
		assertEquals(204, post("avisoautocorretor/desativaPopup?user=corretora&serviceInstanceId=nac.avisoautocorretor&ignorar=true"));
		assertEquals(204, post("novidadescorretorpopup/desativaPopup?user=corretora&ignorar=true"));
		assertEquals(204, post("pesquisacorretor/desativaPopup?user=corretora&addGrupo=true"));
		assertTrue(membro("naconline.avisoAutoCorretor") && membro("naconline.IgnoraPopUp") && membro("naconline.pesquisaCorretor"));
		// Without the instance there is no group to join.
		assertEquals(500, post("avisoautocorretor/desativaPopup?user=corretora&ignorar=true"));

		// the portal's start registers the services' observers
		lumis.standin.Doui.registerAll();
		aprovar("nac.avisoautocorretor");
		aprovar("nac.novidadescorretorpopup");
		assertTrue(!membro("naconline.avisoAutoCorretor") && !membro("naconline.IgnoraPopUp") && membro("naconline.pesquisaCorretor"));
	}
}

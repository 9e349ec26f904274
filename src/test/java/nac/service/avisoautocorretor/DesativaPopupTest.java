package nac.service.avisoautocorretor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.content.core.Content;
import lumis.content.core.ContentLocale;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.event.AbstractPortalEventObserver;
import lumis.portal.event.PortalEventOperationType;
import lumis.portal.event.persistence.PersistenceEvent;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.ContentManager;
import nac.service.novidadescorretorpopup.NovidadesCorretorPopupObserver;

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

	private static void aprovar(AbstractPortalEventObserver observer, String serviceInstanceId) throws Exception {
		ContentLocale locale = new ContentLocale(ContentManager.newId(), "pt_BR", new Content(ContentManager.newId(), serviceInstanceId));
		locale.setPublishedVersion(locale.addVersion());
		locale.setWorkflowStateId("approved");
		PersistenceEvent event = new PersistenceEvent(PortalEventOperationType.UPDATE, new SessionConfig("5A1000000000000000000000000000A2"), List.of(locale), null);
		assertTrue(observer.getEventFilter().accept(event));
		observer.onEvent(event);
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

		aprovar(new AvisoAutoCorretorObserver(), "nac.avisoautocorretor");
		aprovar(new NovidadesCorretorPopupObserver(), "nac.novidadescorretorpopup");
		assertTrue(!membro("naconline.avisoAutoCorretor") && !membro("naconline.IgnoraPopUp") && membro("naconline.pesquisaCorretor"));
	}
}

package evtavia.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import lumis.portal.AccessDeniedException;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;

/** A session opened with login and password adds, updates, sets the password of and deletes a user, then logs out. */
class EvtaViaServiceTest {
	private final EvtaViaService service = new EvtaViaService();

	@Test
	void aSessionManagesAUserUntilItLogsOut() throws Exception {
		String sessao = service.loginUser("wsadmin", "senha-ws");
		User user = new User();
		user.setLogin("carla.ws");
		user.setFirstName("Carla");
		user.setEmail("carla@seguradora.example");
		user.setMultiSession(1);
		String userId = service.addUser(sessao, user, "primeira");
		assertTrue(userId.matches("[0-9A-F]{32}"), userId);
		assertEquals(userId, service.getUserIdByLogin(sessao, "carla.ws"));

		user = service.getUser(sessao, userId);
		user.setLastName("Souza");
		service.updateUser(sessao, user);
		user = service.getUser(sessao, userId);
		assertEquals(List.of("Carla", "Souza", "carla@seguradora.example", 1), List.of(user.getFirstName(), user.getLastName(), user.getEmail(), user.getMultiSession()));

		service.setUserPassword(sessao, userId, "segunda");
		service.logoutUser(sessao);
		assertThrows(AccessDeniedException.class, () -> service.getUserIdByLogin(sessao, "carla.ws"));

		// Each call is a request of its own: the new password opens a session, the old one does not.
		assertEquals("Login failed.", assertThrows(PortalException.class, () -> service.loginUser("carla.ws", "primeira")).getMessage());
		service.logoutUser(service.loginUser("carla.ws", "segunda"));

		String outra = service.loginUser("wsadmin", "senha-ws");
		service.deleteUser(outra, userId);
		assertThrows(PortalObjectNotFoundException.class, () -> service.getUserIdByLogin(outra, "carla.ws"));
		service.logoutUser(outra);
	}

	@Test
	void aMultisessionFlagOtherThan0Or1IsRefused() throws Exception {
		String sessao = service.loginUser("wsadmin", "senha-ws");
		User user = new User();
		user.setLogin("dois.ws");
		user.setMultiSession(2);
		assertEquals("Multisession attribute must be either 0 or 1.", assertThrows(PortalException.class, () -> service.addUser(sessao, user, "x")).getMessage());
		assertThrows(PortalObjectNotFoundException.class, () -> service.getUserIdByLogin(sessao, "dois.ws"));
		service.logoutUser(sessao);
	}
}

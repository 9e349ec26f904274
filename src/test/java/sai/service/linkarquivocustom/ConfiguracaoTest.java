package sai.service.linkarquivocustom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.Doui;

class ConfiguracaoTest {
	@Test
	void storesTheUploadPathOnTheCallersServiceInstance() throws PortalException {
		new Doui("admin", "sai.linkarquivocustom", "sai.calendario.upload").processAction("salvar", null, Map.of("path", new String[] { "calendario/2027" }));
		assertEquals("calendario/2027", ManagerFactory.getServiceInstanceManager().getCustomProperty(null, "sai.calendarioarquivos", "Path", null));
		assertEquals("calendario/2027", new Doui(null, "sai.linkarquivocustom", "sai.calendario.upload").load("default", null).getData().get("path", String.class));
	}
}

package sai.service.avsauto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.filesystem.PortalBaseFolder;
import lumis.standin.Doui;

class QuestionRenderTest {
	@Test
	void answersTheQuestionnaireFileOfTheRequestedId() throws Exception {
		String questionario = "<questionario id=\"71\">\n<pergunta>O veiculo estava estacionado?</pergunta>\n</questionario>\n";
		File file = new File(PortalBaseFolder.DATA.getAbsolutePath("def/sai/service/avsauto/files/quest-71.xml"));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), questionario.getBytes("US-ASCII"));

		Doui doui = new Doui(null, "sai.avsauto");
		doui.getRequest().setServiceInterfaceInstance("sai.avsauto.questionario");
		doui.getRequest().setParameters(Map.of("id", new String[] { "71" }));
		assertEquals(questionario, doui.render(null));
	}
}

package sai.service.sendtofriend;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;
import lumis.standin.SendMailManager;

class SendToFriendMailProcessActionHandlerTest {
	@Test
	void mailsTheFriendTheWrappedLink() throws Exception {
		new Doui(null, "sai.sendtofriend").processAction("enviar", null, Map.of("toName", new String[] { "Bruno" }, "toEmail", new String[] { "bruno@amigo.example" },
				"fromName", new String[] { "Lia" }, "fromEmail", new String[] { "lia@amiga.example" }, "message", new String[] { "Olha este <seguro>!" },
				"link", new String[] { "http://portal.seguradora.example/auto?x=1" }, "linkTitle", new String[] { "Seguro Auto" }));

		String mail = null;
		for (File folder : SendMailManager.folder().listFiles()) {
			String text = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
			if (text.contains("bruno@amigo.example"))
				mail = text;
		}
		assertTrue(mail.contains("From: indique@seguradora.example") && mail.contains("To: bruno@amigo.example") && mail.contains("Subject: Lia indicou: Seguro Auto")
				&& mail.contains("/sai/service/sendtofriend/sendtofriendlink.jsp?lumLocale=") && mail.contains("&link=http%3A%2F%2Fportal.seguradora.example%2Fauto%3Fx%3D1")
				&& mail.contains("Olha este &lt;seguro&gt;!"), mail);
	}
}

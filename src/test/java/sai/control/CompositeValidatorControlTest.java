package sai.control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import lumis.standin.Doui;
import lumis.util.XmlUtil;

class CompositeValidatorControlTest {
	private static String validator(String id, String function) {
		return "<control id=\"" + id + "\" className=\"sai.control.ScriptValidatorControl\" controlToValidate=\"documento\" functionName=\"" + function + "\"/>";
	}

	@Test
	void rendersOneClientCheckThatJoinsItsValidatorsWithOrAndAnd() throws Exception {
		Document form = XmlUtil.getDocument(new Doui(null, "sai.dicionario").control("<control id=\"form\" className=\"lumis.doui.control.Control\"><controls>"
				+ "<control id=\"documento\" className=\"lumis.doui.control.inputtext.InputTextControl\"/>"
				+ "<control id=\"cpfOuCnpj\" className=\"sai.control.CompositeValidatorControl\" operator=\"OR\" errorMessage=\"Informe um CPF ou um CNPJ.\">" + validator("cpf", "validaCpf") + validator("cnpj", "validaCnpj") + "</control>"
				+ "<control id=\"cpfAtivo\" className=\"sai.control.CompositeValidatorControl\" operator=\"AND\" errorMessage=\"CPF inválido ou inativo.\">" + validator("cpf2", "validaCpf") + validator("ativo", "cpfAtivo") + "</control>"
				+ "</controls></control>"));
		String cpf = "function validate_cpf(){var clientValue = document.getElementById('documento').value;if (clientValue == null) {\treturn false;}var sucess = validaCpf(clientValue);if (sucess) {\treturn true;}else{;\treturn false;}};";
		assertEquals("function validate_cpfOuCnpj(){" + cpf + "if(validate_cpf())return true;" + cpf.replace("validate_cpf", "validate_cnpj").replace("validaCpf", "validaCnpj")
				+ "if(validate_cnpj())return true;lumErrors.push('Informe um CPF ou um CNPJ.');return false;}", XmlUtil.readNodeString("//control[@id='cpfOuCnpj']/data/script", form));
		assertEquals("function validate_cpfAtivo(){" + cpf.replace("validate_cpf", "validate_cpf2") + "if(!validate_cpf2()){lumErrors.push('CPF inválido ou inativo.');return false;}"
				+ cpf.replace("validate_cpf", "validate_ativo").replace("validaCpf", "cpfAtivo") + "if(!validate_ativo()){lumErrors.push('CPF inválido ou inativo.');return false;}return true}",
				XmlUtil.readNodeString("//control[@id='cpfAtivo']/data/script", form));
	}
}

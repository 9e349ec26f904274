<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The back office's one-off boleto form (interface nac.service.formulariocobrancaavulso.gerarBoletoBackOffice, which
     IncludeServiceInterface includes): each button posts its fields as the JSON "params" of one of the service's REST
     methods and shows the answer. --%>
<form id="boletoAvulso" onsubmit="return false">
	<p><label>EV <input name="ev"/></label> <label>EA <input name="ea"/></label>
		<button onclick="enviar('validaEvEa', ['ev', 'ea'])">Validar EV/EA</button></p>
	<p><label>CEP <input name="cep"/></label> <button onclick="enviar('cepbrasil', ['cep'])">Buscar endereço</button></p>
	<p><label>Segurado <input name="segurado"/></label> <label>E-mail <input name="email"/></label></p>
	<p><label>Produto <input name="nomeProduto" placeholder="310-Auto"/></label> <label>Valor <input name="valor"/></label>
		<label>Vencimento <input name="dataVencimento" placeholder="ddmmaaaa"/></label></p>
	<p><button onclick="enviar('gerarBoletoFca', ['ev', 'ea', 'segurado', 'valor', 'dataVencimento', 'email', 'nomeProduto'])">Gerar boleto</button></p>
	<pre id="boletoAvulsoResposta"></pre>
</form>
<script>
function enviar(metodo, campos) {
	var form = document.getElementById('boletoAvulso'), params = {};
	campos.forEach(function (campo) { params[campo] = form.elements[campo].value; });
	fetch('<%= request.getContextPath() %>/lumis/api/rest/formulariocobrancaavulso/' + metodo, { method: 'POST', body: new URLSearchParams({ params: JSON.stringify(params) }) })
		.then(function (resposta) { return resposta.text(); })
		.then(function (texto) { document.getElementById('boletoAvulsoResposta').textContent = texto; });
}
</script>

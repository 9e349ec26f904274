<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%--
	A provider's TISS 3 guide consultation (interface saude.service.tiss3.guia.consulta, which
	IncludeServiceInterface includes): the number of a guide, sent to the page of the guide's interface.
--%>
<form class="tiss-consulta" action="hyperlink.jsp" method="get">
	<input type="hidden" name="lumI" value="saude.service.tiss3.guia"/>
	<label for="numeroGuia">Número da guia</label>
	<input type="text" id="numeroGuia" name="numeroGuia"/>
	<input type="submit" value="Consultar"/>
</form>

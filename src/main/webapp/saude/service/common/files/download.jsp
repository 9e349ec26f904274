<%@ page import="saude.service.common.files.FilesController" %><%
	new FilesController(request, response, pageContext).handleRequest();
%>

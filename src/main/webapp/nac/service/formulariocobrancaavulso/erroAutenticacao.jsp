<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><p>Não foi possível autenticar o acesso à emissão de boleto avulso.</p></body></html>

<?xml version="1.0" encoding="UTF-8"?>
<!-- The procedure-validation request as ValidacaoProcedimentoProxy logs it: the same HTTP request
     configuration the adapter's default request builds (RequestDefault.xsl), from the same call. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="../../../../../evtavia/webserviceadapter/style/RequestDefault.xsl"/>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- The health portal's header (saude.service.common.header.HeaderInterface): the logged-in user's
     name and e-mail and the page's controls, from the renderData the interface writes and caches. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes"/>

	<xsl:template match="/renderData">
		<div class="saude-header" id="{douiContext/serviceInterfaceInstanceId}">
			<span class="usuario">Bem-vindo(a), <xsl:value-of select="douiContext/userName"/></span>
			<span class="email"><xsl:value-of select="douiContext/userEmail"/></span>
		</div>
	</xsl:template>
</xsl:stylesheet>

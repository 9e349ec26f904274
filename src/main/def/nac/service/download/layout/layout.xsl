<?xml version="1.0" encoding="UTF-8"?>
<!-- A file layout (nac.service.download.LayoutPresentationControl): one line per field, "name: start-end". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>
	<xsl:template match="/layout">
		<xsl:value-of select="@nome"/> (<xsl:value-of select="tipoVO"/>)<xsl:text>&#10;</xsl:text>
		<xsl:for-each select="campo"><xsl:value-of select="@nome"/>: <xsl:value-of select="@inicio"/>-<xsl:value-of select="@fim"/><xsl:text>&#10;</xsl:text></xsl:for-each>
	</xsl:template>
</xsl:stylesheet>

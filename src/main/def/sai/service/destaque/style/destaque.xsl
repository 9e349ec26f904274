<?xml version="1.0" encoding="UTF-8"?>
<!-- The highlights list (source "destaques" of the render data) as links; DestaqueContentServiceInterface
     caches what this writes. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes" indent="no"/>

	<xsl:template match="/renderData">
		<ul class="destaques">
			<xsl:for-each select="source[@id='destaques']/row">
				<li><a href="{field[@name='DSC_LINK']}"><xsl:value-of select="field[@name='NME_TITULO']"/></a></li>
			</xsl:for-each>
		</ul>
	</xsl:template>
</xsl:stylesheet>

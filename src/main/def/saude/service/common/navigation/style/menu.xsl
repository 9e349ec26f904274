<?xml version="1.0" encoding="UTF-8"?>
<!-- The health portal's menu (saude.service.common.navigation.NavigationInterface): the items
     NavigationControl wrote, each under its parent, as nested lists of links. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes"/>
	<xsl:key name="children" match="row" use="parentId"/>

	<xsl:template match="/renderData">
		<xsl:variable name="rows" select="//control[@id='menu']/data/row"/>
		<ul class="saude-menu">
			<xsl:apply-templates select="$rows[not(parentId = $rows/id)]"/>
		</ul>
	</xsl:template>

	<xsl:template match="row">
		<li>
			<xsl:if test="inCurrentPath = 'true'"><xsl:attribute name="class">atual</xsl:attribute></xsl:if>
			<a href="{href}"><xsl:if test="target"><xsl:attribute name="target"><xsl:value-of select="target"/></xsl:attribute></xsl:if><xsl:value-of select="name"/></a>
			<xsl:if test="key('children', id)">
				<ul><xsl:apply-templates select="key('children', id)"/></ul>
			</xsl:if>
		</li>
	</xsl:template>
</xsl:stylesheet>

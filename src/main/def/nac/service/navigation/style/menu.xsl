<?xml version="1.0" encoding="UTF-8"?>
<!-- The brokers' area menu: the navigation control's items as nested lists, each level in position
     order; the items on the path to the current page are marked "atual"; the page's product (PropertyBagProdutoName)
     as a hidden field. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>
	<xsl:key name="filhos" match="control[@type='lum_navigation']/data/row" use="string(parentId)"/>

	<xsl:template match="/renderData">
		<div class="menu-nac" id="{douiContext/serviceInterfaceInstanceId}">
			<xsl:call-template name="nivel"><xsl:with-param name="pai" select="''"/></xsl:call-template>
			<input type="hidden" name="produto" value="{control[@id='produto']/data/value}"/>
		</div>
	</xsl:template>

	<xsl:template name="nivel">
		<xsl:param name="pai"/>
		<xsl:if test="key('filhos', $pai)">
			<ul>
				<xsl:for-each select="key('filhos', $pai)">
					<xsl:sort select="position" data-type="number"/>
					<li>
						<xsl:if test="inCurrentPath = 'true'"><xsl:attribute name="class">atual</xsl:attribute></xsl:if>
						<a href="{href}">
							<xsl:if test="target != ''"><xsl:attribute name="target"><xsl:value-of select="target"/></xsl:attribute></xsl:if>
							<xsl:if test="onClick != ''"><xsl:attribute name="onclick"><xsl:value-of select="onClick"/></xsl:attribute></xsl:if>
							<xsl:value-of select="name"/>
						</a>
						<xsl:call-template name="nivel"><xsl:with-param name="pai" select="string(id)"/></xsl:call-template>
					</li>
				</xsl:for-each>
			</ul>
		</xsl:if>
	</xsl:template>
</xsl:stylesheet>

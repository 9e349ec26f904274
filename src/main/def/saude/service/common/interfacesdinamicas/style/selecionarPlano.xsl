<?xml version="1.0" encoding="UTF-8"?>
<!-- The company's plan picker (SelectPlanoWebServiceInterface): the back end's plans as the choices
     of the listarPlanos list, or the back end's refusal (faultError control). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes"/>

	<xsl:template match="/renderData">
		<form class="selecionar-plano" id="{douiContext/serviceInterfaceInstanceId}">
			<xsl:if test="//control[@id='faultError']/error">
				<p class="erro"><xsl:value-of select="//control[@id='faultError']/error"/></p>
			</xsl:if>
			<select name="listarPlanos">
				<option value="">&lt;Selecione&gt;</option>
				<xsl:for-each select="//control[@id='listarPlanos']/data/options/option">
					<option value="{@value}"><xsl:value-of select="."/></option>
				</xsl:for-each>
			</select>
		</form>
	</xsl:template>
</xsl:stylesheet>

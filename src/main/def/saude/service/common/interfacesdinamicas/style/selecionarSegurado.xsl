<?xml version="1.0" encoding="UTF-8"?>
<!-- The company's beneficiary picker (SelectSeguradoWebServiceInterface): the search form, the back
     end's refusal (faultError control) or the beneficiaries found, each a choice of its codes. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes"/>

	<xsl:template match="/renderData">
		<form class="selecionar-segurado" id="{douiContext/serviceInterfaceInstanceId}">
			<input type="text" name="entradaBusca"/>
			<xsl:if test="//control[@id='faultError']/error">
				<p class="erro"><xsl:value-of select="//control[@id='faultError']/error"/></p>
			</xsl:if>
			<ul>
				<xsl:for-each select="//control[@id='listaBeneficiariosEmpresa']/data/row">
					<li data-codigo="{field[@id='codigoFull']}" data-codigo-exib="{field[@id='codigoFullExib']}"><xsl:value-of select="field[@id='nomeBeneficiario']"/></li>
				</xsl:for-each>
			</ul>
		</form>
	</xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- The web-service adapter's default request (evtavia.webservice.adapter.proxy.GenericProxy, unless the
     proxy's settings name another xslFilePath). In: the call as
       <parameters><parameter><name/><value/></parameter>...<url/><method/><namespace/><operation/></parameters>
     (a parameter without <value/> is null). Out: the HTTP request as
       <requestConfig><url/>[<urlParams/>]<headers><header><name/><value/></header>...</headers><postData/></requestConfig>
     For method SOAP the post data is a SOAP 1.1 envelope whose body holds the operation's element in the
     definition's namespace, with one element per parameter (xsi:nil when null; a value a serializer wrote
     as XML, type="XML", as its elements); for GET the parameters
     go to urlParams, for any other method to the post data, as name=value&... (not URL-encoded). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes"/>
	<xsl:strip-space elements="*"/>
	<!-- The operation's and the parameters' prefix: ws, bound to the definition's namespace, when it has one. -->
	<xsl:variable name="prefix"><xsl:if test="/parameters/namespace != ''">ws:</xsl:if></xsl:variable>

	<xsl:template match="/parameters">
		<requestConfig>
			<url><xsl:value-of select="url"/></url>
			<xsl:if test="method = 'GET' and parameter">
				<urlParams><xsl:apply-templates select="parameter" mode="pair"/></urlParams>
			</xsl:if>
			<headers>
				<xsl:if test="method = 'SOAP'">
					<header><name>SOAPAction</name><value>"<xsl:value-of select="concat(namespace, operation)"/>"</value></header>
				</xsl:if>
			</headers>
			<postData>
				<xsl:choose>
					<xsl:when test="method = 'SOAP'">
						<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/">
							<soapenv:Body>
								<xsl:element name="{$prefix}{operation}" namespace="{namespace}">
									<xsl:apply-templates select="parameter"/>
								</xsl:element>
							</soapenv:Body>
						</soapenv:Envelope>
					</xsl:when>
					<xsl:when test="method != 'GET'">
						<xsl:apply-templates select="parameter" mode="pair"/>
					</xsl:when>
				</xsl:choose>
			</postData>
		</requestConfig>
	</xsl:template>

	<xsl:template match="parameter">
		<xsl:element name="{$prefix}{name}" namespace="{../namespace}">
			<xsl:choose>
				<xsl:when test="value/@type = 'XML'"><xsl:copy-of select="value/node()"/></xsl:when>
				<xsl:when test="value"><xsl:value-of select="value"/></xsl:when>
				<xsl:otherwise>
					<xsl:attribute name="xsi:nil" namespace="http://www.w3.org/2001/XMLSchema-instance">true</xsl:attribute>
				</xsl:otherwise>
			</xsl:choose>
		</xsl:element>
	</xsl:template>

	<xsl:template match="parameter" mode="pair">
		<xsl:if test="position() &gt; 1">&amp;</xsl:if>
		<xsl:value-of select="concat(name, '=', value)"/>
	</xsl:template>
</xsl:stylesheet>

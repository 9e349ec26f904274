<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a service's database/databasedefinition.xml into Oracle DDL (read by nac.database.SqlGenerator; the twin of sai/database/db_oracle.xsl).
     Field types: guid, string (size, 255 when absent), text, integer, decimal, date, dateTime; <row> elements
     give initial data, one attribute a column. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:template match="/database | database">
		<xsl:apply-templates select="table"/>
	</xsl:template>

	<xsl:template match="table">
		<xsl:text>CREATE TABLE </xsl:text><xsl:value-of select="@name"/><xsl:text> (&#13;&#10;</xsl:text>
		<xsl:for-each select="field">
			<xsl:text>	</xsl:text><xsl:value-of select="@name"/><xsl:text> </xsl:text>
			<xsl:choose>
				<xsl:when test="@type = 'guid'">CHAR(32)</xsl:when>
				<xsl:when test="@type = 'text'">CLOB</xsl:when>
				<xsl:when test="@type = 'integer'">NUMBER(10)</xsl:when>
				<xsl:when test="@type = 'decimal'">NUMBER(15,2)</xsl:when>
				<xsl:when test="@type = 'date'">DATE</xsl:when>
				<xsl:when test="@type = 'dateTime'">TIMESTAMP</xsl:when>
				<xsl:otherwise>VARCHAR2(<xsl:value-of select="@size"/><xsl:if test="not(@size)">255</xsl:if>)</xsl:otherwise>
			</xsl:choose>
			<xsl:if test="@primaryKey = 'true' or @notNull = 'true'"> NOT NULL</xsl:if>
			<xsl:if test="position() != last() or ../field[@primaryKey = 'true']">,</xsl:if>
			<xsl:text>&#13;&#10;</xsl:text>
		</xsl:for-each>
		<xsl:if test="field[@primaryKey = 'true']">
			<xsl:text>	CONSTRAINT PK_</xsl:text><xsl:value-of select="@name"/><xsl:text> PRIMARY KEY (</xsl:text>
			<xsl:for-each select="field[@primaryKey = 'true']">
				<xsl:value-of select="@name"/><xsl:if test="position() != last()">, </xsl:if>
			</xsl:for-each>
			<xsl:text>)&#13;&#10;</xsl:text>
		</xsl:if>
		<xsl:text>);&#13;&#10;&#13;&#10;</xsl:text>
		<xsl:apply-templates select="row"/>
	</xsl:template>

	<!-- A row of initial data: one attribute a column. -->
	<xsl:template match="row">
		<xsl:text>INSERT INTO </xsl:text><xsl:value-of select="../@name"/><xsl:text> (</xsl:text>
		<xsl:for-each select="@*"><xsl:value-of select="name()"/><xsl:if test="position() != last()">, </xsl:if></xsl:for-each>
		<xsl:text>) VALUES (</xsl:text>
		<xsl:for-each select="@*">'<xsl:value-of select="."/>'<xsl:if test="position() != last()">, </xsl:if></xsl:for-each>
		<xsl:text>);&#13;&#10;</xsl:text>
	</xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- The health portal page's Google Analytics (ga.js) tag, from what
     saude.service.common.googleanalytics.GoogleAnalyticsInterface writes: the script, the account id
     of the channel's gaAccountId property and the page's friendly name; the error text when no
     account id is set. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes"/>

	<xsl:template match="/resultData">
		<xsl:choose>
			<xsl:when test="gaAccountId">
				<script type="text/javascript" src="{urchinUrl}"></script>
				<script type="text/javascript">
					try {
						var pageTracker = _gat._getTracker("<xsl:value-of select="gaAccountId"/>");
						pageTracker._trackPageview("<xsl:value-of select="friendlyName"/>");
					} catch (err) {}
				</script>
			</xsl:when>
			<xsl:when test="error"><xsl:comment><xsl:value-of select="error"/></xsl:comment></xsl:when>
		</xsl:choose>
	</xsl:template>
</xsl:stylesheet>

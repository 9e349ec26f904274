<?xml version="1.0" encoding="UTF-8"?>
<!-- The page's Google Analytics (urchin.js) tag, from what sai.service.googleanalytics.GoogleAnalyticsInterface
     writes: the script, the account id of the channel's gaAccountId meta tag and the page's friendly
     name. Nothing when no account id was found (resultData with an error or empty). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" omit-xml-declaration="yes"/>

	<xsl:template match="/resultData">
		<xsl:if test="gaAccountId">
			<script type="text/javascript" src="{urchinUrl}"></script>
			<script type="text/javascript">
				_uacct = "<xsl:value-of select="gaAccountId"/>";
				urchinTracker("<xsl:value-of select="friendlyName"/>");
			</script>
		</xsl:if>
	</xsl:template>
</xsl:stylesheet>

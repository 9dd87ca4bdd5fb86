<?xml version="1.0"?>
<!-- Stylesheet of the change manager for views: a captured definition (the database's VIEW_T) as the view pages and the
     differ read it: /VIEW with SCHEMA, NAME and TEXT (the query, which the difference viewer compares line by line). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <xsl:for-each select="(//VIEW_T)[1]">
      <VIEW>
        <SCHEMA><xsl:value-of select="SCHEMA_OBJ/OWNER_NAME"/></SCHEMA>
        <NAME><xsl:value-of select="SCHEMA_OBJ/NAME"/></NAME>
        <TEXT><xsl:value-of select="TEXT"/></TEXT>
      </VIEW>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>

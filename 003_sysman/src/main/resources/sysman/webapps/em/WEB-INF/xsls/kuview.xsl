<?xml version="1.0"?>
<!-- Stand-in for the database's metadata stylesheet of views (dbms_metadata's kuview.xsl): the CREATE VIEW statement of a
     view definition as the database stand-in's dbms_metadata gives it (VIEW_T: SCHEMA_OBJ, TEXT). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/">
    <xsl:for-each select="//VIEW_T">
      <xsl:text>CREATE OR REPLACE VIEW "</xsl:text><xsl:value-of select="SCHEMA_OBJ/OWNER_NAME"/>
      <xsl:text>"."</xsl:text><xsl:value-of select="SCHEMA_OBJ/NAME"/><xsl:text>" AS </xsl:text>
      <xsl:value-of select="TEXT"/>
      <xsl:text>;&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>

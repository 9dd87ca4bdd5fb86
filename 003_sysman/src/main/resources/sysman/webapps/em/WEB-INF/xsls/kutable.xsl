<?xml version="1.0"?>
<!-- Stand-in for the database's metadata stylesheet of tables (dbms_metadata's kutable.xsl): the CREATE TABLE statement
     of a table definition as the database stand-in's dbms_metadata gives it (TABLE_T: SCHEMA_OBJ, COL_LIST). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:param name="CONSTRAINTS" select="1"/>
  <xsl:param name="REF_CONSTRAINTS" select="1"/>
  <xsl:template match="/">
    <xsl:for-each select="//TABLE_T">
      <xsl:text>CREATE TABLE "</xsl:text><xsl:value-of select="SCHEMA_OBJ/OWNER_NAME"/>
      <xsl:text>"."</xsl:text><xsl:value-of select="SCHEMA_OBJ/NAME"/><xsl:text>" (</xsl:text>
      <xsl:for-each select="COL_LIST/COL_LIST_ITEM">
        <xsl:if test="position() &gt; 1"><xsl:text>, </xsl:text></xsl:if>
        <xsl:text>"</xsl:text><xsl:value-of select="NAME"/><xsl:text>" </xsl:text><xsl:value-of select="TYPE_NAME"/>
        <xsl:if test="NOT_NULL = '1'"><xsl:text> NOT NULL</xsl:text></xsl:if>
      </xsl:for-each>
      <xsl:text>);&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0"?>
<!-- Stylesheet of the change manager for tables: a captured definition (the database's TABLE_T) as the table pages and
     the differ read it: /TABLE with SCHEMA, NAME and COL_LIST, each COL_LIST_ITEM named by its NAME attribute (the differ
     matches the columns of two tables by it) with NAME, COL_NUM, TYPE_NAME, LENGTH, PRECISION_NUM, SCALE, DEFAULT_VAL and
     NOT_NULL (Y when the column takes no nulls); a type written with its size (VARCHAR2(30), NUMBER(7,2)) gives its name
     and its LENGTH, or PRECISION_NUM and SCALE. A definition already in that form is kept as it is. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <xsl:choose>
      <xsl:when test="//TABLE_T"><xsl:apply-templates select="(//TABLE_T)[1]"/></xsl:when>
      <xsl:otherwise><xsl:copy-of select="*"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
  <xsl:template match="TABLE_T">
    <TABLE>
      <SCHEMA><xsl:value-of select="SCHEMA_OBJ/OWNER_NAME"/></SCHEMA>
      <NAME><xsl:value-of select="SCHEMA_OBJ/NAME"/></NAME>
      <COL_LIST>
        <xsl:for-each select="COL_LIST/COL_LIST_ITEM">
          <xsl:variable name="type" select="substring-before(concat(TYPE_NAME, '('), '(')"/>
          <xsl:variable name="size" select="substring-before(substring-after(TYPE_NAME, '('), ')')"/>
          <COL_LIST_ITEM NAME="{NAME}">
            <xsl:copy-of select="NAME|COL_NUM"/>
            <TYPE_NAME><xsl:value-of select="$type"/></TYPE_NAME>
            <xsl:copy-of select="LENGTH|PRECISION_NUM|SCALE|DEFAULT_VAL"/>
            <xsl:if test="$size != '' and ($type = 'NUMBER' or $type = 'FLOAT')">
              <PRECISION_NUM><xsl:value-of select="substring-before(concat($size, ','), ',')"/></PRECISION_NUM>
              <xsl:if test="contains($size, ',')"><SCALE><xsl:value-of select="substring-after($size, ',')"/></SCALE></xsl:if>
            </xsl:if>
            <xsl:if test="$size != '' and $type != 'NUMBER' and $type != 'FLOAT'"><LENGTH><xsl:value-of select="$size"/></LENGTH></xsl:if>
            <xsl:if test="NOT_NULL = '1'"><NOT_NULL>Y</NOT_NULL></xsl:if>
          </COL_LIST_ITEM>
        </xsl:for-each>
      </COL_LIST>
    </TABLE>
  </xsl:template>
</xsl:stylesheet>

/*
 * Reads one column entry of a table's definition: each getter selects a child element of the held
 * COL_LIST_ITEM by a relative path and returns its text unparsed, so length, precision, scale and
 * column number arrive as strings. The type path element is "." because the node already is the
 * column's element.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of one column of a table in change-manager XML: the node is a
 * COL_LIST_ITEM of /TABLE/COL_LIST; the schema is the table's.
 */
public class XMLTableColumnsAccessor extends XMLAccessor
{
   private static final String X_NAME      = "NAME";
   private static final String X_TYPE      = "TYPE_NAME";
   private static final String X_COL_NUM   = "COL_NUM";
   private static final String X_LENGTH    = "LENGTH";
   private static final String X_PRECISION = "PRECISION_NUM";
   private static final String X_SCALE     = "SCALE";
   private static final String X_DEFAULT   = "DEFAULT_VAL";
   private static final String X_NOT_NULL  = "NOT_NULL";
   /**
    * Climbs from the COL_LIST_ITEM to COL_LIST and then to TABLE, whose SCHEMA child names the
    * owner shared by all columns.
    */
   private static final String X_SCHEMA    = "../../SCHEMA";

   public XMLTableColumnsAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return ".";
   }

   public String getDestColumnName()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_NAME);
   }

   public String getDestDataType()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_TYPE);
   }

   public String getDestColID()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_COL_NUM);
   }

   public String getDestLength()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_LENGTH);
   }

   public String getDestPrecision()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_PRECISION);
   }

   public String getDestScale()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_SCALE);
   }

   public String getDestDefault()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_DEFAULT);
   }

   /**
    * Nulls are allowed unless NOT_NULL is "Y".
    */
   public boolean getAllowNull()
   {
      // An absent NOT_NULL element or any value but exactly "Y" (including "N" or a lowercase "y")
      // counts as allowing nulls.
      return !"Y".equals(CMXMLUtils.selectTextValue(getXmlNode(), X_NOT_NULL));
   }

   public String getDestSchema()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_SCHEMA);
   }
}

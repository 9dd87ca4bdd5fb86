/*
 * Turns an XML table description into table column attributes and XMLType table attributes. One
 * shared instance is handed out by instance(). initialize(Attributes, Node) selects every
 * /TABLE/COL_LIST/COL_LIST_ITEM node, wraps each node in a column accessor and converts it through
 * initializeGeneral. The resulting columns are appended to the table's column collection, which is
 * not cleared first. initialize(Node, String, String) reads the schema URL, owner and element
 * through a table accessor into one XmlTypeTableAttributes and returns it.
 */
package oracle.sysman.emo.adm.schema.table;

import java.util.ArrayList;
import java.util.List;

import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLTableAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLTableColumnsAccessor;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectXmlInitializer;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DBTableColumnsXmlInitializer extends EMObjectXmlInitializer
{
    /**
     * Created on the first instance() call and returned on every later call.
     */
    private static DBTableColumnsXmlInitializer s_instance = null;
    private static final String X_COL_LIST_ITEM = "/TABLE/COL_LIST/COL_LIST_ITEM";
    
    public static DBTableColumnsXmlInitializer instance() 
    {
        if (s_instance == null)
        {
            s_instance = new DBTableColumnsXmlInitializer();
        }
        return s_instance;
    }

    private DBTableColumnsXmlInitializer()
    {
        super();
    }

    public void initialize(Attributes attributes, Node xml)
            throws AdminObjectException
    {
        // A null node is rejected before any cast or XPath call.
        if (xml == null)
        {
            throw new AdminObjectException("Invalid xml initialize for table columns");
        }
        TableAttributes tableAttr = (TableAttributes)attributes;
    
        TableColumnsAttributes current = tableAttr.getTableColumnsAttr();

        NodeList cols = null;

        try
        {
            // Any Throwable from the XPath selection becomes an AdminObjectException that carries
            // no detail of the cause.
            cols = ((XMLNode)xml).selectNodes(X_COL_LIST_ITEM);
        } catch(Throwable t)
        {
            throw new AdminObjectException("Unable to obtain column list from xml.");
        }

        int len = 0;

        // When there are no items, nothing is added and the existing columns are kept.
        if(cols != null && (len = cols.getLength()) > 0)
        {
            for(int i = 0; i < len; i++)
            {
                current.addColumn(initializeColumnAttributes(cols.item(i)));
            }
        }
    }

    private OneTableColumnAttributes initializeColumnAttributes(Node node) 
        throws AdminObjectException
    {
       
        OneTableColumnAttributes o = new OneTableColumnAttributes();       

        XMLAccessor accessor = 
            XMLAccessor.getXMLAccessorForType(
                                   100, 
                                   (XMLNode)node);
        // A node that yields no accessor aborts the whole column list with an exception.
        if (accessor == null)
        {
            throw new AdminObjectException(
                "Invalid Table Column Accessor.");
        }
       
        initializeGeneral(o, accessor);
        
        return o;
    }

    private void initializeGeneral(OneTableColumnAttributes attribute, XMLAccessor accessor)
        throws AdminObjectException
    {    
        // Length, precision and scale stay 0 when their text cannot be parsed.
        short length = 0; short precision = 0; short scale = 0; short colID = 1; 
        XMLTableColumnsAccessor tabColAccessor = (XMLTableColumnsAccessor)accessor;
        OneTableColumnAttributes colAttr = attribute;

        colAttr.setColumnName(tabColAccessor.getDestColumnName());
        colAttr.setDatatype(tabColAccessor.getDestDataType());
        // The column id must parse as a short; a NumberFormatException here is not caught and
        // propagates unchecked.
        colAttr.setColID(Short.parseShort(tabColAccessor.getDestColID()));
        colAttr.setOrdinal(colAttr.getColID());

        // Short.parseShort throws NumberFormatException for both null and non-numeric text, so
        // either case leaves the value at 0.
        try {
            length = Short.parseShort(tabColAccessor.getDestLength());
        } catch (NumberFormatException nfex) {}
        try {
            precision = Short.parseShort(tabColAccessor.getDestPrecision());
        } catch (NumberFormatException nfex) {}
        try {
            scale = Short.parseShort(tabColAccessor.getDestScale());
        } catch (NumberFormatException nfex) {}

        if (colAttr.getDatatype().equals("NUMBER"))
        {
            // Zero values are skipped: precision 8 and scale 2 give length 8 and precision 2,
            // while scale 0 sets no precision.
            if(precision > 0) colAttr.setLength(precision);
            if(scale > 0) colAttr.setPrecision(scale);
        } else if (colAttr.getDatatype().equals("FLOAT"))
        {
            colAttr.setLength(precision);
        } else if (colAttr.getDatatype().equals(
                    "VARCHAR2") ||
                    colAttr.getDatatype().equals(
                    "CHAR"))
        {
            colAttr.setLength(length);
        } else if (colAttr.getDatatype().startsWith(
                       "TIMESTAMP"))
        {
            // Any name starting with TIMESTAMP, with or without a time zone suffix, takes the
            // scale as its length.
            colAttr.setLength(scale);
        } else if (colAttr.getDatatype().equals("BLOB") ||
                    colAttr.getDatatype().equals("CLOB") ||
                    colAttr.getDatatype().equals("NCLOB") ||
                    colAttr.getDatatype().equals("LONG_RAW") ||
                    colAttr.getDatatype().equals("ROWID") ||
                    colAttr.getDatatype().equals("LONG") ||
                    colAttr.getDatatype().equals("DATE") ||
                    colAttr.getDatatype().equals("BFILE") ||
                    colAttr.getColumnType() == 5
                                            )
        {
            // no length information for these data types
        } else
        {
            // Any type not named above takes the length, plus a precision only when the precision
            // is positive.
            colAttr.setLength(length);
            if(precision > 0) colAttr.setPrecision(precision);
        }

        // The default is stored exactly as the accessor returns it, without the trimming that the
        // dictionary loader applies.
        colAttr.setDefaultValue(tabColAccessor.getDestDefault());
        colAttr.setAllowNull(tabColAccessor.getAllowNull());

        // A NOT NULL column has its constraint flagged not new, and the column itself is flagged
        // not new after this.
        if(!colAttr.getAllowNull())
            colAttr.setNewConstraint(false);

        colAttr.setNew(false);
        colAttr.setSchemaName(tabColAccessor.getDestSchema());
    }

    public XmlTypeTableAttributes initialize(Node xml, String schemaName, String tableName) 
            throws AdminObjectException
    {
        // Passing false leaves the second list null; only the first list is read here.
        List[] detailList = getXmlTypeDetails(xml, schemaName, tableName, false);
        // Returns the single attributes object that processXmlTypeDetailResult always adds, or
        // null if the first list is absent.
        if (detailList[0] != null)
        {
            XmlTypeTableAttributes attribs = (XmlTypeTableAttributes)detailList[0].get(0);
            return attribs;
        }
        else
        {
            return null;
        }
    }

    private List[] getXmlTypeDetails(Node xml, String schemaName, String tableName, boolean xmlColumn)
        throws AdminObjectException
    {
        //return value holder
        List[] returnedList = new ArrayList[2]; 
        processXmlTypeDetailResult(xml, returnedList, xmlColumn);
        return returnedList;
    }

    private void processXmlTypeDetailResult(Node xml, List[] returnedList, boolean xmlColumn)
        throws AdminObjectException
    {
        XmlTypeTableAttributes xmlAttribs = new XmlTypeTableAttributes();                 

        // Unlike the column items, the whole table node is read here, through accessor type 0.
        XMLAccessor accessor = 
            XMLAccessor.getXMLAccessorForType(
                                   0, 
                                   (XMLNode)xml);
        if (accessor == null)
        {
            throw new AdminObjectException(
                "Invalid Table Accessor.");
        }
        XMLTableAccessor tabAccessor = (XMLTableAccessor)accessor;  
        xmlAttribs.setSchemaURL(tabAccessor.getSchemaURL());
        xmlAttribs.setSchemaOwner(tabAccessor.getSchemaOwner());
        xmlAttribs.setSchemaElement(tabAccessor.getSchemaElement());
      
        boolean isClob = false;

        String url = xmlAttribs.getSchemaURL();
        // A URL that is blank after trimming counts as absent, so the table is marked not schema
        // based.
        if (url != null && !url.trim().equals(""))// a schema URL is present
        {
            xmlAttribs.setSchemaBased(true); //==> make it schema based
            xmlAttribs.setShowStorageOptionsToggle("yes");  //==> show the storage options toggle
            if (isClob)
                xmlAttribs.setStoreAsClob(true);
            else
                xmlAttribs.setStoreAsClob(false);
        }
        else
        {
            xmlAttribs.setSchemaBased(false);                          
        }

        // The object is flagged initialized whichever branch ran.
        xmlAttribs.setInitialized(true);

        // Each list is created on first use, so one result holder can collect entries across
        // calls. The "col" marker goes into the second list only when xmlColumn is true.
        if(returnedList[0] == null) returnedList[0] = new ArrayList();
        returnedList[0].add(xmlAttribs);
        if (xmlColumn) 
        {                 
            if(returnedList[1] == null) returnedList[1] = new ArrayList();
            returnedList[1].add("col");
        }
    }

}

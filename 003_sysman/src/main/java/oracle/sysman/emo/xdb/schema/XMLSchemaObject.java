package oracle.sysman.emo.xdb.schema;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.tree.SimpleTreeData;
import oracle.sql.CLOB;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.xdb.XDBBaseSchemaObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Priority;

/**
 * The XMLSchemaObject class is a class that represents xml schemas and
 * is used for creating and deleting them. This class allows the user to
 * specify any or all of the parameters required for creating an xml
 * schema through the DBMS_XMLSCHEMA.REGISTERSCHEMA call.
 *
 */
public class XMLSchemaObject extends XDBBaseSchemaObject
{
    static Class xdbSchemaMsgClass;
    static Class dbObjectMsgClass;
    static Class xdbResMsgClass;

    /**
     *  The SQL generator schema.
     */
    private XMLSchemaSQLGenerator m_objSchemaSQLGen = null;

    /**
     *  The initializer schema.
     */
    private XMLSchemaInitializer m_objSchemaInit = null;

    /**
     *  The deleteOption
     */
    private String m_strDeleteOption = "0";

    private static final String SCHEMADOC_EXP = "schemadoc => ?";

    class NodeData implements DataObjectList
    {
        SimpleTreeData rootNode;


        NodeData(SimpleTreeData data)
        {
            rootNode = data;
        }
        public int getLength()
        {
            return 1;
        }
        public DataObject getItem(int index)
        {
            if (rootNode == null && (index >= getLength() || index < 0))

            {
                return null;
            }
            else
            {
                return rootNode;
            }
        }
    }

    /**
     * Constructor for the XMLSchemaObject class
     *
     */
    public XMLSchemaObject()
    {
        setOriginalAttributes(new XMLSchemaAttributes());
        setCurrentAttributes(new XMLSchemaAttributes());
    }

    /**
     * Gets the SQL listing for the user.
     *
     * @return EMObjectSQLGenerator SQL Generator for xml schema object
     */

    public EMObjectSQLGenerator getSQLGenerator()
    {
        if(m_objSchemaSQLGen == null)
        {
            m_objSchemaSQLGen = new XMLSchemaSQLGenerator();
        }
        return m_objSchemaSQLGen;
    }

    /**
     * Gets the initializer class for initializing XML Schema.
     *
     * @return EMObjectInitializer initializer for the xml schema object
     */
    public EMObjectInitializer getInitializer()
    {
        if(m_objSchemaInit == null)
        {
            m_objSchemaInit = new XMLSchemaInitializer();
        }
        return m_objSchemaInit;
    }

    /**
     * Initializes the schema management screen.
     *
     */
    public void initializeAll() throws AdminObjectException
    {
        //start the init process if it is not in create mode.
        if (!isCreating())
        {
            initialize();
        }
    }

    /**
     * Gets the page heading depending upon whether the screen
     * is in create mode, view mode or delete mode.
     *
     * @return String heading for the page
     */
    public String getHeader()
    {
        String displayText= "";
        ResourceBundle rb = ResourceBundle.getBundle((xdbSchemaMsgClass == null ? (xdbSchemaMsgClass = loadClass(
          "oracle.sysman.db.rsc.xdb.XDBSchemaMsg")) : xdbSchemaMsgClass).getName(),  getLocale());
        if(getName()!= null)
        {
            displayText = getName();
        }
        Object[] args = {displayText};
        // modes: 0 = create, 3 = delete, 2 = view
        if(0 == getMode())
        {
            displayText= rb.getString("XMLSCHEMA_CREATE_HEADER");
        }
        else if(3 == getMode())
        {
            MessageFormat fmt = new MessageFormat(rb.getString("XMLSCHEMA_DELETE_HEADER"));
            displayText= fmt.format(args);
        }
        else if(2 == getMode())
        {
            MessageFormat fmt = new MessageFormat(rb.getString("XMLSCHEMA_VIEW_HEADER"));
            displayText= fmt.format(args);
        }
        return displayText;
    }

    /**
     * Checks if the xml schema url has been rendered.
     *
     * @return boolean true if the panel has been rendered.
     */
    public boolean isFromFileAtURLRendered()
    {
        return (getResSource().equalsIgnoreCase("URLSOURCE"));
    }

    /**
     * Checks if the local filesystem for schema has been rendered.
     *
     * @return boolean true if the panel has been rendered.
     */
    public boolean isFromFileAtFSRendered()
    {
        return (getResSource().equalsIgnoreCase("FILESOURCE"));
    }


    /**
     * Checks if the user input for schema has been rendered.
     *
     * @return boolean true if the panel has been rendered.
     */
    public boolean isFromUserRendered()
    {
        return (getResSource().equalsIgnoreCase("USERSOURCE"));
    }

    /**
     * Checks if the xmldb resource schema has been rendered.
     *
     * @return boolean true if the panel has been rendered.
     */
    public boolean isFromXMLDBRendered()
    {
        return (getResSource().equalsIgnoreCase("XMLDBSOURCE"));
    }


    /**
     * Checks if the xml schema is a local xml schema.
     *
     * @return boolean true if schema has local scope
     */
    public boolean isSchemaLocal()
    {
        return getResScope().equalsIgnoreCase("PRIVATE") ? true: false;
    }

    /**
     * Gets the delete option.
     *
     * @return String Option signifying the delete option.
     */
    public String getDeleteOption()
    {
        return m_strDeleteOption;
    }

    /**
     * Sets the delete option.
     *
     * @param val Option to delete
     */
    public void setDeleteOption(String val)
    {
        m_strDeleteOption = val;
    }

    /**
     * This method is called to execute the SQL DDL statements.
     */
    public void executeDDL(String sql) throws SQLException
    {
        logDebugMessage(" ###### XMLSchemaObject.executeDDL() called for sql:" + sql);
        if(isRegisterSchemaUsingCLOB())
        {
            logDebugMessage("RegisterSchema is being done using CLOB....");
            executeRegSchemaUsingCLOB(sql);
        }
        else
        {
            logDebugMessage("RegisterSchema is being done using URI, use base class implementation....");
            super.executeDDL(sql);
        }
        logDebugMessage(" ###### XMLSchemaObject.executeDDL() ended ......");
    }

    /**
     * The XMLschema bean is validated.
     *
     * @param errors Hashtable containing the errors found during validation.
     */
    public void validate(Hashtable errors)
    {
        int mode = getMode();

        // only validated in create mode
        if (0 == mode)
        {
            ResourceBundle dbMsgBundle = ResourceBundle.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass(
              "oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(),  getLocale());
            ResourceBundle xmlSchBundle = ResourceBundle.getBundle((xdbSchemaMsgClass == null ? (xdbSchemaMsgClass = loadClass(
              "oracle.sysman.db.rsc.xdb.XDBSchemaMsg")) : xdbSchemaMsgClass).getName(),  getLocale());
            ResourceBundle xdbResBundle = ResourceBundle.getBundle((xdbResMsgClass == null ? (xdbResMsgClass = loadClass(
              "oracle.sysman.db.rsc.xdb.XDBResMsg")) : xdbResMsgClass).getName(),  getLocale());
            //validate schema name
            if (getSchemaName() == null || getSchemaName().length() == 0)
            {
                errors.put(dbMsgBundle.getString("OWNER"), getValidationMsg("SCHEMA_MUST_SPECIFY"));
            }

            if(getResURLName()==null || getResURLName().length()==0)
            {
                errors.put(xmlSchBundle.getString("XMLSCHEMA_SCH_URL"), getValidationMsg("XMLSCHEMAURLNAME_MUST_SPECIFY"));
            }

            if(isFromFileAtURLRendered() && (getResURL()==null || getResURL().length()==0))
            {
                errors.put(xdbResBundle.getString("XDBRES_URL"), getValidationMsg("XMLSCHEMAURL_MUST_SPECIFY"));
            }

            if(isFromFileAtFSRendered() && (getResFilePath()==null || getResFilePath().length()==0))
            {
                errors.put(xdbResBundle.getString("XDBRES_PATHTOFILE"), getValidationMsg("XMLSCHEMALOCALFILE_MUST_SPECIFY"));
            }

            if(isFromUserRendered() && (getResContents()==null || getResContents().length()==0))
            {
                errors.put(xdbResBundle.getString("XDBRES_CONTENTS"), getValidationMsg("XMLSCHEMACONTENTS_MUST_SPECIFY"));
            }

            if(isFromXMLDBRendered() && (getXmlDBResName()==null || getXmlDBResName().length()==0))
            {
                errors.put(xdbResBundle.getString("XDBRES_COL_HEADER"), getValidationMsg("XMLSCHEMARES_MUST_SPECIFY"));
            }
        }
    }

    /**
     * Gets the URL name for the xml schema.
     *
     * @return String URL to be used for the schema
     */
    public String getResURLName()
    {
        return ((XMLSchemaAttributes)getCurrentAttributes()).getResURLName();
    }

    /**
     * Sets the URL name for the xml schema.
     *
     * @param val URL to to be used for the schema
     */
    public void setResURLName(String val)
    {
        ((XMLSchemaAttributes)getCurrentAttributes()).setResURLName(val);
    }

    /**
     * Gets the scope for the xml schema (PRIVATE or GLOBAL).
     *
     * @return String scope for the schema
     */
    public String getResScope()
    {
        return ((XMLSchemaAttributes)getCurrentAttributes()).getResScope();
    }

    /**
     * Sets the scope for the xml schema (PRIVATE or GLOBAL).
     *
     * @param val scope for the schema
     */
    public void setResScope(String val)
    {
        ((XMLSchemaAttributes)getCurrentAttributes()).setResScope(val);
    }

    /**
     * Gets the Source of the xml schema definition (XMLDB/FILE/URL/USER INPUT)
     *
     * @return String source describing the location
     */
    public String getResSource()
    {
        return ((XMLSchemaAttributes)getCurrentAttributes()).getResSource();
    }


    /**
     * Sets the Source of the xml schema definition (XMLDB/FILE/URL/USER INPUT)
     *
     * @param val source describing the location
     */
    public void setResSource(String val)
    {
        ((XMLSchemaAttributes)getCurrentAttributes()).setResSource(val);
    }

    /**
     * Gets the url from which the schema xml file will be read
     *
     * @return String url for the schema xml file
     */
    public String getResURL()
    {
        return ((XMLSchemaAttributes)getCurrentAttributes()).getResURL();
    }

    /**
     * Sets the url from which the schema xml file will be read
     *
     * @param val String url for the schema xml file
     */
    public void setResURL(String val)
    {
        ((XMLSchemaAttributes)getCurrentAttributes()).setResURL(val);
    }

    /**
     * Gets the absolute path from which the schema xml file will be read
     *
     * @return String absolute path for the schema xml file
     */
    public String getResFilePath()
    {
        return ((XMLSchemaAttributes)getCurrentAttributes()).getResFilePath();
    }

    /**
     * Sets the absolute path from which the schema xml file will be read
     *
     * @param val String absolute path for the schema xml file
     */
    public void setResFilePath(String val)
    {
        ((XMLSchemaAttributes)getCurrentAttributes()).setResFilePath(val);
    }

    /**
     * Gets the user specified input for the schema xml file
     *
     * @return String  user specified input for the schema xml file
     */
    public String getResContents()
    {
        return ((XMLSchemaAttributes)getCurrentAttributes()).getResContents();
    }

    /**
     * Sets the user specified input for the schema xml file
     *
     * @param val user specified input for the schema xml file
     */

    public void setResContents(String val)
    {
        ((XMLSchemaAttributes)getCurrentAttributes()).setResContents(val);
    }

    /**
     * Gets the xmldb location for the schema xml file
     *
     * @return String xmldb location for the schema xml file
     */
    public String getXmlDBResName()
    {
        return ((XMLSchemaAttributes)getCurrentAttributes()).getXmlDBResName();
    }

    /**
     * Sets the xmldb location for the schema xml file
     *
     * @param val xmldb location for the schema xml file
     */
    public void setXmlDBResName(String val)
    {
        ((XMLSchemaAttributes)getCurrentAttributes()).setXmlDBResName(val);
    }

    /**
     * Checks whether to generate object types for this schema.
     *
     * @return boolean true if object types are to be generated
     */
    public boolean isGenObjTypes()
    {
        return ((XMLSchemaAttributes)getCurrentAttributes()).isGenObjTypes();
    }

    /**
     * Sets whether to generate object types for this schema.
     *
     * @param val boolean true if object types are to be generated
     */
    public void setGenObjTypes(boolean val)
    {
        ((XMLSchemaAttributes)getCurrentAttributes()).setGenObjTypes(val);
    }

    /**
     * Checks whether to generate tables for this schema.
     *
     * @return boolean true if tables are to be generated
     */
    public boolean isGenObjTables()
    {
        return ((XMLSchemaAttributes)getCurrentAttributes()).isGenObjTables();
    }

    /**
     * Sets whether to generate tables for this schema.
     *
     * @param val boolean true if tables are to be generated
     */
    public void setGenObjTables(boolean val)
    {
        ((XMLSchemaAttributes)getCurrentAttributes()).setGenObjTables( val);
    }

    /**
     * Checks whether to ignore registration errors of this schema.
     *
     * @return boolean true if ignore registration errors of this schema.
     */
    public boolean isIgnoreRegErrors()
    {
        return ((XMLSchemaAttributes)getCurrentAttributes()).isIgnoreRegErrors();
    }


    /**
     * Sets whether to ignore registration errors of this schema.
     *
     * @param val boolean true if ignore registration errors of this schema.
     */
    public void setIgnoreRegErrors(boolean val)
    {
        ((XMLSchemaAttributes)getCurrentAttributes()).setIgnoreRegErrors(val);
    }

    /**
     * Get the list of SQLs to display. Overriding Base class method
     * because in case source is user input or a file for registering schema, the create SQL
     * should show the contents instead of CLOB related PL/SQL call.
     */
    public Vector getSqlList()
    {
        Vector vSQLs = super.getSqlList();
        int size = vSQLs.size();
        for(int i = 0; i < size; i++)
        {
            String sql = (String)vSQLs.get(i);
            if((sql != null) && (sql.length() > 0))
            {
                if(isRegisterSchemaUsingCLOB())
                {
                    int expIndex = sql.indexOf(SCHEMADOC_EXP);
                    int expLength = SCHEMADOC_EXP.length();
                    if(expIndex != -1)
                    {
                        String replaceStr = getDisplaySQLForRegUsingCLOB();
                        sql = sql.substring(0, expIndex)  + replaceStr + sql.substring(expIndex + expLength, sql.length());
                        vSQLs.set(i, sql);
                    }
                }
            }
        }
        return vSQLs;
    }

    /**
     * Executes the register schema SQL, binding the schema document as a temporary CLOB
     */
    protected void executeRegSchemaUsingCLOB(String sql) throws SQLException
    {
        logDebugMessage(" #### XMLSchemaObject.executeRegSchemaUsingCLOB() called ......");
        CLOB tempCLOB = null;
        EMConnection conn = getEMConnection();
        CallableStatement callStmt = null;
        try
        {
            //use CLOB.DURATION_SESSION
            logDebugMessage(" Using CLOB.DURATION_SESSION for CLOB.createTemporary...");
            tempCLOB = CLOB.createTemporary(conn.getUnWrappedConnection(), false, CLOB.DURATION_SESSION);
            fillCLOB(tempCLOB);
            logDebugMessage("Preparing callable statement....");
            callStmt = conn.prepareCall(sql);
            logDebugMessage("Prepared callable statement...");
            callStmt.setClob( 1, tempCLOB );
            logDebugMessage("Execute the statement....");
            callStmt.executeUpdate();
            logDebugMessage("Executed the statement...");
        }
        finally
        {
            JDBCUtil.close( callStmt );
            callStmt = null;
            if(tempCLOB != null)
            {
                CLOB.freeTemporary(tempCLOB);
                tempCLOB = null;
            }
        }
        logDebugMessage(" #### XMLSchemaObject.executeRegSchemaUsingCLOB() ended ......");
    }

    /**
     * Checks whether registering information will use CLOB to register schema
     */
    private boolean isRegisterSchemaUsingCLOB()
    {
        boolean usingCLOB = false;
        String resSource = getResSource();
        if(resSource.equalsIgnoreCase("USERSOURCE") || resSource.equalsIgnoreCase("FILESOURCE"))
        {
            usingCLOB = true;
        }
        return usingCLOB;
    }

    /**
     * Fills a CLOB object from the given source
     */
    private void fillCLOB( CLOB clobObj)throws SQLException
    {
        logDebugMessage(" ##### XMLSchemaObject.fillCLOB called.... ");
        String resSource = getResSource();
        if(resSource.equals("FILESOURCE"))
        {
            fillCLOBFromFile(clobObj);
        }
        else if(resSource.equals("USERSOURCE"))
        {
            fillCLOBFromUserText(clobObj);
        }
        logDebugMessage(" ##### XMLSchemaObject.fillCLOB ended.... ");
    }

    /**
     * Fills the CLOB object with the contents of the file at resFilePath
     *
     */
    private void fillCLOBFromFile( CLOB clobObj ) throws SQLException
    {
        logDebugMessage(" ###### XMLSchemaObject.fillCLOBFromFile() called....");
        if( clobObj != null )
        {
            Writer outStream = clobObj.setCharacterStream( 0 );
            logDebugMessage("Reading contents from file name:" + getResFilePath());

            char[] arrChars = null;
            File file = null;
            BufferedReader fileReader = null;
            try
            {
                file = new File(getResFilePath());
                // the upload is kept in the temp folder (XDBRootController); no other file is read
                if(!new File(System.getProperty("java.io.tmpdir")).getCanonicalFile().equals(file.getCanonicalFile().getParentFile()))
                    throw new IOException("Not an uploaded file: " + getResFilePath());
                //The file is read as UTF-8.
                fileReader = new BufferedReader(new InputStreamReader( new FileInputStream(file), "UTF-8"));
                int bufSize = clobObj.getBufferSize();
                arrChars = new char[bufSize];
                int length = -1;
                int offset = 0;
                logDebugMessage("Reading from file in chunks of: " + bufSize);
                while ((length = fileReader.read(arrChars, offset, bufSize)) != -1)
                {
                    outStream.write(arrChars, offset, length);
                }
            }
            catch(FileNotFoundException fileExcp)
            {
                String errMsg = "File " + getResFilePath() + " not found, message is:" +fileExcp.getMessage();
                logMessage(errMsg, Priority.ERROR);
                throw new SQLException(errMsg);
            }
            catch(IOException ioExcp)
            {
                String errMsg = "Error in reading from file, mesage is: " + ioExcp.getMessage();
                logMessage(errMsg, Priority.ERROR);
                throw new SQLException(errMsg);
            }
            finally
            {
                try{outStream.close();}catch(IOException io){};
                if(arrChars != null)
                {
                    arrChars = null;
                }
                try
                {
                    if(fileReader != null)
                    {
                        fileReader.close();
                        fileReader = null;
                    }
                }
                catch(IOException e){}
            }
            logDebugMessage("Successfully read contents from file name:" + getResFilePath());
        }
        logDebugMessage(" ###### XMLSchemaObject.fillCLOBFromFile() completed....");
    }

    /**
     * Fills the CLOB object with the user input.
     *
     */
    private void fillCLOBFromUserText(CLOB clobObj) throws SQLException
    {
        logDebugMessage(" ###### XMLSchemaObject.fillCLOBFromUserText() called....");
        if(clobObj != null)
        {
            Writer outStream = clobObj.setCharacterStream(0);
            try
            {
                logDebugMessage("Write " + getResContents() + " to CLOB ");
                outStream.write(getResContents());
                logDebugMessage("Wrote successfully .....");
            }
            catch(IOException ioExcp)
            {
                logMessage("IOException in filling CLOB from text, message is:" + ioExcp.getMessage(), Priority.ERROR);
                throw new SQLException("IOException in filling CLOB from text, message is:" + ioExcp.getMessage());
            }
            finally
            {
                try{outStream.close();}catch(IOException io){};
            }
        }
        logDebugMessage(" ###### XMLSchemaObject.fillCLOBFromUserText() completed....");
    }

    /**
     * Gets the display SQL  for registering schema using CLOB.
     */
    private String getDisplaySQLForRegUsingCLOB()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("schemadoc => '");
        String resSource = getResSource();
        if(resSource.equalsIgnoreCase("USERSOURCE"))
        {
            buff.append(getResContents());
            buff.append("'");
        }
        else if(resSource.equalsIgnoreCase("FILESOURCE"))
        {
            buff.append(readFromFile(getResFilePath()));
            buff.append("'");
        }
        return buff.toString();
    }

    /**
     * For showing SQL for file as source for reading schema xml, this method reads
     * from file and returns that as string.
     * @param fileName
     * @return String representing contents of the file.
     */
    private String readFromFile(String fileName)
    {
        StringBuffer buff = new StringBuffer();
        BufferedReader buffReader = null;
        try
        {
            if(!new File(System.getProperty("java.io.tmpdir")).getCanonicalFile().equals(new File(fileName).getCanonicalFile().getParentFile()))
                throw new IOException("Not an uploaded file: " + fileName);
            buffReader = new BufferedReader( new FileReader(fileName) );
            String temp = null;
            //No \n in the CLOB related sql, lines are joined directly
            while ((temp = buffReader.readLine()) != null)
            {
                buff.append(temp);
            }
        }
        catch(IOException ioExcp)
        {
             logException("Exception while reading from file for showSQL", ioExcp, Priority.ERROR);
        }
        finally
        {
            if (buffReader != null)
            {
                try
                {
                    buffReader.close();
                }
                catch(IOException excp)
                {
                    // Do nothing
                }
            }
        }
        return buff.toString();
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

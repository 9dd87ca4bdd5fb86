/*
 * Request step that describes adding an instance. Under the step element it writes the source
 * Oracle home, then a SourceDBInfo element built from the SID and database credentials, then a
 * NodeList element filled by createNodeList. No return value is read from the response.
 */
package oracle.sysman.emo.util.rconfig;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AddInstance extends Step {
    
    private String _port;
    private String _prefix;
    
    private String _recoveryAreaLocation;
    private String _datafilesLocation;

    private String _newStorageType;
    
    public AddInstance(RconfigObject rconfigObj, String requestName){
        super(requestName,rconfigObj);
    }
    
    protected void parseReturnValue(Document source)
                                                throws TransformerException    {

        String xpReturnValue = _xpBase + "/ReturnValue";
            
    }

    /**
     * Unlike Convert, this does not call super.createChildren, so only these three children are
     * written.
     */
    protected void createChildren(Document document, Element step) 
                                                throws StepExecutionException  {
            
        // Create the source home element
        Element oracleHome = XMLHelper.createElement(document, "SourceDBHome", step);
        XMLHelper.createTextNode(document, _oraclehome, oracleHome);
        
        // Create the source database instance
        createInstanceElement(document, "SourceDBInfo", _sid, getDBCredentials(), step); 
        
        // Create the nodelist element
        Element nodelist = XMLHelper.createElement(document, "NodeList", step);
        createNodeList(document, nodelist);                
    }
}

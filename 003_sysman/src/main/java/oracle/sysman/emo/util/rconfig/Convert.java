/*
 * Step that describes converting a database to a cluster database. The constructor copies the
 * port, instance prefix, recovery and database areas, storage type, agent home and cluster name
 * from the RconfigObject, so later changes to that object are not reflected. createChildren lets
 * the base class write its elements first and then appends the conversion-specific ones.
 */
package oracle.sysman.emo.util.rconfig;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Convert extends Step {
    
    private String _port;
    private String _prefix;
    
    private String _recoveryAreaLocation;
    private String _datafilesLocation;

    private String _newStorageType;
    private String _agentHome;
    private String _clusterName;
    
    public Convert(RconfigObject rconfigObj, String requestName){
        super(requestName,rconfigObj);
        _port = rconfigObj.getListenerPort();
        _prefix = rconfigObj.getInstancePrefix();
        _recoveryAreaLocation = rconfigObj.getRecoveryArea();
        _datafilesLocation = rconfigObj.getDatabaseArea();
        _newStorageType = rconfigObj.getLocalStorageType();
        _agentHome = rconfigObj.getAgentHome();
        _clusterName = rconfigObj.getClusterName();

    }
    
    protected void parseReturnValue(Document source)
                                                throws TransformerException    {

        String xpReturnValue = _xpBase + "/ReturnValue";
            
    }
    
    
    protected void createChildren(Document document, Element step) 
                                                throws StepExecutionException  { 
            // The superclass elements must come first; the rest follow in this fixed order:
            // InstancePrefix, Listener, SharedStorage, Agent_Home, ClusterName.
            super.createChildren(document, step);
            
            // Create the instance prefix element 
            Element prefix = XMLHelper.createElement(document, "InstancePrefix", step);
            XMLHelper.createTextNode(document, _prefix, prefix);
            
            // Create the Listener element
            Element listener = XMLHelper.createElement(document, "Listener", step);
            // The port goes in as an attribute of an empty Listener element rather than as text.
            listener.setAttribute("port",_port);
            
            // Create the Shared Storage element
            Element sharedStorage = XMLHelper.createElement(document, "SharedStorage", step);
            // The two area locations are nested inside SharedStorage, not placed directly under
            // the step.
            sharedStorage.setAttribute("type", _newStorageType);
            
            // Database area location
            Element datafilesArea = XMLHelper.createElement(document, "TargetDatabaseArea", sharedStorage);
            XMLHelper.createTextNode(document, _datafilesLocation, datafilesArea);
            // Flash recovery area location
            Element recoveryArea = XMLHelper.createElement(document, "TargetFlashRecoveryArea", sharedStorage);
            XMLHelper.createTextNode(document, _recoveryAreaLocation, recoveryArea);

            // Create the agent Home location
            Element agentHome = XMLHelper.createElement(document, "Agent_Home", step);
            XMLHelper.createTextNode(document, _agentHome, agentHome);
            
            // Create the clusterName
            Element clusterName = XMLHelper.createElement(document, "ClusterName", step);
            XMLHelper.createTextNode(document, _clusterName, clusterName);
            
    }
}

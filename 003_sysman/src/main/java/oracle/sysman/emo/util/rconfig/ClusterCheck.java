/*
 * Step that reads a cluster check response and exposes what it found through getters. For the
 * "AddInstanceToRAC" request it takes the storage type, sharing, storage state and recovery area
 * from the shared OptionsCheck evaluators. For any other request it reads the existing listener
 * port. Each getter returns only what parseReturnValue last stored.
 */
package oracle.sysman.emo.util.rconfig;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;

public class ClusterCheck extends Step {
    
    private boolean _listenerStatus  = false;
    private String  _nodesToConfigure = null;
    private String  _existingPort = null;
    private String _localStorageType;
    private String _localStorageState;
    private String _existingrecoveryArea;
    private boolean _isShared;
        
    public ClusterCheck(RconfigObject rconfigObj, String requestName){
        super(requestName, rconfigObj);
    }
    
    public boolean getListenerStatus(){
        return _listenerStatus;
    }
    
    public String getExistingPort(){
        return _existingPort;
    }
        
    protected void parseReturnValue(Document source)
                                                throws TransformerException    {
        String xpReturnValue = _xpBase + "/ReturnValue";
        String xpExistingPort;
        XObject xObj;
    
        // This branch returns early, so for AddInstanceToRAC the listener status and port keep
        // their defaults, false and null.
        if (_requestName.equals("AddInstanceToRAC")) {
            _localStorageType = OptionsCheck.evaluateLocalStorageType(source,xpReturnValue,_prefixResolver);
            _isShared = OptionsCheck.evaluateIsShared(source,xpReturnValue,_prefixResolver);
            _localStorageState = OptionsCheck.evaluateLocalStorageState(source,xpReturnValue,_prefixResolver);
            _existingrecoveryArea = OptionsCheck.evaluateExistingRecoveryArea(source,xpReturnValue,_prefixResolver);
            return;
        }
      
            
        xpExistingPort = xpReturnValue + "/ExistingListenerPort";
        xObj = XPathAPI.eval(source.getDocumentElement(), xpExistingPort, _prefixResolver);
        // Takes the trimmed text of the ExistingListenerPort node, so " 1521 " becomes "1521" and
        // the status becomes true; a missing node evaluates to "" and the status becomes false.
        _existingPort = xObj.str().trim();
        RConfigLogger.debug("Existing Listener Port in XObject:" + _existingPort);
        _listenerStatus =  (_existingPort.length() != 0);
    }       

    public String getNodesToConfigure(){
        return _nodesToConfigure;
    }

    public boolean isLocalStorageShared(){
        return _isShared;
    }

    public String getLocalStorageState(){
        return _localStorageState;   
    }

    public String getLocalStorageType(){
        return _localStorageType;
    }

    public String getRecoveryArea(){
        return _existingrecoveryArea;
    }
}

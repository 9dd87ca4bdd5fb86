package oracle.sysman.emo.util.rconfig;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for performing the Delete instance operation for a database deletion
 */

public class DeleteInstance extends Step {
  // Data fields
  private String _port;
  private String _prefix;
  private String _recoveryAreaLocation;
  private String _datafilesLocation;
  private String _newStorageType;

  /**
   * DeleteInstance constructor.
   */
  public DeleteInstance(RconfigObject rconfigObj, String requestName) {
    // Values are read from rconfigObj once, here, so later changes to rconfigObj are not seen by
    // this step.
    super(requestName, rconfigObj);

    _port = rconfigObj.getListenerPort();
    _prefix = rconfigObj.getInstancePrefix();
    _recoveryAreaLocation = rconfigObj.getRecoveryArea();
    _datafilesLocation = rconfigObj.getDatabaseArea();
    _newStorageType = rconfigObj.getLocalStorageType();
  }

  /**
   * The return value of a delete is not used.
   */
  protected void parseReturnValue(Document source) throws TransformerException {
    String xpReturnValue = _xpBase + "/ReturnValue";

  }

  /**
   * Creates child elements for the element corresponding to the step and
   * step parameters
   */
  protected void createChildren(Document document, Element step)
    throws StepExecutionException {

    // Add the SourceDBHome information
    Element oracleHome = XMLHelper.createElement(document, "SourceDBHome", step);
    // Children are appended in call order: SourceDBHome, then SourceDBInfo, then NodeList. Moving
    // a call moves its element in the request.
    XMLHelper.createTextNode(document, _oraclehome, oracleHome);
    // Add the source DBInfo
    createInstanceElement(document, "SourceDBInfo", _sid,
                          getDBCredentials(), step);

    // Add the NodeList element
    Element nodelist = XMLHelper.createElement(document, "NodeList", step);
    // NodeList is added before it is filled, so it is present even if no Node is appended to it.
    createNodeList(document, nodelist);

  }

}

/*
 * Builds the conversion tool request that checks the chosen shared storage. The storage type and
 * the database and recovery areas are taken from the wizard model, and the check's answer carries
 * nothing beyond success or error.
 */
package oracle.sysman.emo.util.rconfig;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The conversion tool's check that the shared storage chosen for the cluster database (its
 * database area and recovery area) can be used from every selected host.
 */
public class SharedStorageCheck extends Step
{
  private String _newStorageType;
  private String _datafilesLocation;
  private String _recoveryAreaLocation;

  public SharedStorageCheck(RconfigObject rconfigObj, String requestName)
  {
    super(requestName, rconfigObj);
    // Values are copied from the model when the step is built, so later changes to the model are
    // not sent.
    _newStorageType = rconfigObj.getLocalStorageType();
    _datafilesLocation = rconfigObj.getDatabaseArea();
    _recoveryAreaLocation = rconfigObj.getRecoveryArea();
  }

  /** The check answers success or the error only. */
  protected void parseReturnValue(Document source) throws TransformerException
  {
  }

  protected void createChildren(Document document, Element step) throws StepExecutionException
  {
    super.createChildren(document, step);
    // Adds a SharedStorage element under the step, with the storage type as an attribute and the
    // two areas as child elements; only the type passes through replaceNullValue.
    Element sharedStorage = XMLHelper.createElement(document, "SharedStorage", step);
    sharedStorage.setAttribute("type", XMLHelper.replaceNullValue(_newStorageType));
    Element datafilesArea = XMLHelper.createElement(document, "TargetDatabaseArea", sharedStorage);
    XMLHelper.createTextNode(document, _datafilesLocation, datafilesArea);
    Element recoveryArea = XMLHelper.createElement(document, "TargetFlashRecoveryArea", sharedStorage);
    XMLHelper.createTextNode(document, _recoveryAreaLocation, recoveryArea);
  }
}

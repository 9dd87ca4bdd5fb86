/*
 * Builds a request carrying the listener port and an optional instance prefix, then reads the
 * response's ReturnValue into a local storage type, a shared flag, a storage state and an existing
 * recovery area. parseReturnValue calls four public static evaluators. Each takes the document,
 * the ReturnValue path and a prefix resolver, so other code can apply them to a response of the
 * same shape. The shared flag and the chosen storage state both depend on the shared attributes of
 * the DB area and recovery area elements, which are parsed separately. The results land in fields
 * that the getters return.
 */
package oracle.sysman.emo.util.rconfig;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Category;
import org.apache.xml.utils.PrefixResolver;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class to return the local storage options of the database
 */

public class OptionsCheck extends Step{
  private static final Category m_logger = Category.getInstance("em.jobs");

  // general properties, derived from RConfigObject
  private String _port;
  private String _prefix;

  private String _localStorageType;
  private String _localStorageState;
  private String _existingrecoveryArea;
  private boolean _isShared;

  public static final String LOCAL_STORAGE_SHARED = "SHARED_ACROSS_NODES";

  /**
   * OptionsCheck constructor.
   */
  public OptionsCheck(RconfigObject rconfigObj, String requestName) {
    super(requestName, rconfigObj);

    _port = rconfigObj.getListenerPort();
    _prefix = rconfigObj.getInstancePrefix();
  }
  // getters
  public boolean isLocalStorageShared() { return _isShared; }
  /**
   * These getters return null, or false for the flag, until parseReturnValue has run.
   */
  public String getLocalStorageState()  { return _localStorageState; }
  public String getLocalStorageType()   { return _localStorageType; }
  public String getRecoveryArea()       { return _existingrecoveryArea; }

  public static String evaluateLocalStorageType(Document source,
                                           String xpReturnValue,
                                           PrefixResolver prefixResolver) throws TransformerException
  {
    String localStorageType = null;
    String xpLStorageType = xpReturnValue + "/LocalStorageType";
    // The XPath string value of the LocalStorageType element is trimmed; if the element is absent,
    // the string value is empty, not null.
    XObject xObj = XPathAPI.eval(source.getDocumentElement(), xpLStorageType, prefixResolver);
    if( xObj != null)
      localStorageType = (xObj.str()).trim();

    RConfigLogger.debug("Parsed LocalStorageType:"+localStorageType);
    return localStorageType;

  }

  /**
   * The storage counts as shared only when both the DB area and the recovery area report
   * shared="true"; one unshared area makes the whole result false.
   */
  public static boolean evaluateIsShared(Document source, String xpReturnValue,
                                         PrefixResolver prefixResolver) throws TransformerException
  {

    // need to evaluate DBArea and RecArea separately
    boolean bDBShared = evaluateIsDBAreaShared(source, xpReturnValue, prefixResolver);
    boolean bRecShared = evaluateIsRecAreaShared(source, xpReturnValue, prefixResolver);

    return(bDBShared && bRecShared);
  }
  // support function1 of evaluateIsShared()
  private static boolean evaluateIsDBAreaShared(Document source, String xpReturnValue,
                                         PrefixResolver prefixResolver) throws TransformerException
  {
    boolean bDBShared=false;

    String xpLStorageStateAttr = xpReturnValue + "/LocalStorageStateForDBArea/@shared";
    XObject xObj = XPathAPI.eval(source.getDocumentElement(), xpLStorageStateAttr, prefixResolver);
    // new Boolean(String) is true only for "true" in any letter case, so a missing attribute
    // (empty string), "yes" or "1" all give false.
    if( xObj != null)
      bDBShared = new Boolean( (xObj.str()).trim() ).booleanValue();

    RConfigLogger.debug("Parsed LocalStorageStateForDBArea Attribute shared:"+bDBShared);
    return bDBShared;
  }
  // support function2 of evaluateIsShared()
  private static boolean evaluateIsRecAreaShared(Document source, String xpReturnValue,
                                         PrefixResolver prefixResolver) throws TransformerException
  {
    boolean bRecShared=false;

    String xpLStorageStateAttr = xpReturnValue + "/LocalStorageStateForRecoveryArea/@shared";
    XObject xObj = XPathAPI.eval(source.getDocumentElement(), xpLStorageStateAttr, prefixResolver);
    if( xObj != null)
      bRecShared = new Boolean( (xObj.str()).trim() ).booleanValue();

    RConfigLogger.debug("Parsed LocalStorageStateForRecoveryArea Attribute shared:"+bRecShared);
    return bRecShared;
  }

  /**
   * Reads both state texts, then returns the state of the first area that is not shared, checking
   * the DB area first.
   */
  public static String evaluateLocalStorageState(Document source, String xpReturnValue,
                                                PrefixResolver prefixResolver) throws TransformerException
  {
    // evaluate DBArea and RecoveryArea separately and return the appropriate one
    String LStorageStateForDBArea = null;
    String xpLStorageState = xpReturnValue + "/LocalStorageStateForDBArea";
    XObject xObj = XPathAPI.eval(source.getDocumentElement(), xpLStorageState, prefixResolver);
    if( xObj != null)
      LStorageStateForDBArea = (xObj.str()).trim();
    RConfigLogger.debug("Parsed LocalStorageState For DBArea:"+LStorageStateForDBArea);

    // now evaluate the rec area part
    String LStorageStateForRecArea = null;
    xpLStorageState = xpReturnValue + "/LocalStorageStateForRecoveryArea";
    xObj = XPathAPI.eval(source.getDocumentElement(), xpLStorageState, prefixResolver);
    if( xObj != null)
      LStorageStateForRecArea = (xObj.str()).trim();
    RConfigLogger.debug("Parsed LocalStorageStateForRecoveryArea:"+LStorageStateForRecArea);

    // evaluate shared attribute for DBArea and RecArea
    boolean bDBShared = evaluateIsDBAreaShared(source, xpReturnValue, prefixResolver);
    boolean bRecShared = evaluateIsRecAreaShared(source, xpReturnValue, prefixResolver);

    // Worked cases: DB not shared returns the DB state whatever the recovery area says; DB shared
    // and recovery not shared returns the recovery state; both shared falls through to the DB
    // state.
    if( !bDBShared )
      return LStorageStateForDBArea;
    if( !bRecShared )
      return LStorageStateForRecArea;

    // here if both shared =true
    return LStorageStateForDBArea;
  }

  public static String evaluateExistingRecoveryArea(Document source, String xpReturnValue,
                                                    PrefixResolver prefixResolver) throws TransformerException
  {
    String existingrecoveryArea = null;

    String xpRecoveryArea = xpReturnValue + "/ExistingRecoveryArea";
    // A missing element gives an empty string, which the check below turns into null, as it does
    // the literal text "null".
    XObject xObj = XPathAPI.eval(source.getDocumentElement(), xpRecoveryArea, prefixResolver);
    if( xObj != null)
      existingrecoveryArea = (xObj.str()).trim();

    // treat an empty value or the text "null" as no recovery area
    if( existingrecoveryArea == null ||
        existingrecoveryArea.length()==0 ||
        existingrecoveryArea.equals("null") )
        existingrecoveryArea = null;

    RConfigLogger.debug("Parsed ExistingRecoveryArea:"+existingrecoveryArea);
    return existingrecoveryArea;
  }

  protected void parseReturnValue(Document source) throws TransformerException
  {
    // Every evaluator appends its own element name to this ReturnValue path under the step's base
    // path.
    String xpReturnValue = _xpBase + "/ReturnValue";

    // The four reads are independent of each other; the shared attributes are evaluated twice,
    // once for _isShared and again inside evaluateLocalStorageState.
    _localStorageType = OptionsCheck.evaluateLocalStorageType(source, xpReturnValue, _prefixResolver);
    _isShared = OptionsCheck.evaluateIsShared(source, xpReturnValue, _prefixResolver);
    _localStorageState = OptionsCheck.evaluateLocalStorageState(source, xpReturnValue, _prefixResolver);
    _existingrecoveryArea = OptionsCheck.evaluateExistingRecoveryArea(source, xpReturnValue, _prefixResolver);
  }

  /**
   * Creates child elements for the element corresponding to the step and
   * step parameters
   */
  protected void createChildren(Document document, Element step)
    throws StepExecutionException {

    // The base children are added first, so the Listener and InstancePrefix elements follow them
    // in the step element.
    super.createChildren( document, step );

    // Add the Listener information
    Element listener = XMLHelper.createElement(document, "Listener", step);
    // The port comes from the listener port captured in the constructor.
    listener.setAttribute("port", _port);

    // InstancePrefix is written only when the configuration supplied a prefix; otherwise the
    // element is omitted entirely.
    if( _prefix != null )
    {
      Element prefix = XMLHelper.createElement(document, "InstancePrefix", step);
      XMLHelper.createTextNode(document, _prefix, prefix);
    }
  }

}

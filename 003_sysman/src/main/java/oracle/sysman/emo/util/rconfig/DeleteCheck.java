/*
 * Step for a delete check request. It writes the source Oracle home, a SourceDBInfo element from
 * the SID and database credentials, and a NodeList (the same children as AddInstance), and reads
 * nothing back from the response.
 */
package oracle.sysman.emo.util.rconfig;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeleteCheck extends Step
{
    private static final Category m_logger = Category.getInstance("em.jobs");

    public DeleteCheck(RconfigObject rconfigObj, String requestName){
        super(requestName,rconfigObj);
    }

    /**
     * Left empty, so nothing from the response is kept on this step.
     */
    protected void parseReturnValue(Document source)
                throws TransformerException
    {
        //empty
    }


    protected void createChildren(Document document, Element step)
                            throws StepExecutionException
    {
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

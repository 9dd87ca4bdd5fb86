package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.eml.jobs.JobUtil;
import oracle.sysman.eml.mntr.util.GenDataObjectList;

import org.apache.log4j.Category;

public class CMUIUtils
{
    /**
     * These describe the two-element array returned by getTargetInfo.
     */
    public static final int		TARGET_RECORD_SIZE = 2;
    public static final int		TARGET_NAME_POS    = 0;
    public static final int		TARGET_TYPE_POS    = 1;

    // The key for messaging in this EMO.
    public static final String	MESSAGE_TBL_KEY    = "messageTable";

    // Source type values from Comparison MDAPI
    public static final String  S_COMP_DATABASE_T   = "D";
    public static final String  S_COMP_BASELINE_T   = "B";

    // State filters used while fetching
    public static final int     S_COMP_ALL = 0;
    public static final int     S_COMP_LHS = 1;
    public static final int     S_COMP_RHS = 2;
    public static final int     S_COMP_SAME = 3;
    public static final int     S_COMP_DIFF = 4;

    // The symbol used to represent the difference between lhs and rhs.
    public static final String	S_SCHMMAP_SYMBOL     = "<==>";
    /**
     * The logger's class is looked up by name once and cached in cmUIUtilsClass.
     */
    private static final Category		s_log = Category.getInstance(CMUIUtils.cmUIUtilsClass==null? (CMUIUtils.cmUIUtilsClass=CMUIUtils.classForName("oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils")):CMUIUtils.cmUIUtilsClass);
    private static final String MESSAGE_TYPE_ATTR = "messageType";
    private static final String TITLE_KEY         = "titleText";
    private static final String MAIN_KEY          = "mainText";

    private static final String MDAPI_SHORT_DATE_FORMAT = "dd-MMM-yy";
    private static final String MDAPI_FULL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String		S_CM_VERSION_LBKT       = "[";
    public static final String		S_CM_VERSION_RBKT       = "]";


    // Utility functions

    /**
     * Utility function for getting the selected indices from a particular
     * HttpServletRequest object.
     * @param request, the HttpServletRequest.
     * @param paramName, the name of the parameter to check for.
     * @return the array of indices of selected rows.
     */
    public static int[] getSelectedIndicesFor(HttpServletRequest request, String paramName)
    {
        // A null request or a null or empty name returns null, not an empty array.
        if (request == null || paramName == null || paramName.equals(""))
        {
            return null;
        }

        ServletRequestDataSet dataSet = new ServletRequestDataSet(request, paramName);
        return SelectionUtils.getSelectedIndices(dataSet);
    }

    /**
     * Routine to return the display string for an ID.
     * @param rb the ResourceBundle from which the string is supposed to be
     * obtained.
     * @param stringId the id of the string to be fetched.
     * @return the display string.
     */
    public static String getDisplayString(ResourceBundle rb, String stringId)
    {
        // Any failure, such as a missing key, a null bundle or a null id, returns the id itself. A
        // missing translation therefore shows the raw key instead of throwing.
        try
        {
            return rb.getString(stringId);
        }
        catch (Exception e)
        {}
        return stringId;
    }

    /**
     * Utility function to get the text value of the specified column from a
     * row. The row is expected to be an array of Links or an Object array;
     * for the latter, the toString() of the column element is used.
     * @param row the row Object.
     * @param columnIndex the index of the column.
     */
    public static String getSafeTextValueAt(Object row, int columnIndex)
    {
        if (row == null)
        {
            return "";
        }

        String str = null;
        // Any row that is not a Link[] must be an Object[], or the cast throws. columnIndex must
        // lie within the row, since it is not range-checked here.
        if (row instanceof Link[])
        {
            Link oLink = ((Link[]) row)[columnIndex];
            if (oLink != null)
            {
                str = oLink.getText();
            }
        }
        else
        {
            Object oValue = ((Object[]) row)[columnIndex];
            if (oValue != null)
            {
                str = oValue.toString();
            }
        }

        if (str != null)
        {
            str = str.trim();
        }

        // The check runs after trimming, so a value whose text is "null", even with spaces around
        // it, is shown as empty.
        if (str == null || str.equals("null"))
        {
            str = "";
        }

        return str;
    }// End getSafeTextValueAt().

    /**
     * Returns the data at supplied row-column position in the supplied List. If
     * the row index or the column index exceed the available range, then it
     * just returns a null instead of throwing any kind of exception. Also not
     * that the null returned could also be the element at the row-column of the
     * supplied List.
     * @param list the List from which the data is supposed to be returned.
     * @param rowNum the row-index of the element to be returned.
     * @param colNum the column-index of the element to be returned.
     */
    public static Object getSafeDataAt(List list, int rowNum, int colNum)
    {
        if (list == null)
        {
            return null;
        }

        int size = list.size();

        if (rowNum < 0 || rowNum >= size)
        {
            return null;
        }

        Object obj = list.get(rowNum);

        // Each list element must be an Object[], or the cast throws. A null cell and an
        // out-of-range index both give null, so callers cannot tell them apart.
        Object[] row = (Object[]) obj;
        if (row == null)
        {
            return null;
        }

        if (colNum < 0 || colNum >= row.length)
        {
            return null;
        }

        Object cellObject = row[colNum];
        if (cellObject == null)
        {
            return null;
        }

        return cellObject;
    }

    /**
     * Convenience method to get the value of a specified form-value for the
     * selected index. The supplied paramName is expected to be available in
     * request object. And the form-value is expected to be in the format
     * [paramName]:[formValueName] in the request object.
     * @param request the HttpServletRequest containing the parameter.
     * @param paramName the selected index parameter name.
     * @param formValueName the name of the field whose field-value needs to be
     * fetched.
     */
    public static String getFromValueAtSelectedIndex(HttpServletRequest request, String paramName, String formValueName)
    {
        String selIndStr = getSelectedIndexStr(request, paramName);
        String formValueKey = null;
        if (selIndStr == null || selIndStr.trim().equals(""))
        {
            formValueKey = selIndStr;
        }
        else
        {
            // For example, "tbl", "name" and a selected index of "2" read the parameter
            // "tbl:name:2".
            formValueKey = paramName + ":" + formValueName + ":" + selIndStr;
        }
        String formValue = request.getParameter(formValueKey);

        return formValue;
    }// End getFromValueAtSelectedIndex

    /**
     * Wrapper around getSelectedIndexStr(). Call this method if you are
     * certain that the specified column will contain a single selected index.
     * @param request the HttpServletRequest.
     * @param parameterName the request-parameter from which it is to be
     * extracted.
     * @return the integer value of the selected index. -1, if no selected index
     * is available or if it does not exist in request object.
     */
    public static int getSelectedIndex(HttpServletRequest request, String parameterName)
    {
        String selIndex = CMUIUtils.getSelectedIndexStr(request, parameterName);
        int index = -1;
        // A missing, empty or non-numeric value gives -1. A parse failure is only logged at debug
        // level.
        if (selIndex != null && !selIndex.equals(""))
        {
            try
            {
                index = Integer.parseInt(selIndex);
            }
            catch (NumberFormatException e)
            {
                if (s_log.isDebugEnabled())
                {
                    s_log.debug("~~ NumberFormatException: " + e.getMessage());
                }
            }
        }

        return index;
    }

    /**
     * Utility function for getting the selected index from a particular
     * HttpServletRequest object. The call to this function is expected "only
     * when" there is a single index available in the current request for the
     * specified param-name.
     * @param request, the HttpServletRequest.
     * @param parameterName, the name of the parameter to check for.
     * @return the index of the selected row.
     */
    public static String getSelectedIndexStr(HttpServletRequest request, String parameterName)
    {
        if (request != null && parameterName != null)
        {
            // The selected row index is posted as "<parameterName>:selected".
            String paramName = parameterName + ":selected";
            return request.getParameter(paramName);
        }

        return null;
    }

    /**
     * Convenience method to get the value of a specified form-value for the
     * selected index. The supplied paramName is expected to be available in
     * request object. And the form-value is expected to be in the format
     * [paramName]:[formValueName] in the request object.
     * @param request the HttpServletRequest containing the parameter.
     * @param paramName the selected index parameter name.
     * @param formValueName the name of the field whose field-value needs to be
     * fetched.
     */
    public static String getFormValueAt(HttpServletRequest request, String paramName, String formValueName)
    {
        String selectedIndex = getSelectedIndexStr(request, paramName);
        String formValue = null;
        if (selectedIndex == null || selectedIndex.equals(""))
        {
            formValue = null;
        }
        else
        {
            // The key is paramName:formValueName:index, for example "tbl:name:2". With no
            // selection, no lookup is made and null is returned.
            String formValueKey = paramName + ":" + formValueName + ":" + selectedIndex;
            formValue = request.getParameter(formValueKey);
        }

        return formValue;
    }// End getFormValueAt()

    /**
     * Routine to return the target information being passed in the request. The
     * informarion is expected to be available in the form of two specific
     * request-parameters named "target" and "type". If any of the one (or both)
     * of the two are not available, then it returns a null.
     * @param request the request object supposed to contain the target
     * information.
     * @return the two-element String array, with the first element being the
     * target name and second being target type. Of course, this can return only
     * if both the target name and type are available in the request object.
     */
    public static String[] getTargetInfo(HttpServletRequest request)
    {
        String targetName = request.getParameter("target");
        String targetType = request.getParameter("type");

        // An empty or missing parameter falls back to the request attribute of the same name. Null
        // is returned only if a value is still missing. request must be non-null.
        if (targetName == null || targetName.length() == 0)
        {
            targetName = (String) request.getAttribute("target");
        }
        if (targetType == null || targetType.length() == 0)
        {
            targetType = (String) request.getAttribute("type");
        }

        if (targetName == null || targetType == null)
        {
            return null;
        }

        // This layout matches TARGET_NAME_POS and TARGET_TYPE_POS.
        return new String[]{targetName, targetType};
    }

    /**
     * Utility function to get the parameter value from the request object, as a
     * parameter or as an attribute.
     * @param request the request object.
     * @param parameterName the name of the parameter whose value is to be
     * returned.
     * @return the parameter-value from the request object.
     */
    public static String getParameterValue(HttpServletRequest request, String parameterName)
    {
        if (request == null || parameterName == null || parameterName.equals(""))
        {
            return null;
        }

        String value = request.getParameter(parameterName);
        // An empty parameter counts as absent, so a request attribute of the same name takes its
        // place.
        if (value == null || value.equals(""))
        {
            value = (String) request.getAttribute(parameterName);
        }

        return value;
    }

    /**
     * Wrapper around String.trim() to support null. Call only if the request
     * parametrs happen to be actual Strings
     * @param param
     * @return  the trimmed param
     */
    public static String trimParam(String param)
    {
        return param == null?null:param.trim();
    }

    /**
     * Routine to setup the error-messaging closure based on the supplied string
     * resource-ids. The actual strings associated with the IDs are fetched from
     * the applicable resource-bundle, translated and the resulting strings are
     * properly setup into the messaging object. This is to eliminate the
     * problem of JSPs having to hardcode big strings that are not obvious and
     * maintainable. The translated error message strings are placed within the
     * request as an attribute of the name "messageTable" (as a Hashtable) and
     * as attribute "messageType" (as a String).
     * @param request the HttpServletRequest where the messaging is supposed to
     * gutted in.
     * @param rb the ResourceBundle from which the string is supposed to be
     * obtained.
     * @param titleId the id of the string to be fetched for the title text.
     * @param mainId the id of the string to be fetched for the main text.
     * @param msgType the type of the message. It is one of the strings
     * INFORMATION, WARNING, ERROR or one of the custom app-specific messge
     * types.
     * @return the translated messaging object.
     */
    public static Hashtable setupMessaging(HttpServletRequest request, ResourceBundle rb, String msgType, String titleId, String mainId)
    {
        // Capacity 2 with load factor 1 holds the title and main entries without a rehash.
        Hashtable msgClosure = new Hashtable(2, 1);

        if (titleId != null)
        {
            msgClosure.put(TITLE_KEY, getDisplayString(rb, titleId));
        }

        if (mainId != null)
        {
            msgClosure.put(MAIN_KEY, getDisplayString(rb, mainId));
        }

        // The request is left untouched when neither id is given, so an earlier message stays in
        // place.
        if (!msgClosure.isEmpty())
        {
            request.setAttribute(MESSAGE_TYPE_ATTR, msgType);
            request.setAttribute(MESSAGE_TBL_KEY, msgClosure);
        }

        return msgClosure;
    }

    /**
     * same but accepts set of parameters for Main text.
     * @return the translated messaging object.
     */
    public static Hashtable setupMessaging(HttpServletRequest request, ResourceBundle rb, String msgType, String titleId, String mainId, String[] params)
    {
        Hashtable msgClosure = new Hashtable(2, 1);

        if (titleId != null)
        {
            msgClosure.put(TITLE_KEY, getDisplayString(rb, titleId));
        }

        if (mainId != null)
        {
        	String mainText = getDisplayString(rb, mainId);
        	// Formatting runs only when params are given. Otherwise the bundle text is used as is,
        	// with any placeholders left unexpanded.
        	if(params != null && params.length > 0)
        		mainText = MessageFormat.format(mainText, params);
            msgClosure.put(MAIN_KEY, mainText);
        }

        if (!msgClosure.isEmpty())
        {
            request.setAttribute(MESSAGE_TYPE_ATTR, msgType);
            request.setAttribute(MESSAGE_TBL_KEY, msgClosure);
        }

        return msgClosure;
    }

    /**
     * Routine to set the passed-in internationalized strings into the request
     * so that the error messaging gutted into the request object gets displayed
     * appropriately. The actual strings associated with the IDs are fetched
     * from the applicable resource-bundle, translated and the resulting strings
     * are properly setup into the messaging object. This is to eliminate the
     * problem of JSPs having to hardcode big strings that are not obvious and
     * maintainable. The translated error message strings are placed within the
     * request as an attribute of the name "messageTable" (as a Hashtable) and
     * as attribute "messageType" (as a String).
     * @param request the HttpServletRequest where the messaging is supposed to
     * gutted in.
     * @param rb the ResourceBundle from which the string is supposed to be
     * obtained.
     * @param msgClosure the messaging object to be used supposedly.
     * @param titleId the id of the string to be fetched for the title text.
     * @param mainId the id of the string to be fetched for the main text.
     * @param msgType the type of the message. It is one of the strings
     * INFORMATION, WARNING, ERROR or one of the custom app-specific messge
     * types.
     */
    public static void setupMessaging(HttpServletRequest request, ResourceBundle rb, Hashtable msgClosure, String msgType, String titleId, String mainId)
    {
        // Nothing is added to the request without a caller-supplied table.
        if (msgClosure == null)
        {
            return;
        }

        if (titleId != null)
        {
            msgClosure.put(TITLE_KEY, getDisplayString(rb, titleId));
        }

        if (mainId != null)
        {
            msgClosure.put(MAIN_KEY, getDisplayString(rb, mainId));
        }

        // The caller's table may already hold entries, so the attributes can be set even when both
        // ids are null.
        if (!msgClosure.isEmpty())
        {
            request.setAttribute(MESSAGE_TYPE_ATTR, msgType);
            request.setAttribute(MESSAGE_TBL_KEY, msgClosure);
        }
    }

    /**
     * Routine to return the Yes/No string based on the topic boolean
     * supplied.
     * @param locale The client locale
     * @param topic the value to decide about the returned string.
     * @return the translated string value representing the yes or no.
     */
    public static String getYesNoString(Locale locale, boolean topic)
    {
        // A null locale returns null before any bundle is loaded.
        if(locale == null) return null;

        // The bundle is looked up under the class name, which is resolved once and cached in
        // changeMgrCommonMsgClass.
        ResourceBundle rb = ResourceBundle.getBundle((changeMgrCommonMsgClass==null? (changeMgrCommonMsgClass=CMUIUtils.classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")):changeMgrCommonMsgClass).getName(),
                                             locale);

        return topic? CMUIUtils.getDisplayString(rb, "YES"): CMUIUtils.getDisplayString(rb, "NO");
    }// End getYesNoString

    /**
     * Utility function to populate list with contents from a string array.
     * The strings are fetched from common resource file by its keys. 
     * Values are taken from the supplied values array if it matches the keys
     * in length, otherwise the keys themselves are used.
     *  
     * @param locale The client locale
     * @param list The list which will store the displayable strings
     * @param keys The keys to fetch the strings from the resource bundle
     * @param values Supplied if keys are not values of static fields
     */    
    public static void populateGenList(Locale locale,
                            GenDataObjectList list,
                            String keys[],
                            String values[]
                           )
    {
        if(locale == null ||
           keys  == null  ||
           list   == null
           )
           return;

        ResourceBundle rb = ResourceBundle.getBundle((changeMgrCommonMsgClass==null? (changeMgrCommonMsgClass=CMUIUtils.classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")):changeMgrCommonMsgClass).getName(),
                                             locale);
        DictionaryData dt = null;
        // Values are paired with keys only when the two arrays have the same length. Otherwise
        // each key is also its own value.
        boolean   usevalue = (values != null &&
                              values.length == keys.length
                             );
        int        count = keys.length;

        for (int i = 0; i < count; i++)
        {
            dt = new DictionaryData();
            // Each entry is a DictionaryData with "text" holding the translated key and "value"
            // holding the submitted value.
            dt.put("text", CMUIUtils.getDisplayString(rb, keys[i]));
            dt.put("value", usevalue? values[i]:keys[i]);
            list.addItem(dt);
        }// End for

    }// End populateGenList

    /**
    * Utility method to return the statedisplay id with respect to the supplied static field
    * @param topic the value to decide about the returned string.
    * @return In case of Invalid input null is returned
    */
    public static String getStateDisplayId(int topic)
    {
        // S_COMP_ALL has no display id and returns null, like any other value outside these four.
        if(topic == S_COMP_DIFF)
            return "DIFFERENT";
        else if(topic == S_COMP_SAME)
            return "SAME";
        else if(topic == S_COMP_LHS)
            return "LEFT_ONLY";
        else if(topic == S_COMP_RHS)
            return "RIGHT_ONLY";    
        else
            return null;        
    }// End getStateDisplayId

    /**
    * Utility function to decide whether its a SpecType = baseline set
    */  
    public static boolean isBaselineType(HttpServletRequest request)
    {
    	// A null request is never a baseline. specType is read as a parameter, or as an attribute
    	// when the parameter is empty, and must match exactly, case included.
    	return request != null && isBaselineType(getParameterValue(request, "specType"));
    }
    
    /**
    * Utility function to decide whether its a SpecType = baseline set
    */  
    public static boolean isBaselineType(String specType)
    {
    	return "BASELINES".equals(specType);
    }

    /**
    * Utility function to decide whether its a SpecType = comparison set
    */  
    public static boolean isComparisonType(HttpServletRequest request)
    {
    	// Same lookup as isBaselineType, matched exactly against "COMPARISONS".
    	return request != null && isComparisonType(getParameterValue(request, "specType"));
    }
    
    /**
    * Utility function to decide whether its a SpecType = comparison set
    */  
    public static boolean isComparisonType(String specType)
    {
    	return "COMPARISONS".equals(specType);
    }
    
    /**
    * Utility function to check whether its a parameter set based on specified baseline
    */ 
    public static boolean isSourceTypeBaseline(String srcType)
    {
        // Null or any value other than "B" returns false.
        return S_COMP_BASELINE_T.equals(srcType);
    }

    /**
    * Utility function to check whether its a parameter set based on specified database
    */ 
    public static boolean isSourceTypeDatabase(String srcType)
    {
        return S_COMP_DATABASE_T.equals(srcType);
    }

    /**
     * Sorts supplied GenDataObjectList on the column sent it thru request. It 
     * is expeted that 'value' will contain column-id and 'state' the prior
     * sort state of the column. The list is sorted descending if the prior
     * state was "ascending", ascending otherwise. The header columns are
     * also updated of the column orientation so that arrows are 
     * displayed accordingly
     * @param data The GenDataObjectList to be sorted
     * @param headerCols The generic header column info for data list
     * @param request The HttpServletRequest containing column-id info
     */
    public static void sort(GenDataObjectList data, GenDataObjectList headerCols, HttpServletRequest request)
    {
        if(data == null || request == null)
            return;

        String colId     = CMUIUtils.getParameterValue(request, "value");
        String oldstate  = CMUIUtils.getParameterValue(request, "state");
        // The sort order toggles. A prior state of "ascending" sorts descending, and any other or
        // missing state sorts ascending.
        boolean ascending = (oldstate == null ||
                             !oldstate.equals("ascending")
                            );

        // A missing or non-numeric column id fails in parseInt before the sort, so the data and
        // headers stay as they were. Every Throwable from the sort is caught here and printed.
        try
        {
            data.sort(Integer.parseInt(colId), ascending);
            // Sorting jumps back to the first page, and the header arrows are updated only after
            // the new order is known.
            data.setStart(0);     
            updateHeaderSortable(data, headerCols);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }                 
    }// End sort

    /**
     * Navigates thru the supplied list to the page given in the 'value'
     * parameter present in the HttpServletRequest, and returns the page
     * number. Navigation only happens if the list holds more elements than
     * its block size.
     *
     * It is expeted that the page no (begining with 1) thru which navigation needs to be
     * done sent as part of 'value'
     * @param data The GenDataObjectList to be navigated
     * @param request The HttpServletRequest containing page to navigate to
     * @return -1 if no navigation was done else the final page corresponding to index 
     */
    public static int navigate(GenDataObjectList data, HttpServletRequest request)
    {
        if(data == null || request == null)
            return -1;

        String pgno  = request.getParameter("value");

        int    blocksize = data.getBlockSize();
        int    noOfElems = data.getMax();
        // A list that fits in one block has a single page, so nothing moves and -1 is returned.
        if( noOfElems > blocksize)
        {
            int   curPage = 1;
            if(pgno != null)
            try
            {
                curPage = Integer.parseInt(pgno);
            }
            catch(NumberFormatException nfe)
            {}// ignore to continue with page 1
            // Pages in the request start at 1. A value of "3" calls setStart(2) and returns 3. A
            // missing or non-numeric value goes to page 1.
            data.setStart(curPage-1);
            return curPage;                 
        }// End if

        return -1;
    }// End navigate()   

    /**
     * Utility function to Indicate in supplied header colums sortable or not   
     * Orientation of the column is also modified based on the both 
     * current and earlier values 
     * 
     * @param data The GenDataObjectList which is sorted
     * @param headerCols The generic header column info for data list
     */    
    public static void updateHeaderSortable(GenDataObjectList data,
                                             GenDataObjectList headerCols
                                            )
    {
         if(headerCols      == null ||
            data   == null    ||
            !data.isSorted() 
           )
           return;

        int colToSort = data.getSortedColumnIndex();
        boolean order = data.isSortedColumnAscending();
        DictionaryData col = null;
        int headerCount = headerCols.getLength();

        // A header's position must match the data column index, because i is compared with the
        // sorted column index.
        for(int i = 0; i < headerCount; i++)
        {
            col = (DictionaryData)headerCols.getItem(i);
            // Columns marked "no" stay unsortable. Only the sorted column gets a direction, and
            // every other sortable column is reset to "yes", so a single arrow shows.
            if(col != null &&
               !"no".equals((String)col.selectValue(null, "sort"))
               )
            {
                if(i == colToSort)
                    col.put("sort", order?"ascending":"descending");
                else
                  col.put("sort", "yes"); 
            }
        }// End for
    }// End updateHeaderSortable

    /**
     * Returns the C-S-V representation of the column elements even if the number of 
     * elements is 1
     * @param data The list containing the comparison details set. Only the 
     *        ACTUAL values are considered
     * @param colId The name of the column whose details are to be returned
     * @return CSV repn of the details or null in case of problems
     */
    public static String getCSVString(GenDataObjectList data, String colId)
    {
        int   total = 0;

        if(data == null                 ||
           (total = data.getMax())  == 0  || 
           (colId == null               || 
           (colId = colId.trim())
           .equals("")
           )
          )
          return null;

        StringBuffer strbuf = null;
        DictionaryData    item   = null;
        for(int i = 0; i < total; i++)
        {
            // Null items are skipped without adding a separator. A row lacking the column is
            // appended as "null". If every item is null, the result is null.
            item = (DictionaryData)data.getActualItem(i);
       
            if(item != null)
            {
                if(strbuf == null)  
                   strbuf = new StringBuffer();
                else strbuf.append(", ");
            
                // Values are joined with ", ", so three rows give "a, b, c".
                strbuf.append((String)item.selectValue(null, colId));
            }// End if 
        }//End for

        return strbuf == null? null:strbuf.toString();

    }// getCSVString

    /**
     * Returns the C-S-V representation of the elements even if the number of 
     * elements is 1
     * @param values The values to be listed.
     * @param translate whether the values are ids to be looked up in rb
     * @param rb the ResourceBundle used for translation
     * @return CSV repn of the elements or null in case of problems
     */
    public static String getCSVString(String[] values,
                                       boolean  translate,
                                       ResourceBundle rb
                                      )
    {
        int   total = 0;

        if(values == null                 ||
           (total = values.length) == 0  
          )
          return null;

        StringBuffer strbuf = null;
        for(int i = 0; i < total; i++)
        {
            if(strbuf == null)
               strbuf = new StringBuffer();
            else strbuf.append(", ");
            
            if(translate)
               strbuf.append(CMUIUtils.getDisplayString(rb, values[i]));
            else
               strbuf.append(values[i]);
        
        }//End for

        return strbuf == null? null:strbuf.toString();

    }// getCSVString

    /**
    * Routine for parsing mdapi dates
    */
    public static GregorianCalendar getCalendarFromMDAPIDateString(String ds)
    {
        if(ds == null      ||
           (ds = ds.trim())
             .length() == 0
          )
          return null;

        Date aDate = null;       
        // The short pattern is 9 characters long. Any trimmed input longer than that is parsed
        // with the 19-character full pattern, and anything not longer is parsed with the short
        // one.
        String format = ds.length() > MDAPI_SHORT_DATE_FORMAT.length()? MDAPI_FULL_DATE_FORMAT:MDAPI_SHORT_DATE_FORMAT;
        try
        {
            // Locale.US keeps the month abbreviations in the short pattern parsing the same on any
            // server locale. A new formatter is built on each call and never shared between
            // threads. Any parse failure leaves aDate null, so the method returns null.
            aDate = (new SimpleDateFormat(format, Locale.US)).parse(ds);
        }
        catch(Throwable t)
        {}//no adate

        GregorianCalendar cal = null;
        if(aDate != null)
        {
            cal = new GregorianCalendar();
            cal.setTime(aDate);
        }// End if

        return cal;

    }// getCalendarFromMDAPIDateString

    /**
    * Routine for parsing mdapi TO_DATE
    */
    public static GregorianCalendar getCalendarFromMDAPITO_DATEString(String ds)
    {
        if(ds == null    ||
           (ds= ds.trim())
            .length() == 0
          )
          return null;

        Date aDate = null;       
        try
        {
            int start = -1,end = -1;
            // Only the text between the first pair of single quotes is parsed, so TO_DATE('v',
            // 'fmt') yields v. With one quote, the rest of the string after it is used. With no
            // quote, the whole string is used. The result must match the full pattern, or null is
            // returned.
            if((start = ds.indexOf("'")) >= 0)
            {
                ds = ds.substring(start + 1);
                if((end = ds.indexOf("'")) >= 0)
                { 
                    ds = ds.substring(0, end);        
                }
            }
            aDate = (new SimpleDateFormat(MDAPI_FULL_DATE_FORMAT, Locale.US)).parse(ds);
        }
        catch(Throwable t)
        {}//no adate

        GregorianCalendar cal = null;
        if(aDate != null)
        {
            cal = new GregorianCalendar();
            cal.setTime(aDate);
        }// End if

        return cal;   
    }// getCalendarFromMDAPITO_DATEString

    /**
    * Routine for nameVersion combos
    */
    public static String getNameWithVersion(String name, int version)
    {
        return getNameWithVersion(name, String.valueOf(version));
    }

    /**
    * Routine for nameVersion combos
    */    
    public static String getNameWithVersion(String name, String version)
    {
        if(name != null)
           name = name.trim();

        if(version != null)
           version = version.trim();
        
        // "emp" with version 3 gives "emp[3]". A null name or version is appended as the text
        // "null".
        return new StringBuffer().append(name).append(S_CM_VERSION_LBKT).append(version).append(S_CM_VERSION_RBKT).toString();
    }// getNameWithVersion

    /**
    * Routine for version from nameVersion combos
    */    
    public static int getVersionFromFullName(String fullName)
    {
        if(fullName == null)
           return -1;

        fullName = fullName.trim();
        // The version is read from the first "[" to the last "]". "emp[3]" gives 3. A missing
        // bracket, a non-numeric version, or "]" before "[" all give -1.
        int startV = fullName.indexOf(S_CM_VERSION_LBKT);
        int endV   = fullName.lastIndexOf(S_CM_VERSION_RBKT);
        if(startV   < 0 ||
           endV     < 0)
           return -1;

        try
        {
            return Integer.parseInt(fullName.substring(startV + 1, endV));
        }
        catch(Throwable t)
        {
            return -1;
        }

    }// getVersionFromFullName

    /**
    * Utility method for building an intermediate date just for the purpose of getting the correct formatting
    */
    public static Date getIntermediateDate(Date oactualDate, String srcTZ)
    {
        if(oactualDate == null || srcTZ == null)
           return null;

        Calendar c = Calendar.getInstance();
        c.setTime(oactualDate);

        // The wall-clock fields read in the JVM default zone are copied into a calendar of srcTZ,
        // so the same clock reading is taken as a srcTZ time. For example, 10:00:00 in a UTC+2
        // default zone becomes the instant 10:00:00 GMT when srcTZ is "GMT". MILLISECOND is not
        // set, so the result keeps the milliseconds of the moment of the call. An unknown zone ID
        // falls back to GMT in TimeZone.getTimeZone.
        Calendar fakeDate = Calendar.getInstance(TimeZone.getTimeZone(srcTZ));
        fakeDate.set(Calendar.YEAR, c.get(Calendar.YEAR));
        fakeDate.set(Calendar.MONTH, c.get(Calendar.MONTH));
        fakeDate.set    (Calendar.DATE, c.get(Calendar.DATE));
        fakeDate.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        fakeDate.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
        fakeDate.set(Calendar.SECOND, c.get(Calendar.SECOND));
        return fakeDate.getTime();
    }// getIntermediateDate

    /**
    * Utility method for getting the correct string
    * Repos values are always in UTC so the logic
    * varies if used for CM produced dates
    * @return formatted date
    */
    public static String getFormattedReposUTCWithTZ(Date ts, String reposTZ, Locale locale)
    {
        if(ts == null || reposTZ == null || locale == null)
           return  null;

        // The stored value is read as a GMT wall-clock time before it is formatted in the
        // repository zone. Passing ts straight through would shift it by the JVM default zone
        // offset.
        Date interDate = getIntermediateDate(ts, "GMT");
        reposTZ = JobUtil.fixReposRegionValue(reposTZ);
        return NLSUtil.getFormattedDateWithTZ(locale, interDate, reposTZ);
    }// getFormattedReposUTCWithTZ

    /**
    * Routine for name from nameVersion combos
    */    
    public static String getNameFromFullName(String fullName)
    {
        if(fullName == null)
           return null;

        fullName = fullName.trim();
        int startV = fullName.indexOf(S_CM_VERSION_LBKT);
        if(startV   < 0)
           return fullName;
           
        // This is the text before the first "[", not trimmed again, so "emp [3]" gives "emp ".
        // Without any "[", the whole trimmed name is returned.
        return fullName.substring(0, startV);
    }// getNameFromFullName

    /**
     * An utility function for debug purposes. At sometime during the lifetime
     * of the application it will likely be necessary to debug some issue
     * pertaining to a request-parameter. At that time, this function becomes
     * very useful.
     */
    public static void peekReqParams(HttpServletRequest request)
    {
        if (request == null)
        {
            return;
        }

        Enumeration enumeration = request.getParameterNames();
        if (enumeration != null)
        {
            while (enumeration.hasMoreElements())
            {
                String paramName = (String) enumeration.nextElement();
                // Only the first value of a multi-valued parameter is printed, and the output goes
                // to standard output, not the logger.
                System.out.println(" Request param=" + paramName + ", value=" + request.getParameter(paramName));
            }
        }
    }// End peekReqParams

    // Member variables
	static Class changeMgrCommonMsgClass;
	static Class cmUIUtilsClass;

    /**
     * ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError. That lets
     * static field initializers and expressions call this without a try block.
     */
    static Class classForName(String className) {
        try { return Class.forName(className); }
        catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }
}

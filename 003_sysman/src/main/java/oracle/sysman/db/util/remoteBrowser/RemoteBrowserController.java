package oracle.sysman.db.util.remoteBrowser;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.creds.CredsBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.remoteBrowser.RemoteBrowser;
import oracle.sysman.emo.util.remoteBrowser.RemoteBrowserConst;

/**
 * This class is the controller for the Remote Browser.  The Remote Browser allows the user to
 *  browse through the directories/files for a host and to choose one of those as the value of
 *  some UIX element.
 * <p>
 * This class extends DBController so we can pick up handleEvent() and the flow cache.
 */
public class RemoteBrowserController extends DBController implements RemoteBrowserConst
{
    //
    // Constants
    //

    /**
     * Key to use when storing the RemoteBrowser bean in the flow bean cache.
     */
    private static final String RB_BEAN = "remoteBrowserBean";

    //
    // Methods
    //


    /**
     * Overrides method in DBController.  Puts the RemoteBrowser bean, its credentials bean and
     *  the cached messages into request scope.
     *
     * @param pageInfo  The cookies and such for this page display.
     */
    protected void setRequestAttributes( PageInfo pageInfo )
    {
        // Of course, do super-class things.
        super.setRequestAttributes( pageInfo );

        // Set the attr into request scope.
        HttpServletRequest request = pageInfo.getServletRequest();

        // Get the Bean for this particular RemoteBrowser flow.
        RemoteBrowser rbBean = (RemoteBrowser)getBean( pageInfo );

        // We need the RB bean
        request.setAttribute( "remoteBrowserBean", rbBean );

        // We need the Creds bean too.
        request.setAttribute( "credsBean", rbBean.getHostBean() );

        // Put into request scope stuff needed for messaging.
        request.setAttribute( "rbMessageType", getCachedObject( pageInfo, "rbMessageType" ) );
        // Any of these three may be null when nothing is cached, for example right after
        // removeAnyMsgsInCache.
        request.setAttribute( "rbErrors", getCachedObject( pageInfo, "rbErrors" ) );
        request.setAttribute( "rbMessageTypes", getCachedObject( pageInfo, "rbMessageTypes" ) );

    } // setRequestAttributes()



    /**
     * Overrides method in parent.
     *
     * We need to get a RemoteBrowser from the cache.  If its not there (likely on the first
     *  Remote Browser usage), we have to make one from the request with the client Locale.
     *
     * @param pageInfo  The usual.
     *
     * @return  Bean kept in the cache.
     */
    protected Object getBean( PageInfo pageInfo )
    {
        // Get the request object, as always.
        HttpServletRequest request = pageInfo.getServletRequest();

        // Pull the bean from cache, if it exists.
        RemoteBrowser bean = (RemoteBrowser)getCachedObject( pageInfo, RB_BEAN );

        // A missing bean marks the first request of a flow. Messages left in the cache by an
        // earlier flow are cleared first so that they are not shown in the new browser.
        if ( bean == null )
        {
            // This means we got here for the first time.  Remove anything old in the cache
            //  that we do care about.
            removeAnyMsgsInCache( pageInfo );

            // Create one, since we cannot find one.
            bean = new RemoteBrowser( request, NLSUtil.getClientLocale( request ), request.getContextPath() );

            // Put the newly created RemoteBrowser into the cache.
            setCachedObject( pageInfo, RemoteBrowserController.RB_BEAN, bean );

        } // end ( bean == null )

        // We are set
        return( bean );

    } // getBean()



    /**
     * Overrides method in parent to re-sort the Remote Browser Table according to the users' most
     *  recent sorting request on the table.
     *
     * Here we send to the bean the column number and the way to sort.
     *
     * @param  pageInfo  The usual.
     *
     * @return The Remote Browser page URL.
     *
     * @throws ServletException/IOException
     */
    protected String handleSort( PageInfo pageInfo )
        throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        // "source" names the table that raised the sort and "value" holds the column number. Only
        // the rbTbl table is handled; any other source just returns the same page.
        String sortMessage = request.getParameter( "source" );
        String columnNumber = request.getParameter( "value" );
        if ( "rbTbl".equals( sortMessage ) )
        {
            // This is for the Remote Browser table.
            RemoteBrowser bean = (RemoteBrowser)getBean( pageInfo );

            // With no column number, nothing is re-sorted, but the bean is still put into request
            // scope below.
            if ( columnNumber != null )
            {
                // Pull the right column number.
                int colNum = Integer.parseInt( columnNumber );

                // Sort the other way round from the current state of the column; ascending
                //  if it is not sorted ascending yet.
                String asOrDsc = bean.getColumnSortingStatusString( colNum );
                // Toggles the sort order: only a column currently "ascending" flips to descending,
                // while unsorted, null or descending columns sort ascending. For example, if
                // column 2 reads "ascending", this calls sort(2, false).
                boolean isAscending = true;
                if ( (asOrDsc != null) && asOrDsc.equals( "ascending" ) )
                {
                    isAscending = false;
                } // end ( (asOrDsc != null) && asOrDsc.equals( "ascending" ) )

                // Now, sort.
                bean.sort( colNum, isAscending );

                // Hang onto what we are browsing.
                bean.setValidSelection( bean.getTypeOfBrowser() );

            } // end ( columnNumber != null )

            // In case the bean is from the cache
            request.setAttribute( "remoteBrowserBean", bean );

        } // end ( "rbTbl".equals( sortMessage ) )

        // We just get the same URL back.
        String pageUrl = "/database/remoteBrowser/remoteBrowser";
        return( pageUrl );

    } // handleSort()



    /**
     * Overrides method in parent to move the Remote Browser Table to the rows the user asked
     *  for, or to show all rows.
     *
     * @param  pageInfo  The usual.
     *
     * @return The Remote Browser page URL.
     *
     * @throws ServletException/IOException
     */
    protected String handleGoto( PageInfo pageInfo )
        throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        String selectionMessage = request.getParameter( "source" );
        String rowNumber = request.getParameter( "value" );
        // "value" is either "all", null, or a decimal row number that becomes the start index,
        // with 1 as the first row. A non-numeric value other than "all" makes parseInt throw
        // NumberFormatException.
        if ( "rbTbl".equals( selectionMessage ) )
        {
            // This is for the Remote Browser table.
            super.handleGoto( pageInfo );

            // The URL returned by the parent is not used; this method always returns the browser
            // page.
            RemoteBrowser bean = (RemoteBrowser)getBean( pageInfo );
            boolean showAllRows = "all".equals( rowNumber );
            bean.setShowAll( showAllRows );

            int startRow = 1;
            // A null value starts at row 1 like "all" does, but leaves showAll false. For example,
            // value "26" gives showAll false and start index 26.
            if ( (showAllRows) || (rowNumber == null) )
            {
                // Showing all rows always starts at the beginning of the list.
                startRow = 1;
            } // end (showAllRows)
            else
            {
                // Set start of displayed rows to the Integer passed in.
                startRow = Integer.parseInt( rowNumber );
            } // end else

            // In any case, should be in the right place.
            bean.setStartIndex( startRow );

            // Again, in case the bean is from the cache
            request.setAttribute( "remoteBrowserBean", bean );

        } // end ( "rbTbl".equals( selectionMessage ) )

        // We just get the same URL back.
        String pageUrl = "/database/remoteBrowser/remoteBrowser";
        return( pageUrl );

    } // handleGoto()



    /**
     * Event handling method.  We capture what the UIX sync form tells us to do then process
     *  that, going to the next URL in our response.
     *
     * @param  eventAct  The action that the user took.
     * @param  pageInfo  Contains request and response objects.
     *
     * @return One of our JSP URLs.
     *
     * @throws ServletException
     * @throws IOException
     */
    protected String onEvent( String eventAct, PageInfo pageInfo )
        throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        // Bean doing work for us, the same Bean kept in the cache.
        RemoteBrowser bean = (RemoteBrowser)getBean( pageInfo );

        // Good, no errors just yet.  Please, don't use null.
        Hashtable errorsHash = new Hashtable();
        // Both maps are filled by the bean calls below. Only the emptiness of errorsHash decides
        // whether the outcome is treated as an error.
        Hashtable typesHash = new Hashtable();

        // Assume things will be good!
        String nextPage = "/database/remoteBrowser/remoteBrowser";
        // Default message for any branch that reports errors without choosing its own text.
        String msgText = bean.getRbMsg( "ERR_DIRECTORY" );

        // Every recognised event clears cached messages before it acts, so messages from the
        // previous event do not survive it. The final else branch does not clear them.
        if ( "rbLaunchWindow".equals( eventAct ) )
        {
            // We can go into the Remote Browser.

            // Remove messages (errors and warnings, etc.) from the cache
            removeAnyMsgsInCache( pageInfo );

            // Init the Bean instance.
            bean.init( pageInfo, errorsHash, typesHash );

            // Valid credentials go to the browser, otherwise to the credentials page.
            if ( bean.isCredentialsValid() )
            {
                nextPage = "/database/remoteBrowser/remoteBrowser";

            } // end ( bean.isCredentialsValid() )
            else
            {
                // Remote conn troubles, possible cred troubles
                nextPage = "/database/remoteBrowser/remoteBrowserCred";

            } // end ( ! ... isCredentialsValid() )

        } // end ( "rbLaunchWindow".equals( eventAct ) )
        else if ( "rbTestConnection".equals( eventAct ) )
        {
            // Remove messages (errors and warnings, etc.) from the cache
            removeAnyMsgsInCache( pageInfo );

            // Is this connectable?
            boolean isGoodCreds = bean.testHostCredentials( request, errorsHash, typesHash );

            // Based on connectability, go elsewhere.
            if ( ! isGoodCreds )
            {
                // Stay on the credentials page.
                nextPage = "/database/remoteBrowser/remoteBrowserCred";
                // Replaces the default directory error so that the credentials page shows the
                // credentials failure.
                msgText = bean.getRbMsg( "ERR_BAD_CREDS" );

            } // end ( ! isGoodCreds )
            else
            {
                // Let's save these good creds for later!
                bean.getHostBean().saveCreds( pageInfo );

                // Some good creds resulted in some access to some host; browse there.
                bean.gotoDirectory( true, request, errorsHash, typesHash );
                // Credentials are saved only after testHostCredentials has succeeded.
                nextPage = "/database/remoteBrowser/remoteBrowser";

            } // end ( isGoodCreds )

        } // end ( "rbTestConnection".equals( eventAct ) )
        else if ( "rbChangeConnection".equals( eventAct ) )
        {
            // Remove messages (errors and warnings, etc.) from the cache
            removeAnyMsgsInCache( pageInfo );

            // Let the user change the host credentials
            bean.changeHostCreds( request, errorsHash, typesHash );

            // This is still where we are.
            nextPage = "/database/remoteBrowser/remoteBrowserCred";

        } // end ( chg conn request )
        else if ( "rbCancelChangeConnection".equals( eventAct ) )
        {
            // Remove messages (errors and warnings, etc.) from the cache
            removeAnyMsgsInCache( pageInfo );

            // Drop the credential change and go back to browsing
            bean.cancelChangeHostCreds( request );
            nextPage = "/database/remoteBrowser/remoteBrowser";

        } // end ( cancel chg conn request )
        else if ( "rbGotoDirectory".equals( eventAct ) )
        {
            // Remove messages (errors and warnings, etc.) from the cache
            removeAnyMsgsInCache( pageInfo );

            // Goto directory based on user's view menu selection
            bean.gotoDirectory( false, request, errorsHash, typesHash );
            nextPage = "/database/remoteBrowser/remoteBrowser";

        } // end ( rb_goto_directory request )
        else if ( "rbGotoSubDirectory".equals( eventAct ) )
        {
            // Remove messages (errors and warnings, etc.) from the cache
            removeAnyMsgsInCache( pageInfo );

            // Goto subdirectory or parent if user selected a link in the table
            bean.gotoSubDirectory( request, errorsHash, typesHash );
            nextPage = "/database/remoteBrowser/remoteBrowser";

        } // end ( rb_goto_sub_directory request )
        else if ( "rbGotoBreadcrumbDirectory".equals( eventAct ) )
        {
            // Remove messages (errors and warnings, etc.) from the cache
            removeAnyMsgsInCache( pageInfo );

            // Goto the user-selected breadcrumb directory
            bean.gotoDirectory( true, request, errorsHash, typesHash );
            nextPage = "/database/remoteBrowser/remoteBrowser";

        } // end ( "rbGotoBreadcrumbDirectory".equals( eventAct ) )
        else // any other event
        {
            // Save all the relevant stuff in the browser
            bean.saveAllData( request, errorsHash, typesHash );

        } // end ( any other event )

        // Now to handle the errors, if any.
        boolean isError = false;

        // Put the messages, errors and types into the cache.
        if ( errorsHash.isEmpty() )
        {
            // No errors
            if ( bean.noItemsFound( errorsHash, typesHash ) )
            {
                // Make the message be the users' search criteria.
                Object[] rbObjs = new Object[1];
                // The search criteria become argument 0 of the no-items message.
                rbObjs[0] = bean.getSearchCriteria();

                // Display an empty table's message.
                msgText = bean.getRbMsg( "INFO_NO_ITEMS_MATCHING_SEARCH", rbObjs );

            } // end ( noItemsFound( errorsHash, typesHash ) )
            else if ( bean.foundMaxItems( errorsHash, typesHash ) )
            {
                // Display a contains-many-files message.
                msgText = bean.getRbMsg( "INFO_MORE_THAN_2000_ITEMS" );

            } // end ( foundMaxItems( errorsHash, typesHash ) )

            // Set okay settings up
            putAnyMsgsInCache( pageInfo, msgText, errorsHash, typesHash, isError );

        } // end ( errorsHash.isEmpty() )
        else
        {
            // Problems.
            isError = true;

            // Set error settings up
            putAnyMsgsInCache( pageInfo, msgText, errorsHash, typesHash, isError );

        } // end ( ! errorsHash.isEmpty() )


        // Messages go to both the cache and request scope, so they show now and also on later
        // requests through setRequestAttributes.
        return( nextPage );

    } // onEvent()



    /**
     * Sets the preferences of the host into the RB bean as the initial information displayed
     *  in the Remote Browser, creating the bean if it is not yet in the cache.
     *
     * @param pageInfo  The usual.
     *
     * @param preferredHostPrefs  Creds bean containing prefs info.
     */
    public final static void setInitialHostPrefs( PageInfo pageInfo, CredsBean preferredHostPrefs )
    {
        // This method is static, so it names the controller class explicitly when it reaches the
        // cache.
        HttpServletRequest request = pageInfo.getServletRequest();

        // Get the Bean
        RemoteBrowser bean = (RemoteBrowser)getCachedObject( pageInfo, RemoteBrowserController.class.getName(), RB_BEAN );
        // Creates the bean if needed, so host preferences can be set before the browser's first
        // launch. Unlike getBean, it leaves any cached messages in place.
        if ( bean == null )
        {
            // Create one, since we cannot find one
            bean = new RemoteBrowser( request, NLSUtil.getClientLocale( request ), request.getContextPath() );

            // Put the newly created RemoteBrowser into the cache.
            setCachedObject( pageInfo, RemoteBrowserController.class.getName(), RB_BEAN, bean );

        } // end ( bean == null )

        // This setter pulls in the preferences information as the initial information
        //  displayed in the RB.
        bean.setInitialHostPrefs( preferredHostPrefs );

        // We are set.
        return;

    } // setInitialHostPrefs()


    /**
     * Overridden so that the key used in the cache is the key passed in, unchanged.
     */
    public String getCachedKey( PageInfo pageInfo, String cachedKey )
    {
        // Cache keys such as "remoteBrowserBean" and "rbErrors" are used exactly as written.
        return( cachedKey );

    } // getCachedKey()


    //
    // Private methods
    //

    /**
     * Put messages and accompanying stuff in cache for display after handling event by controller.
     *
     * @param pageInfo
     * @param errorMessage The main message text.
     * @param errorsHashIn errorsHash is a map where the key is a string denoting a
     *  section of the page and the value is a string containing the message.
     * @param typesHashIn typesHash is a map of message types where the key is a string
     *  uniquely identifying the section and the value is a string representing the type
     *  eg. error, warning, info
     * @param isError If true, put error settings into cache
     */
    private final void putAnyMsgsInCache( PageInfo pageInfo, String errorMessage, Hashtable errorsHashIn, 
        Hashtable typesHashIn, boolean isError )
    {
        // Quick check, if the one's needed are empty, then we are done
        if ( (errorsHashIn == null) || (errorsHashIn.isEmpty()) )
        {
            // Nothing is cached or put in request scope when the errors map is null or empty.
            return;

        } // end ( errorsHashIn.isEmpty() )

        HttpServletRequest request = pageInfo.getServletRequest();

        // Get the Bean
        RemoteBrowser bean = (RemoteBrowser)getBean( pageInfo );

        // Pick the message type and title.
        String errorType = null;
        String errorTitle = bean.getRbMsg( "ERROR" );
        if ( isError )
        {
            errorType = "error";

            // Here's the RB error title.
            errorTitle = bean.getRbMsg( "ERROR" );

        } // end (isError)
        else
        {
            // This must be an informational message.
            errorType = "info";

            // Put the info title in here.
            errorTitle = bean.getRbMsg( "INFO" );

        } // end ( ! isError )

        // Now, set em.
        errorsHashIn.put( "rbTitleText", errorTitle );

        // The title and main text are stored in the caller's map under the reserved keys
        // rbTitleText and rbMainText. A section that uses either key would be overwritten.
        errorsHashIn.put( "rbMainText", errorMessage );

        // Tuck the message type into the cache
        setCachedObject( pageInfo, "rbMessageType", errorType );

        // And reset in request scope Attrs
        request.setAttribute( "rbMessageType", errorType );

        // Tuck the errors into the cache
        setCachedObject( pageInfo, "rbErrors", errorsHashIn );

        // And reset in request scope Attrs
        request.setAttribute( "rbErrors", errorsHashIn );

        // Tuck the types into the cache
        setCachedObject( pageInfo, "rbMessageTypes", typesHashIn );

        // and reset in request Attrs
        request.setAttribute( "rbMessageTypes", typesHashIn );

    } // putAnyMsgsInCache()



    /**
     * Remove the message type, errors and types from the cache.
     *
     * <p>@param pageInfo
     */
    private final void removeAnyMsgsInCache( PageInfo pageInfo )
    {
        // These are the same three keys written by putAnyMsgsInCache and read by
        // setRequestAttributes, and they are cleared together.
        removeCachedObject( pageInfo, "rbMessageType" );
        removeCachedObject( pageInfo, "rbErrors" );
        removeCachedObject( pageInfo, "rbMessageTypes" );

    } // removeAnyMsgsInCache()

} // RemoteBrowserController

package oracle.sysman.db.rprt.search;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.ui.BajaRenderingContext;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.util.cabo.BajaUtil;

/**
 * SearchConfigData class - 
 *  A data class providing the search links for the dynamic page.
 *
 */
public class SearchConfigData implements SearchConfigConstants
{
    
  /**************************************************************************
   * getSearchConfigLink()  
   * 
   * Method used to set the search link that will be shown for each type of 
   * configuration.
   **************************************************************************/
  public static DataObject getSearchConfigLink(RenderingContext rc, String namespaceURI, String name) 
  {
    BajaContext bajaContext  = BajaRenderingContext.getBajaContext(rc);
    
    // Each link carries a searchType value that SearchConfigController switches on. The values
    // must stay in step with it.
    DictionaryData data = new DictionaryData();
    data.put("usageSearchLink", BajaUtil.getContextPath(bajaContext, "console/database/usage/search/usageSearch?searchType=featureUsage"));
    data.put("searchInitParamsLink", BajaUtil.getContextPath(bajaContext, "console/database/reports/search/search?searchType=initParams"));
    data.put("searchTbspLink", BajaUtil.getContextPath(bajaContext, "console/database/reports/search/search?searchType=tbsp"));
    data.put("searchDatafileLink", BajaUtil.getContextPath(bajaContext, "console/database/reports/search/search?searchType=datafile"));
    data.put("searchInitParamsDeltaLink", BajaUtil.getContextPath(bajaContext, "console/database/reports/search/search?searchType=initParamsDelta"));
    data.put("searchRulesLink", BajaUtil.getContextPath(bajaContext, "console/database/reports/search/search?searchType=rules"));

    // Clean up cache when we go back to search config portlet page (normal config)
    SearchConfigObject.clearCacheAll(bajaContext);
    
    return data;
  }
}

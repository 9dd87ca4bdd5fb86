/*
 * Builds session-cache keys for chain topology data from the target, type and optional sname and
 * oname request values. It stores, reads and removes cached objects in the HTTP session through
 * the CacheManager service. getKeyParams collects the same values into a map that the Map overload
 * of getChainTopoKey turns back into the same key. A reflection check reports whether
 * ChainTopoManager can be loaded and instantiated.
 */
package oracle.sysman.emo.adm.instance.scheduler.chain;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageInfo;

import org.apache.log4j.Category;

public class ChainTopoUtil {

    private static final Category log = Category.getInstance(ChainTopoUtil.class);

    private static final String CHAIN_DATASOURCE = "ChainDataSource";
    // request parameter
    private static final String ONAME = "oname";
    private static final String SNAME = "sname";
    private static final String TARGET = "target";
    private static final String TYPE = "type";

    public static String getChainTopoKey(Map keyParams){
        // Reads the same four keys that getKeyParams puts in; a missing sname or oname drops the
        // suffix.
        String targetName = (String)keyParams.get(TARGET);
        String targetType = (String)keyParams.get(TYPE);
        String sname = (String)keyParams.get(SNAME);
        String oname = (String)keyParams.get(ONAME);
        return getChainTopoKey(targetName, targetType, sname,oname);
    }

    public static String getChainTopoKey(String target, String type, String sname, String oname){
         // Target "db1", type "t", sname "S" and oname "O" give "ChainDataSource_db1_t_S_O". If
         // either sname or oname is null or empty, both are left out and the key is
         // "ChainDataSource_db1_t". A null target or type is written as "null" by string
         // concatenation.
         String key = CHAIN_DATASOURCE + "_" + target + "_" + type;
         if(!(sname==null || sname.equals("")) && !(oname==null || oname.equals(""))){
             key += "_" + sname + "_" + oname;
         }
         return key;
    }

    public static String getChainTopoKey(HttpServletRequest request){
        String targetName = request.getParameter(TARGET);
        String targetType = request.getParameter(TYPE);
        String sname = request.getParameter(SNAME);
        String oname = request.getParameter(ONAME);
        return getChainTopoKey(targetName, targetType, sname,oname);
    }

    public static Object getCachedObject(HttpServletRequest request, String key){
        // Returns null for a null key or request. Otherwise the lookup uses the request's session,
        // which is created if none exists.
        if(key == null || request == null) return null;

        ServletContext context = request.getSession().getServletContext();
        CacheManager cacheManager = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");
        return cacheManager.getCachedObject(request.getSession(true), key);
    }

    public static void setCachedObject(PageInfo pageInfo, String key, Object object) {
        if(key == null) return;

        CacheManager cacheManager = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), "oracle.sysman.emSDK.svc.cache.CacheManager");
        HttpSession session = pageInfo.getServletRequest().getSession(true);
        // Passing a null object removes the entry, so a caller can clear a key with the same call
        // it uses to store one. Stored objects expire after RootController.CACHE_EXPIRATION_TIME.
        if(object == null) {
            cacheManager.removeCachedObject(session, key);
        }
        else {
            cacheManager.setCachedObject(session,key,object,RootController.CACHE_EXPIRATION_TIME);
        }
    }

    public static void removeCachedObject(PageInfo pageInfo, String key) {
        if(key == null) return;
        CacheManager cacheManager = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), "oracle.sysman.emSDK.svc.cache.CacheManager");
        cacheManager.removeCachedObject(pageInfo.getServletRequest().getSession(true), key);
    }

    public static Object getCachedObject(PageInfo pageInfo, String key){
        // Delegates to the request overload, so the same null-key rule applies.
        return ChainTopoUtil.getCachedObject(pageInfo.getServletRequest(), key);
    }

    public static Map getKeyParams(PageInfo pageInfo){
        HttpServletRequest request = pageInfo.getServletRequest();
        // Target and type are always put, even when null. sname and oname are put only when
        // non-empty, matching the suffix rule in getChainTopoKey. The "topoPageType" entry is not
        // read by the key builder.
        HashMap keyParams = new HashMap(5);

        String target = request.getParameter(TARGET);
        keyParams.put(TARGET, target);

        String type = request.getParameter(TYPE);
        keyParams.put(TYPE, type);
        String sname = request.getParameter(SNAME);
        if(!(sname == null || sname.equals(""))) keyParams.put(SNAME, sname);

        String oname = request.getParameter(ONAME);
        if(!(oname == null || oname.equals(""))) keyParams.put(ONAME, oname);
        keyParams.put("topoPageType", "chainTopoPageType");
        return keyParams;
    }

    /**
     * Determines by reflection whether ChainTopoManager is available.
     * Returns false if it can't be instantiated, otherwise true.
     */

    public static boolean isChainSupported(){
        try{
           // Any failure while loading, instantiating or casting the class is caught below and
           // reported as false.
           IChainTopoManager topoManager = (IChainTopoManager)Class.forName("oracle.sysman.emo.adm.instance.scheduler.chain.ChainTopoManager").newInstance();
           if(topoManager == null){// could not create IChainTopoManager
               return false;
           }
        }catch(Exception e){// ChainTopoManager could not be loaded or instantiated
            return false;
        }
        return true;
    }
}

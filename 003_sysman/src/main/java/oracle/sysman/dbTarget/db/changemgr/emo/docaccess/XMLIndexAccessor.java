/*
 * Reads an INDEX document: the table or cluster the index is on, flag elements, and the
 * compression and parallel settings. Text flags count as set only when their value is exactly Y.
 * getIsOnCluster, getIsFunctionalEnabled and getIsPartition instead test only whether the element
 * exists, whatever its text. getKeyCompress depends on getIsCompress, and getParallel,
 * getDegreeDefault and getDegree each re-read the same PARALLEL value and interpret it
 * differently.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;

public class XMLIndexAccessor extends XMLSchemaObjAccessor{
   
   /**
    * Absolute paths; COMPRESS, REVERSE and PARALLEL sit under INDEX_ATTRIBUTES, while the other
    * flags sit directly under INDEX.
    */
   private static final String X_BASE         = "/INDEX/";
   private static final String X_INDEX_ATTRIBUTES = X_BASE + "INDEX_ATTRIBUTES/";
   /**
    * getSchemaName and getObjectName read under ON_TABLE, while the cluster getters read under
    * ON_CLUSTER.
    */
   private static final String X_ON_TABLE     = X_BASE + "ON_TABLE/";
   private static final String X_SCHEMA       = X_ON_TABLE + "SCHEMA";
   private static final String X_NAME         = X_ON_TABLE + "NAME";
   private static final String X_ON_CLUSTER   = X_BASE + "ON_CLUSTER";
   private static final String X_CLUSTER_SCHEMA   = X_ON_CLUSTER + "/SCHEMA";
   private static final String X_CLUSTER_NAME     = X_ON_CLUSTER + "/NAME";
   private static final String X_UNIQUE       = X_BASE + "UNIQUE";
   private static final String X_BITMAP       = X_BASE + "BITMAP";
   private static final String X_STATUS       = X_BASE + "STATUS";
   private static final String X_JOIN_TABLE_LIST = X_BASE + "JOIN_TABLE_LIST";
   private static final String X_COMPRESS     = X_INDEX_ATTRIBUTES + "COMPRESS";
   private static final String X_FUNCTIONAL   = X_BASE + "FUNCTIONAL";
   private static final String X_FUNCTIONAL_ENABLED = X_BASE + "FUNCTIONAL_ENABLED";
   private static final String X_GLOBAL_PARTITIONING = X_BASE + "GLOBAL_PARTITIONING";
   private static final String X_LOCAL_PARTITIONING = X_BASE + "LOCAL_PARTITIONING";
   private static final String X_REVERSE      = X_INDEX_ATTRIBUTES + "REVERSE";
   private static final String X_PARALLEL     = X_INDEX_ATTRIBUTES + "PARALLEL";

   public XMLIndexAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "INDEX";
   }
   
   public String getSchemaName()
   {
      String schemaName = CMXMLUtils.selectTextValue(getXmlNode(),  X_SCHEMA);
      return schemaName;
   }

   public String getObjectName()
   {
      String objName = CMXMLUtils.selectTextValue(getXmlNode(),  X_NAME);
      return objName;
   }
   
   public String getClusterSchemaName()
   {
      String schemaName = CMXMLUtils.selectTextValue(getXmlNode(),  X_CLUSTER_SCHEMA);
      return schemaName;
   }

   public String getClusterObjectName()
   {
      String objName = CMXMLUtils.selectTextValue(getXmlNode(),  X_CLUSTER_NAME);
      return objName;
   }

   /**
    * Existence test, so a present but empty ON_CLUSTER element still returns true. A null node
    * gives false, and any exception from the XPath lookup is printed and also leaves the result
    * false.
    */
   public boolean getIsOnCluster()
   {
      boolean isOnCluster = false;
      XMLNode x = getXmlNode();
      if (x == null) {
         return false;
      }
      // check for the presence of the node itself
      Node n = null; 
      try {
         n = x.selectSingleNode(X_ON_CLUSTER);
         if (n == null)
            isOnCluster = false;
         else 
            isOnCluster = true;
      } catch (Throwable t) {
         t.printStackTrace();
      }  
      return isOnCluster;
   }

   public boolean getIsUnique()
   {
      String sn = CMXMLUtils.selectTextValue(getXmlNode(),  X_UNIQUE);
      return (sn != null && "Y".equals(sn));
   }

   public boolean getIsBitmap()
   {
      String sn = CMXMLUtils.selectTextValue(getXmlNode(),  X_BITMAP);
      return (sn != null && "Y".equals(sn));
   }
   
   public String getStatus()
   {
      String status = CMXMLUtils.selectTextValue(getXmlNode(),  X_STATUS);
      return status;
   }
   
   /**
    * Reads JOIN_TABLE_LIST as a Y flag text, unlike the presence checks used for the partitioning
    * and cluster elements.
    */
   public boolean getIsBitmapJoin()
   {
      String sn = CMXMLUtils.selectTextValue(getXmlNode(),  X_JOIN_TABLE_LIST);
      return (sn != null && "Y".equals(sn));
   }

   /**
    * Any non-null value other than N, including a prefix length such as 2, counts as compressed;
    * null counts as not compressed.
    */
   public boolean getIsCompress()
   {
      String sn = CMXMLUtils.selectTextValue(getXmlNode(),  X_COMPRESS);
      if (sn != null && "N".equals(sn) == false)
         return true;
      else
         return false;
   }
   
   public boolean getIsFunctional()
   {
      String sn = CMXMLUtils.selectTextValue(getXmlNode(),  X_FUNCTIONAL);
      return (sn != null && "Y".equals(sn));
   }
   
   /**
    * Same presence test as getIsOnCluster, applied to FUNCTIONAL_ENABLED.
    */
   public boolean getIsFunctionalEnabled()
   {
      boolean isFunctionalEnabled = false;
      XMLNode x = getXmlNode();
      if (x == null) {
         return false;
      }
      // check for the presence of the node itself
      Node n = null; 
      try {
         n = x.selectSingleNode(X_FUNCTIONAL_ENABLED);
         if (n == null)
            isFunctionalEnabled = false;
         else 
            isFunctionalEnabled = true;
      } catch (Throwable t) {
         t.printStackTrace();
      }  
      return isFunctionalEnabled;
   }
   
   /**
    * True when either GLOBAL_PARTITIONING or LOCAL_PARTITIONING exists; an exception in either
    * lookup leaves the result false.
    */
   public boolean getIsPartition()
   {
      boolean isPartition = false;
      XMLNode x = getXmlNode();
      if (x == null) {
         return false;
      }
      // check for the presence of either partitioning node
      Node n1 = null;
      Node n2 = null;
      try {
         n1 = x.selectSingleNode(X_GLOBAL_PARTITIONING);
         n2 = x.selectSingleNode(X_LOCAL_PARTITIONING);
         if (n1 == null && n2 == null)
            isPartition = false;
         else 
            isPartition = true;
      } catch (Throwable t) {
         t.printStackTrace();
      }  
      return isPartition;
   }   

   public boolean getIsReverse()
   {
      String sn = CMXMLUtils.selectTextValue(getXmlNode(),  X_REVERSE);
      return (sn != null && "Y".equals(sn));
   }
   
   /**
    * Returns the raw COMPRESS text, for example 2, only when getIsCompress holds; for N or null it
    * returns null.
    */
   public String getKeyCompress()
   {
      if (getIsCompress()) {
         String keyCompress = CMXMLUtils.selectTextValue(getXmlNode(),  X_COMPRESS);
         return keyCompress;
      } else {
         return null;
      }
   }   
   /**
   *   Values of the parallel attribute for index
   *   DEFAULT     : default degree parallel
   *   Y           : default degree parallel
   *   N           : not parallel
   *   degree      : n>0, query parallel degree
   *
   *
   */

   public boolean getParallel()
   {
      // True for DEFAULT, Y or a number such as 4; false for N, an empty value or null.
      String parallel = CMXMLUtils.selectTextValue(getXmlNode(),  X_PARALLEL);
      return  parallel != null && parallel.length() > 0 && !parallel.equals("N");
   }

   public boolean getDegreeDefault()
   {
      String parallel = CMXMLUtils.selectTextValue(getXmlNode(),  X_PARALLEL);
      // Only Y and DEFAULT mean the default degree; a numeric degree such as 4 gives false here.
      return  parallel != null && parallel.length() > 0 && 
             ("Y".equals(parallel) || "DEFAULT".equals(parallel) );
   }

   public int getDegree()
   {
      // -1 marks no explicit degree. For 4 this returns 4, while DEFAULT, Y, N or null make
      // parseInt throw NumberFormatException and leave -1.
      int degree = -1;
      try {
         degree = Integer.parseInt(CMXMLUtils.selectTextValue(getXmlNode(),  X_PARALLEL));
      } catch (NumberFormatException e) {
       
      }
      return degree;
   }

   /**
    * Adds no index fields; the output comes from the inherited toString.
    */
   public String toString()
   {
      return super.toString();     
   }

} //end of XMLIndexAccessor class

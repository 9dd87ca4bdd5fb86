/*
 * Builds a fixed registry of listing descriptors for kinds of database objects the first time the
 * class is used, and hands them out by type key. Each DBObjectDescriptor bundles a list query, its
 * column names, a parallel array of column-type codes, optional placeholder-binding metadata, a
 * console URL path, operation ids, a command-handler singleton and a row-class name. Field
 * initializers load the row classes, the static block builds every descriptor in order, and
 * getDescriptor maps a key to one of them. For many schema kinds, getDescriptor first calls a
 * setSearch*Sql helper that installs a dictionary-view query or a sys base-table query, chosen by
 * the connection's privileges and version.
 */
package oracle.sysman.emo.adm;

import oracle.sysman.emo.adm.instance.rsrcdir.RsrcdirCommandHandler;
import oracle.sysman.emo.adm.instance.rsrcgrp.RsrcgrpCommandHandler;
import oracle.sysman.emo.adm.instance.rsrcpln.RsrcplnCommandHandler;
import oracle.sysman.emo.adm.instance.rsrcpln.RsrcplnMCWInfo;
import oracle.sysman.emo.adm.olap.cube.CubeCommandHandler;
import oracle.sysman.emo.adm.olap.dimension.DimensionCommandHandler;
import oracle.sysman.emo.adm.olap.measfldr.MeasfldrCommandHandler;
import oracle.sysman.emo.adm.schema.AllSchemaTypeCommandHandler;
import oracle.sysman.emo.adm.schema.dblink.DbLinkCommandHandler;
import oracle.sysman.emo.adm.schema.index.IndexCommandHandler;
import oracle.sysman.emo.adm.schema.java.javaclass.JavaClassCommandHandler;
import oracle.sysman.emo.adm.schema.java.javasource.JavaSourceCommandHandler;
import oracle.sysman.emo.adm.schema.mview.MViewCommandHandler;
import oracle.sysman.emo.adm.schema.mvlog.MViewLogCommandHandler;
import oracle.sysman.emo.adm.schema.objtype.arraytype.ArrayTypeCommandHandler;
import oracle.sysman.emo.adm.schema.objtype.objecttype.ObjectTypeCommandHandler;
import oracle.sysman.emo.adm.schema.objtype.tabletype.TableTypeCommandHandler;
import oracle.sysman.emo.adm.schema.refgroup.RefGroupCommandHandler;
import oracle.sysman.emo.adm.schema.sequence.SequenceCommandHandler;
import oracle.sysman.emo.adm.schema.srctype.plsqlobject.PLSqlObjectCommandHandler;
import oracle.sysman.emo.adm.schema.srctype.trigger.TriggerCommandHandler;
import oracle.sysman.emo.adm.schema.synonym.SynonymCommandHandler;
import oracle.sysman.emo.adm.schema.table.TableCommandHandler;
import oracle.sysman.emo.adm.schema.view.ViewCommandHandler;
import oracle.sysman.emo.adm.security.dirobject.DirObjectCommandHandler;
import oracle.sysman.emo.adm.security.profiles.ProfileCommandHandler;
import oracle.sysman.emo.adm.security.role.RoleCommandHandler;
import oracle.sysman.emo.adm.security.user.UserCommandHandler;
import oracle.sysman.emo.adm.storage.datafile.DatafileCommandHandler;
import oracle.sysman.emo.adm.storage.datafile.DatafileDescriptor;
import oracle.sysman.emo.adm.storage.datafile.DatafileMCWInfo;
import oracle.sysman.emo.adm.storage.rbsegment.RbsegmentCommandHandler;
import oracle.sysman.emo.adm.storage.redoLog.RedoLogCommandHandler;
import oracle.sysman.emo.adm.storage.tablespace.TablespaceCommandHandler;
import oracle.sysman.emo.adm.storage.tablespace.TablespaceMCWInfo;
import oracle.sysman.emo.adm.storage.tmptbsgrp.TmptbsgrpCommandHandler;
import oracle.sysman.emo.dist.streams.QueueCommandHandler;
import oracle.sysman.emo.dist.streams.qtable.QueueTableCommandHandler;
import oracle.sysman.emo.dist.streams.schedule.ScheduleCommandHandler;
import oracle.sysman.emo.dist.streams.subscriber.SubscriberCommandHandler;
import oracle.sysman.emo.dist.streams.transform.TransformationCommandHandler;
import oracle.sysman.emo.rac.rsrcpln.RacRsrcplnMCWInfo;
import oracle.sysman.emo.xdb.acls.XDBACLCommandHandler;
import oracle.sysman.emo.xdb.res.XDBResourceCommandHandler;
import oracle.sysman.emo.xdb.schema.XMLSchemaCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * All members are static. The first use of any member runs every field initializer and then the
 * static block below, in textual order. A failure in any of them, such as a row class absent from
 * the classpath, therefore makes initialization of the whole class fail, and getDescriptor becomes
 * unreachable.
 */
public class DBObjectDescriptors
{
  private static Category cat = Category.getInstance("oracle.sysman.emo.adm");
  /**
   * Kept null, so no class is looked up for the all-types listing. This null is the row-class name
   * that the all-types descriptor receives in the static block.
   */
  public static final String s_allSchemaTypeClassName = (
                          null);
  /**
   * Each of these names comes from loading the class through classForName and caching it in a
   * ClassRef field declared further down. Static initialization runs top to bottom, so when this
   * line runs tableClassRef still holds its default null and the load always happens. The field
   * then keeps the loaded Class, because its later declaration has no initializer. getName returns
   * the same dotted name, but only after the class was found; a class that cannot be found throws
   * NoClassDefFoundError here.
   */
  public static final String s_tableClassName = 
    ((DBObjectDescriptors.tableClassRef == null) ? (DBObjectDescriptors.tableClassRef = 
    classForName("oracle.sysman.emo.adm.schema.table.Table")) : 
                           DBObjectDescriptors.tableClassRef).getName(); 
  public static final String s_indexClassName = 
    ((DBObjectDescriptors.indexClassRef == null) ? (DBObjectDescriptors.indexClassRef = 
    classForName("oracle.sysman.emo.adm.schema.index.Index")) : 
                           DBObjectDescriptors.indexClassRef).getName(); 
  public static final String s_viewClassName = 
    ((DBObjectDescriptors.viewClassRef == null) ? (DBObjectDescriptors.viewClassRef = 
    classForName("oracle.sysman.emo.adm.schema.view.View")) : 
                           DBObjectDescriptors.viewClassRef).getName(); 
  public static final String s_packageClassName = 
    ((DBObjectDescriptors.packageClassRef == null) ? (DBObjectDescriptors.packageClassRef = 
    classForName("oracle.sysman.emo.adm.schema.srctype.plsqlobject.Package")) : 
                           DBObjectDescriptors.packageClassRef).getName();  
  public static final String s_packagebodyClassName = 
    ((DBObjectDescriptors.packageBodyClassRef == null) ? (DBObjectDescriptors.packageBodyClassRef = 
    classForName("oracle.sysman.emo.adm.schema.srctype.plsqlobject.Packagebody")) : 
                           DBObjectDescriptors.packageBodyClassRef).getName();  
  public static final String s_procedureClassName = 
    ((DBObjectDescriptors.procedureClassRef == null) ? (DBObjectDescriptors.procedureClassRef = 
    classForName("oracle.sysman.emo.adm.schema.srctype.plsqlobject.Procedure")) : 
                           DBObjectDescriptors.procedureClassRef).getName(); 
  public static final String s_functionClassName = 
    ((DBObjectDescriptors.functionClassRef == null) ? (DBObjectDescriptors.functionClassRef = 
    classForName("oracle.sysman.emo.adm.schema.srctype.plsqlobject.Function")) : 
                           DBObjectDescriptors.functionClassRef).getName();    
  public static final String s_triggerClassName = 
    ((DBObjectDescriptors.triggerClassRef == null) ? (DBObjectDescriptors.triggerClassRef = 
    classForName("oracle.sysman.emo.adm.schema.srctype.trigger.Trigger")) : 
                           DBObjectDescriptors.triggerClassRef).getName();    
  public static final String s_synonymClassName = 
    ((DBObjectDescriptors.synonymClassRef == null) ? (DBObjectDescriptors.synonymClassRef = 
    classForName("oracle.sysman.emo.adm.schema.synonym.Synonym")) : 
                           DBObjectDescriptors.synonymClassRef).getName();
  public static final String s_sequenceClassName = 
    ((DBObjectDescriptors.sequenceClassRef == null) ? (DBObjectDescriptors.sequenceClassRef = 
    classForName("oracle.sysman.emo.adm.schema.sequence.Sequence")) : 
                           DBObjectDescriptors.sequenceClassRef).getName();
   public static final String s_arraytypeClassName = 
    ((DBObjectDescriptors.arrayTypeClassRef == null) ? (DBObjectDescriptors.arrayTypeClassRef = 
    classForName("oracle.sysman.emo.adm.schema.objtype.arraytype.ArrayType")) : 
                           DBObjectDescriptors.arrayTypeClassRef).getName();
  public static final String s_objecttypeClassName = 
    ((DBObjectDescriptors.objectTypeClassRef == null) ? (DBObjectDescriptors.objectTypeClassRef = 
    classForName("oracle.sysman.emo.adm.schema.objtype.objecttype.ObjectType")) : 
                           DBObjectDescriptors.objectTypeClassRef).getName();
  public static final String s_tabletypeClassName = 
    ((DBObjectDescriptors.tableTypeClassRef == null) ? (DBObjectDescriptors.tableTypeClassRef = 
    classForName("oracle.sysman.emo.adm.schema.objtype.tabletype.TableType")) : 
                           DBObjectDescriptors.tableTypeClassRef).getName();
    /**
     * The security, storage, instance, Java and XML DB row classes follow the same load-and-cache
     * pattern. Writing DBObjectDescriptors.xxxClassRef in qualified form is what lets these
     * initializers read fields declared later in the class; Java rejects such forward reads only
     * when they use a simple name.
     */
    public static final String s_profileClassName = 
    ((DBObjectDescriptors.profileBeanClassRef == null) ? (DBObjectDescriptors.profileBeanClassRef = classForName("oracle.sysman.emo.adm.security.profiles.ProfileBean")) : 
                           DBObjectDescriptors.profileBeanClassRef).getName();
    public static final String s_roleClassName = 
    ((DBObjectDescriptors.roleClassRef == null) ? (DBObjectDescriptors.roleClassRef = classForName("oracle.sysman.emo.adm.security.role.Role")) : 
                           DBObjectDescriptors.roleClassRef).getName();
    public static final String s_userClassName = 
    ((DBObjectDescriptors.userClassRef == null) ? (DBObjectDescriptors.userClassRef = classForName("oracle.sysman.emo.adm.security.user.User")) : 
                           DBObjectDescriptors.userClassRef).getName();
    public static final String s_tmptbsgrpClassName = 
    ((DBObjectDescriptors.tmptbsGroupClassRef == null) ? (DBObjectDescriptors.tmptbsGroupClassRef = classForName("oracle.sysman.emo.adm.storage.tmptbsgrp.TmptbsGroup")) : 
                           DBObjectDescriptors.tmptbsGroupClassRef).getName();
    public static final String s_rsrcdirClassName = 
    ((DBObjectDescriptors.rsrcdirBeanClassRef == null) ? (DBObjectDescriptors.rsrcdirBeanClassRef = classForName("oracle.sysman.emo.adm.instance.rsrcdir.RsrcdirBean")) : 
                           DBObjectDescriptors.rsrcdirBeanClassRef).getName();
    public static final String s_rsrcgrpClassName = 
    ((DBObjectDescriptors.rsrcgrpBeanClassRef == null) ? (DBObjectDescriptors.rsrcgrpBeanClassRef = classForName("oracle.sysman.emo.adm.instance.rsrcgrp.RsrcgrpBean")) : 
                           DBObjectDescriptors.rsrcgrpBeanClassRef).getName();                                              
    public static final String s_rsrcplnClassName = 
    ((DBObjectDescriptors.rsrcplnBeanClassRef == null) ? (DBObjectDescriptors.rsrcplnBeanClassRef = classForName("oracle.sysman.emo.adm.instance.rsrcpln.RsrcplnBean")) : 
                           DBObjectDescriptors.rsrcplnBeanClassRef).getName();
    /**
     * The RAC resource-plan bean lives in a package tree separate from the other resource-manager
     * beans. It is still loaded eagerly here, so it too must be present on the classpath for this
     * class to initialize.
     */
    public static final String s_racRsrcplnClassName = 
    ((DBObjectDescriptors.racRsrcplnBeanClassRef == null) ? (DBObjectDescriptors.racRsrcplnBeanClassRef = classForName("oracle.sysman.emo.rac.rsrcpln.RacRsrcplnBean")) : 
                           DBObjectDescriptors.racRsrcplnBeanClassRef).getName();
    public static final String s_archivelogClassName = 
    ((DBObjectDescriptors.archivelogClassRef == null) ? (DBObjectDescriptors.archivelogClassRef = classForName("oracle.sysman.emo.adm.storage.archivelog.Archivelog")) : 
                           DBObjectDescriptors.archivelogClassRef).getName();
    public static final String s_rbsegmentClassName = 
    ((DBObjectDescriptors.rbsegmentClassRef == null) ? (DBObjectDescriptors.rbsegmentClassRef = classForName("oracle.sysman.emo.adm.storage.rbsegment.Rbsegment")) : 
                           DBObjectDescriptors.rbsegmentClassRef).getName();
    public static final String s_javasourceClassName = 
    ((DBObjectDescriptors.javaSourceClassRef == null) ? (DBObjectDescriptors.javaSourceClassRef = classForName("oracle.sysman.emo.adm.schema.java.javasource.JavaSource")) : 
                           DBObjectDescriptors.javaSourceClassRef).getName();
    public static final String s_javaclassClassName = 
    ((DBObjectDescriptors.javaClassClassRef == null) ? (DBObjectDescriptors.javaClassClassRef = classForName("oracle.sysman.emo.adm.schema.java.javaclass.JavaClass")) : 
                           DBObjectDescriptors.javaClassClassRef).getName();
     public static final String s_datafileClassName = 
    ((DBObjectDescriptors.datafileClassRef == null) ? (DBObjectDescriptors.datafileClassRef = classForName("oracle.sysman.emo.adm.storage.datafile.Datafile")) : 
                           DBObjectDescriptors.datafileClassRef).getName();
     public static final String s_dbLinkClassName = 
    ((DBObjectDescriptors.dbLinkClassRef == null) ? (DBObjectDescriptors.dbLinkClassRef = classForName("oracle.sysman.emo.adm.schema.dblink.DbLink")) : 
                           DBObjectDescriptors.dbLinkClassRef).getName();
     public static final String s_dimensionClassName = 
    ((DBObjectDescriptors.dimensionBeanClassRef == null) ? (DBObjectDescriptors.dimensionBeanClassRef = classForName("oracle.sysman.emo.adm.olap.dimension.DimensionBean")) : 
                           DBObjectDescriptors.dimensionBeanClassRef).getName();
     /**
      * Unlike the names around them, these two are plain string literals. Their classes are not
      * loaded, so their absence does not stop this class from initializing. The cube and analytic
      * descriptors built later pass identical literals instead of reading these fields.
      */
     public static final String s_analyticClassName = "oracle.olap.awadmin.analytic.AnalyticBean";
     public static final String s_cubeClassName = "oracle.sysman.emo.adm.olap.cube.CubeBean";
     public static final String s_measfldrClassName = 
    ((DBObjectDescriptors.measfldrBeanClassRef == null) ? (DBObjectDescriptors.measfldrBeanClassRef = classForName("oracle.sysman.emo.adm.olap.measfldr.MeasfldrBean")) : 
                           DBObjectDescriptors.measfldrBeanClassRef).getName();  
     public static final String s_mViewClassName = 
    ((DBObjectDescriptors.mViewClassRef == null) ? (DBObjectDescriptors.mViewClassRef = classForName("oracle.sysman.emo.adm.schema.mview.MView")) : 
                           DBObjectDescriptors.mViewClassRef).getName();               
     /**
      * The data-mining bean names are also plain literals, so nothing is loaded for them while the
      * class initializes.
      */
     public static final String s_dmMFS_ClassName = "oracle.dm.emo.adm.mfs.FunctionSettingsBean";
     public static final String s_dmPDS_ClassName = "oracle.dm.emo.adm.pds.PhysicalDataBean";
     public static final String s_dmMAO_ClassName = "oracle.dm.emo.adm.mao.ApplyOutputBean";
     public static final String s_dmTask_ClassName = "oracle.dm.emo.adm.task.MiningTaskBean";
     public static final String s_dmModel_ClassName = "oracle.dm.emo.adm.model.MiningModelBean";
     public static final String s_dmResult_ClassName = "oracle.dm.emo.adm.result.MiningResultBean";    
     public static final String s_mViewLogClassName = 
    ((DBObjectDescriptors.mViewLogClassRef == null) ? (DBObjectDescriptors.mViewLogClassRef = classForName("oracle.sysman.emo.adm.schema.mvlog.MViewLog")) : 
                           DBObjectDescriptors.mViewLogClassRef).getName();    
     public static final String s_refGroupClassName = 
    ((DBObjectDescriptors.refGroupClassRef == null) ? (DBObjectDescriptors.refGroupClassRef = classForName("oracle.sysman.emo.adm.schema.refgroup.RefGroup")) : 
                           DBObjectDescriptors.refGroupClassRef).getName();                                                                                                                           
    public static final String s_XMLSchemaClassName = 
    ((DBObjectDescriptors.xmlSchemaObjectClassRef == null) ? (DBObjectDescriptors.xmlSchemaObjectClassRef = classForName("oracle.sysman.emo.xdb.schema.XMLSchemaObject")) : 
                           DBObjectDescriptors.xmlSchemaObjectClassRef).getName();
    public static final String s_XDBResourceClassName = 
    ((DBObjectDescriptors.xdbResourceObjectClassRef == null) ? (DBObjectDescriptors.xdbResourceObjectClassRef = classForName("oracle.sysman.emo.xdb.res.XDBResourceObject")) : 
                           DBObjectDescriptors.xdbResourceObjectClassRef).getName();
    public static final String s_XDBACLClassName = 
    ((DBObjectDescriptors.xdbAclObjectClassRef == null) ? (DBObjectDescriptors.xdbAclObjectClassRef = classForName("oracle.sysman.emo.xdb.acls.XDBACLObject")) : 
                           DBObjectDescriptors.xdbAclObjectClassRef).getName();                                                                                                                                                 
  /**
   * Most descriptors end their constructor call with a pair that equals the positions of the name
   * column and the owner column in that descriptor's query. Schema objects select owner first and
   * name second, so they pass 1 and DEFAULT_NAME_OFFSET. Objects without an owner select the name
   * first, so they pass 0 (or DEFAULT_NAME_OFFSET) and UNDEFINED_OFFSET. UNDEFINED_OFFSET, which
   * is -1, is also the third constructor argument of every descriptor built here.
   */
  public static final int SCHEMA_SCHEMA_OFFSET = 0;
  public static final int SCHEMA_NAME_OFFSET = 1;
  public static final int DEFAULT_NAME_OFFSET = 0;
  public static final int UNDEFINED_OFFSET = -1;

  /**
   * The static block fills each of these once, and getDescriptor returns them unchanged. They are
   * public and not final, so other code can reassign them. Some can be null: s_analyticDesc stays
   * null when the optional analytic handler cannot be created.
   */
  public static DBObjectDescriptor s_allSchemaTypeDesc;
  public static DBObjectDescriptor s_viewDesc;
  public static DBObjectDescriptor s_tableDesc;
  public static DBObjectDescriptor s_indexDesc;
  public static DBObjectDescriptor s_packageDesc;
  public static DBObjectDescriptor s_packageBodyDesc;
  public static DBObjectDescriptor s_procedureDesc;
  public static DBObjectDescriptor s_functionDesc;
  public static DBObjectDescriptor s_triggerDesc;
  public static DBObjectDescriptor s_synonymDesc;
  public static DBObjectDescriptor s_sequenceDesc;
  public static DBObjectDescriptor s_arraytypeDesc;
  public static DBObjectDescriptor s_objecttypeDesc;
  public static DBObjectDescriptor s_tabletypeDesc;
  
  
   public static DBObjectDescriptor s_profileDesc;
  public static DBObjectDescriptor s_roleDesc;
  public static DBObjectDescriptor s_userDesc; 
  public static DBObjectDescriptor dirObjectDesc;
  public static DBObjectDescriptor queuesObjectDesc;
  public static DBObjectDescriptor qTableObjectDesc;
  public static DBObjectDescriptor subscrObjectDesc;
  public static DBObjectDescriptor transformationDesc;
  public static DBObjectDescriptor propagationScheduleObjectDesc;
  
  public static DBObjectDescriptor s_tmptbsgrpDesc;
  public static DBObjectDescriptor s_rsrcdirDesc;
  public static DBObjectDescriptor s_datafileDesc;
  public static DBObjectDescriptor s_rsrcgrpDesc;
   public static DBObjectDescriptor s_rsrcplnDesc;
  /**
   * Built from a query that reads the active plan from the resource_manager_plan parameter.
   * getDescriptor returns it for RESOURCE_PLAN when no connection is given or the server is below
   * 10.0.
   */
  public static DBObjectDescriptor s_rsrcplnDesc_pre10;
  public static DBObjectDescriptor s_RacRsrcplnDesc;
  public static DBObjectDescriptor s_archivelogDesc;
  public static DBObjectDescriptor s_rbsegmentDesc;
  /**
   * There are three tablespace descriptors, each with its own query and column set. getDescriptor
   * returns s_tablespace80Desc below 8.1.5 or when no connection is given, s_tablespace8iDesc from
   * 8.1.5 up to but not including 9.0.0, and s_tablespaceDesc from 9.0.0 on.
   */
  public static DBObjectDescriptor s_tablespace80Desc;
  public static DBObjectDescriptor s_tablespace8iDesc;
   public static DBObjectDescriptor s_tablespaceDesc;
  public static DBObjectDescriptor s_redologDesc;  
   /**
    * Position of the THREAD column in the RAC redo-log column list (GROUP, STATUS, NUM_MEMBERS,
    * THREAD, ...). The single-instance redo-log list has no such column, so this index fits only
    * rows listed through s_racRedologDesc.
    */
   public static final int RAC_REDO_THREAD_COL = 3;
  public static DBObjectDescriptor s_racRedologDesc;
  public static DBObjectDescriptor s_javasourceDesc;
  public static DBObjectDescriptor s_javaclassDesc;
   public static DBObjectDescriptor s_databaseLinkDesc;
   public static DBObjectDescriptor s_dimensionDesc;
   public static DBObjectDescriptor s_cubeDesc;
   public static DBObjectDescriptor s_measfldrDesc;    
   public static DBObjectDescriptor s_mViewDesc;
   public static DBObjectDescriptor s_mViewLogDesc;
   public static DBObjectDescriptor s_refGroupDesc;
   public static DBObjectDescriptor s_analyticDesc;   
   public static DBObjectDescriptor s_xdbSchemaDesc;  
   public static DBObjectDescriptor s_xmlTableDesc;  
   public static DBObjectDescriptor s_xmlViewDesc;  
   public static DBObjectDescriptor s_xmlColumnDesc;    
   public static DBObjectDescriptor s_xdbACLDesc;   
   public static DBObjectDescriptor s_xdbResDesc; 
   
  
   /**
    * Caches for the row classes loaded by the name constants above. Each gets its value while
    * those initializers run, before this declaration is reached, and keeps it because no
    * initializer here overwrites it.
    */
   static Class tableClassRef;
   static Class indexClassRef;
   static Class viewClassRef;
   static Class packageClassRef;
   static Class packageBodyClassRef;
   static Class procedureClassRef;
   static Class functionClassRef;
   //triggers
   static Class triggerClassRef;
   static Class synonymClassRef;
   static Class sequenceClassRef;
   static Class arrayTypeClassRef;
   static Class objectTypeClassRef;
   static Class tableTypeClassRef;
   static Class profileBeanClassRef;
   static Class roleClassRef;
   static Class userClassRef;
    static Class tmptbsGroupClassRef;
    static Class rsrcdirBeanClassRef;
    static Class rsrcgrpBeanClassRef;
    static Class rsrcplnBeanClassRef;
    static Class racRsrcplnBeanClassRef;
    static Class archivelogClassRef;
    static Class rbsegmentClassRef;
    static Class javaSourceClassRef;
    static Class javaClassClassRef;
     static Class datafileClassRef;
     static Class dbLinkClassRef;
     static Class dimensionBeanClassRef;
     static Class measfldrBeanClassRef;
     static Class mViewClassRef;
     static Class mViewLogClassRef;
     static Class refGroupClassRef;
     static Class xmlSchemaObjectClassRef;     
     static Class xdbResourceObjectClassRef;
     static Class xdbAclObjectClassRef;
     
     
   /**
    * These caches are filled inside the static block instead, where a descriptor looks up its
    * class name inline. tablespaceClassRef and redoLogBeanClassRef are read by more than one
    * descriptor: the first tablespace descriptor sees null and loads the class, and the 8i and
    * current descriptors reuse the cached Class.
    */
   static Class dirObjectClassRef;
   static Class queueClassRef;
   static Class queueTableClassRef;
   static Class subscriberClassRef;
   static Class transformationClassRef;
   static Class scheduleClassRef;
   static Class tablespaceClassRef;
   static Class redoLogBeanClassRef;

  /**
   * Builds every descriptor in sequence. For each kind of object it assembles the list SQL, a
   * column-name array, a type-code array, operation ids and a URL path, and wraps them in a
   * DBObjectsMCWInfo or a subclass. Some kinds then get SQL-binding metadata, and finally the
   * descriptor is constructed. The listings for views, PL/SQL units, triggers, synonyms,
   * sequences, types, database links, dimensions, cubes and materialized views set no binding
   * metadata.
   */
  static
  {
    int[] sqlBindingMetadataTable;
    int[] sqlBindingMetadataIndex;
    int[] sqlBindingMetadataProfile;
    int[] sqlBindingMetadataUser;
    int[] sqlBindingMetadataRole;
    int[] sqlBindingMetadataDirObject;
    int[] sqlBindingMetadataQueue;
    int[] sqlBindingMetadataQTable;
    int[] sqlBindingMetadataSubscriber;
    int[] sqlBindingMetadataTransformation;
    int[] sqlBindingMetadataPropagationSchedule;
    int[] sqlBindingMetadataTmptbsgrp;
    int[] sqlBindingMetadataRsrcdir;
    int[] sqlBindingMetadataDatafile;
    int[] sqlNumberFieldIndexesDatafile;
    int[] sqlBindingMetadataRsrcgrp;
    int[] sqlBindingMetadataRsrcpln;
    int[] sqlBindingMetadataRsrcplnPre10;
    int[] sqlBindingMetadataRacRsrcpln;
    int[] sqlBindingMetadataArchivelog;
    int[] sqlBindingMetadataRbsegment;
    int[] sqlNumberFieldIndexesRbsegment;
    int[] sqlBindingMetadataTablespace80;
    int[] sqlBindingMetadataTablespace8i;
    int[] sqlBindingMetadataTablespace;
    int[] sqlBindingMetadataRedolog;
    int[] sqlBindingMetadataRacRedolog;
    int[] sqlBindingMetadataMeasfldr;
   int[] sqlBindingMetadataXmlColumn;   
   int[] sqlBindingMetadataXmlSchema;    
   int[] sqlBindingMetadataXmlTable;    
   int[] sqlBindingMetadataXmlView;  
   int[] sqlBindingMetadataXdbAcl;   
   int[] sqlBindingMetadataXdbRes;   
    // Initial all-types query over sys.dba_objects, with LIKE patterns on owner and object name.
    // Whenever a connection is supplied, getDescriptor runs setSearchAllTypesSql, which installs
    // either this same text or a sys.obj$ form.
    String sqlAllSchemaType = 
      "SELECT owner, object_name, object_type " + " FROM sys.dba_objects" + 
    " WHERE   OWNER like ? AND OBJECT_NAME like ? ORDER BY 1";

    String[] colNamesAllSchemaType = 
    { "SCHEMA", "OBJECT_NAME", 
      "OBJECT_TYPE"};


      // Parallel to colNamesAllSchemaType, with one code per column in the same position. Adding a
      // column to the query means adding an entry to both arrays.
      int[] colTypesAllSchemaType = 
    { 0, 
      100, 
      0};
     String[] operationIdsAllSchemaType = 
    { "CREATE_LIKE", 
      "VIEW_DATA", 
      "COMPILE",
      "SHOW_DEPENDENCIES",
      "GENERATE_DDL", 
      "CREATE_SYNONYM", 
      "OBJECT_PRIVS"};
    String urlAllSchemaType =  "/console/database/schema/"; 
    DBObjectsMCWInfo mcwAllSchemaType =  
     new DBObjectsMCWInfo("ALL_SCHEMA_TYPES", sqlAllSchemaType, 
                             colNamesAllSchemaType, colTypesAllSchemaType, 
                             urlAllSchemaType);
 
      // AllSchemaTypeDescriptor receives a null row-class name and the trailing pair 1 and
      // DEFAULT_NAME_OFFSET, which match object_name at position 1 and owner at position 0 in the
      // query. The URL string passed here is the same one given to the MCW info.
      s_allSchemaTypeDesc = 
                              new AllSchemaTypeDescriptor("ALL_SCHEMA_TYPE", 
                                                   "ALL_SCHEMA_TYPE", 
                                                   UNDEFINED_OFFSET, 
                                                   s_allSchemaTypeClassName, 
                                                   urlAllSchemaType, 
                                                   operationIdsAllSchemaType, 
                                                   AllSchemaTypeCommandHandler.getInstance(), 
                                                   mcwAllSchemaType, 1, 
                                                   DEFAULT_NAME_OFFSET);

    // Lists views from sys.dba_objects. NLS_INITCAP puts the status into mixed case, so VALID
    // shows as Valid. The query has three placeholders, in order: owner, view name and status.
    String sqlView = 
      "SELECT owner, object_name, NLS_INITCAP(status) " + 
      " FROM sys.dba_objects WHERE object_type = 'VIEW' AND " + 
      " OWNER like ? AND OBJECT_NAME like ? AND status like ? ORDER BY 1";

    String[] colNamesView = 
    { "SCHEMA", "VIEW_NAME", 
      "STATUS"};

    int[] colTypesView = 
    { 0, 
      100, 
      0};
      String[] operationIdsView = 
    {  "CREATE_LIKE", 
      "COMPILE",
      "CREATE_SYNONYM", 
      "CREATE_TRIGGER",
      "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES",
      "VIEW_DATA"};     
      
    String urlView =  "/console/database/schema/view"; 
    DBObjectsMCWInfo mcwView =  new DBObjectsMCWInfo("VIEWS", sqlView, colNamesView, 
                                      colTypesView, 
                                       urlView);
                              
    // A plain DBObjectDescriptor with the ViewCommandHandler singleton. Its trailing 1 and
    // DEFAULT_NAME_OFFSET point at VIEW_NAME and SCHEMA, as described for the offset constants.
    s_viewDesc = new DBObjectDescriptor("VIEW", "VIEW", UNDEFINED_OFFSET, 
                             s_viewClassName, urlView, 
                             operationIdsView, ViewCommandHandler.getInstance(), mcwView, 
                              1, DEFAULT_NAME_OFFSET);
    // Tables from dba_tables. nested <> 'YES' leaves out nested tables, and rows whose iot_type is
    // anything other than null or 'IOT' are also left out. last_analyzed is turned into YYYY-MM-DD
    // HH24:MI:SS text. setSearchTablesSql replaces this text whenever a connection is given,
    // adding dropped = 'NO' from 10.0 on.
    String sqlTable = 
      "SELECT owner, table_name, tablespace_name, partitioned, " + 
      "num_rows, to_char(last_analyzed,'YYYY-MM-DD HH24:MI:SS') last_analyzed" + 
      " FROM dba_tables WHERE owner like ? and table_name like ?" + 
      " AND nested <> 'YES'" + 
      " AND (iot_type is null or iot_type = 'IOT')" + " ORDER BY 1,2";

    String[] colNamesTable = 
    { 
      "SCHEMA", "TABLE_NAME", 
      "TABLESPACE", "PARTITIONED", 
      "ROWS", "LAST_ANALYZED" };

    int[] colTypesTable = 
    { 0, 
      100, 
      0, 
      0, 
      1, 
      2 };
    String[] operationIdsTable = 
    {   "CREATE_LIKE",
      "CREATE_INDEX", 
      "CREATE_SYNONYM",
       "CREATE_TRIGGER",
      "GENERATE_DDL",       
      "OBJECT_PRIVS",
      "ANALYZE", 
      "REORGANIZE", 
      "SHRINK_ADVICE_SCHEMA",
      "SEGMENT_SHRINK",
      "SHOW_DEPENDENCIES",
      "SHOW_STGLAYOUT",
      "VIEW_DATA",
      "FLASHBACK_TABLE",
      "FLASHBACK_BY_ROW_VERSIONS",
      };
    String urlTable =  "/console/database/schema/table"; 
    DBObjectsMCWInfo mcwTable =  
     new DBObjectsMCWInfo("TABLES", sqlTable, colNamesTable, colTypesTable, 
                             urlTable);
    // One binding entry per ? placeholder, in placeholder order: the owner pattern gets 1 and the
    // table-name pattern gets DEFAULT_NAME_OFFSET. The index, Java and XML DB listings below start
    // their binding arrays with the same 1 and DEFAULT_NAME_OFFSET.
    sqlBindingMetadataTable = new int[] { 1, 
                                         DEFAULT_NAME_OFFSET };


    mcwTable.setSQLBindingMetadata(sqlBindingMetadataTable);
                              
    s_tableDesc = new DBObjectDescriptor("TABLE", "TABLE", UNDEFINED_OFFSET, s_tableClassName, 
                             urlTable, 
                             operationIdsTable, TableCommandHandler.getInstance(), mcwTable, 
                             1, DEFAULT_NAME_OFFSET); 
     
     // Joins dba_indexes with dba_ind_columns, so an index yields one row per indexed column. For
     // example, an index on (A, B) appears twice, once with A and once with B under
     // INDEXED_COLUMNS. Partitioned indexes show an empty tablespace through the DECODE, and IOT -
     // TOP indexes are excluded. The two placeholders filter on index owner and index name, not on
     // the table.
     String sqlIndex = 
      "SELECT a.table_owner, a.table_name, b.column_name, a.owner, a.index_name, "
      + " a.table_type,  "
      + " DECODE(a.partitioned,'YES','',a.tablespace_name),"
      + " a.partitioned, "
      + "   to_char(a.last_analyzed,'YYYY-MM-DD HH24:MI:SS') last_analyzed"
      + "   FROM sys.dba_indexes a, sys.dba_ind_columns b   WHERE a.owner like ? "
      + "AND a.index_name like ? " 
      + "AND a.index_type <> 'IOT - TOP'   "
      + "AND a.owner = b.index_owner AND a.table_owner = b.table_owner   "
      + "AND a.index_name = b.index_name AND a.table_name = b.table_name   "
      + "ORDER BY 1,2";

    String[] colNamesIndex = 
    { "TABLE_OWNER", 
       "TABLE", 
      "INDEXED_COLUMNS", "INDEX_OWNER", "INDEX", 
      "TABLE_TYPE",
      "TABLESPACE", "PARTITIONED", "LAST_ANALYZED" };
      
    
    // Positions of the table owner, table name and table type columns in the index query.
    // IndexDescriptor receives them in addition to the positions of the index's own name and
    // owner.
    final int INDEX_OBJECT_SCHEMA_OFFSET =       0;
    final int INDEX_OBJECT_NAME_OFFSET =       1;
    final int INDEX_OBJECT_TYPE_OFFSET =       5;


    int[] colTypesIndex = 
    { 0, 
      100, 
      0, 
      0, 
      100, 
      0,       
      0, 
      0, 
      2 };
      String[] operationIdsIndex = 
    {  "CREATE_LIKE",
      "GENERATE_DDL", 
      "ANALYZE",      
      "SHRINK_ADVICE_SCHEMA",
      "REORGANIZE", 
      "SEGMENT_SHRINK",
      "SHOW_DEPENDENCIES",
      "SHOW_STGLAYOUT"
      };
    String urlIndex =  "/console/database/schema/index"; 
    DBObjectsMCWInfo mcwIndex =  
     new DBObjectsMCWInfo("INDEXES", sqlIndex, colNamesIndex, colTypesIndex, 
                             urlIndex);
    
    // Two placeholders, index owner then index name, bound as 1 and 0 in the same layout as the
    // table listing.
    sqlBindingMetadataIndex = 
      new int[] { 1, 0 };
    mcwIndex.setSQLBindingMetadata(sqlBindingMetadataIndex);
    // The 4 and 3 passed to IndexDescriptor match INDEX (index_name) and INDEX_OWNER in the column
    // list, not the table columns at positions 0 and 1. The three local offsets follow them.
    s_indexDesc = new IndexDescriptor("INDEX", "INDEX", UNDEFINED_OFFSET, s_indexClassName, 
                             urlIndex, operationIdsIndex, IndexCommandHandler.getInstance(), 
                              mcwIndex, 4, 3, INDEX_OBJECT_SCHEMA_OFFSET, INDEX_OBJECT_NAME_OFFSET, INDEX_OBJECT_TYPE_OFFSET);                              

    
      // The package, package body, procedure and function listings share one dba_objects query
      // shape that differs only in object_type. Each has three placeholders, in order: owner, name
      // and status. ORDER BY 1,2,3 sorts by owner, then name, then the created text.
      String sqlPackage = 
      "SELECT owner, object_name" + 
      ", to_char(created,'YYYY-MM-DD HH24:MI:SS') created" + 
      ", to_char(last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time" + 
      ", status" + " FROM sys.dba_objects" + 
      " WHERE object_type = 'PACKAGE' AND owner like ? AND " + 
      " object_name like ? and status like ? ORDER BY 1,2,3";

    String[] colNamesPackage = 
    { "SCHEMA", "PACKAGE_NAME", 
      "CREATED", "LAST_MODIFIED", 
      "STATUS"};
      
      int[] colTypesPackage = 
       { 0, 
      100, 
      2, 
       2, 
       0};
       
      String[] operationIdsPackage = 
    { "CREATE_LIKE",
      "COMPILE",
       "CREATE_SYNONYM", 
      "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"     
      };
    String urlPackage =  "/console/database/schema/package"; 
    DBObjectsMCWInfo mcwPackage =  new DBObjectsMCWInfo("PACKAGES", sqlPackage, colNamesPackage, 
                                     colTypesPackage, 
                                      urlPackage);
    // All four PL/SQL kinds use PLSqlObjectCommandHandler.getInstance(), so they share one handler
    // and differ only in type key, query, URL and operation ids. Package bodies are the one kind
    // of the four without CREATE_SYNONYM.
    s_packageDesc = new DBObjectDescriptor("PACKAGE", "PACKAGE", UNDEFINED_OFFSET, 
                            s_packageClassName, urlPackage, 
                             operationIdsPackage, PLSqlObjectCommandHandler.getInstance(), 
                            mcwPackage, 1, DEFAULT_NAME_OFFSET);  
      String sqlPackageBody = 
    "SELECT owner, object_name" + 
      ", to_char(created,'YYYY-MM-DD HH24:MI:SS') created" + 
      ", to_char(last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time" + 
      ", status" + " FROM sys.dba_objects" + 
      " WHERE object_type = 'PACKAGE BODY' AND owner like ? AND " + 
      " object_name like ? and status like ? ORDER BY 1,2,3";

    String[] colNamesPackageBody = 
     { "SCHEMA", "PACKAGE_BODY_NAME", 
      "CREATED", "LAST_MODIFIED", 
      "STATUS"};
      
      int[] colTypesPackageBody = 
       { 0, 
      100, 
      2, 
      2, 
      0};
      
      String[] operationIdsPackageBody = 
      { "CREATE_LIKE",
       "COMPILE",
       "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"       
      };
    String urlPackageBody =  "/console/database/schema/packagebody"; 
    DBObjectsMCWInfo mcwPackageBody =  new DBObjectsMCWInfo("PACKAGE_BODIES", sqlPackageBody, colNamesPackageBody
                                      , colTypesPackageBody, 
                                      urlPackageBody);
    s_packageBodyDesc = new DBObjectDescriptor("PACKAGE_BODY", "PACKAGE_BODY", UNDEFINED_OFFSET, 
                            s_packagebodyClassName, urlPackageBody, 
                             operationIdsPackageBody, PLSqlObjectCommandHandler.getInstance(), 
                            mcwPackageBody, 1, DEFAULT_NAME_OFFSET);                                                        
    //PROCEDURE
    String sqlProcedure = 
    "SELECT owner, object_name" + 
      ", to_char(created,'YYYY-MM-DD HH24:MI:SS') created" + 
      ", to_char(last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time" + 
      ", status" + " FROM sys.dba_objects" + 
      " WHERE object_type = 'PROCEDURE' AND owner like ? AND " + 
      " object_name like ? and status like ? ORDER BY 1,2,3";

    String[] colNamesProcedure = 
    {  "SCHEMA", "PROCEDURE_NAME", 
      "CREATED", "LAST_MODIFIED", 
      "STATUS"};
      
      int[] colTypesProcedure = 
       { 0, 
      100, 
      2, 
      2, 
      0};
      String[] operationIdsProcedure = 
      {  "CREATE_LIKE",
       "COMPILE",
        "CREATE_SYNONYM", 
      "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"      
      };     
    String urlProcedure =  "/console/database/schema/procedure"; 
    DBObjectsMCWInfo mcwProcedure =  new DBObjectsMCWInfo("PROCEDURES", sqlProcedure, colNamesProcedure
                                      , colTypesProcedure, 
                                       urlProcedure);  
    s_procedureDesc = new DBObjectDescriptor("PROCEDURE", "PROCEDURE", UNDEFINED_OFFSET, 
                            s_procedureClassName, urlProcedure, 
                             operationIdsProcedure, PLSqlObjectCommandHandler.getInstance(), 
                            mcwProcedure, 1, DEFAULT_NAME_OFFSET);    
     //Function
     String sqlFunction = 
    "SELECT owner, object_name" + 
      ", to_char(created,'YYYY-MM-DD HH24:MI:SS') created" + 
      ", to_char(last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time" + 
      ", status" + " FROM sys.dba_objects" + 
      " WHERE object_type = 'FUNCTION' AND owner like ? AND " + 
      " object_name like ? and status like ? ORDER BY 1,2,3";

    String[] colNamesFunction = 
   {   "SCHEMA", "FUNCTION_NAME", 
      "CREATED", "LAST_MODIFIED", 
      "STATUS"};
    int[] colTypesFunction = 
       { 0, 
      100, 
      2, 
      2, 
      0};
      String[] operationIdsFunction = 
    { "CREATE_LIKE",
       "COMPILE",
        "CREATE_SYNONYM", 
      "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"      
      };             
    String urlFunction =  "/console/database/schema/function"; 
    DBObjectsMCWInfo mcwFunction =  new DBObjectsMCWInfo("FUNCTIONS", sqlFunction, colNamesFunction
                                      , colTypesFunction, 
                                       urlFunction);  
    s_functionDesc = new DBObjectDescriptor("FUNCTION", "FUNCTION", UNDEFINED_OFFSET, 
                            s_functionClassName, urlFunction, 
                             operationIdsFunction, PLSqlObjectCommandHandler.getInstance(), 
                            mcwFunction, 1, DEFAULT_NAME_OFFSET);  
    
    //TRIGGER
    
     String sqlTrigger = 
    "SELECT t.owner, t.trigger_name, t.trigger_type, t.triggering_event, t.base_object_type, t.table_owner, "
                                      + "t.table_name, o.status, decode(t.status, 'ENABLED', 'YES', 'NO') "
                                      + "FROM sys.dba_triggers t, sys.dba_objects o "
                                      + "WHERE t.owner = o.owner AND t.trigger_name=o.object_name AND o.object_type='TRIGGER' "
                                      + "AND t.owner like ? AND t.trigger_name like ? AND o.status like ? "
                                      + "ORDER BY 1,2,3";

    // Nine names for the nine select items of the trigger query. The query joins dba_triggers to
    // dba_objects on owner and name, with object_type TRIGGER, to take the compile status from the
    // object. ENABLED_COLUMN is dba_triggers.status, decoded to YES when it is ENABLED and NO
    // otherwise.
    String[] colNamesTrigger = 
    {  "SCHEMA", "TRIGGER_NAME", 
      "TYPE", "EVENT", "BASE_OBJ_TYPE", "BASE_OBJ_OWNER", "BASE_OBJ_NAME",
      "STATUS", "ENABLED_COLUMN"};
    int[] colTypesTrigger = 
       { 0, 
      100, 
      0, 
      0, 
      0,
      0, 
      0,
      0, 
      0};
      String[] operationIdsTrigger = 
    { "CREATE_LIKE",
       "COMPILE",
        "CREATE_SYNONYM", 
       "DISABLE",
       "ENABLE",
      "GENERATE_DDL",      
      "SHOW_DEPENDENCIES" 
      };     
    String urlTrigger =  "/console/database/schema/trigger";
    DBObjectsMCWInfo mcwTrigger =  new DBObjectsMCWInfo("TRIGGERS", sqlTrigger
                                      , colNamesTrigger, colTypesTrigger, 
                                       urlTrigger);
    s_triggerDesc = new DBObjectDescriptor("TRIGGER", "TRIGGER", UNDEFINED_OFFSET, 
                            s_triggerClassName, urlTrigger, 
                             operationIdsTrigger, TriggerCommandHandler.getInstance(), 
                            mcwTrigger, 1, DEFAULT_NAME_OFFSET);  
    //Synonym    
    String sqlSynonym = 
      "SELECT s.owner, s.synonym_name, s.table_owner, dbms_java.longname(s.table_name), "
                                      + "s.db_link FROM sys.dba_synonyms s WHERE "
                                      + "s.owner like ? AND s.synonym_name like ? ORDER BY 1,2,3";

    // The synonym query passes the target name through dbms_java.longname, so Java objects with
    // shortened internal names show their full name. SYNONYM and REF_OBJECT_NAME both carry code
    // 100 in colTypesSynonym.
    String[] colNamesSynonym = 
   {  "SCHEMA", "SYNONYM", 
      "OBJECT_SCHEMA", "REF_OBJECT_NAME", "LINK" };
      
      int[] colTypesSynonym = 
       { 0, 
      100, 
      0, 
      100, 
      0};
      String[] operationIdsSynonym = 
     {  "CREATE_LIKE",       
        "CREATE_SYNONYM", 
      "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"      
      };     
    String urlSynonym =  "/console/database/schema/synonym";
    DBObjectsMCWInfo mcwSynonym =  new DBObjectsMCWInfo("SYNONYMS", sqlSynonym
                                      , colNamesSynonym, colTypesSynonym, 
                                       urlSynonym);
    
    // Uses the SynonymDescriptor subclass. setSearchSynonymsSql later installs a form without
    // dbms_java.longname when the connection does not report option 19.
    s_synonymDesc = new SynonymDescriptor("SYNONYM", "SYNONYM", UNDEFINED_OFFSET, 
                            s_synonymClassName, 
                                 urlSynonym, 
                             operationIdsSynonym, SynonymCommandHandler.getInstance(), 
                            mcwSynonym, 1, DEFAULT_NAME_OFFSET);      
    //Sequence
   String sqlSequence = 
      "SELECT sequence_owner, sequence_name, decode(min_value, -99999999999999999999999999, 'Unlimited', min_value),  "
      + "decode(max_value, 999999999999999999999999999, 'Unlimited', max_value),  "
                                      + "increment_by, cycle_flag, order_flag, cache_size "
                                      + "FROM sys.dba_sequences WHERE "
                                      + "sequence_owner like ? AND sequence_name like ?  "
                                      + "ORDER BY 1,2,3";

    // The sequence query replaces the two extreme bounds written in its DECODEs with the word
    // Unlimited and passes every other MIN_VALUE or MAX_VALUE through unchanged. The eight names
    // match its eight select items.
    String[] colNamesSequence = 
    {  "SCHEMA", "SEQUENCE_NAME", 
      "MIN_VAL", "MAX_VAL", "INTERVAL", "CYCLE", "ORDER", "CACHE"};
      
      int[] colTypesSequence = 
     { 0, 
      100, 
      0, 
      0, 
      0,
      0,
      0,
      0};
      String[] operationIdsSequence = 
      {  "CREATE_LIKE",       
        "CREATE_SYNONYM", 
      "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"      
      };     
    String urlSequence =  "/console/database/schema/sequence";
    DBObjectsMCWInfo mcwSequence =  new DBObjectsMCWInfo("SEQUENCES", sqlSequence
                                      , colNamesSequence, colTypesSequence, 
                                       urlSequence);
    
    s_sequenceDesc = new DBObjectDescriptor("SEQUENCE", "SEQUENCE", UNDEFINED_OFFSET, 
                            s_sequenceClassName, 
                                 urlSequence, 
                             operationIdsSequence, SequenceCommandHandler.getInstance(), 
                            mcwSequence, 1, DEFAULT_NAME_OFFSET);          
   //Array Type 
     String sqlArrayType = 
      "SELECT owner, type_name, upper_bound, elem_type_owner, "
      + "DECODE(elem_type_name, 'CLOB', DECODE(character_set_name,'NCHAR_CS','NCLOB','CLOB'), elem_type_name) "
      + "FROM sys.dba_coll_types "
      + "WHERE owner like ? AND type_name like ? AND coll_type = 'VARYING ARRAY' "
      + "ORDER BY 1,2,3";                                      

    // Array types come from dba_coll_types rows whose coll_type is VARYING ARRAY. A CLOB element
    // type is shown as NCLOB when character_set_name is NCHAR_CS and as CLOB otherwise; other
    // element types keep their name.
    String[] colNamesArrayType = 
    {  "SCHEMA", "ARRAYTYPE_NAME", 
      "LIMIT", "ELEM_TYPE_SCHEMA", "ELEM_TYPE_NAME"};
      
      int[] colTypesArrayType = 
      { 0, 
      100, 
      0, 
      0, 
      0};
     String[] operationIdsArrayType = 
      {  "CREATE_LIKE",       
        "CREATE_SYNONYM", 
      "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"      
      };         
    String urlArrayType =  "/console/database/schema/arraytype";
    DBObjectsMCWInfo mcwArrayType =  new DBObjectsMCWInfo("ARRAYTYPES", sqlArrayType
                                      , colNamesArrayType, colTypesArrayType, 
                                       urlArrayType);
    
    s_arraytypeDesc = new DBObjectDescriptor("ARRAYTYPE", "ARRAYTYPE", UNDEFINED_OFFSET, 
                            s_arraytypeClassName, 
                                 urlArrayType, 
                             operationIdsArrayType, ArrayTypeCommandHandler.getInstance(), 
                            mcwArrayType, 1, DEFAULT_NAME_OFFSET); 
   //Object Type                       
    String sqlObjectType = 
      "SELECT owner, type_name, incomplete, attributes, methods "
      + "FROM sys.dba_types "
      + "WHERE typecode='OBJECT' AND owner like ? AND type_name like ? "
      + "ORDER BY 1,2";                                          

    // Object types come from dba_types with typecode OBJECT. The incomplete flag and the attribute
    // and method counts fill the last three columns.
    String[] colNamesObjectType = 
    {  "SCHEMA", "OBJECTTYPE_NAME", 
      "INCOMPLETE", "NUM_ATTRIBUTES", "NUM_METHODS;"};
      
      int[] colTypesObjectType = 
     { 0, 
      100, 
      0, 
      0, 
      0};
       String[] operationIdsObjectType = 
      {  "CREATE_LIKE",       
        "CREATE_SYNONYM", 
      "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"      
      };         
    String urlObjectType =  "/console/database/schema/objecttype";
    DBObjectsMCWInfo mcwObjectType =  new DBObjectsMCWInfo("OBJECTTYPES", sqlObjectType
                                      , colNamesObjectType, colTypesObjectType, 
                                       urlObjectType);
    
    s_objecttypeDesc = new DBObjectDescriptor("OBJECTTYPE", "OBJECTTYPE", UNDEFINED_OFFSET, 
                            s_objecttypeClassName, 
                                 urlObjectType, 
                             operationIdsObjectType, ObjectTypeCommandHandler.getInstance(), 
                            mcwObjectType, 1, DEFAULT_NAME_OFFSET);
    //TableType
      String sqlTableType = 
      "SELECT owner, type_name, elem_type_owner, "
      + "DECODE(elem_type_name, 'CLOB', DECODE(character_set_name,'NCHAR_CS','NCLOB','CLOB'), elem_type_name) "
      + "FROM sys.dba_coll_types "
      + "WHERE owner like ? AND type_name like ? "
      + "and coll_type = 'TABLE' "
      + "ORDER by 1";                                        

    // Nested-table types use the same element-type DECODE as array types, but with coll_type
    // 'TABLE' and no LIMIT column. They are sorted by owner only.
    String[] colNamesTableType = 
    {  "SCHEMA", "TABLETYPE_NAME", 
      "ELEM_TYPE_SCHEMA", "ELEM_TYPE_NAME"};
      
      int[] colTypesTableType = 
       { 0, 
      100, 
      0, 
      0};
       String[] operationIdsTableType = 
      {  "CREATE_LIKE",       
        "CREATE_SYNONYM", 
      "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"      
      };         
    String urlTableType =  "/console/database/schema/tabletype";
    DBObjectsMCWInfo mcwTableType =  new DBObjectsMCWInfo("TABLETYPES", sqlTableType
                                      , colNamesTableType, colTypesTableType, 
                                       urlTableType);
    
    s_tabletypeDesc = new DBObjectDescriptor("TABLETYPE", "TABLETYPE", UNDEFINED_OFFSET, 
                            s_tabletypeClassName, 
                                 urlTableType, 
                             operationIdsTableType, TableTypeCommandHandler.getInstance(), 
                            mcwTableType, 1, DEFAULT_NAME_OFFSET);                                                                                                                                                                                                                                                                                                                                                           
    //profile
    String sqlProfile = 
      "SELECT sys.dba_profiles.profile, sys.dba_profiles.limit, p2.limit "
      + "FROM sys.dba_profiles, sys.dba_profiles p2 "
      + "WHERE upper(sys.dba_profiles.profile) like ? AND sys.dba_profiles.resource_name='CONNECT_TIME' "
      + "AND p2.resource_name='SESSIONS_PER_USER' AND sys.dba_profiles.profile=p2.profile "
      + "ORDER BY 1";                                          

    // The profile query self-joins dba_profiles, so each row pairs the CONNECT_TIME limit with the
    // SESSIONS_PER_USER limit of the same profile. For example, limits UNLIMITED and 5 give one
    // row: the profile name, UNLIMITED, 5. The filter is upper(profile) LIKE ?, so lowercase
    // letters in the pattern cannot match.
    String[] colNamesProfile = 
    {  "PROFILE", "CONNECT_TIME", 
      "CONCURRENT_SESSIONS"};
      
      int[] colTypesProfile = 
      { 100, 
      0, 
      0};
       String[] operationIdsProfile = 
      {  "CREATE_LIKE",       
      "GENERATE_DDL",      
      "SHOW_DEPENDENCIES"      
      };         
    String urlProfile =  "/console/database/security/profile";
    DBObjectsMCWInfo mcwProfile =  new DBObjectsMCWInfo("PROFILES", sqlProfile
                                      , colNamesProfile, colTypesProfile, 
                                       urlProfile);
    // The single placeholder is bound from the name through DEFAULT_NAME_OFFSET.
    sqlBindingMetadataProfile = 
      new int[] { DEFAULT_NAME_OFFSET };
    mcwProfile.setSQLBindingMetadata(sqlBindingMetadataProfile);                             
    // Profiles have no owner, so the trailing pair is DEFAULT_NAME_OFFSET for the name at position
    // 0 and UNDEFINED_OFFSET for the owner. The role, user, directory and queue-related
    // descriptors below use the same pair.
    s_profileDesc = new DBObjectDescriptor("PROFILE", "PROFILE", UNDEFINED_OFFSET, 
                              s_profileClassName, 
                                 urlProfile, 
                             operationIdsProfile, ProfileCommandHandler.getInstance(), 
                              mcwProfile, 
                            DEFAULT_NAME_OFFSET, UNDEFINED_OFFSET);                               
    //role
    String sqlRole = 
         "SELECT role, password_required FROM sys.dba_roles " 
         +"WHERE upper(role) like ? ORDER BY 1";                                          

    // Roles list the role name and password_required, shown as AUTHENTICATION. As with profiles,
    // the filter runs on upper(role).
    String[] colNamesRole = 
    {  "ROLE", "AUTHENTICATION"};
      
      int[] colTypesRole = 
      { 100, 
      0};
       String[] operationIdsRole = 
      {  "CREATE_LIKE",       
         "GENERATE_DDL",
         "SHOW_GRANTEES"      
      };         
    String urlRole =  "/console/database/security/role";
    DBObjectsMCWInfo mcwRole =  new DBObjectsMCWInfo("ROLES", sqlRole
                                      , colNamesRole, colTypesRole, 
                                       urlRole);
    sqlBindingMetadataRole = 
      new int[] { DEFAULT_NAME_OFFSET };
    mcwRole.setSQLBindingMetadata(sqlBindingMetadataRole);                             
    s_roleDesc = new DBObjectDescriptor("ROLE", "ROLE", UNDEFINED_OFFSET, 
                              s_roleClassName, 
                                 urlRole, 
                             operationIdsRole, RoleCommandHandler.getInstance(), 
                              mcwRole, 
                            DEFAULT_NAME_OFFSET, UNDEFINED_OFFSET);  
                            
    //user
    String sqlUser = 
         "SELECT username,account_status,to_char(expiry_date,'YYYY-MM-DD HH24:MI:SS') expiry_date,default_tablespace,"
         +"temporary_tablespace,profile,to_char(created,'YYYY-MM-DD HH24:MI:SS') created " 
         +"FROM sys.dba_users "
         +"WHERE upper(username) like ? "
         +"ORDER BY 1";                                          

    // Users come from dba_users, with expiry and creation dates turned into text. USERNAME and
    // both tablespace columns carry code 100 in colTypesUser.
    String[] colNamesUser = 
    {  "USERNAME", "ACCOUNTSTATUS", "EXPIREDATE", "DEFAULTTABLESPACE",
     "TEMPTABLESPACE","PROFILE", "CREATED"};
      
      int[] colTypesUser = 
      { 
      100, 0,
      2, 100,
       100, 0,
        2};
       String[] operationIdsUser = 
      {  "CREATE_LIKE",            
          "EXPIREPASSWD",
          "GENERATE_DDL",   
          "LOCK_USER",
          "UNLOCK_USER"            
      };         
    String urlUser =  "/console/database/security/user";
    DBObjectsMCWInfo mcwUser =  new DBObjectsMCWInfo("USERS", sqlUser
                                      , colNamesUser, colTypesUser, 
                                       urlUser);
    sqlBindingMetadataUser = 
      new int[] { DEFAULT_NAME_OFFSET };
    mcwUser.setSQLBindingMetadata(sqlBindingMetadataUser);                             
    s_userDesc = new DBObjectDescriptor("USER", "USER", UNDEFINED_OFFSET, 
                              s_userClassName, 
                                 urlUser, 
                             operationIdsUser, UserCommandHandler.getInstance(), 
                              mcwUser, 
                            DEFAULT_NAME_OFFSET, UNDEFINED_OFFSET);   
                            
    String[] colNamesDirObject = 
    {  "NAME", "PATH"};
      
      int[] colTypesDirObject = 
      {
      100, 0};
       String[] operationIdsDirObject = 
      {  "CREATE_LIKE",            
          "GENERATE_DDL"
      };         
    // For directory objects the query and URL are written inline in the constructor call, and the
    // same path is repeated for the descriptor below. The name filter runs on
    // UPPER(DIRECTORY_NAME).
    DBObjectsMCWInfo dirMcwObj =  new DBObjectsMCWInfo("DIRECTORY_OBJECTS", "Select "
                                      +"DIRECTORY_NAME name,"                                      
                                      +" DIRECTORY_PATH path "
                                      +"From sys.DBA_DIRECTORIES "
                                      +"Where UPPER(DIRECTORY_NAME) like ? "
                                      +"Order By 1", 
                                      colNamesDirObject, colTypesDirObject, 
                                       "/console/database/security/dirObject");    
                                 
    sqlBindingMetadataDirObject = 
      new int[] { DEFAULT_NAME_OFFSET };
    dirMcwObj.setSQLBindingMetadata(sqlBindingMetadataDirObject);                             
    // The row-class name is looked up inline with the same null-check-then-load pattern as the
    // constants, and the Class is stored in dirObjectClassRef. The queue, queue-table, subscriber,
    // transformation and schedule descriptors below do the same.
    dirObjectDesc = new DBObjectDescriptor("DIRECTORY_OBJECT", "DIRECTORY_OBJECT", UNDEFINED_OFFSET, 
                            ((dirObjectClassRef == null) ? (dirObjectClassRef = 
    classForName("oracle.sysman.emo.adm.security.dirobject.DirObject")) : 
                           dirObjectClassRef).getName(), 
                             "/console/database/security/dirObject", 
                             operationIdsDirObject, DirObjectCommandHandler.getInstance(),
                              dirMcwObj, 
                            DEFAULT_NAME_OFFSET, UNDEFINED_OFFSET);  
    //Queue Object
    String[] colNamesQueue = 
    {  "NAME", "QTABLENAME", "SCHEMA", "QTYPE" ,"ENQENABLE" , "DEQENABLE", "DESCRIPTION"};
      
      int[] colTypesQueue = 
      {
      0, 0,
      0, 0,
      0, 0,
      0};
       // Null operation ids. The queue, queue-table, subscriber, transformation and
       // propagation-schedule descriptors are all built without an operation list.
       String[] operationIdsQueue = null;         
    // TRIM strips padding from queue_type and from the two enabled flags. Only a name pattern
    // filters the rows, so queues of every owner with a matching name are listed.
    DBObjectsMCWInfo queueMcwObj =  new DBObjectsMCWInfo("QUEUE_OBJECTS", "select "
                                      +"name, queue_table, owner, TRIM(queue_type), TRIM(enqueue_enabled), TRIM(dequeue_enabled), "
                                      +"user_comment from sys.dba_queues where name like ?", 
                                      colNamesQueue, colTypesQueue, 
                                       "/console/database/dist/streams/queue"); 
    sqlBindingMetadataQueue = 
      new int[] { DEFAULT_NAME_OFFSET };
    queueMcwObj.setSQLBindingMetadata(sqlBindingMetadataQueue);                             
    queuesObjectDesc = new DBObjectDescriptor("QUEUE", "QUEUE", UNDEFINED_OFFSET, 
                            ((queueClassRef == null) ? (queueClassRef = classForName("oracle.sysman.emo.dist.streams.Queue")) : 
                           queueClassRef).getName(), 
                             "/console/database/dist/streams/queue", 
                             operationIdsQueue, QueueCommandHandler.getInstance(),
                              queueMcwObj, 
                            DEFAULT_NAME_OFFSET, UNDEFINED_OFFSET);  
  //Queue Table    
  String[] colNamesQTable = 
    {  "QTABLENAME", "SCHEMA", "NUM_OF_QUEUES", "PAYLOAD_TYPE" ,"COMPATIBLE", "DESCRIPTION"};
      
      int[] colTypesQTable = 
      {
      0, 0,
      1, 0,
      0, 0};
       String[] operationIdsQTable = null;         
    // The (+) outer joins to dba_queues keep queue tables that have no queues, and COUNT(Q.NAME)
    // gives 0 for them because null names are not counted. COMPATIBLE is cut to its first three
    // characters; 8.0 and 8.1 are kept and anything else shows as 10.0. For example, '8.1.3' gives
    // 8.1 and '10.0.0' gives 10.0.
    DBObjectsMCWInfo qTableMcwObj =  new DBObjectsMCWInfo("QTABLE_OBJECTS", "SELECT T.QUEUE_TABLE, T.OWNER, COUNT(Q.NAME), T.TYPE, DECODE(SUBSTR(T.COMPATIBLE,1,3), '8.0', '8.0', '8.1', '8.1', '10.0'), T.USER_COMMENT FROM SYS.DBA_QUEUE_TABLES T, SYS.DBA_QUEUES Q WHERE T.OWNER LIKE ? AND T.QUEUE_TABLE LIKE ? AND T.OWNER = Q.OWNER(+) AND T.QUEUE_TABLE = Q.QUEUE_TABLE(+) GROUP BY T.QUEUE_TABLE, T.OWNER, T.TYPE,T.COMPATIBLE, T.USER_COMMENT", 
                                      colNamesQTable, colTypesQTable, 
                                       "/console/database/dist/streams/queueTable"); 
    sqlBindingMetadataQTable = 
      new int[] { DEFAULT_NAME_OFFSET };
    qTableMcwObj.setSQLBindingMetadata(sqlBindingMetadataQTable);                             
    qTableObjectDesc = new DBObjectDescriptor("QTABLE", "QTABLE", UNDEFINED_OFFSET, 
                            ((queueTableClassRef == null) ? (queueTableClassRef = classForName("oracle.sysman.emo.dist.streams.qtable.QueueTable")) : 
                           queueTableClassRef).getName(), 
                             "/console/database/dist/streams/queueTable", 
                             operationIdsQTable, QueueTableCommandHandler.getInstance(),
                              qTableMcwObj, 
                            DEFAULT_NAME_OFFSET, UNDEFINED_OFFSET);                         
   //Subscriber    
  String[] colNamesSubscriber = 
    {  "NAME", "ADDRESS", "DBLINK" ,"RULE", "TRANSFORMATION"};
      
      int[] colTypesSubscriber = 
      {
      0, 0,
      0, 0,
      0};
       String[] operationIdsSubscriber = null;         
    // The outer joins on queue, name, address and protocol keep subscribers that have no matching
    // rule row, and RULE is then null for them.
    DBObjectsMCWInfo subscrMcwObj =  new DBObjectsMCWInfo("SUBSCRIBERS", "SELECT S.NAME, S.ADDRESS, R.RULE, S.TRANSFORMATION "
                                      +"from ? S, ? R WHERE S.QUEUE = ? "
                                      +"AND S.QUEUE = R.QUEUE(+) AND S.NAME = R.NAME(+) AND " 
                                      +"S.ADDRESS = R.ADDRESS(+) AND S.PROTOCOL = R.PROTOCOL(+) "
                                      +"ORDER BY 1", 
                                      colNamesSubscriber, colTypesSubscriber, 
                                       "/console/database/dist/streams/queueSubscriber"); 
    sqlBindingMetadataSubscriber = 
      new int[] { DEFAULT_NAME_OFFSET };
    subscrMcwObj.setSQLBindingMetadata(sqlBindingMetadataSubscriber);                             
    subscrObjectDesc = new DBObjectDescriptor("SUBSCRIBER", "SUBSCRIBER", UNDEFINED_OFFSET, 
                            ((subscriberClassRef == null) ? (subscriberClassRef = classForName("oracle.sysman.emo.dist.streams.subscriber.Subscriber")) : 
                           subscriberClassRef).getName(), 
                             "/console/database/dist/streams/queueSubscriber", 
                             operationIdsSubscriber, SubscriberCommandHandler.getInstance(),
                              subscrMcwObj, 
                            DEFAULT_NAME_OFFSET, UNDEFINED_OFFSET);   
    //Transformation    
    String[] colNamesTransformation = 
    {  "TRANSFORMATION", "SCHEMA", "FROM_TYPE" ,"TO_TYPE", "ATTRIBUTE_NUM", "TRANSFORMATION_EXPRESSION"};
      
      int[] colTypesTransformation = 
      {
      0, 0,
      0, 0,
      0, 0};
       String[] operationIdsTransformation = null;         
    // Transformations come from dba_attribute_transformations, one row per attribute
    // transformation, filtered by owner and name and ordered by name.
    DBObjectsMCWInfo transMcwObj =  new DBObjectsMCWInfo("TRANSFORMATION", "select name, owner, from_type, to_type, "
                                      +"attribute, attribute_transformation " 
                                      +"from sys.dba_attribute_transformations where owner like ? "
                                      +"and name like ? "
                                      +"ORDER BY name", 
                                      colNamesTransformation, colTypesTransformation, 
                                       "/console/database/dist/streams/transformation"); 
    sqlBindingMetadataTransformation = 
      new int[] { DEFAULT_NAME_OFFSET };
    transMcwObj.setSQLBindingMetadata(sqlBindingMetadataTransformation);                             
    transformationDesc = new DBObjectDescriptor("TRANSFORMATION", "TRANSFORMATION", UNDEFINED_OFFSET, 
                            ((transformationClassRef == null) ? (transformationClassRef = classForName("oracle.sysman.emo.dist.streams.transform.Transformation")) : 
                           transformationClassRef).getName(), 
                             "/console/database/dist/streams/transformation", 
                             operationIdsTransformation, TransformationCommandHandler.getInstance(),
                              transMcwObj, 
                            DEFAULT_NAME_OFFSET, UNDEFINED_OFFSET);                               
      //Propagation Schedule
      
    String[] colNamesPropagationSchedule = 
    {  "DESTINATION", "ENABLED" };
      
      int[] colTypesPropagationSchedule = 
      { 0, 
      0 };
       String[] operationIdsPropagationSchedule = null;         
    // DISTINCT folds repeated destinations into one row. ENABLED is 0 when SCHEDULE_DISABLED trims
    // to Y and 1 otherwise. Rows are selected by exact schema and queue name, with equality rather
    // than LIKE.
    DBObjectsMCWInfo scheduleMcwObj =  new DBObjectsMCWInfo("PROPAGATIONSCHEDULES", "SELECT DISTINCT DESTINATION, DECODE(TRIM(SCHEDULE_DISABLED), 'Y', 0, 1) "
                                      +"FROM DBA_QUEUE_SCHEDULES WHERE SCHEMA = ? AND QNAME = ? "
                                      +"ORDER BY 1", 
                                      colNamesPropagationSchedule, colTypesPropagationSchedule, 
                                       "/console/database/dist/streams/queueSchedule"); 
    sqlBindingMetadataPropagationSchedule = 
      new int[] { DEFAULT_NAME_OFFSET };
    scheduleMcwObj.setSQLBindingMetadata(sqlBindingMetadataPropagationSchedule);                             
    propagationScheduleObjectDesc = new DBObjectDescriptor("PROPAGATIONSCHEDULE", "PROPAGATIONSCHEDULE", UNDEFINED_OFFSET, 
                            ((scheduleClassRef == null) ? (scheduleClassRef = classForName("oracle.sysman.emo.dist.streams.schedule.Schedule")) : 
                           scheduleClassRef).getName(), 
                             "/console/database/dist/streams/queueSchedule", 
                             operationIdsPropagationSchedule, ScheduleCommandHandler.getInstance(),
                              scheduleMcwObj, 
                            DEFAULT_NAME_OFFSET, UNDEFINED_OFFSET);    
                                                
    //tmptbsgrp
   String sqlTmptbsgrp = 
      "SELECT g.group_name, count(g.tablespace_name),"
                                      + " SUM(t.total_mb), 'No'"
                                      + "   FROM dba_tablespace_groups g,"
                                      + " (Select tablespace_name, "
                                      + " sum(bytes)/1024/1024 total_mb"
                                      + " from dba_temp_files"
                                      + " group by tablespace_name) t"
                                      + " Where g.tablespace_name = t.tablespace_name "
                                      + " and g.group_name like ? "
                                      + " and g.group_name != (select props.value$ from sys.props$ props where props.name = 'DEFAULT_TEMP_TABLESPACE')" 
                                      + " group by g.group_name"
                                      + " UNION ALL "
                                      + " SELECT g.group_name, count(g.tablespace_name),"
                                      + " SUM(t.total_mb), 'Yes'"
                                      + "   FROM dba_tablespace_groups g,"
                                      + " (Select tablespace_name, "
                                      + " sum(bytes)/1024/1024 total_mb"
                                      + " from dba_temp_files"
                                      + " group by tablespace_name) t"
                                      + " Where g.tablespace_name = t.tablespace_name "
                                      + " and g.group_name like ? "
                                      + " and g.group_name = (select props.value$ from sys.props$ props where props.name = 'DEFAULT_TEMP_TABLESPACE')" 
                                      + " group by g.group_name"
                                      
                                      ;                                       

    // The tablespace-group query has two UNION ALL branches. Groups other than the one named by
    // DEFAULT_TEMP_TABLESPACE in sys.props$ get 'No', and that group gets 'Yes'. Each branch sums
    // temp-file bytes per tablespace, converts them to MB and sums again per group. For example, a
    // group of two tablespaces with 100 MB and 50 MB of temp files shows MEMBERS 2 and
    // TOTAL_SIZE_M 150.
    String[] colNamesTmptbsgrp = 
   {  "NAME", "MEMBERS", 
      "TOTAL_SIZE_M",
      "DEFAULTTMPGRP" };
      
      int[] colTypesTmptbsgrp = 
      { 100, 1, 
      1, 0  };
     String[] operationIdsTmptbsgrp = 
      {    "CREATE_LIKE",
      "GENERATE_DDL",
      "SHOW_DEPENDENCIES"     
      };         
    String urlTmptbsgrp =  "/console/database/storage/tmptbsgrp";
    DBObjectsMCWInfo mcwTmptbsgrp =  new DBObjectsMCWInfo("TMPTBSGRPS", 
                                      sqlTmptbsgrp, 
                                      colNamesTmptbsgrp, 
                                      colTypesTmptbsgrp, 
                                      urlTmptbsgrp);
    // Two entries, because the name pattern appears once in each UNION ALL branch; both are bound
    // from the name.
    sqlBindingMetadataTmptbsgrp = 
      new int[] { DEFAULT_NAME_OFFSET, DEFAULT_NAME_OFFSET };
    mcwTmptbsgrp.setSQLBindingMetadata(sqlBindingMetadataTmptbsgrp);
    // The trailing 0 and UNDEFINED_OFFSET mean the group name is column 0 and there is no owner.
    // The resource-manager, storage and measure-folder descriptors below use the same pair.
    s_tmptbsgrpDesc = new DBObjectDescriptor("TMPTBSGRP", 
                                               "TMPTBSGRP", UNDEFINED_OFFSET, s_tmptbsgrpClassName,
                                               
                               urlTmptbsgrp, operationIdsTmptbsgrp, TmptbsgrpCommandHandler.getInstance(), mcwTmptbsgrp, 
                                0, UNDEFINED_OFFSET);
      //rsrcdir
     String sqlRsrcdir = 
      "SELECT consumer_group, comments"
                                      + " FROM sys.dba_rsrc_consumer_groups"
                                      + " WHERE consumer_group like ? AND NOT consumer_group='OTHER_GROUPS' AND"
                                      + " status='ACTIVE'"                                                                                                                                                                                                                                                                 
                                     
                                      ;                                       

    // Resource directives are read from dba_rsrc_consumer_groups, keeping groups whose status is
    // ACTIVE except OTHER_GROUPS. No ORDER BY is applied.
    String[] colNamesRsrcdir = 
    {   "RESOURCE_DIRECTIVE", 
      "DESCRIPTION"};
      
      int[] colTypesRsrcdir = 
      {  100, 0  };
     String[] operationIdsRsrcdir = 
      {    "CREATE_LIKE",
      "GENERATE_DDL"                   
      };         
    String urlRsrcdir =  "/console/database/instance/rsrcdir";
    DBObjectsMCWInfo mcwRsrcdir =  new DBObjectsMCWInfo("RESOURCE_DIRECTIVES", 
                                      sqlRsrcdir, 
                                      colNamesRsrcdir, 
                                      colTypesRsrcdir, 
                                      urlRsrcdir);
    sqlBindingMetadataRsrcdir = 
      new int[] {  DEFAULT_NAME_OFFSET };
    mcwRsrcdir.setSQLBindingMetadata(sqlBindingMetadataRsrcdir);
    s_rsrcdirDesc = new DBObjectDescriptor("RESOURCE_DIRECTIVE", 
                                               "RESOURCE_DIRECTIVE", UNDEFINED_OFFSET, s_rsrcdirClassName,
                                               
                               urlRsrcdir, operationIdsRsrcdir, RsrcdirCommandHandler.getInstance(), mcwRsrcdir, 
                                0, UNDEFINED_OFFSET);    
   //datafile
   String sqlDatafile = 
       "select c1,c2,c3,max(c4),max(c5),max(c6) "
       +"from ("
       +" SELECT  v.name c1, t.name c2, "
       +"v.status c3, "       
       +"TO_CHAR(NVL(v.bytes / 1024   / 1024, 0), '99999990.000') c4 , "      
       +" TO_CHAR(NVL((v.bytes - NVL(s.bytes, 0)) /1024/1024, 0),'99999999.999') c5, "
       +"TO_CHAR(NVL((v.bytes - NVL(s.bytes, 0)) / v.bytes * 100, "
       +"0), '990.00') c6 "
       +"FROM (SELECT file_id, SUM(bytes) bytes  FROM sys.dba_free_space "
       +" GROUP BY file_id) s ,v$datafile v, sys.ts$ t "
       +"WHERE ( (s.file_id  = v.file# ) and t.ts# = v.ts# ) "
       +"UNION "       
       +"   SELECT  v.name c1 , t.name c2, "
       +"v.status c3, TO_CHAR(NVL(v.bytes / 1024 / 1024, 0), '99999990.000') c4,  TO_CHAR( 0,'99999999.999') c5, "
       +"TO_CHAR( 0, '990.00') c6 "
       +"From v$datafile v, sys.ts$ t where t.ts#=v.ts# "
       +"UNION "
       +" SELECT d.file_name c1, d.tablespace_name c2, v.status c3, "
       +"TO_CHAR(NVL(d.bytes / 1024 / 1024, 0), '99999990.000') c4, "
       +"TO_CHAR(NVL(t.bytes_cached/1024/1024, 0),'99999999.999') c5, "
       +"TO_CHAR(NVL(t.bytes_cached / d.bytes * 100, 0), '990.00') c6 "
       +"FROM sys.dba_temp_files d, v$temp_extent_pool t, v$tempfile v "
       +"WHERE t.file_id (+)= d.file_id AND (d.file_id = v.file#) "
       +" ) s where UPPER(c1) like UPPER(?) group by c1,c2,c3 order by 1" ;
   

    // Datafile query with three UNION branches giving file name, tablespace, status, size, used
    // and used percent as formatted text. Branch one computes used as size minus free space for
    // files that have free-space rows, branch two lists every datafile with used 0, and branch
    // three covers temp files through bytes_cached. The outer GROUP BY with MAX keeps the larger
    // value; the branches share format masks, so the fixed-width strings compare in numeric order.
    // For example, a 100 MB file with 40 MB free gives 60.000 and 0, and MAX keeps 60.000.
    String[] colNamesDatafile = 
       {"FILENAME", "TABLESPACE"
           ,"STATUS"
           ,"SIZE_M", "USED_SIZE_M","USED_PERCENT"};
      
      int[] colTypesDatafile = 
       {100,
        100,
        0,
        1, 1, 
      103 };
      // Positions 3, 4 and 5 are SIZE_M, USED_SIZE_M and USED_PERCENT, the columns the query
      // builds with TO_CHAR number masks. DatafileMCWInfo receives them as its last constructor
      // argument.
      sqlNumberFieldIndexesDatafile =
      new int[]{3,4,5};
     String[] operationIdsDatafile = 
      {   "CREATE_LIKE",  
          "GENERATE_DDL",           
          "PLACE_ONLINE",
          "SHOW_DEPENDENCIES",
          "SHOW_STGLAYOUT",
          "TAKE_OFFLINE"
      };         
    String urlDatafile =  "/console/database/storage/datafile";
    // DatafileMCWInfo and DatafileDescriptor are the datafile-specific subclasses. The one binding
    // entry feeds the single UPPER(?) placeholder, so the file-name match ignores case.
    DatafileMCWInfo mcwDatafile =  new DatafileMCWInfo("DATAFILES", 
                                      sqlDatafile, 
                                      colNamesDatafile, 
                                      colTypesDatafile, 
                                      urlDatafile,sqlNumberFieldIndexesDatafile);                                      
    sqlBindingMetadataDatafile= 
      new int[] { DEFAULT_NAME_OFFSET };
    mcwDatafile.setSQLBindingMetadata(sqlBindingMetadataDatafile);
    s_datafileDesc = new DatafileDescriptor("DATAFILE", 
                                               "DATAFILE", UNDEFINED_OFFSET, s_datafileClassName,
                                               
                               urlDatafile, operationIdsDatafile, DatafileCommandHandler.getInstance(),
                                mcwDatafile, 
                                0, UNDEFINED_OFFSET);                                                 
      //rsrcgrp
     String sqlRsrcgrp = 
      "SELECT consumer_group, mandatory, comments, cpu_method"
                                      + " FROM sys.dba_rsrc_consumer_groups"
                                      + " WHERE consumer_group like ? AND (status <> 'PENDING' OR status IS NULL)"    
                                      + "AND NOT consumer_group='OTHER_GROUPS'"
                                      + "ORDER BY 1"                                                                                                                                                                                                                                                                   
                                     
                                      ;                                       

    // For consumer groups, (status <> 'PENDING' OR status IS NULL) also keeps groups whose status
    // is null, which a bare <> test would drop because a comparison with null is never true.
    // OTHER_GROUPS is excluded and rows are sorted by name.
    String[] colNamesRsrcgrp = 
    {   "CONSUMER_GROUP", "MANDATORY", 
      "DESCRIPTION"};
      
      int[] colTypesRsrcgrp = 
      {  100, 0
         ,0  };
     String[] operationIdsRsrcgrp = 
      {      "CREATE_LIKE",
      "GENERATE_DDL"
      };         
    String urlRsrcgrp =  "/console/database/instance/rsrcgrp";
    DBObjectsMCWInfo mcwRsrcgrp =  new DBObjectsMCWInfo("RESOURCE_GROUPS", 
                                      sqlRsrcgrp, 
                                      colNamesRsrcgrp, 
                                      colTypesRsrcgrp, 
                                      urlRsrcgrp);
    sqlBindingMetadataRsrcgrp = 
      new int[] {  DEFAULT_NAME_OFFSET };
    mcwRsrcgrp.setSQLBindingMetadata(sqlBindingMetadataRsrcgrp);
    s_rsrcgrpDesc = new DBObjectDescriptor("RESOURCE_GROUP", 
                                               "RESOURCE_GROUP", UNDEFINED_OFFSET, s_rsrcgrpClassName,
                                               
                               urlRsrcgrp, operationIdsRsrcgrp, RsrcgrpCommandHandler.getInstance(), mcwRsrcgrp, 
                                0, UNDEFINED_OFFSET);
                                
                                  //rsrcpln
    String sqlRsrcpln = 
      "SELECT p.plan, "
                                      + "DECODE( p.plan, a.value, 'ACTIVE', null ), " 
                                      + "p.comments "
                                      + "FROM sys.dba_rsrc_plans p, "
                                      + "( SELECT upper(u.name) value "
                                      + "FROM (   "
                                      + "    SELECT name "
                                      + "      FROM v$rsrc_plan "
                                      + "      WHERE is_top_plan='TRUE'  "
                                      + "     UNION select '' from dual ) u "
                                      + "WHERE rownum<=1 ORDER BY u.name "
                                      + " ) a WHERE p.plan like ?"
                                      + " AND (p.status <> 'PENDING' OR p.status IS NULL)"
                                      + "ORDER BY p.plan" 
                                     
                                      ;                                       

    // Resource plans: the inner subquery takes the top plan name from v$rsrc_plan and unions it
    // with one row from dual, so the subquery always has a row. As a result, the join with
    // dba_rsrc_plans still lists every plan when no top plan is active. rownum<=1 keeps one value,
    // and DECODE marks the plan equal to it ACTIVE and leaves the others null. The PENDING test
    // keeps plans with a null status, as for consumer groups.
    String[] colNamesRsrcpln = 
    {   "PLAN", "STATUS",
        "DESCRIPTION"};
      
      int[] colTypesRsrcpln = 
      {  100, 0,
         0  
         };
     String[] operationIdsRsrcpln = 
      {      "ACTIVATE",
             "CREATE_LIKE",
             "DEACTIVATE",
             "GENERATE_DDL"
      };         
    String urlRsrcpln =  "/console/database/instance/rsrcpln";
    // RsrcplnMCWInfo is used for both plan listings, the current one and the pre-10 one. Both use
    // the key RESOURCE_PLANS and the same URL.
    DBObjectsMCWInfo mcwRsrcpln =  new RsrcplnMCWInfo("RESOURCE_PLANS", 
                                      sqlRsrcpln, 
                                      colNamesRsrcpln, 
                                      colTypesRsrcpln, 
                                      urlRsrcpln);
    sqlBindingMetadataRsrcpln = 
      new int[] {  DEFAULT_NAME_OFFSET };
    mcwRsrcpln.setSQLBindingMetadata(sqlBindingMetadataRsrcpln);
    // Both plan descriptors carry type RESOURCE_PLAN and the RsrcplnCommandHandler singleton;
    // getDescriptor chooses between them by connection version.
    s_rsrcplnDesc = new DBObjectDescriptor("RESOURCE_PLAN", 
                                               "RESOURCE_PLAN", UNDEFINED_OFFSET, s_rsrcplnClassName,
                                               
                               urlRsrcpln, operationIdsRsrcpln, RsrcplnCommandHandler.getInstance(), mcwRsrcpln, 
                                0, UNDEFINED_OFFSET);
                                
    // resource plans for databases before 10g
    String sqlRsrcplnPre10 = 
      "SELECT p.plan, "
                                      + "DECODE( p.plan, a.value, 'ACTIVE', null ), " 
                                      + "p.comments "
                                      + "FROM sys.dba_rsrc_plans p, "
                                      + "( SELECT upper(value) value "
                                      + "FROM v$parameter "
                                      + "WHERE name = 'resource_manager_plan' "
                                      + "AND rownum <= 1 "
                                      + " ) a WHERE p.plan like ?"
                                      + " AND (p.status <> 'PENDING' OR p.status IS NULL)"
                                      + "ORDER BY p.plan" 
                                     
                                      ;                                       

    // This variant reads the active plan from the resource_manager_plan row of v$parameter instead
    // of v$rsrc_plan. Its columns and operations match the current listing.
    String[] colNamesRsrcplnPre10 = 
    {   "PLAN", "STATUS",
        "DESCRIPTION"};
      
      int[] colTypesRsrcplnPre10 = 
      {  100, 0,
         0  
         };
     String[] operationIdsRsrcplnPre10 = 
      {      "ACTIVATE",
             "CREATE_LIKE",
             "DEACTIVATE",
             "GENERATE_DDL"
      };         
    String urlRsrcplnPre10 =  "/console/database/instance/rsrcpln";
    DBObjectsMCWInfo mcwRsrcplnPre10 =  new RsrcplnMCWInfo("RESOURCE_PLANS", 
                                      sqlRsrcplnPre10, 
                                      colNamesRsrcplnPre10, 
                                      colTypesRsrcplnPre10, 
                                      urlRsrcplnPre10);
    sqlBindingMetadataRsrcplnPre10 = 
      new int[] {  DEFAULT_NAME_OFFSET };
    mcwRsrcplnPre10.setSQLBindingMetadata(sqlBindingMetadataRsrcplnPre10);
    s_rsrcplnDesc_pre10 = new DBObjectDescriptor("RESOURCE_PLAN", 
                                               "RESOURCE_PLAN", UNDEFINED_OFFSET, s_rsrcplnClassName,
                                               
                               urlRsrcplnPre10, operationIdsRsrcplnPre10, RsrcplnCommandHandler.getInstance(), mcwRsrcplnPre10, 
                                0, UNDEFINED_OFFSET);                            
                                
     //racRsrcpln
     String[] colNamesRacRsrcpln = 
     {   "NAME", "ACTIVE_INSTANCES",
          "DESCRIPTION"};
      
      int[] colTypesRacRsrcpln = 
      {  100, 0,
         0  
         };
      String[] operationIdsRacRsrcpln = 
      {      "ACTIVATE_DEACTIVE",
             "CREATE_LIKE",        
             "GENERATE_DDL"
      };         
    String urlRacRsrcpln =  "/console/rac/racRsrcpln";
    // No SQL text is passed for the RAC plans; RacRsrcplnMCWInfo is the only listing here built
    // with null SQL. Its ACTIVE_INSTANCES column and ACTIVATE_DEACTIVE operation differ from the
    // single-instance plans, but the handler is the same RsrcplnCommandHandler.
    DBObjectsMCWInfo mcwRacRsrcpln =  new RacRsrcplnMCWInfo("RAC_RESOURCE_PLANS", 
                                      null, 
                                      colNamesRacRsrcpln, 
                                      colTypesRacRsrcpln, 
                                      urlRacRsrcpln);
    sqlBindingMetadataRacRsrcpln = 
      new int[] {  DEFAULT_NAME_OFFSET };
    mcwRacRsrcpln.setSQLBindingMetadata(sqlBindingMetadataRacRsrcpln);
    // Trailing 0 and UNDEFINED_OFFSET, as for the other plan descriptors. getDescriptor returns
    // this one for RAC_RESOURCE_PLAN whatever the connection.
    s_RacRsrcplnDesc = new DBObjectDescriptor("RAC_RESOURCE_PLAN", 
                                               "RAC_RESOURCE_PLAN", UNDEFINED_OFFSET, s_racRsrcplnClassName,
                                               
                               urlRacRsrcpln, operationIdsRacRsrcpln, RsrcplnCommandHandler.getInstance(), mcwRacRsrcpln, 
                                0, UNDEFINED_OFFSET);
    //archivelog                                   
   String sqlArchivelog = 
      "SELECT name, sequence#, thread#, first_change#, to_char(first_time,'YYYY-MM-DD HH24:MI:SS') first_time, "
      + "to_char(completion_time,'YYYY-MM-DD HH24:MI:SS') completion_time "
      + "FROM v$archived_log "
      + "WHERE (( ? like '\\\"%\\\"' AND name like substr(?,3,length(?)-4)) "
      + "OR (? not like '\\\"%\\\"' AND UPPER(name) like UPPER(?))) "
      + "AND deleted='NO' ORDER BY 2 DESC";                                          

    // Archived logs come from v$archived_log, skipping deleted ones, with the newest sequence
    // first. If the search text starts and ends with a backslash followed by a double quote,
    // substr drops those two characters at each end and the name is matched with case preserved;
    // otherwise UPPER makes the match ignore case. For example, backslash, quote, Arch%,
    // backslash, quote is 9 characters, and substr(text, 3, 5) yields Arch%.
    String[] colNamesArchivelog = 
    { "COL_NAME",
      "COL_SEQUENCE", "COL_THREAD"
           ,"COL_FIRST_CHANGE_NUM", "COL_FIRST_TIME","COL_ARCHIVAL_TIME" };
      
      int[] colTypesArchivelog = 
       {  100,
        1,1, 
          1, 
        2,  2 };
     String[] operationIdsArchivelog = 
      {   "GENERATE_DDL"
      };         
    String urlArchivelog =  "/console/database/storage/archivelog";
    DBObjectsMCWInfo mcwArchivelog =  new DBObjectsMCWInfo("ARCHIVELOGS", 
                                      sqlArchivelog, 
                                      colNamesArchivelog, 
                                      colTypesArchivelog, 
                                      urlArchivelog);
    // Five entries for the five placeholders, all bound from the name, so the same search text
    // feeds the quote test, the substr arguments and the UPPER match.
    sqlBindingMetadataArchivelog = 
      new int[] {DEFAULT_NAME_OFFSET, DEFAULT_NAME_OFFSET, DEFAULT_NAME_OFFSET
                 ,DEFAULT_NAME_OFFSET ,DEFAULT_NAME_OFFSET};
    mcwArchivelog.setSQLBindingMetadata(sqlBindingMetadataArchivelog);
    // Archived logs are handled by RbsegmentCommandHandler, and GENERATE_DDL is their only
    // operation.
    s_archivelogDesc = new DBObjectDescriptor("ARCHIVELOG", 
                                               "ARCHIVELOG", UNDEFINED_OFFSET, s_archivelogClassName,
                                               
                               urlArchivelog, operationIdsArchivelog, RbsegmentCommandHandler.getInstance(), mcwArchivelog, 
                                0, UNDEFINED_OFFSET);
    //RBSEGMENT                                   
   String sqlRbsegment = 
      "SELECT r.segment_name, r.status, r.tablespace_name, to_char(rs.extents)," 
      + " rs.rssize/1024/1024, rs.wraps, rs.shrinks, " 
      + " rs.hwmsize/1024/1024, rs.xacts"
      + " FROM sys.dba_rollback_segs r, v$rollstat rs"
      + " WHERE r.segment_name like ? AND r.segment_id = rs.usn (+)"
      + " AND substr(r.segment_name,1,7) != '_SYSSMU' ORDER BY 1,2,3";                                          

    // Rollback segments: the outer join to v$rollstat keeps segments without statistics, whose
    // size and counter columns are then null. Names whose first seven characters are _SYSSMU are
    // excluded. Size and high-water mark are divided by 1024 twice to give MB.
    String[] colNamesRbsegment = 
     { "NAME",
      "STATUS", "TABLESPACE"
           ,"EXTENTS", "SIZE_M","WRAPS", "SHRINKS",
      "HIGH_WATER_MARK_M", "ACTIVE_TRANS"};
      
      int[] colTypesRbsegment = 
      { 100,
        0,0, 
          0, 0, 
        0, 0, 
        0, 0};
     // Positions 4 and 7 are SIZE_M and HIGH_WATER_MARK_M, the two MB values the query computes.
     // EXTENTS at position 3 is already text through to_char.
     sqlNumberFieldIndexesRbsegment = 
      new int[] { 4,7};
     String[] operationIdsRbsegment = 
      {   "CREATE_LIKE",
          "GENERATE_DDL",
          "PLACE_ONLINE",
          "SHOW_DEPENDENCIES",
          "SHRINK",
          "TAKE_OFFLINE"
      };         
    String urlRbsegment =  "/console/database/storage/rbsegment";
    DBObjectsMCWInfo mcwRbsegment =  new DBObjectsMCWInfo("RB_SEGMENTS", 
                                      sqlRbsegment, 
                                      colNamesRbsegment, 
                                      colTypesRbsegment, 
                                      urlRbsegment,sqlNumberFieldIndexesRbsegment);
    sqlBindingMetadataRbsegment = 
      new int[] {DEFAULT_NAME_OFFSET };
    mcwRbsegment.setSQLBindingMetadata(sqlBindingMetadataRbsegment);
    s_rbsegmentDesc = new DBObjectDescriptor("RB_SEGMENT", 
                                               "RB_SEGMENT", UNDEFINED_OFFSET, s_rbsegmentClassName,
                                               
                               urlRbsegment, operationIdsRbsegment, RbsegmentCommandHandler.getInstance(),
                                mcwRbsegment, 
                                0, UNDEFINED_OFFSET);  
                                
    //TABLESPACE
    
    
    
   String sqlTablespace80 = 
       
       "SELECT  d.tablespace_name, NVL(a.bytes / 1024 / 1024,"
      +" 0), NVL((a.bytes - NVL(f.bytes, 0))/1024/1024, 0),"
      +" NVL((a.bytes - NVL(f.bytes, 0)) / a.bytes * 100, 0),"
      +" NVL(f.bytes, 0)/1024/1024, d.contents"
      +" FROM sys.dba_tablespaces d,"
      +" (select tablespace_name, sum(bytes) bytes"
      +" from dba_data_files group by tablespace_name) a,"
      +" (select tablespace_name, sum(bytes) bytes"
      +" from dba_free_space group by tablespace_name) f"
      +" WHERE d.tablespace_name = a.tablespace_name(+)"
      +" AND d.tablespace_name = f.tablespace_name(+)"
      +" and d.tablespace_name like ?"
      +"  ORDER BY 1" ;                                                                       

    // Query for servers below 8.1.5, or when no connection is given. Per tablespace it gives
    // allocated MB from dba_data_files, used MB as allocated minus free, used percent and free MB.
    // Outer joins and NVL keep tablespaces that have no data files or no free space, with zeros.
    // For example, 200 MB allocated with 50 MB free gives 200, 150, 75 and 50.
    String[] colNamesTablespace80 = 
     { "NAME",
    "SIZE_M", "USED_SIZE_M"
   ,"USED_PERCENT", "FREE_SIZE_M","TYPE"};
      
      int[] colTypesTablespace80 = 
    {100
    ,1, 
     1
     ,103, 
     1,
     0
       };
     // Positions 1 to 4 are the size, used, used-percent and free numbers; TYPE at position 5 is
     // not in the list.
     int[] sqlNumberFieldIndexesTablespace80 = 
      new int[] {1,2,3,4};
     String[] operationIdsTablespace80 = 
       { "ADD_DATAFILE",
         "CREATE_LIKE",
         "GENERATE_DDL",
         "MAKE_LOCAL",
         "MAKE_READONLY",
         "MAKE_WRITABLE",
         "PLACE_ONLINE",
         "REORGANIZE_TBSPC",
         "SHRINK_ADVICE_TS",
         "SHOW_DEPENDENCIES",
         "SHOW_SEGMENTS",
         "TAKE_OFFLINE"
      };         
    String urlTablespace80 =  "/console/database/storage/tablespace";
    sqlBindingMetadataTablespace80 = 
      new int[] { DEFAULT_NAME_OFFSET };
    // TablespaceMCWInfo takes the numeric-column positions as its extra argument, like
    // DatafileMCWInfo. The binding array prepared just before is attached right after
    // construction.
    TablespaceMCWInfo mcwTablespace80 =  new TablespaceMCWInfo("TABLESPACES", 
                                      sqlTablespace80, 
                                      colNamesTablespace80, 
                                      colTypesTablespace80, 
                                      urlTablespace80,sqlNumberFieldIndexesTablespace80);
    mcwTablespace80.setSQLBindingMetadata(sqlBindingMetadataTablespace80);
    // The three tablespace descriptors share type TABLESPACE, the URL and
    // TablespaceCommandHandler. The Tablespace class is loaded here because tablespaceClassRef is
    // still null, and the next two descriptors reuse the cached Class.
    s_tablespace80Desc = new DBObjectDescriptor("TABLESPACE", 
                                               "TABLESPACE", UNDEFINED_OFFSET, 
               ((tablespaceClassRef == null) ? (tablespaceClassRef = classForName("oracle.sysman.emo.adm.storage.tablespace.Tablespace")) : 
                           tablespaceClassRef).getName(),
                                               
                                urlTablespace80, operationIdsTablespace80, TablespaceCommandHandler.getInstance(),  
                                mcwTablespace80,
                                0, UNDEFINED_OFFSET);    


   // Query for 8.1.5 up to 9.0: a UNION ALL of two branches. The first covers tablespaces that are
   // not locally managed temporary ones, computed from data files and free space as in the 8.0
   // query. The second covers locally managed temporary ones, taking used bytes as used_blocks
   // times block size from gv$sort_segment. For example, 100 MB of temp files with 1,280 used
   // blocks of 8 KB gives 10 MB used, 10 percent and 90 MB free.
   String sqlTablespace8i = 
       "SELECT  d.tablespace_name, NVL(a.bytes / 1024 / 1024,"
      +" 0), NVL(a.bytes - NVL(f.bytes, 0), 0)/1024/1024,"
      +" NVL((a.bytes - NVL(f.bytes, 0)) / a.bytes * 100, 0),"
      +" NVL(f.bytes, 0)/1024/1024, d.status, a.count"
      +", d.contents, d.extent_management"
      +" FROM sys.dba_tablespaces d,"
      +" (select tablespace_name, sum(bytes) bytes, count(file_id) count"
      +" from dba_data_files group by tablespace_name) a,"
      +" (select tablespace_name, sum(bytes) bytes"
      +" from dba_free_space group by tablespace_name) f"
      +" WHERE d.tablespace_name = a.tablespace_name(+)"
      +" AND d.tablespace_name = f.tablespace_name(+)"
      +" AND NOT (d.extent_management = 'LOCAL' AND d.contents = 'TEMPORARY')"
      +" and d.tablespace_name like ?"
      +" UNION ALL SELECT "
      +" d.tablespace_name, NVL(a.bytes / 1024 / 1024, 0), NVL(t.bytes,"
      +" 0)/1024/1024, NVL(t.bytes / a.bytes * 100, 0), NVL(a.bytes ,0)/1024/1024 - NVL(t.bytes,"
      +" 0)/1024/1024, d.status, a.count"
      +", d.contents, d.extent_management"
      +" FROM sys.dba_tablespaces d,"
      +" (select tablespace_name, sum(bytes) bytes, count(file_id) count from dba_temp_files group"
      +" by tablespace_name) a,"
      +" (select  ss.tablespace_name , sum((ss.used_blocks*ts.blocksize))  bytes"
      +" from gv$sort_segment ss, sys.ts$ ts where ss.tablespace_name = ts.name group by ss.tablespace_name) t"
      +" WHERE d.tablespace_name = a.tablespace_name(+)"
      +" AND d.tablespace_name = t.tablespace_name(+)" 
      +" AND d.extent_management = 'LOCAL'" 
      +" AND d.contents = 'TEMPORARY'"
      +" and d.tablespace_name like ?"
      +" ORDER BY 1"
      ;                                  
     
 
     String[] colNamesTablespace8i = {"NAME", "SIZE_M", 
                                                         "USED_SIZE_M", "USED_PERCENT", "FREE_SIZE_M", 
                                                          "STATUS", "DATAFILES", "TYPE", "EXTENT_MGMT"};
   int[] colTypesTablespace8i = 
     {100, 1, 
                                                           1, 
      103,  1,  
      103,  1, 
        0, 0       
                                                          };
                                                                                                                                                          
   int[] sqlNumberFieldIndexesTablespace8i = 
      new int[] {1,2,3,4};
   String[] operationIdsTablespace8i = 
       { "ADD_DATAFILE",
         "CREATE_LIKE",
         "GENERATE_DDL",
         "MAKE_LOCAL",
         "MAKE_READONLY",
         "MAKE_WRITABLE",
         "PLACE_ONLINE",
         "REORGANIZE_TBSPC",
         "SHRINK_ADVICE_TS",
         "SHOW_DEPENDENCIES",
         "SHOW_SEGMENTS",
         "TAKE_OFFLINE"
      };   
   String urlTablespace8i =  "/console/database/storage/tablespace";
    // Two entries, one for the name placeholder in each UNION ALL branch.
    sqlBindingMetadataTablespace8i= 
      new int[] { DEFAULT_NAME_OFFSET, DEFAULT_NAME_OFFSET };
    TablespaceMCWInfo mcwTablespace8i =  new  
    TablespaceMCWInfo("TABLESPACES", sqlTablespace8i, 
                                       colNamesTablespace8i, colTypesTablespace8i,
                                        urlTablespace8i, 
                                        sqlNumberFieldIndexesTablespace8i); 
    mcwTablespace8i.setSQLBindingMetadata(sqlBindingMetadataTablespace8i);                                                    
    
    s_tablespace8iDesc = new DBObjectDescriptor("TABLESPACE", 
                                               "TABLESPACE", UNDEFINED_OFFSET, 
                  ((tablespaceClassRef == null) ? (tablespaceClassRef = classForName("oracle.sysman.emo.adm.storage.tablespace.Tablespace")) : 
                           tablespaceClassRef).getName(),
                                               
                                urlTablespace8i, operationIdsTablespace8i, TablespaceCommandHandler.getInstance(),  
                                mcwTablespace8i,
                                0, UNDEFINED_OFFSET);
                                
                                
                                
    // Query for 9.0 and later. It matches the 8i query except that UNDO tablespaces report used
    // space as ACTIVE plus UNEXPIRED undo extents instead of allocated minus free, and it adds
    // segment_space_management. For example, a 200 MB undo tablespace with 30 MB active and 20 MB
    // unexpired gives 50 MB used, 25 percent and 150 MB free. The first_rows hint asks the
    // optimizer to favour returning the first rows quickly.
    String sqlTablespace = 
      "SELECT /*+first_rows */ d.tablespace_name, NVL(a.bytes / 1024 / 1024, 0), "
      + "DECODE(d.contents,'UNDO', NVL(u.bytes, 0)/1024/1024, "
      + "NVL(a.bytes - NVL(f.bytes, 0), 0)/1024/1024), "
      + "DECODE(d.contents,'UNDO', NVL(u.bytes / a.bytes * 100, 0), NVL((a.bytes - NVL(f.bytes, 0)) / a.bytes * 100, 0)), "
      + "DECODE(d.contents,'UNDO', NVL(a.bytes - NVL(u.bytes, 0), 0)/1024/1024, NVL(f.bytes, 0) / 1024 / 1024), d.status, a.count"
      + ", d.contents, d.extent_management, d.segment_space_management "
      + "FROM sys.dba_tablespaces d,  (SELECT tablespace_name, SUM(bytes) bytes, COUNT(file_id) count "
      + "     from dba_data_files GROUP BY tablespace_name) a,"
      + " (select tablespace_name, sum(bytes) bytes "
      + "     from dba_free_space group by tablespace_name) f, (SELECT tablespace_name, SUM(bytes) bytes "
      + "FROM  "
      + " (SELECT tablespace_name,sum (bytes) bytes,status from dba_undo_extents "
      + "      WHERE status ='ACTIVE' group by tablespace_name,status "
      + "     UNION ALL "
      + "   SELECT tablespace_name,sum(bytes) bytes,status from dba_undo_extents "
      + "      WHERE status ='UNEXPIRED' group by tablespace_name,status )  "
      + " group by tablespace_name "
      + " ) u "	  
      + "WHERE d.tablespace_name = a.tablespace_name(+) AND d.tablespace_name = f.tablespace_name(+) "
      + "AND d.tablespace_name = u.tablespace_name(+) AND NOT (d.extent_management = 'LOCAL' AND d.contents = 'TEMPORARY') "
      + "AND d.tablespace_name like ? "
      + " UNION ALL "
      + "SELECT  d.tablespace_name, NVL(a.bytes / 1024 / 1024, 0), NVL(t.bytes,"
      + " 0)/1024/1024, NVL(t.bytes / a.bytes * 100, 0), (NVL(a.bytes ,0)/1024/1024 - NVL(t.bytes,"
      + " 0)/1024/1024), d.status, a.count"
      + ", d.contents, d.extent_management, d.segment_space_management"
      + " FROM sys.dba_tablespaces d, "
      + " (select tablespace_name, sum(bytes) bytes, count(file_id) count from dba_temp_files group"
      + " by tablespace_name) a,"
      + " (select  ss.tablespace_name , sum((ss.used_blocks*ts.blocksize))  bytes"
      + " from gv$sort_segment ss, sys.ts$ ts where ss.tablespace_name = ts.name group by ss.tablespace_name) t"
      + " WHERE d.tablespace_name = a.tablespace_name(+)"
      + " AND d.tablespace_name = t.tablespace_name(+) " 
      + " AND d.extent_management = 'LOCAL' " 
      + " AND d.contents = 'TEMPORARY'"
      + " and d.tablespace_name like ?"		  
      + " ORDER BY 1"
      ; 
       
      
    // Ten names, one per select item; SEGMENT_MANAGEMENT is the column the 8i list does not have.
    String[] colNamesTablespace = {"NAME", "SIZE_M", 
                                                         "USED_SIZE_M", "USED_PERCENT", "FREE_SIZE_M", 
                                                          "STATUS", "DATAFILES", "TYPE", "EXTENT_MGMT", "SEGMENT_MANAGEMENT"};
   int[] colTypesTablespace = 
     {100, 1, 
                                                           1, 
      103,  1,  
      103,  1, 
        0, 0,
        0      
                                                          };
                                                                                                                                                          
   int[] sqlNumberFieldIndexesTablespace = 
      new int[] {1,2,3,4};
   String[] operationIdsTablespace = 
       { "ADD_DATAFILE",
         "CREATE_LIKE",
         "GENERATE_DDL",
         "MAKE_LOCAL",
         "MAKE_READONLY",
         "MAKE_WRITABLE",
         "PLACE_ONLINE",
         "REORGANIZE_TBSPC",
         "SHRINK_ADVICE_TS",
         "SHOW_DEPENDENCIES",
         "SHOW_SEGMENTS",
         "TAKE_OFFLINE"
      };   
   String urlTablespace =  "/console/database/storage/tablespace";
    // Two entries, one for the name placeholder in each UNION ALL branch, as in the 8i listing.
    sqlBindingMetadataTablespace = 
      new int[] { DEFAULT_NAME_OFFSET, DEFAULT_NAME_OFFSET };
    TablespaceMCWInfo mcwTablespace =  new  
    TablespaceMCWInfo("TABLESPACES", sqlTablespace, 
                                       colNamesTablespace, colTypesTablespace,
                                        urlTablespace, 
                                        sqlNumberFieldIndexesTablespace); 
    mcwTablespace.setSQLBindingMetadata(sqlBindingMetadataTablespace);                                                    
    
    // getDescriptor returns this descriptor from 9.0.0 on. The class lookup reuses the Class
    // cached by the 8.0 descriptor.
    s_tablespaceDesc = new DBObjectDescriptor("TABLESPACE", 
                                               "TABLESPACE", UNDEFINED_OFFSET, 
                  ((tablespaceClassRef == null) ? (tablespaceClassRef = classForName("oracle.sysman.emo.adm.storage.tablespace.Tablespace")) : 
                           tablespaceClassRef).getName(),
                                               
                                urlTablespace, operationIdsTablespace, TablespaceCommandHandler.getInstance(),  
                                mcwTablespace,
                                0, UNDEFINED_OFFSET);
               
                                
    //redologs
    String sqlRedolog = 

      "SELECT  group#, NLS_INITCAP(status), members, NLS_INITCAP(archived), TO_CHAR((bytes / 1024),'99999990'), "
      + "sequence#, first_change#, thread# "
      + "FROM v$log WHERE group# LIKE ? ORDER BY 1";                                          

    // Redo log groups come from v$log. Size is bytes/1024 formatted as whole KB; for example,
    // 52,428,800 bytes shows as 51200.
    String[] colNamesRedolog = 
    { "GROUP", "STATUS", "NUM_MEMBERS"
           ,"ARCHIVED", "SIZE_K","SEQUENCE", "FIRST_CHANGE_NUM"};
      
      int[] colTypesRedolog = 
      { 100,
        0,1, 
          0, 1, 
        1, 1};
     String[] operationIdsRedolog = 
      {  "CLEAR_LOGFILE",
      "CREATE_LIKE",         
      "FORCE_CHECKPOINT",
      "GENERATE_DDL",         
      "SIZING_ADVICE",
      "SWITCH_LOGFILE"
      };         
    String urlRedolog =  "/console/database/storage/redolog";
    DBObjectsMCWInfo mcwRedolog =  new DBObjectsMCWInfo("REDOLOGS", 
                                      sqlRedolog, 
                                      colNamesRedolog, 
                                      colTypesRedolog, 
                                      urlRedolog);
    
     sqlBindingMetadataRedolog = 
      new int[] {DEFAULT_NAME_OFFSET};
    mcwRedolog.setSQLBindingMetadata(sqlBindingMetadataRedolog);                                      
    // Single-instance redo-log descriptor. getDescriptor returns it unless the connection reports
    // option 2. The RedoLogBean class loaded here is cached for the RAC variant.
    s_redologDesc = new DBObjectDescriptor("REDOLOG", 
                                               "REDOLOG", UNDEFINED_OFFSET, 
                  ((redoLogBeanClassRef == null) ? (redoLogBeanClassRef = classForName("oracle.sysman.emo.adm.storage.redoLog.RedoLogBean")) : 
                           redoLogBeanClassRef).getName(),
                                               
                                urlRedolog, operationIdsRedolog, RedoLogCommandHandler.getInstance(), mcwRedolog, 
                                0, UNDEFINED_OFFSET);
                                
  //redologs for Rac
    String sqlRacRedolog = 

      "SELECT  group#, NLS_INITCAP(status), members, thread#, NLS_INITCAP(archived), TO_CHAR((bytes / 1024),'99999990'), "
      + "sequence#, first_change#, thread# "
      + "FROM v$log WHERE group# LIKE ? ORDER BY 1";                                          

    // The RAC variant adds thread# as the fourth select item. THREAD therefore sits at position 3,
    // the value of RAC_REDO_THREAD_COL.
    String[] colNamesRacRedolog = 
    { "GROUP", "STATUS", "NUM_MEMBERS"
          ,"THREAD", "ARCHIVED", "SIZE_K","SEQUENCE", "FIRST_CHANGE_NUM"};
      
      int[] colTypesRacRedolog = 
      { 100,
        0,1, 
          1, 0,
         1, 
        1, 1};
     String[] operationIdsRacRedolog = 
      {  "CLEAR_LOGFILE",
      "CREATE_LIKE",         
      "FORCE_CHECKPOINT",
      "GENERATE_DDL",         
      "SIZING_ADVICE",
      "SWITCH_LOGFILE"
      };         
    String urlRacRedolog =  "/console/database/storage/redolog";
    DBObjectsMCWInfo mcwRacRedolog =  new DBObjectsMCWInfo("REDOLOGS", 
                                      sqlRacRedolog, 
                                      colNamesRacRedolog, 
                                      colTypesRacRedolog, 
                                      urlRacRedolog);
    
     sqlBindingMetadataRacRedolog = 
      new int[] {DEFAULT_NAME_OFFSET};
    mcwRacRedolog.setSQLBindingMetadata(sqlBindingMetadataRacRedolog);                                      
    // Same type key, URL and RedoLogCommandHandler as s_redologDesc; only the query and the
    // columns differ.
    s_racRedologDesc = new DBObjectDescriptor("REDOLOG", 
                                               "REDOLOG", UNDEFINED_OFFSET, 
                  ((redoLogBeanClassRef == null) ? (redoLogBeanClassRef = classForName("oracle.sysman.emo.adm.storage.redoLog.RedoLogBean")) : 
                           redoLogBeanClassRef).getName(),
                                               
                                urlRacRedolog, operationIdsRacRedolog, RedoLogCommandHandler.getInstance(), 
                                mcwRacRedolog, 
                                0, UNDEFINED_OFFSET);                               
    //javasource                                     
    String sqlJavaSource = 
     "SELECT s.owner, NVL(l.longname, s.object_name), "

                                      + " to_char(s.created,'YYYY-MM-DD HH24:MI:SS') created, "

                                      + " to_char(s.last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time, "

                                       + " NLS_INITCAP(s.status) "

                                       + " FROM sys.dba_objects s, javasnm l WHERE s.object_type = 'JAVA SOURCE' AND s.owner LIKE ? "

                                      + " AND s.status LIKE ? "

                                      + " AND (s.object_name LIKE ? or l.longname LIKE ?) "

                                      + " AND s.object_name = l.short(+) "

                                      + "ORDER by 1,2";

    // The Java source query outer-joins javasnm on the short object name, so NVL shows the long
    // name when one exists and the stored name otherwise. The name filter accepts a match on
    // either form.
    String[] colNamesJavaSource = 
    { "SCHEMA", "JAVASOURCE_NAME", 
      "MCWS_JAVASOURCE_CREATED", "MCWS_JAVASOURCE_LAST_MODIFIED", 
      "MCWS_JAVASOURCE_STATUS"};

    int[] colTypesJavaSource = 
    { 0, 
      100, 
      2, 
      2, 
      0};
      String[] operationIdsJavaSource = 
    { "CREATE_LIKE", 
      "COMPILE",
      "GENERATE_DDL",
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"
      };         

    String urlJavaSource =  "/console/database/schema/javaSource";
    DBObjectsMCWInfo mcwJavaSource =  new DBObjectsMCWInfo("JAVASOURCES", 
                                      sqlJavaSource, 
                                      colNamesJavaSource, 
                                      colTypesJavaSource, 
                                      urlJavaSource);                                      
    // Four entries for the four placeholders: 1 for the owner, DEFAULT_NAME_OFFSET for the
    // short-name and long-name patterns, and 2 for status. This is the placeholder order of both
    // queries that setSearchJavaSourcesSql installs.
    int[] sqlBindingMetadataJavaSource = 
      new int[] { 1, 
                   DEFAULT_NAME_OFFSET
                   ,DEFAULT_NAME_OFFSET
                   ,2 };
    mcwJavaSource.setSQLBindingMetadata(sqlBindingMetadataJavaSource);
    s_javasourceDesc = new DBObjectDescriptor("JAVASOURCE", "JAVASOURCE", UNDEFINED_OFFSET,
                              s_javasourceClassName, urlJavaSource, 
                             operationIdsJavaSource, JavaSourceCommandHandler.getInstance(), mcwJavaSource, 1, DEFAULT_NAME_OFFSET);
                             
    //javaclass                                                                      
    String sqlJavaClass = 
      "SELECT s.owner, NVL(l.longname, s.object_name), "

                                       + " to_char(s.created,'YYYY-MM-DD HH24:MI:SS') created, "

                                       + " to_char(s.last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time, "

                                       + " NLS_INITCAP(s.status) "

                                       + " FROM sys.dba_objects s , javasnm l WHERE s.object_type = 'JAVA CLASS' AND s.owner LIKE ? "
                                      + " AND (s.object_name LIKE ? or l.longname LIKE ?) "
                                      + " AND s.status LIKE ? "

                                      
                                      + " AND s.object_name = l.short(+) "

                                      + "ORDER by 1,2";

    // Java classes use the same javasnm long-name lookup with object_type JAVA CLASS, and their
    // placeholders already run owner, name, long name, status. The column keys reuse the
    // MCWS_JAVASOURCE_ labels.
    String[] colNamesJavaClass = 
    { "SCHEMA", "JAVACLASS_NAME", 
      "MCWS_JAVASOURCE_CREATED", "MCWS_JAVASOURCE_LAST_MODIFIED", 
      "MCWS_JAVASOURCE_STATUS"};

    int[] colTypesJavaClass = 
    { 0, 
      100, 
      2, 
      2, 
      0};
      String[] operationIdsJavaClass = 
    {  "COMPILE",
      "CREATE_SYNONYM", 
      "OBJECT_PRIVS",
      "SHOW_DEPENDENCIES"
      };         
    String urlJavaClass =  "/console/database/schema/javaClass";
    DBObjectsMCWInfo mcwJavaClass =  new DBObjectsMCWInfo("JAVACLASSES", 
                                      sqlJavaClass, 
                                      colNamesJavaClass, 
                                      colTypesJavaClass, 
                                      urlJavaClass);                                      
    // Same four-entry layout as the Java source binding: 1 for the owner, DEFAULT_NAME_OFFSET for
    // both name patterns and 2 for status.
    int[] sqlBindingMetadataJavaClass = 
      new int[] { 1, 
                   DEFAULT_NAME_OFFSET
                   ,DEFAULT_NAME_OFFSET
                   ,2 };
    mcwJavaClass.setSQLBindingMetadata(sqlBindingMetadataJavaClass);
    s_javaclassDesc = new DBObjectDescriptor("JAVACLASS", "JAVACLASS", UNDEFINED_OFFSET,
                              s_javaclassClassName, urlJavaClass, 
                             operationIdsJavaClass, JavaClassCommandHandler.getInstance(), mcwJavaClass, 1, DEFAULT_NAME_OFFSET);
      
    // DATABASE_LINK
    String sqlDatabaseLink = 
      "SELECT owner, db_link, username, host, to_char(created,'YYYY-MM-DD HH24:MI:SS') created"
      + " FROM sys.dba_db_links WHERE owner LIKE ? AND db_link LIKE ?";
    // Database links come from dba_db_links. host is shown as SERVICE_NAME and the creation time
    // is text under the MCWS_JAVASOURCE_CREATED label. There is no ORDER BY and no binding
    // metadata.
    String[] colNamesDatabaseLink =
    { "SCHEMA", "DATABASE_LINKS", "DBLINK_USERNAME",
      "SERVICE_NAME", "MCWS_JAVASOURCE_CREATED" };

    int[] colTypesDatabaseLink =
    { 0,
      100,
      0, 
      0, 
      2};
      String[] operationIdsDatabaseLink = 
     {  "CREATE_LIKE",       
      "GENERATE_DDL",      
      "SHOW_DEPENDENCIES"      
      };  
    String urlDatabaseLink =  "/console/database/schema/dbLink";
    DBObjectsMCWInfo mcwDatabaseLink =  new DBObjectsMCWInfo("DATABASE_LINKS", sqlDatabaseLink, colNamesDatabaseLink
                                      , colTypesDatabaseLink, urlDatabaseLink); 
     s_databaseLinkDesc = new DBObjectDescriptor("DATABASE_LINK", "DATABASE_LINK", UNDEFINED_OFFSET, s_dbLinkClassName, 
                                 urlDatabaseLink, 
                             operationIdsDatabaseLink, DbLinkCommandHandler.getInstance(), 
                            mcwDatabaseLink, 1, DEFAULT_NAME_OFFSET);                                     
    // Dimension object

    String sqlDimension = "SELECT owner, dimension_name, decode(invalid, 'Y', 'N', 'N', 'Y') "
    	+"FROM sys.dba_dimensions WHERE owner like ? AND "
    	+"dimension_name like ? ORDER BY 1,2";

    // The dimension query reverses dba_dimensions.invalid into a VALID flag: an invalid value of Y
    // shows N, and N shows Y.
    String[] colNamesDimension = 
    { "SCHEMA", "DIMENSION_NAME", "VALID" };

    int[] colTypesDimension = 
    { 0, 
      100, 
      0 };
	String[] operationIdsDimension = 
	 {
	  "SHOW_DEPENDENCIES",
	  "GENERATE_DDL"};	

	String urlDimension =  "/console/database/olap/dimension";
	DBObjectsMCWInfo mcwDimension =  new DBObjectsMCWInfo("DIMENSIONS", sqlDimension,colNamesDimension, colTypesDimension, urlDimension);

     s_dimensionDesc = new DBObjectDescriptor("DIMENSION", "DIMENSION", UNDEFINED_OFFSET, s_dimensionClassName, 
                                 urlDimension, operationIdsDimension, DimensionCommandHandler.getInstance(), 
                            mcwDimension, 1, DEFAULT_NAME_OFFSET);                                     		
        	                                  		 		 		 		 

    // Cube object

    String sqlCube = "SELECT UNIQUE c.owner, c.cube_name, "
    	+"(SELECT COUNT(*) FROM olapsys.all$olap_cube_measures cm WHERE cm.cube_name = c.cube_name), "
    	+"(SELECT COUNT(*) FROM olapsys.all$olap_cube_dim_uses cdu WHERE cdu.cube_name = c.cube_name), "
    	+"DECODE(c.invalid, 'Y', 'N', 'N', 'Y') "
	+"FROM olapsys.all$olap_cube_dim_uses cdu, olapsys.all$olap_cubes c "
	+"WHERE c.owner LIKE ? and c.cube_name LIKE ? and c.cube_name = cdu.cube_name "
	+"ORDER BY 1,2";

    // Cubes come from the OLAP catalog views. Joining all$olap_cube_dim_uses keeps only cubes with
    // at least one dimension use, and UNIQUE removes the repeated rows that join creates. Scalar
    // subqueries count measures and dimension uses per cube name, and VALID reverses the invalid
    // flag as for dimensions.
    String[] colNamesCube = 
    { "SCHEMA", "CUBE_NAME", "MEASURES","DIMENSIONS", "VALID" };

    int[] colTypesCube = 
    { 0, 
      100, 
      1,
      1,
      0 };

    String[] operationIdsCube = 
    { "CREATE_LIKE" };

    String urlCube =  "/console/database/olap/cube";
    DBObjectsMCWInfo mcwCube =  new DBObjectsMCWInfo("CUBES", sqlCube, colNamesCube, colTypesCube, urlCube);

     // The row-class name is passed as a literal equal to s_cubeClassName, so the cube bean is
     // never loaded by this class.
     s_cubeDesc = new DBObjectDescriptor("CUBE", "CUBE", UNDEFINED_OFFSET, "oracle.sysman.emo.adm.olap.cube.CubeBean", 
                                 urlCube, operationIdsCube, CubeCommandHandler.getInstance(),
                            mcwCube, 1, DEFAULT_NAME_OFFSET);        

    // Measfldr object
    
    String sqlMeasfldr = 
        "SELECT UNIQUE c.catalog_name, (SELECT catalog_name from olapsys.all$olap_catalogs WHERE catalog_id = c.parent_catalog_id), "
    	+ "(SELECT COUNT(*) FROM olapsys.all$olap_catalog_entity_uses WHERE catalog_id = c.catalog_id) "
    	+ "FROM olapsys.all$olap_catalogs c left outer join olapsys.all$olap_catalog_entity_uses ceu ON c.catalog_id = ceu.catalog_id "
        + "WHERE c.catalog_name LIKE ? ORDER BY 1,2,3";

    // Measure folders are catalogs from all$olap_catalogs. The parent folder name comes from a
    // scalar subquery on parent_catalog_id, and MEASURES counts entity uses. The left outer join
    // keeps folders with no entity uses, and UNIQUE folds the repeats that join produces.
    String[] colNamesMeasfldr = 
    { "MEASFLDR_NAME", "PARENT_FOLDER","MEASURES" };

    int[] colTypesMeasfldr = 
    { 100, 
      0, 
      1 };

    String[] operationIdsMeasfldr = 
    { "CREATE_LIKE" };

    String urlMeasfldr =  "/console/database/olap/measfldr";
    DBObjectsMCWInfo mcwMeasfldr =  new DBObjectsMCWInfo("MEASFLDRS", sqlMeasfldr, colNamesMeasfldr, colTypesMeasfldr, urlMeasfldr);
    sqlBindingMetadataMeasfldr = 
      new int[] { DEFAULT_NAME_OFFSET };
    mcwMeasfldr.setSQLBindingMetadata(sqlBindingMetadataMeasfldr);
    // Measure folders have no owner column, so the trailing pair is 0 and UNDEFINED_OFFSET, and
    // the one name placeholder is bound from DEFAULT_NAME_OFFSET.
    s_measfldrDesc = new DBObjectDescriptor("MEASFLDR", "MEASFLDR", UNDEFINED_OFFSET, s_measfldrClassName, 
                                 urlMeasfldr, operationIdsMeasfldr, MeasfldrCommandHandler.getInstance(), 
                            mcwMeasfldr, 0, UNDEFINED_OFFSET); 
    
    // materialized view
    String sqlMView = "SELECT owner, name, master_owner, master, master_link, type, "
    	+" updatable, can_use_log, "
    	+" to_char(last_refresh,'YYYY-MM-DD HH24:MI:SS') last_refresh from dba_snapshots"
    	+" WHERE owner LIKE ? AND name LIKE ?";

    // Materialized views come from dba_snapshots: master owner, master table and link, refresh
    // type, the updatable and can_use_log flags, and the last refresh time as text.
    String[] colNamesMView = 
    { "SCHEMA", ".MATERIALIZED_VIEW_SNAPSHOT", "MASTER_OWNER",
       "MASTER_TABLE", "MASTER_LINK","TYPE", "UPDATABLE", "CAN_USE_LOG", "LAST_REFRESH"};

    int[] colTypesMView = 
    { 0, 
      100, 
      0, 
      0, 
      0, 
      0, 
      0, 
      0, 
      2};
      String[] operationIdsMView = 
     {  "CREATE_LIKE",       
        "CREATE_SYNONYM", 
      "COMPILE",
      "MVIEW_EXPLAIN",
      "EXPLAIN_REWRITE",
      "GENERATE_DDL",      
      "OBJECT_PRIVS",
      "ANALYZE",
      "MVIEW_REFRESH",
      "MVIEW_ANALYZE", 
      "SHRINK_ADVICE_SCHEMA",
      "SEGMENT_SHRINK",
      "SHOW_DEPENDENCIES"
      };  
    String urlMView =  "/console/database/schema/mView";
    DBObjectsMCWInfo mcwMView =  new DBObjectsMCWInfo("MATERIALIZED_VIEWS", sqlMView, colNamesMView
                                      , colTypesMView, urlMView); 
     s_mViewDesc = new DBObjectDescriptor("MATERIALIZED_VIEW", "MATERIALIZED_VIEW", UNDEFINED_OFFSET, s_mViewClassName, 
                                 urlMView, 
                             operationIdsMView, MViewCommandHandler.getInstance(), 
                            mcwMView, 1, DEFAULT_NAME_OFFSET);                                                                       
    // materialized view log
    String sqlMViewLog = "SELECT log_owner, log_table, master FROM dba_snapshot_logs "
      + "WHERE log_owner LIKE ? and log_table LIKE ?";

    // Materialized view logs pair each log table with its master table. The listing offers no
    // CREATE_LIKE.
    String[] colNamesMViewLog = 
    { "SCHEMA","LOG_TABLE", "MASTER" };

    int[] colTypesMViewLog = 
    { 0, 
      100, 
      0};
      String[] operationIdsMViewLog = 
     {  "GENERATE_DDL",      
      "SEGMENT_SHRINK",
      "SHOW_DEPENDENCIES"
      };  
    String urlMViewLog =  "/console/database/schema/mViewLog";
    DBObjectsMCWInfo mcwMViewLog =  new DBObjectsMCWInfo("MATERIALIZED_VIEW_LOGS", sqlMViewLog, colNamesMViewLog
                                      , colTypesMViewLog, urlMViewLog); 
     s_mViewLogDesc = new DBObjectDescriptor("MATERIALIZED_VIEW_LOG", "MATERIALIZED_VIEW_LOG", UNDEFINED_OFFSET, s_mViewLogClassName, 
                                 urlMViewLog, 
                             operationIdsMViewLog, MViewLogCommandHandler.getInstance(), 
                            mcwMViewLog, 1, DEFAULT_NAME_OFFSET);                                                                       
     // refresh group
    String sqlRefGroup = "SELECT rowner, rname, decode(broken, 'Y', 'YES', 'NO'), "
      + "to_char(next_date,'YYYY-MM-DD HH24:MI:SS') next_date, interval FROM dba_refresh "
      + "WHERE rowner LIKE ? and rname LIKE ?";

    // Refresh groups come from dba_refresh. BROKEN turns Y into YES and anything else into NO, and
    // next_date is formatted as text.
    String[] colNamesRefGroup = 
    { "SCHEMA","NAME", "BROKEN", "NEXT_DATE", "INTERVAL" };

    int[] colTypesRefGroup = 
    { 0, 
      100, 
      0,
      2,
      0};
      String[] operationIdsRefGroup = 
     {  "CREATE_LIKE",      
      "GENERATE_DDL",
      "SHOW_DEPENDENCIES"
      };  
    String urlRefGroup =  "/console/database/schema/refGroup";
    DBObjectsMCWInfo mcwRefGroup =  new DBObjectsMCWInfo("REFRESH_GROUPS", sqlRefGroup, colNamesRefGroup
                                      , colTypesRefGroup, urlRefGroup); 
     s_refGroupDesc = new DBObjectDescriptor("REFRESH_GROUP", "REFRESH_GROUP", UNDEFINED_OFFSET, s_refGroupClassName, 
                                 urlRefGroup, 
                             operationIdsRefGroup, RefGroupCommandHandler.getInstance(), 
                            mcwRefGroup, 1, DEFAULT_NAME_OFFSET); 
                            
    // Analytic Workspaces object

    String sqlAnalytic = "SELECT owner, table_name, 'Y' "
                                    + "FROM all_tables "
                                    + "WHERE owner like ? AND table_name like ? AND table_name like 'AW$%' "
                                    + "ORDER BY 1,2";

    // Analytic workspaces are listed as all_tables rows whose name begins with AW$, and VALID is
    // the constant Y on every row.
    String[] colNamesAnalytic = 
    { "SCHEMA", "ANALYTIC_NAME", "VALID" };

    int[] colTypesAnalytic = 
    { 0, 
      100, 
      0 };

    String[] operationIdsAnalytic = 
    { "REFRESH" };

    String urlAnalytic =  "/console/database/olap/analytic";
    DBObjectsMCWInfo mcwAnalytic =   new DBObjectsMCWInfo("ANALYTICS", sqlAnalytic, colNamesAnalytic,
                                        colTypesAnalytic, urlAnalytic);

    // the analytic command handler is optional and loaded by name
    try
    {

      // Loaded with Class.forName at run time, so this class initializes even when the OLAP
      // analytic package is not on the classpath.
      Class analyticCommandHandlerClass = Class.forName("oracle.olap.awadmin.analytic.AnalyticCommandHandler");
    
      // newInstance calls the class's public no-argument constructor. If the class is not a
      // DBObjectCommandHandler, the cast throws ClassCastException, which the catch below absorbs
      // like the other failures.
      DBObjectCommandHandler commandHandler = (DBObjectCommandHandler) analyticCommandHandlerClass.newInstance();
      
      s_analyticDesc = new DBObjectDescriptor("ANALYTIC", "ANALYTIC", UNDEFINED_OFFSET, "oracle.olap.awadmin.analytic.AnalyticBean",
                              urlAnalytic, operationIdsAnalytic, commandHandler,
                               mcwAnalytic, 1, DEFAULT_NAME_OFFSET);
    }
    catch(Exception antException)
    {

  	// Any Exception from loading, creating or casting the handler leaves s_analyticDesc null, and
  	// getDescriptor("ANALYTIC") then returns null to its caller.
  	s_analyticDesc = null;
    }
  
    // Cleared before the XML DB section. Each XML DB descriptor below is likewise first set to
    // null and then assigned once its query and MCW info are built.
    s_xdbSchemaDesc =  null;
      
    //xml schema             
    String sqlXmlSchema = 
        "SELECT owner \"Owner\", "
       +" schema_url \"Namespace\","
       +" decode( local, 'NO', 'YES', 'NO') \"Public\" " 
       +" FROM SYS.DBA_XML_SCHEMAS"
       +" WHERE owner LIKE ? and schema_url LIKE ?"
       +" ORDER BY 1, 2";

    // XML schemas come from DBA_XML_SCHEMAS, keyed by owner and schema URL. Public flips the local
    // flag, so a local value of NO shows YES.
    String[] colNamesXmlSchema = 
    { "OWNER", "XML_SCHEMA_URL", "XML_SCHEMA_PUBLIC"};

    int[] colTypesXmlSchema = 
    { 0,
      100, 
      0};
      String[] operationIdsXmlSchema = 
    { 
      "SHOW_DEPENDENCIES"
    };         
    String urlXmlSchema =  "/console/database/xdb/XMLSchema";
    DBObjectsMCWInfo mcwXmlSchema =  new DBObjectsMCWInfo("XMLSCHEMAS", sqlXmlSchema, colNamesXmlSchema
                                      , colTypesXmlSchema, urlXmlSchema); 
    sqlBindingMetadataXmlSchema = 
      new int[] {1,DEFAULT_NAME_OFFSET};
    
    mcwXmlSchema.setSQLBindingMetadata(sqlBindingMetadataXmlSchema);                                  
     s_xdbSchemaDesc = new DBObjectDescriptor("XMLSCHEMA", "XMLSCHEMA", UNDEFINED_OFFSET, s_XMLSchemaClassName, 
                                 urlXmlSchema, 
                             operationIdsXmlSchema, XMLSchemaCommandHandler.getInstance(), 
                            mcwXmlSchema, 1, DEFAULT_NAME_OFFSET);                            
                            

    //xml table 
    s_xmlTableDesc =  null;            
    // XML tables reuse the Table row-class name, TableCommandHandler and the table URL, but have
    // their own query over DBA_XML_TABLES with schema, element and storage type.
    String sqlXmlTable = "SELECT owner, table_name, xmlschema, element_name, storage_type "
       +"FROM SYS.DBA_XML_TABLES "
       +"WHERE owner like ? AND table_name like ? "
       +"ORDER BY 1, 2";

    String[] colNamesXmlTable = 
    { 
      "OWNER", "TABLE_NAME", "XMLSCHEMA", "ELEM_NAME", "STORAGE_TYPE"};

    int[] colTypesXmlTable = 
    { 0,
      100, 
      0,
      0,
      0};
      String[] operationIdsXmlTable = 
    {   
        "CREATE_LIKE",       
        "CREATE_INDEX", 
        "CREATE_SYNONYM", 
        "ANALYZE", 
        "GENERATE_DDL"

    };         
    String urlXmlTable =  "/console/database/schema/table";
    DBObjectsMCWInfo mcwXmlTable =  new DBObjectsMCWInfo("XMLTABLES", sqlXmlTable, colNamesXmlTable
                                      , colTypesXmlTable, urlXmlTable);  
    sqlBindingMetadataXmlTable = 
      new int[] {1,DEFAULT_NAME_OFFSET};
    mcwXmlTable.setSQLBindingMetadata(sqlBindingMetadataXmlTable);                               
     s_xmlTableDesc = new DBObjectDescriptor("XMLTABLE", "XMLTABLE", UNDEFINED_OFFSET, s_tableClassName, 
                                 urlXmlTable, 
                             operationIdsXmlTable, TableCommandHandler.getInstance(), 
                            mcwXmlTable, 1, DEFAULT_NAME_OFFSET);  
    //xml view     
    s_xmlViewDesc =  null;              
    // XML views likewise reuse the View row-class name, ViewCommandHandler and the view URL, with
    // their own query over DBA_XML_VIEWS.
    String sqlXmlView = "SELECT owner, view_name, xmlschema, element_name "
       +"FROM SYS.DBA_XML_VIEWS "
       +"WHERE owner like ? AND view_name like ? "
       +"ORDER BY 1,2";  

    String[] colNamesXmlView = 
    { 
      "OWNER", "VIEW_NAME", "XMLSCHEMA", "ELEM_NAME"};

    int[] colTypesXmlView = 
    { 0,
      100, 
      0,
      0};
      String[] operationIdsXmlView = 
    {  
        "CREATE_LIKE",       
        "COMPILE",
        "CREATE_SYNONYM", 
        "GENERATE_DDL",  
        "OBJECT_PRIVS"
    };         
    String urlXmlView =  "/console/database/schema/view";
    DBObjectsMCWInfo mcwXmlView =  new DBObjectsMCWInfo("XMLVIEWS", sqlXmlView, colNamesXmlView
                                      , colTypesXmlView, urlXmlView);    
    sqlBindingMetadataXmlView = 
      new int[] {1,DEFAULT_NAME_OFFSET};
    mcwXmlView.setSQLBindingMetadata(sqlBindingMetadataXmlView);                                    
     s_xmlViewDesc = new DBObjectDescriptor("XMLVIEW", "XMLVIEW", UNDEFINED_OFFSET, s_viewClassName, 
                                 urlXmlView, 
                             operationIdsXmlView, ViewCommandHandler.getInstance(), 
                            mcwXmlView, 1, DEFAULT_NAME_OFFSET);  
    //xml column        
    s_xmlColumnDesc =  null;              
    // XML columns are matched on owner and column name rather than table name. They reuse the
    // table row class, handler and URL. TABLE_NAME sits at position 1, so the trailing 1 points at
    // the table and not at the column.
    String sqlXmlColumn = "SELECT owner, table_name, column_name, xmlschema, element_name, storage_type from SYS.DBA_XML_TAB_COLS "
       +"WHERE owner like ? AND column_name like ? "
       +"ORDER BY 1, 2";   

    String[] columns = 
    { 
      "OWNER", "TABLE_NAME", "COLUMN_NAME", "XMLSCHEMA", "ELEM_NAME", "STORAGE_TYPE"};

    int[] colTypesXmlColumn = 
    { 0,
      100, 
      0,
      0,
      0,
      0};
      String[] operationIdsXmlColumn = 
    {  
        "CREATE_LIKE",       
        "CREATE_INDEX", 
        "CREATE_SYNONYM", 
       "CREATE_TRIGGER",
       "ANALYZE",
        "GENERATE_DDL",      
        "OBJECT_PRIVS",
        "REORGANIZE", 
       "SHRINK_ADVICE_SCHEMA",
       "SEGMENT_SHRINK",
        "SHOW_DEPENDENCIES",
        "SHOW_STGLAYOUT",
        "FLASHBACK_TABLE",
        "FLASHBACK_BY_ROW_VERSIONS",
    };         
    String urlXmlColumn =  "/console/database/schema/table";
    DBObjectsMCWInfo mcwXmlColumn =  new DBObjectsMCWInfo("XMLCOLUMNS", sqlXmlColumn, columns
                                      , colTypesXmlColumn, urlXmlColumn);  
    sqlBindingMetadataXmlColumn = 
      new int[] {1,DEFAULT_NAME_OFFSET};
    mcwXmlColumn.setSQLBindingMetadata(sqlBindingMetadataXmlColumn);                                    
     s_xmlColumnDesc = new DBObjectDescriptor("XMLCOLUMN", "XMLCOLUMN", UNDEFINED_OFFSET, s_tableClassName, 
                                 urlXmlColumn, 
                             operationIdsXmlColumn, TableCommandHandler.getInstance(), 
                            mcwXmlColumn, 1, DEFAULT_NAME_OFFSET);  
    //XDB acl              
    s_xdbACLDesc =  null;               
    // XDB ACLs are resource_view entries whose path contains /acls. The owner is the text of the
    // Owner element, and the creation and modification dates are extracted and turned into text.
    // The owner filter runs on that extracted text and the name filter on any_path.
    String sqlXdbAcl = "SELECT extract( res, '/Resource/Owner/text()' ).getStringVal(), any_path, "
       +"TO_CHAR( extractValue( res, '/Resource/CreationDate' ), 'YYYY-MM-DD HH24:MI:SS' ), " 
       +"TO_CHAR( extractValue( res, '/Resource/ModificationDate' ), 'YYYY-MM-DD HH24:MI:SS' ) "
       +"FROM resource_view " 
       +"WHERE extract( res, '/Resource/Owner/text()' ).getStringVal() like ? "
       +"AND any_path LIKE ? AND any_path LIKE ('%/acls%' ) "
       +"ORDER BY 1, 2";                                                                        
     
 
    String[] colNamesXdbAcl = 
    { 
      "OWNER", "XDBACL_FILENAME", "CREATED", "LAST_MODIFIED"};

    int[] colTypesXdbAcl = 
    { 
      0, 
      100,
      2, 
      2};                                                          
                                                                        
    
    String[] operationIdsXdbAcl = 
    { 
      "SHOW_DEPENDENCIES"
    };         
    String urlXdbAcl =  "/console/database/xdb/XDBACL";
    DBObjectsMCWInfo mcwXdbAcl =  new DBObjectsMCWInfo("XDBACLS", sqlXdbAcl, colNamesXdbAcl
                                      , colTypesXdbAcl, urlXdbAcl);      
    sqlBindingMetadataXdbAcl = 
      new int[] {1,DEFAULT_NAME_OFFSET};
    mcwXdbAcl.setSQLBindingMetadata(sqlBindingMetadataXdbAcl);                                       
     s_xdbACLDesc = new DBObjectDescriptor("XDBACL", "XDBACL", UNDEFINED_OFFSET, s_XDBACLClassName, 
                                 urlXdbAcl, 
                             operationIdsXdbAcl, XDBACLCommandHandler.getInstance(), 
                            mcwXdbAcl, 1, DEFAULT_NAME_OFFSET);                      
      //XDB Resource          
    s_xdbResDesc =  null;               
    // XDB resources are limited by under_path(res, 1, '/') = 1 to entries one level below the
    // repository root. XDB_RES_TYPE is Container when the Container attribute is true and Resource
    // otherwise. Both filters match extracted Owner and DisplayName text.
    String sqlXdbRes = "SELECT extract( res, '/Resource/Owner/text()' ).getStringVal(), "
       +"extract( res, '/Resource/DisplayName/text()' ).getStringVal(), " 
       +"TO_CHAR( extractValue( res, '/Resource/CreationDate' ), 'YYYY-MM-DD HH24:MI:SS' ), "
       +"TO_CHAR( extractValue( res, '/Resource/ModificationDate' ), 'YYYY-MM-DD HH24:MI:SS' ), "
       +"decode ( extract ( res, '/Resource/@Container' ).getStringVal(), 'true', 'Container', 'Resource' ) "
       +"FROM resource_view " 
       +"WHERE under_path( res, 1, '/' ) = 1 "
       +"AND extract( res, '/Resource/Owner/text()' ).getStringVal() like ? "
       +"AND extract( res, '/Resource/DisplayName/text()' ).getStringVal() like ? "
       +"ORDER BY 1,2";                                                                        
     
    String[] colNamesXdbRes = 
    { 
      "OWNER", "NAME", "CREATED", "LAST_MODIFIED", "XDB_RES_TYPE"};

    int[] colTypesXdbRes = 
    { 
      0, 
      0,
      2, 
      2,
      0  
    };                                                          
                                                                        
    

    String[] operationIdsXdbRes = 
    { 
      "DISPLAY_CONTENTS"
    };         
    String urlXdbRes =  "/console/database/xdb/XDBResource";
    DBObjectsMCWInfo mcwXdbRes =  new DBObjectsMCWInfo("XDBRESOURCES", sqlXdbRes, colNamesXdbRes
                                      , colTypesXdbRes, urlXdbRes);           
    sqlBindingMetadataXdbRes = 
      new int[] {1,DEFAULT_NAME_OFFSET};
    mcwXdbRes.setSQLBindingMetadata(sqlBindingMetadataXdbRes);                                 
     s_xdbResDesc = new DBObjectDescriptor("XDBRESOURCE", "XDBRESOURCE", UNDEFINED_OFFSET, s_XDBResourceClassName, 
                                 urlXdbRes, 
                             operationIdsXdbRes, XDBResourceCommandHandler.getInstance(), 
                            mcwXdbRes, 1, DEFAULT_NAME_OFFSET);                      

}
  
  /**
   * Form without a connection. The setSearch*Sql helpers then change nothing, and the version and
   * option tests fall back to the 8.0 tablespaces, the pre-10 resource plans and the
   * single-instance redo logs.
   */
  public static DBObjectDescriptor getDescriptor(String type)
  {
    return getDescriptor(type, null);
  }
  
  
  /**
   * Maps a type key to its descriptor by exact, case-sensitive comparison. Partition keys are
   * folded first, and a null or unmatched key returns null. For schema kinds that have a helper,
   * the helper runs before the descriptor is returned. For example, getDescriptor("INDEX
   * PARTITION", conn) becomes INDEX, runs setSearchIndexesSql(conn) and returns s_indexDesc.
   */
  public static DBObjectDescriptor getDescriptor(String type, EMConnection conn)
  {
   DBObjectDescriptor desc = null;
    
    // partitions are handled by the descriptor of their base object
    if("TABLE PARTITION".equals(type))
    {
      type = "TABLE";
    }
    if("INDEX PARTITION".equals(type))
    {
      type = "INDEX";
    }
    
    
    // The partition tests above call equals on a literal, so they cannot throw on a null type and
    // are able to run before this check.
    if(type == null)
    {
      desc = null;
    }
    else if(type.equals("ALL_SCHEMA_TYPE"))
    {
      // Each branch of this kind first runs a helper that passes new SQL to setSQL on the
      // descriptor's MCW info, then returns the static descriptor itself.
      setSearchAllTypesSql(conn);
      desc = s_allSchemaTypeDesc;      
    }
    else if(type.equals("VIEW"))
    {
      setSearchViewsSql(conn);
      desc = s_viewDesc;    
    }
    else if(type.equals("TABLE"))
    {
      setSearchTablesSql(conn);
      desc = s_tableDesc;
    }
    else if(type.equals("PACKAGE"))
    {
      setSearchPackagesSql(conn);
      desc = s_packageDesc;
    }
    else if(type.equals("PACKAGE_BODY"))
    {
      setSearchPackageBodysSql(conn);
      desc = s_packageBodyDesc;
    }
    else if(type.equals("PROCEDURE"))
    {
      setSearchProceduresSql(conn);
      desc = s_procedureDesc;
    }
    else if(type.equals("FUNCTION"))
    {
      setSearchFunctionsSql(conn);
      desc = s_functionDesc;
    }
    else if(type.equals("TRIGGER"))
    {
      setSearchTriggersSql(conn);
      desc = s_triggerDesc;
    }
    else if(type.equals("INDEX"))
    {
      setSearchIndexesSql(conn);
      desc = s_indexDesc;
    }
    else if(type.equals("SYNONYM"))
    {
      setSearchSynonymsSql(conn);
      desc = s_synonymDesc;
    }
    else if(type.equals("SEQUENCE"))
    {
      setSearchSequencesSql(conn);
      desc = s_sequenceDesc;
    }
    else if(type.equals("ARRAYTYPE"))
    {
      setSearchArrayTypesSql(conn);
      desc = s_arraytypeDesc;
    }
    else if(type.equals("OBJECTTYPE"))
    {
      setSearchObjectTypesSql(conn);
      desc = s_objecttypeDesc;
    }
    else if(type.equals("TABLETYPE"))
    {
      setSearchTableTypesSql(conn);
      desc = s_tabletypeDesc;
    }
      else if(type.equals("PROFILE"))
    {
      // From here on, except for the branches with version or option tests and the two Java kinds,
      // each key simply returns its field and leaves the SQL alone.
      desc = s_profileDesc;
    }
     else if(type.equals("ROLE"))
    {
      desc = s_roleDesc;
    }
     else if(type.equals("USER"))
    {
      desc = s_userDesc;
    }
    else if(type.equals("DIRECTORY_OBJECT"))
    {
      desc = dirObjectDesc;
    } 
    else if(type.equals("QUEUE"))
    {
      desc = queuesObjectDesc;
    }
    else if(type.equals("QTABLE"))
    {
      desc = qTableObjectDesc;
    } 
    else if(type.equals("SUBSCRIBER"))
    {
      desc = subscrObjectDesc;
    }   
    else if(type.equals("PROPAGATIONSCHEDULE"))
    {
      desc = propagationScheduleObjectDesc;
    }   
    else if(type.equals("TRANSFORMATION"))
    {
      desc = transformationDesc;
    }                                      
      else if(type.equals("RESOURCE_DIRECTIVE"))
    {
      desc = s_rsrcdirDesc;
    }
      else if(type.equals("RESOURCE_GROUP"))
    {
      desc = s_rsrcgrpDesc;
    }
      else if(type.equals("RESOURCE_PLAN"))  
    {
       // A null connection or a server below 10.0 gets the v$parameter-based plan query; for
       // example, a 9.2 connection returns s_rsrcplnDesc_pre10.
       if ((conn != null) && (conn.isVersionEqualOrHigher("10.0")))
      desc = s_rsrcplnDesc;
      else
      desc = s_rsrcplnDesc_pre10;
    }
      else if(type.equals("RAC_RESOURCE_PLAN"))  
    {
        desc = s_RacRsrcplnDesc;
    }
    else if(type.equals("ARCHIVELOG"))
    {
      desc = s_archivelogDesc;
    }
    else if(type.equals("RB_SEGMENT"))
    {
      desc = s_rbsegmentDesc;
    }
       else if(type.equals("TMPTBSGRP"))
    {
      desc = s_tmptbsgrpDesc;
    }
    else if(type.equals("TABLESPACE"))
    {
     // At 8.1.7 the first test passes and the second fails, giving s_tablespace8iDesc. At 10.2
     // both pass, giving s_tablespaceDesc. With no connection or at 8.0.6, the result is
     // s_tablespace80Desc.
     if ((conn != null) && (conn.isVersionEqualOrHigher("8.1.5")))
     {
       if (conn.isVersionEqualOrHigher("9.0.0"))
          desc = s_tablespaceDesc;        
        else
          desc = s_tablespace8iDesc;          
     }   
     else   
      desc = s_tablespace80Desc;
    }
    else if(type.equals("JAVASOURCE"))
    {
      setSearchJavaSourcesSql(conn);
      desc = s_javasourceDesc;
    }
    else if(type.equals("JAVACLASS"))
    {
      setSearchJavaClassesSql(conn);
      desc = s_javaclassDesc;
    }
    else if(type.equals("REDOLOG"))
    {
      // The RAC redo listing is returned only when a connection reports option 2. Without a
      // connection the single-instance listing is returned.
      if ((conn != null) && conn.isOptionSupported((short) 2))
      desc = s_racRedologDesc;
      else
      desc = s_redologDesc;
    }
    else if(type.equals("DATABASE_LINK"))
    {
      desc = s_databaseLinkDesc;
    }
    else if(type.equals("DATAFILE"))
    {
      desc = s_datafileDesc;
    }
    else if(type.equals("DIMENSION"))
    {
      desc = s_dimensionDesc;
    }
    else if(type.equals("CUBE"))
    {
      desc = s_cubeDesc;
    }
    else if(type.equals("MEASFLDR"))
    {
      desc = s_measfldrDesc;
    }
    else if(type.equals("MATERIALIZED_VIEW"))
    {
      desc = s_mViewDesc;
    }    
    else if (type.equals("ANALYTIC"))
    {
      // May be null when the optional analytic handler could not be created during class
      // initialization.
      desc = s_analyticDesc;
    }
    else if(type.equals("MATERIALIZED_VIEW_LOG"))
    {
      desc = s_mViewLogDesc;
    } 
    else if(type.equals("REFRESH_GROUP"))
    {
      desc = s_refGroupDesc;
    } 
    else if(type.equals("XMLSCHEMA"))
    {
      desc = s_xdbSchemaDesc;
    }
    else if(type.equals("XMLTABLE"))
    {
      desc = s_xmlTableDesc;
    }
    else if(type.equals("XMLCOLUMN"))
    {
        desc = s_xmlColumnDesc;
    }         
    else if(type.equals("XMLVIEW"))
    {
      desc = s_xmlViewDesc;
    } 
    else if(type.equals("XDBACL"))
    {
      desc = s_xdbACLDesc;
    } 
    else if(type.equals("XDBRESOURCE"))
    {
      desc = s_xdbResDesc;
    }                                   
    return desc;
  }

//set queries
 private static void setSearchAllTypesSql(EMConnection conn) 
  {
    // Without a connection nothing changes. A connection with neither hasAdditionalDbappsPrivs nor
    // hasOEMMonitorRole gets the dba_objects query; the others get a query over sys.user$ and
    // sys.obj$. Any exception, for instance from the privilege checks, is swallowed, and setSQL is
    // then never reached.
    if(conn != null)
      {                 
       try
       {                 
         DBObjectsMCWInfo mcw = s_allSchemaTypeDesc.getMCWInfo();
         if ( !conn.hasAdditionalDbappsPrivs() && !conn.hasOEMMonitorRole())
         {
             mcw.setSQL("SELECT owner, object_name, object_type " + 
                    " FROM sys.dba_objects" + 
                    " WHERE   OWNER like ? AND OBJECT_NAME like ? ORDER BY 1");
         }
         else
         {
             // The DECODE turns numeric type# values into names; for example, 2 becomes TABLE, 19
             // becomes TABLE PARTITION, and codes not listed become UNDEFINED. The other helpers
             // filter o.type# by the same numbers: 4 views, 9 packages, 11 package bodies, 7
             // procedures, 8 functions, 12 triggers, 5 synonyms, 28 Java sources and 29 Java
             // classes.
             mcw.setSQL("SELECT u.name, o.name, DECODE(o.type#, 0, 'NEXT OBJECT', 1, 'INDEX'"
                                 + ", 2, 'TABLE', 3, 'CLUSTER', 4, 'VIEW', 5, 'SYNONYM', 6, 'SEQUENCE', 7, 'PROCEDURE'"
                                 + ", 8, 'FUNCTION', 9, 'PACKAGE', 11, 'PACKAGE BODY', 12, 'TRIGGER'" 
                                 + ", 13, 'TYPE', 14, 'TYPE BODY', 19, 'TABLE PARTITION', 20, 'INDEX PARTITION'"
                                 + ", 21, 'LOB', 22, 'LIBRARY', 23, 'DIRECTORY', 24, 'QUEUE', 28, 'JAVA SOURCE'"
                                 + ", 29, 'JAVA CLASS', 30, 'JAVA RESOURCE', 32, 'INDEXTYPE', 33, 'OPERATOR'" 
                                 + ", 34, 'TABLE SUBPARTITION', 35, 'INDEX SUBPARTITION', 39, 'LOB PARTITION'" 
                                 + ", 40, 'LOB SUBPARTITION', 42, 'MATERIALIZED VIEW', 43, 'DIMENSION', 44, 'CONTEXT'"
                                 + ", 47, 'RESOURCE PLAN', 48, 'CONSUMER GROUP', 51, 'SUBSCRIPTION', 52, 'LOCATION'"
                                 + ", 56, 'JAVA DATA', 57, 'SECURITY PROFILE', 'UNDEFINED') "
                                 + "FROM sys.user$ u, sys.obj$ o "
                                 + "WHERE u.name LIKE ? AND o.owner# = u.user# AND o.name LIKE ? ORDER BY 1");             
         }
       }
       catch(Exception e)
      {
      }
    }

  }
  
  /**
   * Same privilege split as the all-types helper: dba_objects for ordinary connections, otherwise
   * sys.obj$ with type# 4. In the base-table form, status 0 shows N/A, 1 shows Valid and any other
   * value shows Invalid.
   */
  private static void setSearchViewsSql(EMConnection conn) 
  {
    if(conn != null)
      {                 
       try
       {                
         DBObjectsMCWInfo mcw = s_viewDesc.getMCWInfo();  
         if ( !conn.hasAdditionalDbappsPrivs() && !conn.hasOEMMonitorRole())
         { 
          mcw.setSQL("SELECT owner, object_name, NLS_INITCAP(status) "
                             + " FROM sys.dba_objects WHERE object_type = 'VIEW' AND "
                             + " OWNER like ? AND OBJECT_NAME like ? AND status like ? ORDER BY 1");
         }
         else
         {
          mcw.setSQL("SELECT u.name, o.name, DECODE(o.status, 0, 'N/A', 1, 'Valid', 'Invalid') " 
                               + "FROM sys.user$ u, sys.obj$ o WHERE u.name LIKE ? AND o.name LIKE ? " 
                               + "AND o.status LIKE ? AND o.owner# = u.user# AND o.type# = 4 ORDER BY 1");          
         }
        }  
       catch(Exception e)
      {
      }
    }                   
  }
  
  /**
   * Tables get one of four queries from two tests. Ordinary connections keep dba_tables, with
   * dropped = 'NO' added from 10.0 on. Connections with either privilege test true read sys.tab$,
   * obj$, user$ and ts$, and from 10.0 that form adds a bitand(o.flags, 128) filter.
   */
  private static void setSearchTablesSql(EMConnection conn)                                       
  {
    if(conn != null)
    {                 
       try
       {          
         DBObjectsMCWInfo mcw = s_tableDesc.getMCWInfo();
         if ( !conn.hasAdditionalDbappsPrivs() && !conn.hasOEMMonitorRole())
         {                   
           if(conn.isVersionEqualOrHigher("10.0"))
           {
		  mcw.setSQL("SELECT owner, table_name, tablespace_name, partitioned, " + 
                "num_rows, to_char(last_analyzed,'YYYY-MM-DD HH24:MI:SS') last_analyzed" + 
                " FROM dba_tables WHERE owner like ? and table_name like ?" + 
                " AND nested <> 'YES'" + 
                " AND (iot_type is null or iot_type = 'IOT')" + 
                  " AND dropped = 'NO'" + 
				  " ORDER BY 1,2");
           }
           else
           {
            mcw.setSQL("SELECT owner, table_name, tablespace_name, partitioned, " + 
                "num_rows, to_char(last_analyzed,'YYYY-MM-DD HH24:MI:SS') last_analyzed" +  
				" FROM dba_tables WHERE owner like ? and table_name like ?" +
				" AND nested <> 'YES'" +  
				" AND (iot_type is null or iot_type = 'IOT')" +  
				" ORDER BY 1,2"); 
           }
          }
        else
         {
          
          if(conn.isVersionEqualOrHigher("10.0"))
          {
             // Tablespace column of the base-table form: a table with bit 32 of t.property set,
             // which the partitioned column reports as YES, shows empty. Otherwise, if none of the
             // bits in 4194400 is set, it shows the table's own tablespace. If bit 64 is set, it
             // shows the tablespace of the table's index whose i.type# is 4, and in any other case
             // it shows empty.
             mcw.setSQL("SELECT u.name owner, o.name table_name, " +
                 "DECODE(BITAND(t.property,32),32,'', DECODE(BITAND(t.property, 4194400), 0, ts.name, " +
                 "DECODE(BITAND(t.property, 64), 64, (SELECT its.name tablespace_name " +
                "FROM sys.user$ iu, sys.ind$ i, sys.obj$ io, sys.ts$ its " +
                "WHERE iu.name = u.name AND i.bo# = o.obj# AND io.obj# = i.obj# " +
                "AND io.owner# = iu.user# AND i.obj# = io.obj# AND i.type# = 4 AND i.ts# = its.ts# (+))," +
                " '' ) )) tablespace_name, DECODE(BITAND(t.property,32),32,'YES','NO') partitioned," +
                " t.rowcnt num_rows, to_char(t.analyzetime,'YYYY-MM-DD HH24:MI:SS') last_analyzed" +
                " FROM sys.user$ u, sys.tab$ t, sys.obj$ o, sys.ts$ ts" +
                " WHERE u.name like ? AND o.name like ? AND o.owner# = u.user# AND o.obj# = t.obj#" +
                " AND BITAND(t.property, 512) != 512 AND BITAND(t.flags, 536870912) != 536870912" +
                " AND BITAND(t.property, 8192) != 8192 AND BITAND(t.property, 1) = 0" +
                " AND t.ts# = ts.ts# AND bitand(o.flags, 128) != 128 ORDER BY 1,2");
        
          }
          else
          {
            mcw.setSQL("SELECT u.name owner, o.name table_name, " + 
                    "DECODE(BITAND(t.property,32),32,'', DECODE(BITAND(t.property, 4194400), 0, ts.name, " +
                    "DECODE(BITAND(t.property, 64), 64, (SELECT its.name tablespace_name "
                    + "FROM sys.user$ iu, sys.ind$ i, sys.obj$ io, sys.ts$ its " + 
                    "WHERE iu.name = u.name AND i.bo# = o.obj# AND io.obj# = i.obj# AND io.owner# = iu.user# "
                    + "AND i.obj# = io.obj# AND i.type# = 4 AND i.ts# = its.ts# (+)), '' ) )) tablespace_name, " +
                    "DECODE(BITAND(t.property,32),32,'YES','NO') partitioned, t.rowcnt num_rows, to_char(t.analyzetime," +
                    "'YYYY-MM-DD HH24:MI:SS') last_analyzed " +
                    "FROM sys.user$ u, sys.tab$ t, sys.obj$ o, sys.ts$ ts " + 
                    "WHERE u.name like ? AND o.name like ? AND o.owner# = u.user# AND o.obj# = t.obj# " +
                    "AND BITAND(t.property, 512) != 512 AND BITAND(t.flags, 536870912) != 536870912 " + 
                    "AND BITAND(t.property, 8192) != 8192 AND BITAND(t.property, 1) = 0 AND t.ts# = ts.ts# " +
                    "ORDER BY 1,2");                  
          }            
        }
        }
       catch(Exception e)
      {
      }
    }    
  }
  
  /**
   * Packages: dba_objects for ordinary connections, sys.obj$ with type# 9 otherwise. Both forms
   * keep three placeholders in owner, name, status order.
   */
  private static void setSearchPackagesSql(EMConnection conn) 
  {
    if(conn != null)
    {                 
       try
       {          
          DBObjectsMCWInfo mcw = s_packageDesc.getMCWInfo();
          if ( !conn.hasAdditionalDbappsPrivs() && !conn.hasOEMMonitorRole())
          {
              mcw.setSQL("SELECT owner, object_name"
                                   + ", to_char(created,'YYYY-MM-DD HH24:MI:SS') created"
                                   + ", to_char(last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time"
                                   + ", status" + " FROM sys.dba_objects"
                                   + " WHERE object_type = 'PACKAGE' AND owner like ? AND "
                                   + " object_name like ? and status like ? ORDER BY 1,2,3");
          }
          else
          {
              // In this form, status is obj$.status decoded to N/A for 0, VALID for 1 and INVALID
              // otherwise. The status placeholder is applied to o.status itself, before decoding.
              mcw.setSQL("SELECT u.name, o.name, to_char(o.ctime,'YYYY-MM-DD HH24:MI:SS') created, " 
                                 + "to_char(o.mtime,'YYYY-MM-DD HH24:MI:SS') last_ddl_time, " 
                                 + "DECODE(o.status, 0, 'N/A', 1, 'VALID', 'INVALID') " 
                                 + "FROM sys.user$ u, sys.obj$ o WHERE u.name LIKE ? AND o.name LIKE ? " 
                                 + "AND o.owner# = u.user# AND o.type# = 9 AND o.status LIKE ? ORDER BY 1, 2, 3");
          }
       }
       catch(Exception e)
      {
      }
    }
  }
  
  /**
   * Package bodies follow the package helper exactly, with object_type PACKAGE BODY in the view
   * form and type# 11 in the base-table form.
   */
  private static void setSearchPackageBodysSql(EMConnection conn) 
  {
    if(conn != null)
    {                 
      try
       {    
          DBObjectsMCWInfo mcw = s_packageBodyDesc.getMCWInfo();
          if ( !conn.hasAdditionalDbappsPrivs() && !conn.hasOEMMonitorRole())
          {
            mcw.setSQL("SELECT owner, object_name"
              + ", to_char(created,'YYYY-MM-DD HH24:MI:SS') created"
              + ", to_char(last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time"
              + ", status" + " FROM sys.dba_objects"
              + " WHERE object_type = 'PACKAGE BODY' AND owner like ? AND "
              + " object_name like ? and status like ? ORDER BY 1,2,3");
          }
          else
          {
            mcw.setSQL("SELECT u.name, o.name, to_char(o.ctime,'YYYY-MM-DD HH24:MI:SS') created, " 
                                 + "to_char(o.mtime,'YYYY-MM-DD HH24:MI:SS') last_ddl_time, " 
                                 + "DECODE(o.status, 0, 'N/A', 1, 'VALID', 'INVALID') " 
                                 + "FROM sys.user$ u, sys.obj$ o WHERE u.name LIKE ? AND o.name LIKE ? " 
                                 + "AND o.owner# = u.user# AND o.type# = 11 AND o.status LIKE ? ORDER BY 1, 2, 3");
              
          }
       }
       catch(Exception e)
      {
      }
    }
  }

  /**
   * Procedures follow the same pattern, with object_type PROCEDURE in the view form and type# 7 in
   * the base-table form.
   */
  private static void setSearchProceduresSql(EMConnection conn)                        
  {
    if(conn != null)
    {                 
       try
       {          
         DBObjectsMCWInfo mcw = s_procedureDesc.getMCWInfo();
         if ( !conn.hasAdditionalDbappsPrivs() && !conn.hasOEMMonitorRole())
          {
           mcw.setSQL("SELECT owner, object_name, to_char(created,'YYYY-MM-DD HH24:MI:SS') created"
             + ", to_char(last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time" + ", status"
             + " FROM sys.dba_objects"
             + " WHERE object_type = 'PROCEDURE' AND owner like ? AND "
             + " object_name like ? and status like ? ORDER BY 1,2,3");
          }
          else
          {
            mcw.setSQL("SELECT u.name, o.name, to_char(o.ctime,'YYYY-MM-DD HH24:MI:SS') created, " 
                               + "to_char(o.mtime,'YYYY-MM-DD HH24:MI:SS') last_ddl_time, " 
                               + "DECODE(o.status, 0, 'N/A', 1, 'VALID', 'INVALID') " 
                               + "FROM sys.user$ u, sys.obj$ o WHERE u.name LIKE ? AND o.name LIKE ? " 
                               + "AND o.owner# = u.user# AND o.type# = 7 AND o.status LIKE ? ORDER BY 1, 2, 3");
          }
       }
       catch(Exception e)
      {
      }
    }
  }
  
  /**
   * Functions follow the same pattern, with object_type FUNCTION in the view form and type# 8 in
   * the base-table form.
   */
  private static void setSearchFunctionsSql(EMConnection conn) 
  {
    if(conn != null)
    {                 
       try
       {          
         DBObjectsMCWInfo mcw = s_functionDesc.getMCWInfo();
         if ( !conn.hasAdditionalDbappsPrivs() && !conn.hasOEMMonitorRole())
          {
            mcw.setSQL("SELECT owner, object_name"
              + ", to_char(created,'YYYY-MM-DD HH24:MI:SS') created"
              + ", to_char(last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time" + ", status"
              + " FROM sys.dba_objects"
              + " WHERE object_type = 'FUNCTION' AND owner like ? AND "
              + " object_name like ? and status like ? ORDER BY 1,2,3");
          }
          else
          {
              mcw.setSQL("SELECT u.name, o.name, to_char(o.ctime,'YYYY-MM-DD HH24:MI:SS') created, " 
                                 + "to_char(o.mtime,'YYYY-MM-DD HH24:MI:SS') last_ddl_time, " 
                                 + "DECODE(o.status, 0, 'N/A', 1, 'VALID', 'INVALID') " 
                                 + "FROM sys.user$ u, sys.obj$ o WHERE u.name LIKE ? AND o.name LIKE ? " 
                                 + "AND o.owner# = u.user# AND o.type# = 8 AND o.status LIKE ? ORDER BY 1, 2, 3");
          }               
       }
       catch(Exception e)
      {
      }
     }
  }
  
  /**
   * The privilege test here runs the other way round. Connections with either privilege, at 9.0 or
   * above, still read sys.dba_triggers but take status from sys.obj$ with type# 12, decoded to
   * VALID for 1 and INVALID otherwise. Privileged connections below 9.0, and all other
   * connections, get the dba_objects join built at class load.
   */
  private static void setSearchTriggersSql(EMConnection conn) 
  {
    if(conn != null)
    {                 
       try
       {          
         DBObjectsMCWInfo mcw = s_triggerDesc.getMCWInfo();
         if (conn.hasAdditionalDbappsPrivs()||conn.hasOEMMonitorRole())
         {
           if (  conn.isVersionEqualOrHigher("9.0"))
           {    
             mcw.setSQL("SELECT t.owner, t.trigger_name, t.trigger_type, t.triggering_event, t.base_object_type, " +
                    "t.table_owner, t.table_name, decode(o.status, 1, 'VALID', 'INVALID'), " +
                    "decode(t.status, 'ENABLED', 'YES', 'NO') " +
                    "FROM sys.dba_triggers t, sys.obj$ o, sys.user$ u " +
                    "WHERE t.owner LIKE ? AND t.owner = u.name AND o.name LIKE ? AND o.owner# = u.user# " +
                    "AND o.name = t.trigger_name AND o.type# = 12 " + 
                    "AND o.status LIKE ? ORDER BY 1, 2, 3");          
          }
          else
          {
           mcw.setSQL("SELECT t.owner, t.trigger_name, t.trigger_type, t.triggering_event, t.base_object_type, t.table_owner, "    
             + "t.table_name, o.status, decode(t.status, 'ENABLED', 'YES', 'NO') " 
             + "FROM sys.dba_triggers t, sys.dba_objects o "   
             + "WHERE t.owner = o.owner AND t.trigger_name=o.object_name AND o.object_type='TRIGGER' "    
             + "AND t.owner like ? AND t.trigger_name like ? AND o.status like ? " 
             + "ORDER BY 1,2,3"); 
          }    
        }
        else
        {
            mcw.setSQL("SELECT t.owner, t.trigger_name, t.trigger_type, t.triggering_event, t.base_object_type, t.table_owner, "    
             + "t.table_name, o.status, decode(t.status, 'ENABLED', 'YES', 'NO') " 
             + "FROM sys.dba_triggers t, sys.dba_objects o "   
             + "WHERE t.owner = o.owner AND t.trigger_name=o.object_name AND o.object_type='TRIGGER' "    
             + "AND t.owner like ? AND t.trigger_name like ? AND o.status like ? " 
             + "ORDER BY 1,2,3");  
       }              
       }
       catch(Exception e)
      {
      }
   }
  }
    
  private static void setSearchIndexesSql(EMConnection conn) 
  {
    if(conn != null)
    {                 
       try
       {          
         DBObjectsMCWInfo mcw = s_indexDesc.getMCWInfo();
         // Only hasAdditionalDbappsPrivs selects the base-table form; the OEM monitor role alone
         // gets dba_indexes, which from 10.0 adds a.dropped='NO'. Every form keeps index owner and
         // index name as its two placeholders, matching the binding set at class load.
         if(conn.hasAdditionalDbappsPrivs())
         {
          if (  conn.isVersionEqualOrHigher("10.0"))
          {
             // Base-table form: one row per indexed column from sys.icol$, using the sys.attrcol$
             // name when one exists. When bit 1024 of i.property is set, the column number comes
             // from ic.spare2 instead of ic.intcol#. Indexes with i.type# 4 or with bit 4096 of
             // i.flags are left out, and from 10.0 so are objects with bit 128 of o.flags. Bit 2
             // of i.property gives an empty tablespace and YES.
             mcw.setSQL("SELECT iu.name table_owner, io.name tablename, decode(ac.name, null, c.name, ac.name) column_name, " +
                    "u.name owner, o.name index_name, " +
                    "DECODE(io.type#, 0, 'NEXT OBJECT', 1, 'INDEX', 2, 'TABLE', 3, 'CLUSTER', 4, 'VIEW', 5, 'SYNONYM', " +
                    "6, 'SEQUENCE', 'UNDEFINED') table_type, DECODE(BITAND(i.property, 2), 2, '', ts.name) tablespace_name, " +
                    "DECODE(BITAND(i.property, 2), 2, 'YES', 'NO') partitioned, to_char(i.analyzetime,'YYYY-MM-DD HH24:MI:SS') last_analyzed " +
                    "FROM sys.ts$ ts, sys.user$ iu, sys.obj$ io, sys.user$ u, sys.ind$ i, sys.obj$ o, sys.attrcol$ ac, sys.col$ c, " +
                    "sys.icol$ ic " +
                    "WHERE u.name LIKE ? AND o.name LIKE ? AND io.owner# = iu.user# AND i.type# <> 4 AND o.obj# = i.obj# " +
                     " AND ic.bo# = c.obj#  AND ic.bo# = io.obj# " +
                    " AND ic.obj# = o.obj#  AND u.user# = o.owner# " +
                    " AND c.obj# = ac.obj#(+)  AND c.intcol# = ac.intcol#(+) AND i.ts# = ts.ts# (+) " + 
                    " AND bitand(o.flags, 128) != 128 " + 
                    "  AND bitand(i.flags, 4096) = 0 " +
                   " AND decode(bitand(i.property, 1024),0,ic.intcol#,ic.spare2) = c.intcol#" + 
                 "  ORDER BY 1,2"); 
          }
          else
          {         
             mcw.setSQL("SELECT iu.name table_owner, io.name tablename, decode(ac.name, null, c.name, ac.name) column_name, " +
                    "u.name owner, o.name index_name, " +
                    "DECODE(io.type#, 0, 'NEXT OBJECT', 1, 'INDEX', 2, 'TABLE', 3, 'CLUSTER', 4, 'VIEW', 5, 'SYNONYM', " +
                    "6, 'SEQUENCE', 'UNDEFINED') table_type, DECODE(BITAND(i.property, 2), 2, '', ts.name) tablespace_name, " +
                    "DECODE(BITAND(i.property, 2), 2, 'YES', 'NO') partitioned, to_char(i.analyzetime,'YYYY-MM-DD HH24:MI:SS') last_analyzed " +
                    "FROM sys.ts$ ts, sys.user$ iu, sys.obj$ io, sys.user$ u, sys.ind$ i, sys.obj$ o, sys.attrcol$ ac, sys.col$ c, " +
                    "sys.icol$ ic " +
                    "WHERE u.name LIKE ? AND o.name LIKE ? AND io.owner# = iu.user# AND i.type# <> 4 AND o.obj# = i.obj# " +
                    " AND ic.bo# = c.obj#  AND ic.bo# = io.obj# " +
                    " AND ic.obj# = o.obj#  AND u.user# = o.owner# " +
                    " AND c.obj# = ac.obj#(+)  AND c.intcol# = ac.intcol#(+) AND i.ts# = ts.ts# (+) " +
                    " AND bitand(i.flags, 4096) = 0 " +
                    " AND decode(bitand(i.property, 1024),0,ic.intcol#,ic.spare2) = c.intcol#" +
                    "  ORDER BY 1,2"); 
          }
         }           
         else
         {
            if (  conn.isVersionEqualOrHigher("10.0"))
            {
                 mcw.setSQL("SELECT a.table_owner, a.table_name, b.column_name, a.owner, a.index_name, " + 
                    " a.table_type,  " + 
                    " DECODE(a.partitioned,'YES','',a.tablespace_name)," + 
                    " a.partitioned, " + 
                    "   to_char(a.last_analyzed,'YYYY-MM-DD HH24:MI:SS') last_analyzed"+ 
                    "   FROM sys.dba_indexes a, sys.dba_ind_columns b   WHERE a.owner like ? " +                      
                    "AND a.index_name like ? " +
                     "AND a.index_type <> 'IOT - TOP'  " +
                           " AND a.dropped='NO'   " +
                    "AND a.owner = b.index_owner AND a.table_owner = b.table_owner   " +
                    "AND a.index_name = b.index_name AND a.table_name = b.table_name   " + 
                    "ORDER BY 1,2");  
            }
            else
            {
                mcw.setSQL("SELECT a.table_owner, a.table_name, b.column_name, a.owner, a.index_name, " + 
                    " a.table_type,  " + 
                    " DECODE(a.partitioned,'YES','',a.tablespace_name)," + 
                    " a.partitioned, " + 
                    "   to_char(a.last_analyzed,'YYYY-MM-DD HH24:MI:SS') last_analyzed"+ 
                    "   FROM sys.dba_indexes a, sys.dba_ind_columns b   WHERE a.owner like ? " + 
                    "AND a.index_name like ? " +
                     "AND a.index_type <> 'IOT - TOP'   " + 
                    "AND a.owner = b.index_owner AND a.table_owner = b.table_owner   " +
                    "AND a.index_name = b.index_name AND a.table_name = b.table_name   " +  
                    "ORDER BY 1,2");   
            }
                      
         }
       }    
       catch(Exception e)
       {
       }
    }
  }
   
  private static void setSearchSynonymsSql(EMConnection conn)
  {
    if(conn != null)
      {                 
       try
       {          
          DBObjectsMCWInfo mcw = s_synonymDesc.getMCWInfo();
          // javaInstalled holds whether option 19 is reported. It decides whether target names go
          // through javasnm in the base-table form or through dbms_java.longname in the
          // dba_synonyms form.
          boolean javaInstalled = conn.isOptionSupported((short) 19);
          // Only hasAdditionalDbappsPrivs selects sys.syn$ with type# 5, which gives four possible
          // queries in all. The base-table ones have no ORDER BY.
          if ( conn.hasAdditionalDbappsPrivs() ) 
          {
            if (javaInstalled) 
            {
              mcw.setSQL("SELECT t.owner, t.syno, t.table_owner, nvl((select longname from javasnm "
                               + "where short = t.table_name), t.table_name) table_name, t.dblink FROM "
                               + "(SELECT s.obj#, u.name owner, o.name syno, s.owner "
                               + "table_owner, s.name table_name , s.node dblink, o.obj# obj FROM "
                               + "sys.user$ u, sys.syn$ s, sys.obj$ o WHERE u.name LIKE ? AND "
                               + "o.name LIKE ? AND o.obj# = s.obj# AND o.type# = 5 AND "
                               + "o.owner# = u.user#) t ");
            }
            else
            {
              mcw.setSQL("SELECT t.owner, t.syno, t.table_owner, t.table_name, t.dblink FROM "
                               + "(SELECT s.obj#, u.name owner, o.name syno, s.owner "
                               + "table_owner, s.name table_name , s.node dblink, o.obj# obj FROM "
                               + "sys.user$ u, sys.syn$ s, sys.obj$ o WHERE u.name LIKE ? AND "
                               + "o.name LIKE ? AND o.obj# = s.obj# AND o.type# = 5 AND "
                               + "o.owner# = u.user#) t ");
            }
          }   
          else
          {
            if (javaInstalled) 
            {
              mcw.setSQL("SELECT s.owner, s.synonym_name, s.table_owner, "
              + "dbms_java.longname(s.table_name), "
              + "s.db_link FROM sys.dba_synonyms s WHERE "
              + "s.owner like ? AND s.synonym_name like ? ORDER BY 1,2,3");
            }
            else
            {
              mcw.setSQL("SELECT s.owner, s.synonym_name, s.table_owner, "
              + "s.table_name, "
              + "s.db_link FROM sys.dba_synonyms s WHERE "
              + "s.owner like ? AND s.synonym_name like ? ORDER BY 1,2,3");
            }
          }  
         }
       catch(Exception e)
      {
      }
    }
  }

  private static void setSearchSequencesSql(EMConnection conn) 
  {
    if(conn != null)
    {                 
       try
       {   
          DBObjectsMCWInfo mcw = s_sequenceDesc.getMCWInfo();
          if(conn.hasAdditionalDbappsPrivs())
          {     
          // For privileged connections, sys.seq$ is read and the cycle and order flags are decoded
          // from 0 and 1 to N and Y. The extreme bounds become Unlimited in the same way as in the
          // dba_sequences form.
          mcw.setSQL("SELECT u.name, o.name, "
               + "DECODE(s.minvalue, -99999999999999999999999999, 'Unlimited', minvalue), "
               + "DECODE(s.maxvalue, 999999999999999999999999999, 'Unlimited', "
               + "maxvalue), s.increment$, DECODE(s.cycle#, 0, 'N', 1, 'Y'), "
               + "DECODE(s.order$, 0, 'N', 1, 'Y'), s.cache "
               + "FROM sys.user$ u, sys.seq$ s, sys.obj$ o WHERE "
               + "u.name LIKE ? AND u.user# = o.owner# AND o.obj# = s.obj# AND o.name LIKE ? "
               + "ORDER BY 1, 2, 3");  
          }       
          else
          {        
          mcw.setSQL("SELECT sequence_owner, sequence_name, decode(min_value, -99999999999999999999999999, 'Unlimited', min_value),  "
                                + "decode(max_value, 999999999999999999999999999, 'Unlimited', max_value),  "
                                + "increment_by, cycle_flag, order_flag, cache_size "
                                + "FROM sys.dba_sequences WHERE "
                                + "sequence_owner like ? AND sequence_name like ?  "
                                + "ORDER BY 1,2,3");              
          
          }   
       }
       catch(Exception e)
      {
      }
    }
  }

  private static void setSearchArrayTypesSql(EMConnection conn) 
  {
    if(conn != null)
    {                 
       try
       { 
          DBObjectsMCWInfo mcw = s_arraytypeDesc.getMCWInfo();
          if (conn.hasAdditionalDbappsPrivs())
          {
             // Base-table array types: collection$ rows whose collection type object is named
             // VARYING ARRAY and whose o.type# is not 10. Element names are rewritten by typecode
             // when charsetform is 2; for example, typecode 112 reports NCLOB. When bit 64 of
             // et.properties is set, the element owner is null.
             mcw.setSQL("SELECT u.name owner, o.name type_name, c.upper_bound, DECODE(BITAND(et.properties, 64), 64, " +
                    "null, eu.name) ele_type_owner, DECODE(et.typecode, 52, " +
                    "DECODE(c.charsetform, 2, 'NVARCHAR2', eo.name), 53, DECODE(c.charsetform, 2, 'NCHAR', eo.name), 54, " +
                    "DECODE(c.charsetform, 2, 'NCHAR VARYING', eo.name), 112, " +
                    "DECODE(c.charsetform, 2, 'NCLOB', eo.name), eo.name) ele_type_name " +
                    "FROM sys.user$ u, sys.obj$ o, sys.collection$ c, sys.obj$ co, sys.obj$ eo, " +
                    "sys.user$ eu, sys.type$ et WHERE u.name LIKE ? AND o.owner# = u.user# AND " +
                    "o.name LIKE ? AND o.oid$ = c.toid AND o.type# <> 10 AND c.coll_toid = co.oid$ " +
                    "AND co.name = 'VARYING ARRAY' AND c.elem_toid = eo.oid$ AND eo.owner# = eu.user# " +
                    "AND c.elem_toid = et.toid AND c.elem_version# = et.version# " +
                    "ORDER BY 1, 2, 3");
          }
          else
          {
             mcw.setSQL("SELECT owner, type_name, upper_bound, elem_type_owner, " +
                        "DECODE(elem_type_name, 'CLOB', DECODE(character_set_name,'NCHAR_CS','NCLOB','CLOB'), elem_type_name) " +
                        "FROM sys.dba_coll_types " +
                        "WHERE owner like ? AND type_name like ? AND coll_type = 'VARYING ARRAY' " +
                        "ORDER BY 1,2,3");
          }
       }
       catch(Exception e)
      {
      }
    }
  }

  private static void setSearchObjectTypesSql(EMConnection conn)
  {
    if(conn != null)
    {                 
       try
       {    
         DBObjectsMCWInfo mcw = s_objecttypeDesc.getMCWInfo();
         if (conn.hasAdditionalDbappsPrivs())
          {
            // Base-table object types: type$ rows with typecode 108, a null o.subname, o.type#
            // other than 10 and bit 2048 of t.properties clear. Bit 256 gives INCOMPLETE YES, and
            // bit 64 of t.properties blanks the owner.
            mcw.setSQL("SELECT DECODE(BITAND(t.properties, 64), 64, null, u.name) owner, o.name, " + 
                    "DECODE(BITAND(t.properties, 256), 256, 'YES', 0, 'NO') incomplete, t.attributes, t.methods " +
                    "FROM sys.user$ u, sys.type$ t, sys.obj$ o WHERE u.name like ? AND o.name like ? AND o.owner# = u.user# " +
                    "AND t.typecode = 108 AND o.oid$ = t.tvoid AND o.subname IS NULL AND o.type# <> 10 " +
                    "AND BITAND(t.properties, 2048) = 0 ORDER BY 1, 2");
          }   
          else
          {
            mcw.setSQL("SELECT owner, type_name, incomplete, attributes, methods "
               + "FROM sys.dba_types "
               + "WHERE typecode='OBJECT' AND owner like ? AND type_name like ? "
               + "ORDER BY 1,2"); 
          }  
       }
       catch(Exception e)
      {
      }
    }                                                                                                          
  }
  
  private static void setSearchTableTypesSql(EMConnection conn) 
  {
    if(conn != null)
    {                 
       try
       {    
          DBObjectsMCWInfo mcw = s_tabletypeDesc.getMCWInfo();
          if (conn.hasAdditionalDbappsPrivs())
          {
             // Nested-table types use the same base-table element decoding as array types, but the
             // collection type object is named TABLE, there is no upper bound, and rows are
             // ordered by owner only.
             mcw.setSQL("SELECT u.name owner, o.name type_name, " + 
                    "DECODE(BITAND(et.properties, 64), 64, null, eu.name) ele_type_owner, DECODE(et.typecode, 52, " +
                    "DECODE(c.charsetform, 2, 'NVARCHAR2', eo.name), 53, DECODE(c.charsetform, 2, 'NCHAR', eo.name), 54, " +
                    "DECODE(c.charsetform, 2, 'NCHAR VARYING', eo.name), 112, " +
                    "DECODE(c.charsetform, 2, 'NCLOB', eo.name), eo.name) ele_type_name FROM sys.user$ u, sys.obj$ o, " + 
                    "sys.collection$ c, sys.obj$ co, sys.obj$ eo, sys.user$ eu, sys.type$ et WHERE u.name LIKE ? AND o.owner# = u.user# " +
                    "AND o.name LIKE ? AND c.toid = o.oid$ AND o.type# <> 10 AND c.coll_toid = co.oid$ " +
                    "AND co.name = 'TABLE' AND c.elem_toid = eo.oid$ AND eo.owner# = eu.user# " +
                    "AND c.elem_toid = et.toid AND c.elem_version# = et.version# ORDER BY 1");          
          }
          else
          {
             mcw.setSQL("SELECT owner, type_name, elem_type_owner, "
                + "DECODE(elem_type_name, 'CLOB', DECODE(character_set_name,'NCHAR_CS','NCLOB','CLOB'), elem_type_name) " 
                + "FROM sys.dba_coll_types "
                + "WHERE owner like ? AND type_name like ? "
                + "and coll_type = 'TABLE' "
                + "ORDER by 1");        
          }
       }
       catch(Exception e)
      {
      }
    }
  }
  
  /**
   * Both forms resolve long names through the javasnm outer join and place the placeholders in
   * owner, name, long name, status order. The base-table form uses type# 28 and shows status as
   * N/A, Valid or Invalid.
   */
  private static void setSearchJavaSourcesSql(EMConnection conn)
  {
    if(conn != null)
    {                 
       try
       {          
          DBObjectsMCWInfo mcw = s_javasourceDesc.getMCWInfo();
          if ( !conn.hasAdditionalDbappsPrivs() && !conn.hasOEMMonitorRole())
          {
            mcw.setSQL("SELECT s.owner, NVL(l.longname, s.object_name), "
               + " to_char(s.created,'YYYY-MM-DD HH24:MI:SS') created, "
               + " to_char(s.last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time, "
               + " NLS_INITCAP(s.status) "
               + " FROM sys.dba_objects s, javasnm l WHERE s.object_type = 'JAVA SOURCE' AND s.owner LIKE ? "
               + " AND (s.object_name LIKE ? or l.longname LIKE ?) "
               + " AND s.status LIKE ? "
               + " AND s.object_name = l.short(+) "
               + "ORDER by 1,2");
          }
          else
          {
            mcw.setSQL("SELECT u.name, NVL(l.longname,o.name), to_char(o.ctime,'YYYY-MM-DD HH24:MI:SS') created, "
                  + "to_char(o.mtime,'YYYY-MM-DD HH24:MI:SS') last_ddl_time, " 
                  + "DECODE(o.status, 0, 'N/A', 1, 'Valid', 'Invalid') "
                  + "FROM sys.user$ u,  sys.obj$ o, javasnm l WHERE "
                  + "u.name LIKE ? AND (o.name LIKE ? or l.longname LIKE ?) AND o.status LIKE ? "
                  + "AND o.owner# = u.user# AND o.type# = 28 AND o.name = l.short(+) ORDER BY 1,2");
          }
       }
       catch(Exception e)
      {
      }
    }
  }
  
  /**
   * Same as the Java source helper but for JAVA CLASS, with type# 29 in the base-table form.
   */
  private static void setSearchJavaClassesSql(EMConnection conn) 
  {
    if(conn != null)
    {                 
       try
       {            
          DBObjectsMCWInfo mcw = s_javaclassDesc.getMCWInfo();
          if ( !conn.hasAdditionalDbappsPrivs() && !conn.hasOEMMonitorRole())
          {
            mcw.setSQL("SELECT s.owner, NVL(l.longname, s.object_name), " 
              + " to_char(s.created,'YYYY-MM-DD HH24:MI:SS') created, " 
              + " to_char(s.last_ddl_time,'YYYY-MM-DD HH24:MI:SS') last_ddl_time, "
              + " NLS_INITCAP(s.status) " 
              + " FROM sys.dba_objects s , javasnm l WHERE s.object_type = 'JAVA CLASS' AND s.owner LIKE ? "
              + " AND (s.object_name LIKE ? or l.longname LIKE ?) "
              + " AND s.status LIKE ? "
              + " AND s.object_name = l.short(+) " 
              + "ORDER by 1,2");
          }
          else
          {
            mcw.setSQL("SELECT u.name, NVL(l.longname,o.name), to_char(o.ctime,'YYYY-MM-DD HH24:MI:SS') created, "
                  + "to_char(o.mtime,'YYYY-MM-DD HH24:MI:SS') last_ddl_time, " 
                  + "DECODE(o.status, 0, 'N/A', 1, 'Valid', 'Invalid') "
                  + "FROM sys.user$ u,  sys.obj$ o, javasnm l WHERE "
                  + "u.name LIKE ? AND (o.name LIKE ? or l.longname LIKE ?) AND o.status LIKE ? "
                  + "AND o.owner# = u.user# AND o.type# = 29 AND o.name = l.short(+) ORDER BY 1,2");
          }
       }
       catch(Exception e)
      {
      }
    }
  }
    
  /**
   * Turns a failed lookup into NoClassDefFoundError, an Error rather than a checked exception, so
   * it can be used in field initializers. Raised during class initialization, it propagates
   * unchanged, because Java wraps only non-Error exceptions in ExceptionInInitializerError. The
   * class then cannot be initialized.
   */
  static Class  classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
  }
}

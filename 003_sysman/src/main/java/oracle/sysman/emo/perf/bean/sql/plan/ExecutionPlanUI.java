/*
 * Turns an ExecutionPlan into display data for a page: localized strings for the plan's data
 * source and capture time, snapshot link data, column header and format lists, and a tree of
 * DictionaryData nodes built from the SqlPlanStepEntity steps. getTreeData builds the tree once
 * through getExplainPlanSteps, which creates the root node, attaches descendants recursively with
 * addChildToParent, and then numbers every node in post-order with setExecutionOrders. Locale,
 * context path and target details come from the parent DBMonitoringObject, which several methods
 * cast to SQLDetailUI. Message bundle classes are resolved once and kept in static fields. The
 * cached tree and object-node flag are kept after setExecutionPlan replaces the plan.
 */
package oracle.sysman.emo.perf.bean.sql.plan;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.sql.SQLDetailUI;

/**
 * A UI adpater for ExecutionPlan.
 * 
 * @see oracle.sysman.emo.perf.bean.sql.plan.ExecutionPlan
 */
public class ExecutionPlanUI
{
    /**
     * Wrapped plan; when null, the string getters return null or the localized UNAVAILABLE text
     * instead of plan data.
     */
    private ExecutionPlan m_plan = null;

    /**
     * Root of the tree built on the first getTreeData call; it stays null while the plan or its
     * steps are missing, so the build is retried on each call until it succeeds.
     */
    private DataObject m_rootNode = null;

    /**
     * Cached answer of the recursive object-node scan; null until getShowObjectNode is first
     * called.
     */
    private Boolean m_showObjectNode = null;

    private String m_nodeValue = null;

    /**
     * Supplies the locale, context path, target name and type; it must be a SQLDetailUI for the
     * methods that cast it.
     */
    private DBMonitoringObject m_parent = null;

    /**
     * Current display type; passed to SqlPlanTopoUtil so the display type list can mark the
     * selected entry.
     */
    private String m_displayType = "graphical";

    /**
     * Constructor for ExecutionPlanUI.
     * 
     * @param parent
     *            DBMonitoringObject
     * @param plan
     *            ExecutionPlan
     * @see ExecutionPlan
     */
    public ExecutionPlanUI(DBMonitoringObject parent, ExecutionPlan plan)
    {
        m_parent = parent;
        m_plan = plan;
    }

    /**
     * Sets the execution plan wrapped by this UI adapter.
     * 
     * @param plan
     *            ExecutionPlan
     * @see ExecutionPlan
     */
    public void setExecutionPlan(ExecutionPlan plan)
    {
        m_plan = plan;
    }

    /** return the execution plan wrapped by this UI adapter.
     * @return ExecutionPlan
     * @see ExecutionPlan
     */
    public ExecutionPlan getExecutionPlan()
    {
        return m_plan;
    }

    /**
     * Method getPlanAvailable.
     * 
     * @return boolean
     */
    public boolean getPlanAvailable()
    {
        return m_plan != null;
    }

    /**
     * Method getTreeData.
     * 
     * @return DataObject
     */
    public DataObject getTreeData()
    {
        // Builds the tree only when nothing is cached and a plan exists, so repeated calls return
        // the same root object.
        if (m_rootNode == null && m_plan != null)
        {
            m_rootNode = getExplainPlanSteps();
        }
        return m_rootNode;
    }

    /** returns the plan data source.
     * @return String
     */
    public String getPlanDataSource()
    {
        String dataSource = null;
        if (m_plan != null)
        {
            // The bundle base name comes from the class name, whose Class object is looked up once
            // and kept in dbMsgClass.
            ResourceBundle rb_DBMsg = ResourceBundle.getBundle(
                                          (dbMsgClass == null ? (dbMsgClass = loadClass(
                                                                                 "oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(),
                                          m_parent.getLocale());
            ResourceBundle sqlRb = ResourceBundle.getBundle(
                                       (sqlMsgClass == null ? (sqlMsgClass = loadClass(
                                                                                "oracle.sysman.db.rsc.inst.SQLMsg")) : sqlMsgClass).getName(),
                                       m_parent.getLocale());
            // Cursor cache is checked first; a historical plan with snapshot 42 gives the SNAPSHOT
            // text followed by " (42)", while a snapshot id of 0 or below adds no suffix.
            if (m_plan.getCursorCacheDS())
            {
                dataSource = sqlRb.getString("CURSOR_CACHE");
            }
            else if (m_plan.getHistoricalDS())
            {
                dataSource = rb_DBMsg.getString("SNAPSHOT");
                long snapId = m_plan.getSnapId();
                if (snapId > 0)
                {
                    dataSource += " (" + snapId + ")";
                }
            }
        }
        // Reached when there is no plan or its data source is still the initial -1, so the page
        // always gets a displayable string.
        if (dataSource == null)
        {
            ResourceBundle sdkMsg = ResourceBundle.getBundle(
                                        (sdkUiMsgClass == null ? (sdkUiMsgClass = loadClass(
                                                                                     "oracle.sysman.emSDK.eml.SDKUIMsg")) : sdkUiMsgClass).getName(),
                                        m_parent.getLocale());
            dataSource = sdkMsg.getString("UNAVAILABLE");
        }
        return dataSource;
    }

    /** return the plan Capture Time.
     * @return String
     */
    public String getPlanCaptureTime()
    {
        String time = null;
        Timestamp captureTime = null;
        if (m_plan != null)
        {
            captureTime = m_plan.getPlanCaptureTime();
        }
        if (captureTime != null)
        {
            // Formats date and time in MEDIUM style using the parent's locale rather than the JVM
            // default.
            DateFormat df = DateFormat.getDateTimeInstance(
                                DateFormat.MEDIUM, DateFormat.MEDIUM, m_parent.getLocale());
            time = df.format(m_plan.getPlanCaptureTime());
        }
        if (time == null)
        {
            ResourceBundle sdkMsg = ResourceBundle.getBundle(
                                        (sdkUiMsgClass == null ? (sdkUiMsgClass = loadClass(
                                                                                     "oracle.sysman.emSDK.eml.SDKUIMsg")) : sdkUiMsgClass).getName(),
                                        m_parent.getLocale());
            time = sdkMsg.getString("UNAVAILABLE");
        }
        return time;
    }

    /** returns if the plan Data Source URL for snapshot is existed.
     * @return String
     */
    public String getPlanDataSourceURLForSnapshotExisted()
    {
        boolean ret = false;
        // The SWRF flag must be exactly the string "true"; the result is returned as the text
        // "true" or "false" for page binding.
        if ("true".equals(((SQLDetailUI) m_parent).getSWRF()) && m_plan != null)
        {
            ret = m_plan.getSnapId() > 0;
        }
        return (new Boolean(ret)).toString();
    }

    /** returns the plan data source URL for snapshot.
     * @return String
     */
    public String getPlanDataSourceURLForSnapshot()
    {
        String url = null;
        if ("true".equals(((SQLDetailUI) m_parent).getSWRF()) && m_plan != null)
        {
            long snapId = m_plan.getSnapId();
            if (snapId > 0)
            {
                // A link is produced only for a positive snapshot id, matching the check in
                // getPlanDataSourceURLForSnapshotExisted.
                url = LinkingUtil.getSwrfSnapshotDetailsURL(
                          m_parent.getContextPath(), m_parent.getTargetName(),
                          m_parent.getTargetType(), Long.toString(snapId));
            }
        }
        return url;
    }

    /**
     * Returns the UI adapter for parsingSchema.
     * 
     * @return String
     */
    public String getParsingSchema()
    {
        if (m_plan == null) return null;
        return m_plan.getParsingSchema();
    }

    /**
     * Returns the UI adapter for optimizerMode.
     * 
     * @return String
     */
    public String getOptimizerMode()
    {
        if (m_plan == null) return null;
        return m_plan.getOptimizerMode();
    }

    /** return the ColumnFormatData Data Object List
     * @return GenDataObjectList
     */
    public DataObjectList getColumnFormatData()
    {
        // Ten entries, matched by position to the ten headers from getColumnHeaderData: object
        // name and type as text, the seven numeric columns from execution order to IO cost as
        // numbers, and object node as text.
        GenDataObjectList list = new GenDataObjectList(false);
        DictionaryData column = new DictionaryData();
        column.put("columnDataFormat", "textFormat");
        list.addItem(column);
        column = new DictionaryData();
        column.put("columnDataFormat", "textFormat");
        list.addItem(column);
        column = new DictionaryData();
        column.put("columnDataFormat", "numberFormat");
        list.addItem(column);
        column = new DictionaryData();
        column.put("columnDataFormat", "numberFormat");
        list.addItem(column);
        column = new DictionaryData();
        column.put("columnDataFormat", "numberFormat");
        list.addItem(column);
        column = new DictionaryData();
        column.put("columnDataFormat", "numberFormat");
        list.addItem(column);
        column = new DictionaryData();
        column.put("columnDataFormat", "numberFormat");
        list.addItem(column);
        column = new DictionaryData();
        column.put("columnDataFormat", "numberFormat");
        list.addItem(column);
        column = new DictionaryData();
        column.put("columnDataFormat", "numberFormat");
        list.addItem(column);
        column = new DictionaryData();
        column.put("columnDataFormat", "textFormat");
        list.addItem(column);
        return list;
    }

    /**
     * Returns the UI adapter for tree column header.
     * 
     * @return DataObjectList
     */
    public DataObjectList getColumnHeaderData()
    {
        // Header order must stay in step with getColumnFormatData, since the two lists are paired
        // by index.
        GenDataObjectList list = new GenDataObjectList(false);
        ResourceBundle rb_DBMsg = ResourceBundle.getBundle(
                                      (dbMsgClass == null ? (dbMsgClass = loadClass(
                                                                             "oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(),
                                      m_parent.getLocale());
        DictionaryData column = new DictionaryData();
        column.put("text", rb_DBMsg.getString("XP_OBJECTNAME"));
        list.addItem(column);
        column = new DictionaryData();
        column.put("text", rb_DBMsg.getString("XP_OBJECTTYPE"));
        list.addItem(column);
        column = new DictionaryData();
        column.put("text", rb_DBMsg.getString("XP_EXE_ORDER"));
        list.addItem(column);
        column = new DictionaryData();
        column.put("text", rb_DBMsg.getString("XP_CARDINALITY"));
        list.addItem(column);
        column = new DictionaryData();
        column.put("text", rb_DBMsg.getString("XP_KBYTES"));
        list.addItem(column);
        column = new DictionaryData();
        column.put("text", rb_DBMsg.getString("XP_COST"));
        list.addItem(column);
        column = new DictionaryData();
        column.put("text", rb_DBMsg.getString("XP_TIME"));
        list.addItem(column);
        column = new DictionaryData();
        column.put("text", rb_DBMsg.getString("XP_CPU_COST"));
        list.addItem(column);
        column = new DictionaryData();
        column.put("text", rb_DBMsg.getString("XP_IO_COST"));
        list.addItem(column);
        column = new DictionaryData();
        column.put("text", rb_DBMsg.getString("XP_OBJECTNODE"));
        list.addItem(column);
        return list;
    }

    /*
     * Builds the tree data for the plan steps of the wrapped plan,
     * including the execution order of every node.
     */
    private DataObject getExplainPlanSteps()
    {
        DictionaryData rootNode = null;
        if (m_plan != null)
        {
            SqlPlanStepEntity planStep = m_plan.getExecutionPlanSteps();
            if (planStep != null)
            {
                // The root is created expanded and disabled, while every descendant is created
                // enabled by addChildToParent.
                rootNode = createNode(planStep, "expanded", true);
                ArrayList children = planStep.getChildren();
                addChildToParent(rootNode, children);
                // A one-element array acts as a counter shared across the recursion; starting at 0
                // makes the first numbered node 1.
                setExecutionOrders(rootNode, new int[]
                { 0 });
            }
        }
        return rootNode;
    }

    /**
     * Returns whether any plan step has an object node.
     * 
     * @return Boolean
     */
    public Boolean getShowObjectNode()
    {
        // Computed once; it reads the plan's steps directly, so it expects a plan with a non-null
        // step tree.
        if (m_showObjectNode == null)
        {
            SqlPlanStepEntity planStep = m_plan.getExecutionPlanSteps();
            m_showObjectNode = new Boolean(getShowObjectNode(planStep));
        }
        return m_showObjectNode;
    }

    /**
     * Depth-first search that returns true as soon as any step in the subtree has a non-empty
     * object node, without visiting the remaining siblings.
     */
    private boolean getShowObjectNode(SqlPlanStepEntity rootStep)
    {
        boolean show = false;
        String rootObjectNode = rootStep.getObjectNode();
        if (!(rootObjectNode == null || rootObjectNode.length() <= 0))
        {
            show = true;
        }
        else
        {
            ArrayList children = rootStep.getChildren();
            for (int i = 0; i < children.size(); i++)
            {
                SqlPlanStepEntity child = (SqlPlanStepEntity) children.get(i);
                if (getShowObjectNode(child))
                {
                    show = true;
                    break;
                }
            }
        }
        return show;
    }

    private DictionaryData createNode(SqlPlanStepEntity planStep,
            String expandKey, boolean disabled)
    {
        DictionaryData data = new DictionaryData();

        // Each negative numeric value is shown as an empty cell; for example a cost of -1 becomes
        // "" and a cost of 12 becomes "12".
        if (planStep.getCost() >= 0)
        {
            data.put("xp_cost", String.valueOf(planStep.getCost()));
        }
        else
        {
            data.put("xp_cost", "");
        }
        if (planStep.getTime() >= 0)
        {
            data.put("xp_time", String.valueOf(planStep.getTime()));
        }
        else
        {
            data.put("xp_time", "");
        }
        if (planStep.getCpuCost() >= 0)
        {
            data.put("xp_cpu_cost", String.valueOf(planStep.getCpuCost()));
        }
        else
        {
            data.put("xp_cpu_cost", "");
        }
        if (planStep.getIoCost() >= 0)
        {
            data.put("xp_io_cost", String.valueOf(planStep.getIoCost()));
        }
        else
        {
            data.put("xp_io_cost", "");
        }
        if (planStep.getCardinality() >= 0)
        {
            // The key is spelled xp_cadinality here, and anything reading the node must use that
            // exact spelling.
            data.put("xp_cadinality",
                     String.valueOf(planStep.getCardinality()));
        }
        else
        {
            data.put("xp_cadinality", "");
        }
        if (planStep.getBytes() >= 0)
        {
            // Bytes are displayed as kilobytes with three decimals by getKBytes.
            data.put("xp_bytes", String.valueOf(getKBytes(planStep.getBytes())));
        }
        else
        {
            data.put("xp_bytes", "");
        }
        String objectType = planStep.getObjectType();
        if (objectType == null)
        {
            objectType = "";
        }
        data.put("xp_object_type", objectType);
        String objectNode = planStep.getObjectNode();
        if (objectNode == null)
        {
            objectNode = "";
        }
        data.put("xp_object_node", objectNode);
        data.put("xp_object", getObjectName(planStep));
        data.put("text", getOperation(planStep));
        data.put("expandable", expandKey);
        // An empty child list is stored on every node so addChildToParent and setExecutionOrders
        // can find it under the "nodes" key.
        data.put("nodes", new GenDataObjectList(false));
        data.put("disabled", new Boolean(disabled));
        String operation = planStep.getOperation();
        // Produces a link only for table, index and view operations; the node gets no objURL entry
        // otherwise.
        String objURL = getObjectURL(planStep.getObjectOwner(),
                                     planStep.getObjectName(), operation,
                                     ((SQLDetailUI) m_parent).getCurrentUrl());
        if (objURL != null)
        {
            data.put("objURL", objURL);
        }
        m_nodeValue = "okNode";
        return data;
    }

    private void addChildToParent(DictionaryData parentNode, ArrayList children)
    {
        // Null or empty child lists leave the parent unchanged.
        if (children == null || children.size() == 0) return;
        // Fetches the list that createNode stored, so children are appended to the parent's own
        // list.
        GenDataObjectList childList = (GenDataObjectList) parentNode.selectValue(
                                          null, "nodes");
        if (childList == null)
        {
            childList = new GenDataObjectList(false);
        }
        int size = children.size();
        for (int i = 0; i < size; i++)
        {
            SqlPlanStepEntity step = (SqlPlanStepEntity) children.get(i);
            DictionaryData childNode;
            // Steps with children are marked expanded and filled recursively; leaves are marked as
            // not expandable with "no".
            if (step.getChildren().size() > 0)
            {
                childNode = createNode(step, "expanded", false);
                addChildToParent(childNode, step.getChildren());
            }
            else
            {
                childNode = createNode(step, "no", false);
            }
            childList.addItem(childNode);
        }
    }

    /**
     * Post-order numbering: all children are numbered before their parent. For a root with
     * children A (a leaf) and B (whose only child is leaf C), A=1, C=2, B=3 and root=4.
     */
    private void setExecutionOrders(DictionaryData rootNode, int[] orders)
    {
        GenDataObjectList childList = (GenDataObjectList) rootNode.selectValue(
                                          null, "nodes");
        if (childList == null || childList.getMax() == 0)
        {
            rootNode.put("xp_order", String.valueOf(++orders[0]));
        }
        else
        {
            for (int i = 0; i < childList.getMax(); i++)
            {
                DictionaryData childNode = (DictionaryData) childList.getItem(i);
                setExecutionOrders(childNode, orders);
            }
            rootNode.put("xp_order", String.valueOf(++orders[0]));
        }
    }

    private String getKBytes(long bytes)
    {
        // For example 1536 bytes gives 1.5, shown as "1.500"; the DecimalFormat uses the JVM
        // default locale, so grouping and decimal signs follow it rather than the parent's locale.
        double kbytes = bytes / 1024.0;
        DecimalFormat threeDigits = new DecimalFormat();
        threeDigits.setMaximumFractionDigits(3);
        threeDigits.setMinimumFractionDigits(3);
        return threeDigits.format(kbytes);
    }

    private String getOperation(SqlPlanStepEntity planStep)
    {
        String operation = planStep.getOperation();
        String options = planStep.getOptions();

        // Joins operation and options with one space, for example "TABLE ACCESS" and "FULL" give
        // "TABLE ACCESS FULL"; blank options add nothing.
        StringBuffer step = new StringBuffer(operation);
        if (options != null && options.length() > 0)
        {
            step.append(' ');
            step.append(options);
        }
        return step.toString();
    }

    private String getObjectName(SqlPlanStepEntity planStep)
    {
        // The owner prefix is left out when it equals the parsing schema, for example owner HR
        // with schema HR gives "EMPLOYEES", while owner SYS gives "SYS.EMPLOYEES".
        String parsingSchema = getParsingSchema();
        String value = "";
        String objectName = planStep.getObjectName();

        // A step with no object name yields an empty string.
        if (objectName != null && objectName.length() > 0)
        {
            StringBuffer object = new StringBuffer();
            String owner = planStep.getObjectOwner();
            if (owner != null && owner.length() > 0
                    && !owner.equals(parsingSchema))
            {
                object.append(owner);
                object.append('.');
            }
            object.append(objectName);

            value = object.toString();
        }

        return value;
    }

    /**
     * Returns the UI adapter for object URL in tree.
     * 
     * @param owner
     *            String
     * @param name
     *            String
     * @param operation
     *            String
     * @param currentUrl
     *            String
     * @return String
     */
    protected String getObjectURL(String owner, String name, String operation,
                                  String currentUrl)
    {
        String oType = null;
        // Only an exact "TABLE ACCESS" maps to TABLE; any operation containing INDEX maps to
        // INDEX, and one containing VIEW maps to VIEW unless the object is owned by SYS and named
        // with the VW_NSO_ prefix.
        if ("TABLE ACCESS".equals(operation))
            oType = "TABLE";
        else if (operation.indexOf("INDEX") != -1)
            oType = "INDEX";
        else if (operation.indexOf("VIEW") != -1)
        {
            if (!("SYS".equals(owner) && name.startsWith("VW_NSO_"))) oType = "VIEW";
        }
        String url = null;
        // The current URL passed to LinkingUtil is read from the parent again rather than taken
        // from the currentUrl argument.
        if (oType != null)
        {
            url = LinkingUtil.getObjectURL("view", owner, name, oType,
                                           m_parent.getContextPath(),
                                           ((SQLDetailUI) m_parent).getCurrentUrl(),
                                           m_parent.getTargetName(),
                                           m_parent.getTargetType());
        }
        return url;
    }

    /**
     * Returns the UI adapater for displayType.
     * 
     * @return String
     */
    public String getDisplayType()
    {
        return m_displayType;
    }

    /**
     * Sets the UI adapater for displayType.
     * 
     * @param t
     *            String
     */
    public void setDisplayType(String t)
    {
        m_displayType = t;
    }

    /**
     * Returns the UI adapater for available display types.
     * 
     * @return ArrayList
     */
    public ArrayList getDisplayTypesList()
    {
        // Delegates to SqlPlanTopoUtil with the "sqlForm" form name, the selected type and the
        // parent's locale.
        return oracle.sysman.emo.perf.bean.sql.plan.topo.SqlPlanTopoUtil.getDisplayTypesList(
                "sqlForm", m_displayType, m_parent.getLocale());
    }

    /**
     * Lazily set by the bundle lookups through loadClass and reused afterwards; the three class
     * fields are static, so all instances share them.
     */
    static Class dbMsgClass;

    static Class sqlMsgClass;

    static Class sdkUiMsgClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the bundle lookups can
     * call it inline without a try block.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

/*
 * onEvent opens a table through open and hands search and the superclass's own events to
 * DatabaseObjectsSearchController. For every other event it first copies the posted form into the
 * open Table through onSubmitForm and stops when that finds errors. Three things are cached across
 * requests: the Table itself, the range partitions data source under rangePartitions, and the
 * spatial index built from the spatial form under spatialIndex. open clears the last two, so they
 * never outlive the table they were built for. The posted pageName decides both which form is read
 * and which page is shown again, and onApply commits the table, then the spatial index, and then
 * reopens the table for editing.
 */
package oracle.sysman.db.adm.schm;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DatabaseObjectsSearchController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.schm.TableMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.schema.index.Index;
import oracle.sysman.emo.adm.schema.index.IndexAttributes;
import oracle.sysman.emo.adm.schema.index.IndexSpatial;
import oracle.sysman.emo.adm.schema.partitions.DataPartitions;
import oracle.sysman.emo.adm.schema.partitions.DataPartitionsAttributes;
import oracle.sysman.emo.adm.schema.partitions.DataRPartitionsDataSource;
import oracle.sysman.emo.adm.schema.partitions.OnePartitionColAttributes;
import oracle.sysman.emo.adm.schema.table.OneTableColumnAttributes;
import oracle.sysman.emo.adm.schema.table.SpatialDimensionTableDS;
import oracle.sysman.emo.adm.schema.table.Table;
import oracle.sysman.emo.adm.schema.table.TableColumns;
import oracle.sysman.emo.adm.schema.table.TableColumnsAttributes;
import oracle.sysman.emo.adm.schema.table.TableSpatial;
import oracle.sysman.emo.adm.schema.table.TableSpatialAttributes;

/**
 * The page of a table (the page the table's object type names). Besides the object search page's
 * events it creates a table (create) or opens one to edit (edit) or view (view; sname, oname),
 * and on the open table:
 * <ul>
 * <li>its columns (page tablePage, the grid posted as columns:&lt;field&gt;:&lt;row&gt;):
 * addColumns (count), removeColumn (col);
 * <li>its range partitions (page tablePartitions, the grid posted as
 * partitions:&lt;column&gt;:&lt;row&gt;): partitions (partitionColumns, partitionCount),
 * addPartition, autoGenVals (hvColumn, startVal, valRange), useMax;
 * <li>the spatial settings of a column (page tableSpatial): spatial (col), searchSrid (csKey),
 * spatialSrid (srid), addDimension, removeDimension (dim); the form posts the tolerance, the
 * dimensions (spatialDimensionTableUI:&lt;column&gt;:&lt;row&gt;) and, for a spatial index,
 * spatialIndexName, sdoGeometryType, pctFreeSlotsinIndex and workTableSpace;
 * <li>showSql and apply of all of it.
 * </ul>
 */
public class TableController extends DatabaseObjectsSearchController
{
  private static final String PAGE = "/database/schema/tablePage";
  private static final String PARTITIONS_PAGE = "/database/schema/tablePartitions";
  private static final String SPATIAL_PAGE = "/database/schema/tableSpatial";
  private static final String VIEW_PAGE = "/database/schema/viewObject";
  /**
   * Set by onShowSql and read back by getDefaultPage within the same request.
   */
  private static final String SHOW_SQL_ATTR = "showSqlPage";
  private static final String PARTITIONS = "rangePartitions";
  private static final String SPATIAL_INDEX = "spatialIndex";
  /**
   * A request attribute only; the SRID search results are never cached.
   */
  private static final String SRIDS = "srids";

  /** Fields of a row of the columns grid. */
  private static final String[] COLUMN_FIELDS =
  {
    "name", "datatype", "typeOwner", "length", "scale", "notNull", "default", "nestedTable", "xmlSchema",
    "xmlSchemaOwner", "xmlElement"
  };

  protected String getObjectType(PageInfo pageInfo)
  {
    return "TABLE";
  }

  private Table getTable(PageInfo pageInfo)
  {
    // Returns null when no table is open; callers test for that before using it.
    return (Table) getBean(pageInfo);
  }

  /** The show-SQL page after a show-SQL event; the table's page while one is open; else the search page. */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object page = request.getAttribute(SHOW_SQL_ATTR);
    if (page != null)
      return (String) page;
    if (getBean(pageInfo) == null)
      return super.getDefaultPage(pageInfo);
    String posted = request.getParameter("pageName");
    // The posted pageName is honoured only when it names the partitions or spatial page; for
    // example, pageName=/database/schema/tableSpatial shows the spatial page again, and any other
    // value shows the columns page.
    return (PARTITIONS_PAGE.equals(posted) || SPATIAL_PAGE.equals(posted)) ? posted : PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // A view with initMethod=xml is left to the superclass instead of open.
    if (event.equals("view") && "xml".equals(request.getParameter("initMethod")))
      return super.onEvent(event, pageInfo);
    if (event.equals("create") || event.equals("edit") || event.equals("view"))
      return open(pageInfo, event, request.getParameter("sname"), request.getParameter("oname"));
    Table table = getTable(pageInfo);
    // With no open table, every remaining event also goes to the superclass, after the bean is
    // reset.
    if (table == null || event.equals("search") || event.equals(""))
    {
      resetBean(pageInfo);
      return super.onEvent(event, pageInfo);
    }
    // The form is applied before any event, so an event such as addColumns works on what the user
    // typed. On errors the event is skipped and null is returned.
    Hashtable errors = onSubmitForm(pageInfo);
    if (!errors.isEmpty())
    {
      request.setAttribute("errors", errors);
      return null;
    }
    TableColumns columns = table.getTableColumns();
    if (event.equals("addColumns"))
    {
      // A missing or unparsable count adds one column, count=3 adds three, and zero or a negative
      // count adds none.
      int count = number(request.getParameter("count"), 1);
      for (int i = 0; i < count; i++)
        columns.addNewColumn();
      return PAGE;
    }
    if (event.equals("removeColumn"))
    {
      int col = number(request.getParameter("col"), -1);
      // A column position outside the grid is ignored; a missing col parses to -1 and so removes
      // nothing.
      if (col >= 0 && col < columns.getNumberColumns())
        ((TableColumnsAttributes) columns.getCurrentAttributes()).removeColumnAt(col);
      return PAGE;
    }
    if (event.equals("partitions"))
      return onPartitions(pageInfo, table);
    if (event.equals("spatial"))
      return onSpatial(pageInfo, table);
    DataRPartitionsDataSource partitions = (DataRPartitionsDataSource) getCachedObject(pageInfo, PARTITIONS);
    // Partition events do nothing until a partitions event has cached the data source;
    // addPartition and useMax also need the data source's consent.
    if (partitions != null)
    {
      if (event.equals("addPartition") && partitions.getCanAdd())
        partitions.addPartition();
      else if (event.equals("autoGenVals"))
        partitions.autoGenVals(number(request.getParameter("hvColumn"), -1), number(request.getParameter("startVal"), 0),
                               number(request.getParameter("valRange"), 0));
      else if (event.equals("useMax") && partitions.getCanUseMax())
        partitions.setMAXVALUE();
    }
    TableSpatial spatial = table.getTableSpatial();
    // Spatial events need the spatial settings of a column to be open, which onSpatial does.
    if (spatial.getCurrentAttributes() != null)
    {
      if (event.equals("searchSrid"))
        request.setAttribute(SRIDS, spatial.generateSRIDTableDS(request.getParameter("csKey"), errors,
                                                                getEMConnection(pageInfo), request));
      else if (event.equals("spatialSrid"))
        onSrid(pageInfo, spatial);
      else if (event.equals("addDimension") && spatial.isAddDimension())
        spatial.addDimension(getEMConnection(pageInfo));
      else if (event.equals("removeDimension"))
        spatial.removeDimension(number(request.getParameter("dim"), -1));
    }
    // After every event in this chain null is returned, leaving the page to getDefaultPage.
    return null;
  }

  /** A new table (in the schema sname, else the logged-in user's), or the table of the request read from the dictionary. */
  private String open(PageInfo pageInfo, String event, String sname, String oname)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Clears the old bean, partitions and spatial index first, so nothing built for a previous
    // table is applied to this one; onApply relies on this when it reopens the table.
    resetBean(pageInfo);
    removeCachedObject(pageInfo, PARTITIONS);
    removeCachedObject(pageInfo, SPATIAL_INDEX);
    try
    {
      Table table;
      if (event.equals("create"))
      {
        table = (Table) AdminObjectFactory.getObjectForCreate(Table.class.getName());
        table.setMode(0);
        // A blank or missing sname gives the logged-in user's schema, and the chosen schema passes
        // through prepForSQL. An edited or viewed table takes sname exactly as posted.
        table.setSchemaName(BeanUtils.prepForSQL((sname == null || sname.length() == 0) ? getLoggedInUserName(pageInfo) : sname));
      }
      else
      {
        AdminObjectContext context = new AdminObjectContext();
        context.setContextAttribute("otype", getObjectType(pageInfo));
        table = (Table) AdminObjectFactory.getExistingObject(Table.class.getName(), oname, context, false);
        // The mode is 0 for create, 1 for edit and 2 for view, as in the link page.
        table.setMode(event.equals("view") ? 2 : 1);
        table.setSchemaName(sname);
      }
      table.setEMConnection(getEMConnection(pageInfo));
      table.setLocale(NLSUtil.getClientLocale(request));
      table.initializeAll();
      if (event.equals("view"))
      {
        request.setAttribute(OBJECT_BEAN, table);
        // A viewed table is put on the request with its columns grid and is not cached, so the
        // editing state stays cleared.
        request.setAttribute("columns", new ColumnsTable(table.getTableColumns()));
        return VIEW_PAGE;
      }
      setCachedObject(pageInfo, OBJECT_BEAN, table);
      setCachedObject(pageInfo, "mainEmoBean", table);
    }
    catch (Exception e)
    {
      // Any failure is shown under the ERROR title and null is returned; because of the reset
      // above, no table stays open.
      setErrorText(pageInfo, "ERROR", String.valueOf(e.getMessage()));
      return null;
    }
    return PAGE;
  }

  /** Partitions the table by range on the columns named (partitionColumns), with partitionCount new partitions. */
  private String onPartitions(PageInfo pageInfo, Table table)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(TableMsg.class.getName(), request);
    TableColumnsAttributes cols = (TableColumnsAttributes) table.getTableColumns().getCurrentAttributes();
    String names = request.getParameter("partitionColumns");
    ArrayList partitionCols = new ArrayList();
    // The names come from a comma-separated list; each is passed through prepForSQL, and names
    // that end up empty are skipped.
    String[] chosen = (names == null) ? new String[0] : names.split(",");
    for (int i = 0; i < chosen.length; i++)
    {
      String name = BeanUtils.prepForSQL(chosen[i]);
      if (name.length() == 0)
        continue;
      OneTableColumnAttributes col = null;
      // The first column whose name is exactly equal is used, and the loop stops there.
      for (int c = 0; c < cols.getColumnCount() && col == null; c++)
        if (name.equals(cols.getColumnAt(c).getColumnName()))
          col = cols.getColumnAt(c);
      if (col == null)
      {
        // The first unknown name stops the whole event with NO_SUCH_COLUMN naming it; nothing is
        // partitioned.
        setErrorText(pageInfo, "ERROR", MessageFormat.format(rb.getString("NO_SUCH_COLUMN"), new Object[] { name }));
        return PAGE;
      }
      partitionCols.add(new OnePartitionColAttributes(col.getColumnName(), col.getDatatype()));
    }
    if (partitionCols.isEmpty())
    {
      setErrorText(pageInfo, "ERROR", rb.getString("NEED_PARTITION_COLUMNS"));
      return PAGE;
    }
    DataPartitions partitions = table.getPartitions();
    partitions.setup(table);
    DataPartitionsAttributes attrs = (DataPartitionsAttributes) partitions.getCurrentAttributes();
    attrs.setPartitionType(1);
    // The partition columns and partitions are cleared before refilling, so a repeated partitions
    // event replaces the earlier layout instead of adding to it.
    attrs.getPartitionColumns().clear();
    attrs.getPartitionColumns().addAll(partitionCols);
    attrs.getPartitions().clear();
    DataRPartitionsDataSource ds = new DataRPartitionsDataSource(partitions, "R", NLSUtil.getClientLocale(request));
    // At least one partition is made: a partitionCount of 0, missing or unparsable gives one, and
    // 4 gives four.
    int count = Math.max(1, number(request.getParameter("partitionCount"), 1));
    for (int i = 0; i < count; i++)
      ds.addPartition();
    // Cached so that later addPartition, autoGenVals and useMax events, and the partitions form,
    // work on this data source.
    setCachedObject(pageInfo, PARTITIONS, ds);
    return PARTITIONS_PAGE;
  }

  /** Opens the spatial settings of the column at the position col. */
  private String onSpatial(PageInfo pageInfo, Table table)
  {
    int col = number(pageInfo.getServletRequest().getParameter("col"), -1);
    TableColumns columns = table.getTableColumns();
    // A column position out of range leaves everything unchanged and returns to the columns page.
    if (col < 0 || col >= columns.getNumberColumns())
      return PAGE;
    ((TableColumnsAttributes) columns.getCurrentAttributes()).setSelectedIndex(col);
    TableSpatial spatial = table.getTableSpatial();
    spatial.setup(table);
    spatial.initialize(col);
    // Drops any spatial index built for an earlier column, so it is not committed against this
    // one.
    removeCachedObject(pageInfo, SPATIAL_INDEX);
    return SPATIAL_PAGE;
  }

  /** The SRID chosen: with it the coordinate system, and the tolerance and dimensions of its kind of data. */
  private void onSrid(PageInfo pageInfo, TableSpatial spatial)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String srid = request.getParameter("srid");
    try
    {
      // A srid that setSrid cannot parse ends here, with NOT_A_NUMBER filed under the srid key,
      // and no defaults are applied.
      spatial.setSrid(srid, new Hashtable());
    }
    catch (NumberFormatException e)
    {
      Hashtable errors = new Hashtable();
      errors.put("srid", MessageFormat.format(NLSUtil.getBundle(TableMsg.class.getName(), request).getString("NOT_A_NUMBER"),
                                              new Object[] { srid }));
      request.setAttribute("errors", errors);
      return;
    }
    // Runs only after setSrid succeeded; tolerance and dimensions are defaulted from the srid, and
    // then the coordinate system is read.
    spatial.setDefaultTolerance(srid, getEMConnection(pageInfo));
    spatial.setDefaultDimensions(srid, getEMConnection(pageInfo));
    spatial.setCoordinateSystemSQL(getEMConnection(pageInfo));
  }

  /**
   * The form of the page posted (pageName) goes into the table: the table's name and its columns,
   * the cells of the partitions, or the spatial settings and spatial index. Before a show-SQL or
   * apply, the partitions are checked too. Returns the errors found.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    Hashtable errors = new Hashtable();
    Table table = getTable(pageInfo);
    if (table == null)
      return errors;
    HttpServletRequest request = pageInfo.getServletRequest();
    String posted = request.getParameter("pageName");
    DataRPartitionsDataSource partitions = (DataRPartitionsDataSource) getCachedObject(pageInfo, PARTITIONS);
    if (PAGE.equals(posted))
      submitColumns(pageInfo, table, errors);
    else if (PARTITIONS_PAGE.equals(posted) && partitions != null)
    {
      // Cells are read row by row from column 1, since column 0 is the operations column that
      // PartitionsTable shows blank; missing parameters and read-only cells are skipped. For
      // example, partitions:2:0 sets row 0, column 2.
      for (int row = 0; row < partitions.getRowCount(); row++)
        for (int col = 1; col < partitions.getColumnCount(); col++)
        {
          String value = request.getParameter("partitions:" + col + ":" + row);
          if (value != null && !partitions.isReadOnly(row, col))
            partitions.setDataAt(row, col, value);
        }
    }
    else if (SPATIAL_PAGE.equals(posted) && table.getTableSpatial().getCurrentAttributes() != null)
      submitSpatial(pageInfo, table, errors);
    String event = request.getParameter("event");
    // Checks the partitions only for show-SQL and apply, and only when the table is partitioned.
    // The event is read from the request parameter, not from onEvent's argument.
    if (("showSql".equals(event) || "apply".equals(event)) && partitions != null && table.isPartitioned())
      partitions.validatePartitions(errors);
    return errors;
  }

  private void submitColumns(PageInfo pageInfo, Table table, Hashtable errors)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(TableMsg.class.getName(), request);
    // The table's name can be changed only while it is being created.
    if (table.isCreating() && request.getParameter("tableName") != null)
      table.setName(BeanUtils.prepForSQL(request.getParameter("tableName")));
    TableColumns columns = table.getTableColumns();
    for (int i = 0; i < columns.getNumberColumns(); i++)
    {
      OneTableColumnAttributes col = columns.getColumnAt(i);
      String[] v = new String[COLUMN_FIELDS.length];
      boolean posted = false;
      for (int f = 0; f < v.length; f++)
      {
        v[f] = request.getParameter("columns:" + COLUMN_FIELDS[f] + ":" + i);
        posted |= (v[f] != null);
        if (v[f] != null)
          v[f] = v[f].trim();
      }
      // A row with none of its fields posted is skipped entirely; this also keeps its notNull
      // setting, which would otherwise be cleared.
      if (!posted)
        continue;
      // Only new columns can be renamed.
      if (v[0] != null && col.getNew())
        col.setColumnName(BeanUtils.prepForSQL(v[0]));
      if (v[1] != null && v[1].length() > 0)
        col.setDatatype(v[1].toUpperCase());
      if (v[2] != null)
        col.setSchemaName(v[2].toUpperCase());
      if (v[3] != null)
        col.setLength(number(v[3], 0, "columns:length:" + i, rb, errors));
      // A blank scale stores -1, which ColumnsTable shows as an empty cell; a non-number files an
      // error under columns:scale plus the row.
      if (v[4] != null)
        col.setPrecision((v[4].length() == 0) ? -1 : number(v[4], -1, "columns:scale:" + i, rb, errors));
      // Null is disallowed only when the box posts true or on; an unticked box posts nothing,
      // which allows null.
      col.setAllowNull(!("true".equalsIgnoreCase(v[5]) || "on".equalsIgnoreCase(v[5])));
      if (v[6] != null)
        col.setDefaultValue(v[6]);
      if (v[7] != null && v[7].length() > 0)
      {
        // A nested table name sets the non-standard column type to 2 and stores the name.
        col.setNonStandardColumnType((short) 2);
        col.setNestedTableName(BeanUtils.prepForSQL(v[7]));
      }
      // The XML schema is taken only for columns of type 7. A blank schema owner defaults to the
      // table's own schema.
      if (v[8] != null && v[8].length() > 0 && col.getColumnType() == 7)
      {
        col.getXmlTypeAttribs().setSchemaBased(true);
        col.getXmlTypeAttribs().setSchemaURL(v[8]);
        col.getXmlTypeAttribs().setSchemaOwner((v[9] == null || v[9].length() == 0) ? table.getSchemaName() : v[9].toUpperCase());
        col.getXmlTypeAttribs().setSchemaElement(v[10]);
      }
    }
  }

  private void submitSpatial(PageInfo pageInfo, Table table, Hashtable errors)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    TableSpatial spatial = table.getTableSpatial();
    // Tolerance and dimensions are read only when posted; dimensions are read only when the first
    // cell of their grid is present.
    if (request.getParameter("tolerance") != null)
      spatial.setTolerance(request.getParameter("tolerance"), errors, request);
    if (request.getParameter("spatialDimensionTableUI:0:0") != null)
      spatial.setDimensions(request, errors);
    String indexName = request.getParameter("spatialIndexName");
    // With no spatialIndexName posted, the cached index is left as it was; a blank name removes
    // it.
    if (indexName == null)
      return;
    if (indexName.trim().length() == 0)
    {
      removeCachedObject(pageInfo, SPATIAL_INDEX);
      return;
    }
    try
    {
      // A new Index is built on each submit and replaces the cached one, so the index always
      // matches the latest form.
      Index index = (Index) AdminObjectFactory.getObjectForCreate(Index.class.getName());
      index.setEMConnection(getEMConnection(pageInfo));
      index.setLocale(table.getLocale());
      IndexAttributes attrs = (IndexAttributes) index.getCurrentAttributes();
      index.setName(BeanUtils.prepForSQL(indexName));
      attrs.setSchemaName(table.getSchemaName());
      attrs.setTableSchema(table.getSchemaName());
      attrs.setTableName(table.getName());
      // The index's one column is the spatial column, with its number of dimensions taken from the
      // spatial settings.
      attrs.getColumns().addElement(spatial.getSpatialColumnName());
      IndexSpatial indexSpatial = index.getIndexSpatial();
      indexSpatial.setNoOfDimensions(String.valueOf(spatial.getNoOfDimensions()));
      indexSpatial.setSdoGeometryType(request.getParameter("sdoGeometryType"));
      indexSpatial.setPctFreeSlotsinIndex(request.getParameter("pctFreeSlotsinIndex"));
      indexSpatial.setWorkTableSpace(request.getParameter("workTableSpace"));
      setCachedObject(pageInfo, SPATIAL_INDEX, index);
    }
    catch (AdminObjectException e)
    {
      // A failure is filed under the spatialIndexName key; onEvent then stops before running the
      // event.
      errors.put("spatialIndexName", String.valueOf(e.getMessage()));
    }
  }

  /** Show SQL: the statements of the table, and of its spatial index, on the show-SQL page. */
  protected void onShowSql(PageInfo pageInfo) throws ServletException, IOException
  {
    if (getBean(pageInfo) == null)
      return;
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute(SHOW_SQL_ATTR, handleShowSql(pageInfo));
    Vector sqls = (Vector) request.getAttribute("sqlList");
    Index index = (Index) getCachedObject(pageInfo, SPATIAL_INDEX);
    // The index's statements are appended after the table's in the sqlList that handleShowSql left
    // on the request, so the index appears last.
    if (sqls != null && index != null)
      sqls.addAll(index.getSqlList());
  }

  /**
   * The table checked and committed, then its spatial index created; once done, the table is
   * read again from the dictionary, to be edited further.
   */
  protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException
  {
    Table table = getTable(pageInfo);
    if (table == null)
      return new Hashtable();
    Hashtable errors = super.onApply(pageInfo);
    Index index = (Index) getCachedObject(pageInfo, SPATIAL_INDEX);
    // The index is committed only when the table's apply found no errors; a failed commit is
    // reported with the ERRORS title.
    if (errors.isEmpty() && index != null)
    {
      try
      {
        index.commit();
      }
      catch (AdminObjectException e)
      {
        ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), pageInfo.getServletRequest());
        errors.put("titleText", rb.getString("ERRORS"));
        errors.put("mainText", String.valueOf(e.getMessage()));
      }
    }
    if (errors.isEmpty())
    {
      // The info attribute is saved before open and put back after it, so the success message of
      // the apply reaches the page.
      Object info = pageInfo.getServletRequest().getAttribute("info");
      // Reopening in edit mode clears the cached partitions and spatial index, so a second apply
      // does not create the index again.
      open(pageInfo, "edit", table.getSchemaName(), table.getName());
      pageInfo.getServletRequest().setAttribute("info", info);
    }
    return errors;
  }

  protected String getModifyMessage(PageInfo pageInfo)
  {
    Table table = getTable(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    // The request attribute mode set to create picks the create message; the localized TABLE word
    // fills {0} and the table's name fills {1}.
    String key = "create".equals(request.getAttribute("mode")) ? "SUCCESS_CREATE_OBJ_WITH_ARGS" : "SUCCESS_MOD_OBJ_WITH_ARGS";
    return MessageFormat.format(rb.getString(key), new Object[] { rb.getString("TABLE"), table.getName() });
  }

  /** The open table's columns, partitions and spatial settings, and the page's header. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Table table = getTable(pageInfo);
    if (table == null)
      return;
    request.setAttribute("header", table.getHeader());
    request.setAttribute("columns", new ColumnsTable(table.getTableColumns()));
    DataRPartitionsDataSource partitions = (DataRPartitionsDataSource) getCachedObject(pageInfo, PARTITIONS);
    // Partitions are shown only when the table is partitioned, even when a data source is cached.
    if (partitions != null && table.isPartitioned())
      request.setAttribute("partitions", new PartitionsTable(partitions));
    TableSpatial spatial = table.getTableSpatial();
    TableSpatialAttributes spatialAttrs = (TableSpatialAttributes) spatial.getCurrentAttributes();
    if (spatialAttrs != null)
    {
      Hashtable values = new Hashtable();
      values.put("column", spatialAttrs.getSpatialColumnName());
      // The SRID is put on the page as a Long; the coordinate system and tolerance are put on it
      // as Strings.
      values.put("srid", Long.valueOf(spatialAttrs.getSRID()));
      values.put("coordinateSystem", String.valueOf(spatialAttrs.getCoOrdinateSystem()));
      values.put("tolerance", String.valueOf(spatialAttrs.getTolerance()));
      values.put("geodetic", Boolean.valueOf(spatialAttrs.getIsGeodetic()));
      values.put("indexExists", spatial.getIndexExisting());
      request.setAttribute("spatial", values);
      request.setAttribute("dimensions", new SpatialDimensionTableDS(spatialAttrs.getSpatialDimensions(),
                                                                     NLSUtil.getClientLocale(request)));
    }
  }

  /**
   * Any failure, including null text, gives the fallback without recording an error; for example,
   * " 12" gives 12 and "x" gives the fallback.
   */
  private static int number(String text, int otherwise)
  {
    try
    {
      return Integer.parseInt(text.trim());
    }
    catch (Exception e)
    {
      return otherwise;
    }
  }

  /**
   * The text must not be null. Empty text gives the fallback without an error. A non-number files
   * NOT_A_NUMBER under the key and also gives the fallback; for example, "abc" under
   * columns:length:2 reports abc.
   */
  private static int number(String text, int otherwise, String key, ResourceBundle rb, Hashtable errors)
  {
    if (text.length() == 0)
      return otherwise;
    try
    {
      return Integer.parseInt(text);
    }
    catch (NumberFormatException e)
    {
      errors.put(key, MessageFormat.format(rb.getString("NOT_A_NUMBER"), new Object[] { text }));
      return otherwise;
    }
  }

  /**
   * Same as the link page's version: the title is localized from DBObjectMsg and the text is used
   * as given.
   */
  private static void setErrorText(PageInfo pageInfo, String titleKey, String text)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    errors.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString(titleKey));
    errors.put("mainText", text);
    request.setAttribute("errors", errors);
  }

  /** The columns of the table, a row each: name, data type, size, scale, null allowed, default. */
  private static class ColumnsTable extends AbstractTwoDDataSource
  {
    /**
     * The order matches the cases of getDataAt; the keys are looked up in TableMsg for the
     * headers.
     */
    private static final String[] KEYS = { "COLUMN_NAME", "DATATYPE", "LENGTH", "SCALE", "ALLOW_NULL", "DEFAULT_VALUE" };
    private final TableColumns m_columns;

    ColumnsTable(TableColumns columns)
    {
      m_columns = columns;
      // The grid takes its locale from the columns, so its headers match the table's language.
      setLocale(columns.getLocale());
    }

    public int getColumnCount()
    {
      return KEYS.length;
    }

    public int getRowCount()
    {
      return m_columns.getNumberColumns();
    }

    public String[] getColumnNames()
    {
      ResourceBundle rb = ResourceBundle.getBundle(TableMsg.class.getName(), getLocale());
      String[] names = new String[KEYS.length];
      for (int i = 0; i < names.length; i++)
        names[i] = rb.getString(KEYS[i]);
      return names;
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
      OneTableColumnAttributes col = m_columns.getColumnAt(rowIndex);
      switch (columnIndex)
      {
        case 0:
          return col.getColumnName();
        case 1:
          // A type owner is prefixed to the data type when set; for example, owner APP and type
          // ADDR_T give APP.ADDR_T.
          return (col.getSchemaName().length() > 0) ? col.getSchemaName() + "." + col.getDatatype() : col.getDatatype();
        case 2:
          return Integer.valueOf(col.getLength());
        case 3:
          // A negative scale, which is how a blank scale is stored, shows as an empty cell.
          return (col.getPrecision() < 0) ? null : Integer.valueOf(col.getPrecision());
        case 4:
          return Boolean.valueOf(col.getAllowNull());
        // Any column index past 4 gives the default value.
        default:
          return col.getDefaultValue();
      }
    }
  }

  /**
   * The partitions as the range partitions panel shows them, but for the first column (the
   * operations pending on a partition), which the panel leaves to the page.
   */
  private static class PartitionsTable extends AbstractTwoDDataSource
  {
    private final DataRPartitionsDataSource m_partitions;

    PartitionsTable(DataRPartitionsDataSource partitions)
    {
      m_partitions = partitions;
    }

    public int getColumnCount()
    {
      return m_partitions.getColumnCount();
    }

    public int getRowCount()
    {
      return m_partitions.getRowCount();
    }

    public String[] getColumnNames()
    {
      return m_partitions.getColumnNames();
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
      // Column 0 is always an empty string; every other cell is the data source's.
      return (columnIndex == 0) ? "" : m_partitions.getDataAt(rowIndex, columnIndex);
    }
  }
}

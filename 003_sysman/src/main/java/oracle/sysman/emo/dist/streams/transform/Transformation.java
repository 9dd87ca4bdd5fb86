/*
 * Models a message transformation for its edit pages, with current and original values as
 * TransformationAttributes. initialize picks entire-object or per-attribute mode from the selected
 * attribute number before the inherited read runs, then records the target type. getTableUIBean
 * reloads the attribute list through TransformationSQLCommandUtil when that type changed or the
 * list is empty, then rebuilds the kept SourceObjectAttrList. setExpressionDataIntoBean copies the
 * page's expression into the chosen row's ObjectExpression, and validate collects per-field
 * messages.
 */
package oracle.sysman.emo.dist.streams.transform;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.db.rsc.streams.TransformationMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.Validation;
import oracle.sysman.emo.adm.schema.SchemaObject;

import org.apache.log4j.Category;

/**
 * A message transformation (DBMS_TRANSFORM): read from SYS.DBA_ATTRIBUTE_TRANSFORMATIONS by
 * TransformationInitializer, created or changed by the blocks of TransformationSQLGenerator. Its
 * pages edit its attributes; the expression page lists the attributes of the target type
 * (getTableUIBean), each of which may get an expression of its own.
 */
public class Transformation extends SchemaObject implements Validation
{
  private static final Category s_log = Category.getInstance("emo.streams");

  /**
   * Kept across calls so the same table object, with its chosen row, is handed to the pages each
   * time.
   */
  private SourceObjectAttrList m_attrList;
  /**
   * The target type the attribute list was last loaded for, compared with the current type to tell
   * whether the list is stale.
   */
  private String m_attrListType;

  public Transformation()
  {
    setCurrentAttributes(new TransformationAttributes());
    setOriginalAttributes(new TransformationAttributes());
  }

  private TransformationAttributes attrs()
  {
    return (TransformationAttributes) getCurrentAttributes();
  }

  public EMObjectInitializer getInitializer()
  {
    return new TransformationInitializer(getLocale());
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return TransformationSQLGenerator.getInstance();
  }

  public String getName()
  {
    return attrs().getTransformationName();
  }

  /** The attribute of the target type the transformation opened is for (0: the entire object). */
  public void setSelectedAttributeNumber(Integer attributeNumber)
  {
    // A null number from the page counts as the entire object, so null and 0 both store 0.
    attrs().setSelectedAttributeNumber((attributeNumber == null) ? 0 : attributeNumber.intValue());
  }

  /**
   * Reads the transformation; one for attribute 0 transforms the entire object, any other its
   * attributes one by one.
   */
  public void initialize() throws AdminObjectException
  {
    TransformationAttributes a = attrs();
    // Starts from an empty attribute list, so the next getTableUIBean reloads it unless the
    // inherited read fills it.
    a.resetTransformationAttributes();
    // For example, attribute number 3 gives individualAttributes, while 0 gives entireObject.
    a.setSelectTransformationAttribute((a.getSelectedAttributeNumber() > 0) ? "individualAttributes" : "entireObject");
    super.initialize();
    // Recording the type read means the next getTableUIBean counts the type as unchanged.
    m_attrListType = a.getTransformTo();
  }

  /**
   * The table of the attributes of the target type, read again from the dictionary when the
   * target type was changed since.
   */
  public SourceObjectAttrList getTableUIBean()
  {
    TransformationAttributes a = attrs();
    String to = a.getTransformTo();
    // Counts as changed when exactly one side is null or the names differ; for example, a stored
    // A.T and a current A.U differ, while null and null do not.
    boolean changed = (to == null) ? m_attrListType != null : !to.equals(m_attrListType);
    // Reloads only when there is a target type and a connection; otherwise the table is rebuilt
    // from whatever list is held.
    if ((changed || a.getObjExpressionList().isEmpty()) && to != null && getEMConnection() != null)
    {
      try
      {
        TransformationSQLCommandUtil.getInstance().populateSourceObjectAttributesList(getEMConnection(), this);
        String type = a.getTransformationExpression();
        Vector list = a.getObjExpressionList();
        // Every loaded attribute starts with the page's current expression kind, or
        // userDefinedFunction when none was chosen.
        for (int i = 0; i < list.size(); i++)
          ((ObjectExpression) list.elementAt(i)).setSelectedExpressionType(
            (type == null) ? "userDefinedFunction" : type);
        // Recorded only after a successful load, so a failed load is tried again on the next call.
        m_attrListType = to;
      }
      catch (SQLException e)
      {
        // A failed load is only logged, and the table is then built from the list as it stands.
        s_log.warn("attributes of " + to + ": " + e.getMessage());
      }
    }
    if (m_attrList == null)
      m_attrList = new SourceObjectAttrList();
    // The chosen row is saved before the rebuild and set back afterwards.
    int selected = m_attrList.getSelectedAttributeIndex();
    m_attrList.populate(a.getObjExpressionList());
    m_attrList.setSelectedAttributeIndex(selected);
    return m_attrList;
  }

  /** The expression of the attribute at the index of the attribute table, or null. */
  public ObjectExpression getObjExpressionForSelectedIndex(int index)
  {
    Vector list = attrs().getObjExpressionList();
    // Indexes out of range, including -1 for no choice, give null.
    return (index >= 0 && index < list.size()) ? (ObjectExpression) list.elementAt(index) : null;
  }

  /**
   * The expression the attribute page set (the kind, the function or the SQL expression of the
   * attributes) becomes the expression of the attribute chosen in the attribute table.
   */
  public void setExpressionDataIntoBean()
  {
    TransformationAttributes a = attrs();
    // Because this goes through getTableUIBean, the attribute list may be reloaded first when the
    // target type changed.
    ObjectExpression exp = getObjExpressionForSelectedIndex(getTableUIBean().getSelectedAttributeIndex());
    if (exp == null)
      return;
    String type = a.getTransformationExpression();
    exp.setSelectedExpressionType((type == null) ? "userDefinedFunction" : type);
    // Only the text of the chosen kind is kept and the other is cleared, so the table cell and
    // equals each see one expression per attribute.
    if ("sqlExpression".equals(exp.getSelectedExpressionType()))
    {
      exp.setSqlExpression(a.getSqlExpression());
      exp.setFunctionName(null);
    }
    else
    {
      exp.setFunctionName(a.getTransformationFunction());
      exp.setSqlExpression(null);
    }
  }

  /** A transformation needs a schema, a name and both types, each schema.type. */
  public void validate(Hashtable errors)
  {
    ResourceBundle rb = ResourceBundle.getBundle(TransformationMsg.class.getName(), getMessageLocale());
    TransformationAttributes a = attrs();
    if (isBlank(a.getSchemaName()))
      errors.put("schemaName", rb.getString("ERR_SCHEMA_NAME"));
    if (isBlank(a.getTransformationName()))
      errors.put("transformationName", rb.getString("ERR_TRANSFORMATION_NAME"));
    if (!isQualifiedType(a.getTransformFrom()))
      errors.put("transformFrom", rb.getString("ERR_TRANSFORM_FROM"));
    if (!isQualifiedType(a.getTransformTo()))
      errors.put("transformTo", rb.getString("ERR_TRANSFORM_TO"));
  }

  private static boolean isQualifiedType(String type)
  {
    // For example, A.T passes, while T and A.B.T fail; the tokenizer drops empty parts, so A..T
    // and A.T. also pass, but .T fails.
    return !isBlank(type) && new StringTokenizer(type.trim(), ".").countTokens() == 2;
  }

  private static boolean isBlank(String s)
  {
    return s == null || s.trim().length() == 0;
  }
}

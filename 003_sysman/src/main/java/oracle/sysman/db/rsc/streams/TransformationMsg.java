/*
 * Supplies the English texts of the message transformation pages: ResourceBundle finds a key's
 * text through getContents, which returns the one static table below.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the message transformation pages.
 **/
public class TransformationMsg extends ListResourceBundle
{
  /**
   * Returns the shared table itself, not a copy; ListResourceBundle reads it into its lookup map
   * the first time a key is asked for.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a key and its text; a null in either makes the bundle's lookup throw
   * NullPointerException.
   */
  static final Object[][] contents = {
    { "ATTRIBUTE_EXPRESSION", "Attribute Expression" },
    { "ERR_INDIVIDUAL_ATTRIBUTES", "An attribute expression can be set only when each attribute is transformed on its own." },
    { "ERR_SCHEMA_NAME", "Enter the schema of the transformation." },
    { "ERR_TRANSFORMATION_NAME", "Enter the name of the transformation." },
    { "ERR_TRANSFORM_FROM", "Enter the source type as schema.type." },
    { "ERR_TRANSFORM_TO", "Enter the target type as schema.type." },
    { "NO_TRANSFORMATIONS_FOUND", "No transformations found." },
    { "TRANSFORMATIONS", "Transformations" },
    { "TRANSFORMATION_ENTIRE_OBJECT", "Transformation of the Entire Object" },
    { "TRANSFORMATION_EXPRESSION", "Transformation Expression" },
    { "TRANSFORMATION_INDIVIDUAL_ATTRIBUTE", "Transformation of an Attribute" },
  };
}

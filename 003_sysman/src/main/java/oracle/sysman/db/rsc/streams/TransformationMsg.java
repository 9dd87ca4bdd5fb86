package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the message transformation pages.
 **/
public class TransformationMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "ATTRIBUTE_EXPRESSION", "Attribute Expression" },
    { "ERR_INDIVIDUAL_ATTRIBUTES", "Err Individual Attributes" },
    { "NO_TRANSFORMATIONS_FOUND", "No Transformations Found" },
    { "TRANSFORMATIONS", "Transformations" },
    { "TRANSFORMATION_ENTIRE_OBJECT", "Transformation Entire Object" },
    { "TRANSFORMATION_EXPRESSION", "Transformation Expression" },
    { "TRANSFORMATION_INDIVIDUAL_ATTRIBUTE", "Transformation Individual Attribute" },
  };
}

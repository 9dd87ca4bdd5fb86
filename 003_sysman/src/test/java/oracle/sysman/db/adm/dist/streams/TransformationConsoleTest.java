/*
 * Exercises the message transformation pages by posting events with the pageName of the page being
 * submitted. One test creates a transformation and gives one attribute its own SQL expression. The
 * other edits an existing transformation to call another function and then deletes it. Each test
 * checks its result in the list that the redisplay event renders. Every request goes through its
 * own logged-in StreamsConsole session.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The message transformation pages through the console start: the list, a transformation created
 * attribute by attribute (after its target type, left out, is asked for), and an existing one
 * changed and deleted, each read back in the list.
 */
public class TransformationConsoleTest
{
  private static final String T = "database/dist/streams/transformation";
  /**
   * pageName values sent with posts, naming the create page, the attribute expression page and the
   * transformation list.
   */
  private static final String CREATE = "pageName=/database/dist/streams/queue/transform/createTransformation";
  private static final String EXPRESSION = "pageName=/database/dist/streams/queue/transform/createTransformationExpression";
  private static final String LIST = "pageName=/database/dist/streams/queue/transform/transformationsList";

  @BeforeClass
  public static void start() throws Exception
  {
    StreamsConsole.start();
  }

  @Test
  public void transformationCreatedWithAnExpressionForOneAttribute() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    // Opens the create page for a schema object; its response is only a starting point and is
    // replaced by the next post.
    String page = b.get(T, "event=create&otype=schema&objectType=TRANSFORMATION");
    String names = "&schemaName=scott&transformationName=order_x2&transformFrom=scott.order_t";
    // An empty transformTo is refused, and the page answers with the hint for the expected
    // schema.type form.
    page = b.post(T, CREATE + "&event=createTransformationExpression" + names + "&transformTo=");
    assertContains(page, "transformTo = Enter the target type as schema.type.");
    page = b.post(T, CREATE + "&event=createTransformationExpression" + names + "&transformTo=scott.order2_t");
    assertContains(page, "page: /database/dist/streams/queue/transform/createTransformationExpression");
    // With a valid target type, the attributes are listed as name | number | expression, with null
    // before any expression is set.
    assertContains(page, "- ID | 1 | null\n  - CUSTOMER | 2 | null");

    // individualAttributes with selected=2 picks the attribute numbered 2, CUSTOMER, and opens its
    // expression page.
    page = b.post(T, EXPRESSION + "&event=setExpression&selectTransformationAttribute=individualAttributes"
                     + "&attributeListTable:selected=2");
    assertContains(page, "headerText = Transformation of an Attribute: CUSTOMER");
    // A sqlExpression is entered for that attribute; the attribute table then shows it beside
    // CUSTOMER.
    page = b.post(T, "pageName=/database/dist/streams/queue/transform/createAttributeExpression&event=setAttributeExpression"
                     + "&transformationExpression=sqlExpression&sqlExpression=upper(source.user_data.customer)");
    assertContains(page, "- CUSTOMER | 2 | upper(source.user_data.customer)");
    // apply stores the transformation. The list shows names in upper case, the attribute CUSTOMER,
    // its expression and its number.
    b.post(T, EXPRESSION + "&event=apply&objectType=TRANSFORMATION");
    page = b.get(T, "event=redisplay&objectType=TRANSFORMATION");
    assertContains(page, "- ORDER_X2 | SCOTT | SCOTT.ORDER_T | SCOTT.ORDER2_T | CUSTOMER | upper(source.user_data.customer) | 2");
  }

  @Test
  public void existingTransformationGivenAnotherFunctionThenDeleted() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    // The list's first row, which the assertion below expects to be ORDER_XFORM, is selected for
    // both edit and delete.
    String selected = LIST + "&transformationsListTable:selected=1&otype=schema&objectType=TRANSFORMATION";
    String page = b.get(T, "event=redisplay&objectType=TRANSFORMATION");
    // A whole-object transformation is listed as ENTIRE with the function applied to
    // source.user_data and 0 in the last column.
    assertContains(page, "- ORDER_XFORM | SCOTT | SCOTT.ORDER_T | SCOTT.ORDER2_T | ENTIRE | scott.convert_order(source.user_data) | 0");
    page = b.post(T, "event=edit&" + selected);
    assertContains(page, "header = Transformation: ORDER_XFORM");
    assertContains(page, "selectedTransformAttribute = entireObject");
    // Keeps the entire-object choice but switches to a user-defined function; the list then shows
    // the new function wrapped around source.user_data.
    b.post(T, EXPRESSION + "&event=apply&selectTransformationAttribute=entireObject"
              + "&transformationExpression=userDefinedFunction&transformationFunction=scott.convert_order2");
    page = b.get(T, "event=redisplay&objectType=TRANSFORMATION");
    assertContains(page, "- ORDER_XFORM | SCOTT | SCOTT.ORDER_T | SCOTT.ORDER2_T | ENTIRE | scott.convert_order2(source.user_data) | 0");

    // delete only asks for confirmation; the row is removed by the doDelete request, which names
    // the schema and the object.
    page = b.post(T, "event=delete&" + selected);
    assertContains(page, "msgText = Are you sure you want to delete the Transformation SCOTT.ORDER_XFORM?");
    b.get(T, "event=doDelete&sname=SCOTT&oname=ORDER_XFORM&otype=schema&objectType=TRANSFORMATION");
    page = b.get(T, "event=redisplay&objectType=TRANSFORMATION");
    assertFalse(page, page.contains("- ORDER_XFORM |"));
  }
}

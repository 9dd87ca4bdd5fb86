/*
 * Lists the database's feature usage statistics through the schema console, then sorts them on a
 * number column and opens one feature's details. A feature name with a '%' is refused. Each step
 * is a request from a logged-in session whose answer page is checked.
 */
package oracle.sysman.db.adm.schm;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The feature usage statistics of the database through the console start: listed, sorted on a
 * numeric column, and the details of one feature.
 */
public class FeatureUsageTest
{
  @BeforeClass
  public static void startConsole() throws Exception
  {
    SchmConsole.start();
  }

  @Test
  public void listSortByUsagesThenDetailsOfAFeature() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    // searchType selects the feature usage search, which answers with the featureUsage page.
    String page = browser.get("database/usage/search/usageSearch", "searchType=featureUsage");
    assertTrue(page, page.startsWith("page: /database/usage/featureUsage"));
    // Columns as listed: name, whether used, detected usages, samples, first and last use, and
    // version; an unused feature leaves the two date cells empty.
    assertTrue(page, page.contains("Automatic Storage Management | FALSE | 0 | 30 |  |  | 10.2.0.1.0"));
    assertTrue(page, page.contains("Partitioning (user) | TRUE | 12 | 30 | 2024-01-05 00:00:00 | 2024-03-01 00:00:00 | 10.2.0.1.0"));

    // descending on detected usages: 12, 3, 0
    page = browser.post("database/usage/search/usageSearch", "event=sort&source=features&value=2&state=ascending");
    // Order is checked by where each name first appears; partitioning > 0 also proves it was
    // found, and a missing name fails the comparisons.
    int partitioning = page.indexOf("- Partitioning");
    int spatial = page.indexOf("- Spatial");
    int asm = page.indexOf("- Automatic Storage");
    assertTrue(page, partitioning > 0 && partitioning < spatial && spatial < asm);

    // Details are asked by the feature's exact name.
    page = browser.get("database/usage/search/usageSearch", "event=details&name=Spatial");
    assertTrue(page, page.startsWith("page: /database/usage/featureUsageDetails"));
    assertTrue(page, page.contains("featureInfo = geometry columns: 2"));
    assertTrue(page, page.contains("nextSampleDate = 2024-03-08 00:00:00"));

    // %25 decodes to '%', so the name asked for is Spatial%, which matches no listed feature and
    // is not treated as a pattern.
    page = browser.get("database/usage/search/usageSearch", "event=details&name=Spatial%25");
    assertTrue(page, page.contains("mainText = The feature Spatial% is not in the list. Search again."));
  }
}

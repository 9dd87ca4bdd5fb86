// Stand-in for the console platform's base of table data sources (host platform): a
// TwoDDataSource whose subclasses supply the columns, rows and sorting.
package oracle.sysman.emSDK.data;

public abstract class AbstractTwoDDataSource implements TwoDDataSource
{
}

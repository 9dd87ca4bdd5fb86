// Stand-in for the page toolkit's data set (outside library, not served): a list of data objects
// that is a data object itself, as a table's data source is.
package oracle.cabo.ui.data;

public interface DataSet extends DataObject, DataObjectList
{
}

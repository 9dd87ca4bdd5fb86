// Stand-in for the page toolkit's data object list (outside library, not served): the rows a page
// table or list iterates, by index.
package oracle.cabo.ui.data;

public interface DataObjectList
{
  DataObject getItem(int index);

  int getLength();
}

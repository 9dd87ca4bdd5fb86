// Stand-in for the page toolkit's tree node data (outside library, not served): a dictionary of
// named values of one tree node, its child nodes under the "children" key.
package oracle.cabo.ui.data.tree;

import oracle.cabo.ui.data.DictionaryData;

public class SimpleTreeData extends DictionaryData
{
  public SimpleTreeData()
  {
  }
}

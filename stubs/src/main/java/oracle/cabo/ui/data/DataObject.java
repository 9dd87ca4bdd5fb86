// Stand-in for the page toolkit's data object (outside library, not served): a source of values
// that a page selects by key.
package oracle.cabo.ui.data;

import oracle.cabo.ui.RenderingContext;

public interface DataObject
{
  Object selectValue(RenderingContext context, Object select);
}

// Stand-in for the page toolkit's table row layout (outside library, not served): its alignment and its child
// beans, in order, for the plain renderer.
package oracle.cabo.ui.beans.layout;

public class RowLayoutBean extends AlignedLayoutBean
{
}

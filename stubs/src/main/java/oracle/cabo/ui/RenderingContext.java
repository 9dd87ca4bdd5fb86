// Stand-in for the page toolkit's rendering context (outside library, not served): what a data
// object is asked for values in; here only the request context it renders for.
package oracle.cabo.ui;

import oracle.cabo.servlet.BajaContext;

public interface RenderingContext
{
  BajaContext getBajaContext();
}

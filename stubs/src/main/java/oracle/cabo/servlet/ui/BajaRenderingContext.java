// Stand-in for the page toolkit's rendering context of a servlet request (outside library, not
// served): a RenderingContext made for a request context, and the lookup of the request context
// of any rendering context.
package oracle.cabo.servlet.ui;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.ui.RenderingContext;

public class BajaRenderingContext implements RenderingContext
{
  private final BajaContext m_context;

  public BajaRenderingContext(BajaContext context)
  {
    m_context = context;
  }

  public BajaContext getBajaContext()
  {
    return m_context;
  }

  /** The request context the rendering context renders for (null for none). */
  public static BajaContext getBajaContext(RenderingContext context)
  {
    return (context == null) ? null : context.getBajaContext();
  }
}

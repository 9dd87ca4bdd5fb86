// Stand-in for the page toolkit's request context (outside library, not served): the context of
// one page request, giving access to the servlet request it serves.
package oracle.cabo.servlet;

import javax.servlet.http.HttpServletRequest;

public interface BajaContext
{
  HttpServletRequest getServletRequest();
}

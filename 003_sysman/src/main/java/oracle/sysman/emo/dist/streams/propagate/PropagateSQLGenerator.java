/*
 * One shared instance is built when the class loads; the private constructor keeps others from
 * making more, and getInstance always returns that one.
 */
package oracle.sysman.emo.dist.streams.propagate;

import oracle.sysman.emo.adm.EMObjectSQLGenerator;

/**
 * Statements of a propagation as an admin object: none, its changes (schedule, state, drop) run
 * through PropagateCommandHandler.
 */
public class PropagateSQLGenerator extends EMObjectSQLGenerator
{
  private static final PropagateSQLGenerator s_instance = new PropagateSQLGenerator();

  private PropagateSQLGenerator()
  {
  }

  public static PropagateSQLGenerator getInstance()
  {
    return s_instance;
  }
}

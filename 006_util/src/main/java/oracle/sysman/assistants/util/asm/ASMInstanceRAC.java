/*
 * Reuses ASMInstance's checks but reaches the ASM instance through its node. The parent's
 * validateASM calls the overridden connect, so its test session goes through the local node. An
 * unreachable result is then turned into RAC_ERROR, with a formatted message kept for getErrMsg.
 */
package oracle.sysman.assistants.util.asm;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.sysman.assistants.util.UtilResource;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.vdb.VdbSQLException;

/**
 * The ASM instance of this node of a cluster. It is reached by instance name on the local node,
 * and an instance that cannot be reached is reported with its node and the reason.
 */
public class ASMInstanceRAC extends ASMInstance
{
  private String m_errMsg;

  protected ASMInstanceRAC(StepContext context)
  {
    super(context);
  }

  protected Connection connect(ASMAttributes asmAttr) throws VdbSQLException
  {
    return asmAttr.getConnection(getSID(), getLocalNodeName());
  }

  /**
   * As ASMInstance.validateASM, except that an instance that cannot be reached gives RAC_ERROR
   * with the message of getErrMsg.
   */
  public int validateASM()
  {
    int result = super.validateASM();
    if (result == ASM_NOT_STARTABLE)
    {
      Object[] values = { getSID(), getLocalNodeName(), m_lastError };
      // The ASM_RAC_ERROR pattern gets the SID as {0}, the local node as {1} and, as {2}, the
      // reason stored by the failed session.
      m_errMsg = MessageFormat.format(UtilResource.getUtilResource().getMessageResource().getString("ASM_RAC_ERROR"), values);
      return RAC_ERROR;
    }
    return result;
  }

  /** The message of the last RAC_ERROR. */
  public String getErrMsg()
  {
    return m_errMsg;
  }

  private String getLocalNodeName()
  {
    return m_context.getCommonAttributes().getOPSAttributes().getLocalNodeName();
  }
}

package oracle.sysman.emo.adm.instance.scheduler.chain;

/**
 * The chain topology drawing's entry point. The drawing is optional: the chain pages load its
 * implementation (ChainTopoManager) by name and show no drawing when it is not installed
 * (ChainTopoUtil.isChainSupported).
 */
public interface IChainTopoManager
{
}

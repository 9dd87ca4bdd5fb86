/*
 * Provides a single shared EMObjectInitializer for propagation, created lazily by getInstance on
 * its first call and returned on every later call; the private constructor blocks other instances,
 * and initialize accepts attributes and a connection without acting on them.
 */
package oracle.sysman.emo.dist.streams.propagate;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * <CODE>PropagateInitializer</CODE> acts as the initializer for the
 * propagation functionality.
 */
public class PropagateInitializer extends EMObjectInitializer
{
	private static PropagateInitializer initializer = null;
	
	private PropagateInitializer()
	{
		
	}
	
	public static PropagateInitializer getInstance()
	{
		if(initializer == null)
		{
			initializer = new PropagateInitializer();
		}
		return initializer;
	}
	/**
	 * Does nothing
	 */
	public void initialize(Attributes attr, EMConnection con)
		throws AdminObjectException
	{
		
	}
}

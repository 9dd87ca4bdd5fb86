/*
 * One cached instance per bundle name is created under the class lock and holds only that name.
 * Each getMessage call asks ResourceBundle for the text, first from this bundle and then from the
 * id's facility. Found text is formatted with padded arguments, and missing text is replaced by
 * the key and its arguments, so a missing bundle or key never throws.
 */
package oracle.sysman.ccr.common;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads a message bundle by name and formats its messages. A message is looked up in this bundle
 * first and then in the bundle named by the ResourceID's facility. Arguments fill the {0}, {1}, ...
 * places of the text (java.text.MessageFormat).
 */
public class MessageBundle
{
    /**
     * Maps bundle name to instance, and is read and written only inside synchronized getInstance.
     */
    private static final HashMap s_instances = new HashMap();

    private final String m_name;

    private MessageBundle(String name)
    {
        m_name = name;
    }

    /**
     * @param name base name of the bundle, e.g. "oracle.sysman.ccr.common.Common"
     */
    public static synchronized MessageBundle getInstance(String name)
    {
        MessageBundle mb = (MessageBundle) s_instances.get(name);
        if (mb == null)
        {
            mb = new MessageBundle(name);
            s_instances.put(name, mb);
        }
        return mb;
    }

    /**
     * Returns the formatted message.
     *
     * @param id the message
     * @param withKey if true, the text is preceded by the message key, as in "KEY: text"
     */
    public String getMessage(ResourceID id, boolean withKey)
    {
        return getMessage(id, withKey, null);
    }

    /**
     * Returns the formatted message.
     *
     * @param id the message
     * @param withKey if true, the text is preceded by the message key, as in "KEY: text"
     * @param args values for the {n} places of the text; may be null
     */
    public String getMessage(ResourceID id, boolean withKey, Object[] args)
    {
        String text = lookup(m_name, id.getKey());
        if (text == null && id.getFacility() != null)
            text = lookup(id.getFacility(), id.getKey());
        if (text == null)
        {
            // The message is missing from the bundles: show its key and arguments rather than lose them.
            StringBuffer sb = new StringBuffer(id.getKey());
            // For FILE_READ_ERR with arguments "a" and "b" this gives "FILE_READ_ERR: a, b", and
            // with no arguments just the key. The key is shown whatever withKey says.
            for (int i = 0; args != null && i < args.length; i++)
                sb.append(i == 0 ? ": " : ", ").append(args[i]);
            return sb.toString();
        }
        // Places the caller gives no value for stay empty rather than showing "{n}".
        Object[] values = new Object[(args == null) ? 10 : Math.max(10, args.length)];
        Arrays.fill(values, "");
        if (args != null)
            System.arraycopy(args, 0, values, 0, args.length);
        String msg = MessageFormat.format(text, values);
        return withKey ? id.getKey() + ": " + msg : msg;
    }

    private static String lookup(String bundle, String key)
    {
        try
        {
            return ResourceBundle.getBundle(bundle).getString(key);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }
}

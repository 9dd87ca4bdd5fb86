/*
 * Describes the data file object type by passing every registration value (type, keys, offsets,
 * class, page URL, operations, command handler and list info) straight to DBObjectDescriptor,
 * adding no behaviour of its own.
 */
package oracle.sysman.emo.adm.storage.datafile;

import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectsMCWInfo;

/**
 * The descriptor of the data files: as any object type's, its list showing the numbers the
 * search returns as text (DatafileMCWInfo).
 */
public class DatafileDescriptor extends DBObjectDescriptor
{
  public DatafileDescriptor(String type, String typeKey, int typeOffset, String className, String url,
                            String[] operationIds, DBObjectCommandHandler commandHandler, DBObjectsMCWInfo mcwInfo,
                            int nameOffset, int schemaOffset)
  {
    // All arguments go to the base constructor unchanged and in the same order.
    super(type, typeKey, typeOffset, className, url, operationIds, commandHandler, mcwInfo, nameOffset, schemaOffset);
  }
}

package oracle.sysman.emo.adm.schema.utilities;

public class LobSegment
{
}

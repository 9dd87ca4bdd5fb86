package oracle.sysman.emo.adm;

public class Validation
{
}

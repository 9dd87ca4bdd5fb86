package oracle.sysman.emo.util.rec;

public class CatalogObject extends RmanObject { public CatalogObject(oracle.sysman.emSDK.svlt.PageInfo p) {} }

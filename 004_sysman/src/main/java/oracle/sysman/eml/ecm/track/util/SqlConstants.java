package oracle.sysman.eml.ecm.track.util;

/**
 * Repository queries of the configuration pages. Each takes the snapshot GUID, as hex, as its
 * only bind value.
 */
public class SqlConstants
{
  /**
   * Vendor software of a snapshot: vendor, product, version, installed location and description,
   * one row a product.
   */
  public static final String getVendorSoftwareProductsListStmt =
    " SELECT v.vendor_name, v.product_name, v.version, v.installed_location, v.description " +
    " FROM MGMT_ECM_VENDOR_SOFTWARE v " +
    " WHERE v.snapshot_guid = HEXTORAW(?) " +
    " ORDER BY v.vendor_name, v.product_name, v.version ";
}

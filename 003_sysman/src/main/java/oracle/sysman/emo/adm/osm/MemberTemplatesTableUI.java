/*
 * Templates table view that sets indexOfFirstVisibleRow to 0 after the super constructor, so row
 * positions count from zero.
 */
package oracle.sysman.emo.adm.osm;

import oracle.sysman.emSDK.data.TwoDDataSource;

/**
 * The templates table of a disk group's templates page; the page posts the selected row relative
 * to the first row it shows.
 */
public class MemberTemplatesTableUI extends OSMObjectsTableUI
{
  public MemberTemplatesTableUI(TwoDDataSource dataSource)
  {
    super(dataSource);
    indexOfFirstVisibleRow = 0;
  }
}

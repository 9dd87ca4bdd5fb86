/*
 * Names each page of the convert wizard as a page path and lists five of them, in order, in
 * CONVERT_TRAIN, so a goto event's value indexes that array: value 3 is the schedule page.
 */
package oracle.sysman.db.util.convert;

/**
 * The pages of the wizard that moves a database's files to a storage instance (convert to ASM),
 * in the order the wizard shows them.
 */
public interface ConvertUIConstants
{
  String CONVERT_STARTING_PAGE = "database/convert/convert_StartingPage";
  String CONVERT_SOURCE_OPTIONS_PAGE = "database/convert/convert_SourceOptions";
  String CONVERT_DEST_OPTIONS_PAGE = "database/convert/convert_DestOptions";
  /**
   * This page is not in CONVERT_TRAIN, and neither are the advanced destination and confirm pages,
   * so no goto value selects them.
   */
  String CONVERT_MULTIPLEX_PAGE = "database/convert/convert_MultiplexLocations";
  String CONVERT_ADV_DEST_OPTIONS_PAGE = "database/convert/convert_AdvDestOptions";
  String CONVERT_SCHEDULE_PAGE = "database/convert/convert_Schedule";
  String CONVERT_REVIEW_PAGE = "database/convert/convert_Review";
  String CONVERT_CONFIRM_PAGE = "database/convert/convert_Confirm";

  /** The pages of the wizard's train, by train index (the "value" of a goto event). */
  String[] CONVERT_TRAIN = { CONVERT_STARTING_PAGE, CONVERT_SOURCE_OPTIONS_PAGE, CONVERT_DEST_OPTIONS_PAGE,
                             CONVERT_SCHEDULE_PAGE, CONVERT_REVIEW_PAGE };
}

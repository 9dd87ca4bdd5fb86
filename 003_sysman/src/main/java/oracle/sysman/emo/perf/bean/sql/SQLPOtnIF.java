/*
 * The one shape by which the SQL details page lists profiles and outlines and applies its drop,
 * category and enable or disable actions to either kind.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * A SQL profile or a stored outline of a statement, as the SQL details page lists and changes
 * them: drop it, move it to another category, enable or disable it.
 */
public interface SQLPOtnIF
{
  /** The SQLMsg key of the kind's name. */
  String getTypeMsgId();

  String getName();

  /** The name with its owner where it has one. */
  String getQualifiedName();

  String getCategory();

  /** ENABLED or DISABLED. */
  String getStatus();

  /**
   * True only when the status is ENABLED in both implementations shown.
   */
  boolean isEnabled();

  java.sql.Timestamp getCreated();

  /**
   * Each change runs at once on the connection given; the lists built by SQLDetailInitializer are
   * not updated by it.
   */
  void delete(EMConnection conn) throws SQLException;

  void changeCategory(EMConnection conn, String category) throws SQLException;

  void disableEnable(EMConnection conn, boolean enable) throws SQLException;
}

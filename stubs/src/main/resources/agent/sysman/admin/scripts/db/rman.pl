# Stand-in for the agent's RMAN runner (host platform): run_rman() runs RMAN with $rman_script on
# the database $oracle_sid of $oracle_home: it prints each command as RMAN echoes it and succeeds,
# unless a command asks for the tape device (SBT_TAPE) and the home has no media management
# library (lib/libobk.so). What RMAN keeps in the database it keeps on the stand-in database,
# through the host's SQL command-line tool (sqlplus) with the target's login: CONFIGURE keeps the
# setting's v$rman_configuration row (CLEAR removes it); after CONNECT CATALOG, REGISTER DATABASE
# and UNREGISTER DATABASE add and remove the target's rc_database row in the catalog. A host path
# is the path under the agent's root folder (db_common.pl's hostPath).
require "$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl";
use IPC::Open2;

# The settings RMAN's CONFIGURE keeps, by the name of their v$rman_configuration row.
my @RMAN_SETTINGS = ("DATAFILE BACKUP COPIES FOR DEVICE TYPE", "ARCHIVELOG BACKUP COPIES FOR DEVICE TYPE",
                     "CONTROLFILE AUTOBACKUP", "BACKUP OPTIMIZATION", "RETENTION POLICY", "DEVICE TYPE", "CHANNEL",
                     "EXCLUDE");

sub run_rman
{
  my ($user, $password, $role) = @_;
  my $target = "$user/$password\@$oracle_sid" . ($role =~ /^SYS/ ? " AS $role" : "");
  my $catalog;
  print "Recovery Manager: connected to target database: $oracle_sid\n";
  foreach my $line (split(/\n/, $rman_script))
  {
    print "RMAN> $line\n";
    if ($line =~ /SBT_TAPE/ && !-e hostPath("$oracle_home/lib/libobk.so"))
    {
      print "ORA-27211: Failed to load Media Management Library\n";
      return 3;
    }
    my $cmd = $line;
    $cmd =~ s/;\s*$//;
    $cmd =~ s/^\s+|\s+$//g;
    $cmd =~ s/\s+/ /g;
    my $error;
    if ($cmd =~ /^connect catalog '?([^']*)'?$/i)
    {
      $catalog = $1;
      print "connected to recovery catalog database\n";
    }
    elsif ($cmd =~ /^configure (.+)$/i)
    {
      $error = configure($target, $1);
    }
    elsif ($cmd =~ /^(un)?register database\b/i)
    {
      $error = register($target, $catalog, $1 eq "");
    }
    if ($error)
    {
      print $error;
      return 1;
    }
  }
  print "Recovery Manager complete.\n";
  return 0;
}

# CONFIGURE <name> <value> [CLEAR]: replaces the row of the setting (of the same device or
# tablespace) with the value, or removes it. An error message, or nothing.
sub configure
{
  my ($target, $setting) = @_;
  my ($name) = grep { uc(substr($setting, 0, length($_) + 1)) eq "$_ " } @RMAN_SETTINGS;
  return unless $name;
  my $value = substr($setting, length($name) + 1);
  my $clear = ($value =~ s/ CLEAR$//i);
  # the part of the value that tells one row of the setting from another
  my $key = ($name eq "CHANNEL") ? join(" ", (split(/ /, $value))[0 .. 2])
          : ($name eq "EXCLUDE") ? $value
          : ($name =~ /DEVICE TYPE$/) ? (split(/ /, $value))[0] : "";
  my @sql = ("DELETE FROM v\$rman_configuration WHERE name = " . quoted($name)
             . ($key eq "" ? "" : " AND SUBSTR(value, 1, " . length($key) . ") = " . quoted($key)));
  push(@sql, "INSERT INTO v\$rman_configuration (name, value) VALUES (" . quoted($name) . ", " . quoted($value) . ")")
    unless $clear;
  my ($exit, @out) = sql($target, @sql);
  return $exit ? join("\n", "RMAN-03009: failure of configure command", @out, "") : undef;
}

# REGISTER DATABASE adds the target's row (its DBID and name) to the catalog's rc_database, UNREGISTER
# DATABASE removes it. An error message, or nothing.
sub register
{
  my ($target, $catalog, $register) = @_;
  return "RMAN-06002: command not allowed when not connected to a recovery catalog\n" unless $catalog;
  my ($failed, $db) = sql($target, "SELECT dbid || ' ' || name FROM v\$database");
  my ($dbid, $name) = split(/ /, $db);
  return "RMAN-06003: ORACLE error from target database: $db\n" if $failed || $dbid !~ /^\d+$/;
  ($failed, my $count) = sql($catalog, "SELECT COUNT(*) FROM rc_database WHERE dbid = $dbid");
  return "RMAN-04004: error from recovery catalog database: $count\n" if $failed;
  return "RMAN-20002: target database already registered in recovery catalog\n" if $register && $count > 0;
  return "RMAN-20001: target database not found in recovery catalog\n" if !$register && $count == 0;
  ($failed, my @out) = sql($catalog, $register
    ? "INSERT INTO rc_database (db_key, dbid, name) SELECT NVL(MAX(db_key), 0) + 1, $dbid, " . quoted($name) . " FROM rc_database"
    : "DELETE FROM rc_database WHERE dbid = $dbid");
  return join("\n", "RMAN-04004: error from recovery catalog database:", @out, "") if $failed;
  print $register ? "database registered in recovery catalog\n" : "database name is \"$name\" and DBID is $dbid\n"
                                                                  . "database unregistered from the recovery catalog\n";
  return undef;
}

# Runs the statements through the host's SQL tool as the login (user/password@descriptor [AS role]):
# its exit value, then the lines it printed after the connection.
sub sql
{
  my ($login, @statements) = @_;
  my $pid = open2(my $out, my $in, "sqlplus", "-s", "/nolog");
  print $in "WHENEVER SQLERROR EXIT FAILURE\nCONNECT $login\n";
  print $in "$_;\n" foreach @statements;
  close($in);
  my @lines = grep { $_ ne "Connected." } map { s/\r?\n$//; $_ } <$out>;
  waitpid($pid, 0);
  return ($? >> 8, @lines);
}

# The text as an SQL string literal.
sub quoted
{
  my ($s) = @_;
  $s =~ s/'/''/g;
  return "'$s'";
}

1;

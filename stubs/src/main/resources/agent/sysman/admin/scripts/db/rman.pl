# Stand-in for the agent's RMAN runner (host platform): run_rman() runs RMAN with $rman_script on
# the database $oracle_sid of $oracle_home: it prints each command as RMAN echoes it and succeeds,
# unless a command asks for the tape device (SBT_TAPE) and the home has no media management
# library (lib/libobk.so). A host path is the path under the agent's root folder (db_common.pl's
# hostPath).
require "$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl";

sub run_rman
{
  my ($user, $password, $role) = @_;
  print "Recovery Manager: connected to target database: $oracle_sid\n";
  foreach my $line (split(/\n/, $rman_script))
  {
    print "RMAN> $line\n";
    if ($line =~ /SBT_TAPE/ && !-e hostPath("$oracle_home/lib/libobk.so"))
    {
      print "ORA-27211: Failed to load Media Management Library\n";
      return 3;
    }
  }
  print "Recovery Manager complete.\n";
  return 0;
}

1;

# The agent's RMAN runner on the test host: run_rman() would run RMAN with $rman_script on the
# database $oracle_sid of $oracle_home; here it prints the script as RMAN echoes it and succeeds,
# unless the script asks for a channel of a device the host has no media manager for.
sub run_rman
{
  my ($user, $password, $role) = @_;
  print "Recovery Manager: connected to target database: $oracle_sid\n";
  foreach my $line (split(/\n/, $rman_script))
  {
    print "RMAN> $line\n";
    if ($line =~ /SBT_TAPE/ && !-e "$ENV{EMDROOT}$oracle_home/lib/libobk.so")
    {
      print "ORA-27211: Failed to load Media Management Library\n";
      return 3;
    }
  }
  print "Recovery Manager complete.\n";
  return 0;
}
1;

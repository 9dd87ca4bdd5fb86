# The console's database state script as the tests ship it: the host's cluster is the folder
# $EMDROOT/crs, one file a database listing its instances ("NAME NODE running|stopped"); srvctl
# status prints a line an instance, and the other operations print the steps they would run.
sub srvctl_status
{
  open(CRS, "<", "$ENV{EMDROOT}/crs/$db_name.status") or do { print "PRKR-1001 : cluster database $db_name does not exist\n"; return 1; };
  while (<CRS>)
  {
    my ($inst, $node, $state) = split;
    print "Instance $inst is " . ($state eq "running" ? "" : "not ") . "running on node $node\n";
  }
  close(CRS);
  return 0;
}
sub getDatabaseState { return srvctl_status(); }
sub run_sql { foreach (@_) { print "SQL> $_\n"; } }
sub doDatabaseShutdown { run_sql(@pre_shutdown_sql); print "SHUTDOWN $shutdown_option\n"; return 0; }
sub doDatabaseStartup
{
  print "STARTUP " . uc($sql_run_state) . "\n";
  run_sql(@post_startup_sql);
  print "ALTER DATABASE " . uc($startup_option) . "\n";
  return 0;
}
sub doDatabaseRestart { doDatabaseShutdown(); return doDatabaseStartup(); }
sub executeDatabaseSQL { run_sql(@sql); return 0; }

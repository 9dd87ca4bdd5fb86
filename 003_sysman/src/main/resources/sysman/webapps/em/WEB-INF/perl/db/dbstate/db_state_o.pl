# The console's database state script, which the agent of the database's host runs after the values
# the console sets ($target_type, $db_name, $instance_list, the SQL lists ...) and the call of one
# function. The host's cluster is the folder $EMDROOT/crs: a file a cluster database listing its
# instances ("NAME NODE running|stopped"). A cluster database (rac_database) is started and stopped
# through the cluster control tool: each operation prints the command, then changes the instances'
# state. A single instance runs its steps through the SQL command-line tool (sqlplus of the host),
# connected to $tns (else the instance $ORACLE_SID) as the database user.
sub read_insts
{
  my @insts;
  open(CRS, "<", "$ENV{EMDROOT}/crs/$db_name.status") or return ();
  while (<CRS>) { my @f = split; push(@insts, [@f]) if @f == 3; }
  close(CRS);
  return @insts;
}
sub write_insts
{
  open(CRS, ">", "$ENV{EMDROOT}/crs/$db_name.status") or return 1;
  foreach (@_) { print CRS join(" ", @$_) . "\n"; }
  close(CRS);
  return 0;
}
sub set_state
{
  my ($state, $list) = @_;
  my %chosen = map { $_ => 1 } split(/,/, $list);
  my @insts = read_insts();
  foreach (@insts) { $_->[2] = $state if $list eq "" || $chosen{$_->[0]}; }
  return write_insts(@insts);
}
sub is_cluster { return $target_type eq "rac_database"; }
sub srvctl_what { return ($instance_list eq "") ? "database -d $db_name" : "instance -d $db_name -i $instance_list"; }
sub run_sql
{
  open(SQL, "| sqlplus -s /nolog") or return 1;
  print SQL "CONNECT $db_username/$db_password\@" . ($tns ne "" ? $tns : $ENV{ORACLE_SID}) . ($db_role =~ /^SYS/ ? " AS $db_role" : "") . "\n";
  print SQL "$_;\n" foreach @_;
  close(SQL);
  return $? >> 8;
}
sub getDatabaseState
{
  my @insts = read_insts();
  if (!@insts) { print "PRKR-1001 : cluster database $db_name does not exist\n"; return 1; }
  foreach (@insts)
  {
    print "Instance $_->[0] is " . ($_->[2] eq "running" ? "" : "not ") . "running on node $_->[1]\n";
  }
  return 0;
}
sub doDatabaseStartup
{
  if (is_cluster())
  {
    print "srvctl start " . srvctl_what() . " -o $startup_option\n";
    return set_state("running", $instance_list);
  }
  return run_sql("STARTUP " . uc($sql_run_state), @post_startup_sql, "ALTER DATABASE " . uc($startup_option));
}
sub doDatabaseShutdown
{
  if (is_cluster())
  {
    print "srvctl stop " . srvctl_what() . " -o $shutdown_option\n";
    return set_state("stopped", $instance_list);
  }
  return run_sql(@pre_shutdown_sql, "SHUTDOWN $shutdown_option");
}
sub doDatabaseRestart
{
  doDatabaseShutdown();
  return doDatabaseStartup();
}
sub executeDatabaseSQL { return run_sql(@sql); }

# The console's database state script as the cluster tests ship it. The host's cluster is the
# folder $EMDROOT/crs: a file a database listing its instances ("NAME NODE running|stopped").
# Each operation prints the cluster control command it runs, then changes the instances' state.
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
  my $what = ($instance_list eq "") ? "database -d $db_name" : "instance -d $db_name -i $instance_list";
  print "srvctl start $what -o $startup_option\n";
  return set_state("running", $instance_list);
}
sub doDatabaseShutdown
{
  my $what = ($instance_list eq "") ? "database -d $db_name" : "instance -d $db_name -i $instance_list";
  print "srvctl stop $what -o $shutdown_option\n";
  return set_state("stopped", $instance_list);
}
sub doDatabaseRestart
{
  doDatabaseShutdown();
  return doDatabaseStartup();
}

# The console's cluster services script, which the agent of a cluster host runs. The services of a database are the
# file $EMDROOT/crs/DB.services, a line a service: "NAME|PREFERRED|AVAILABLE|TAF|RUNNING|DISABLED"
# (instance lists comma separated). The status and config functions print what the cluster control
# tool prints; the other operations print the command they run, then change the file.
sub changeCWDForSrvctlIfNecessary { return ""; }
sub unquote { my $v = shift; $v =~ s/^"|"$//g; return $v; }
sub read_services
{
  my ($db) = @_;
  my @svcs;
  open(SVC, "<", "$ENV{EMDROOT}/crs/$db.services") or return ();
  while (<SVC>) { chomp; next if $_ eq ""; my @f = split(/\|/, $_, -1); push(@svcs, [@f]); }
  close(SVC);
  return @svcs;
}
sub write_services
{
  my ($db, @svcs) = @_;
  open(SVC, ">", "$ENV{EMDROOT}/crs/$db.services") or return 1;
  foreach (@svcs) { print SVC join("|", @$_) . "\n"; }
  close(SVC);
  return 0;
}
sub find_service
{
  my ($name, @svcs) = @_;
  foreach (@svcs) { return $_ if $_->[0] eq $name; }
  return undef;
}
sub no_service { my ($db, $s) = @_; print "PRKO-2017 : Service $s does not exist for database $db.\n"; return 1; }
sub words { return join(" ", split(/,/, shift)); }
sub print_config
{
  my $s = shift;
  print "$s->[0] PREF: " . words($s->[1]) . " AVAIL: " . words($s->[2]) . " TAF: $s->[3]\n";
}
sub print_status
{
  my $s = shift;
  print "Service $s->[0] is " . ($s->[4] eq "" ? "not running." : "running on instance(s) " . join(", ", split(/,/, $s->[4]))) . "\n";
  print "Service $s->[0] is disabled on instance(s) " . join(", ", split(/,/, $s->[5])) . "\n" if $s->[5] ne "";
}
sub chosen
{
  my ($db, $list) = @_;
  my @svcs = read_services($db);
  return grep { $list eq "" || index(",$list,", ",$_->[0],") >= 0 } @svcs;
}
sub get_service_status { my ($db, $list) = @_; foreach (chosen($db, unquote($list))) { print_config($_); print_status($_); } return 0; }
sub get_service_config { my ($db, $list) = @_; foreach (chosen($db, unquote($list))) { print_config($_); } return 0; }
sub do_service_add
{
  my ($db, $svc, $pref, $avail, $taf) = @_;
  ($pref, $avail) = (unquote($pref), unquote($avail));
  print "srvctl add service -d $db -s $svc -r $pref" . ($avail eq "" ? "" : " -a $avail") . " -P $taf\n";
  my @svcs = read_services($db);
  if (find_service($svc, @svcs)) { print "PRKP-1087 : Service $svc already exists.\n"; return 1; }
  push(@svcs, [$svc, $pref, $avail, $taf, "", ""]);
  return write_services($db, @svcs);
}
sub do_service_modify
{
  my ($db, $svc, $pref, $avail, $taf) = @_;
  ($pref, $avail) = (unquote($pref), unquote($avail));
  print "srvctl modify service -d $db -s $svc -n -i $pref" . ($avail eq "" ? "" : " -a $avail") . " -P $taf\n";
  my @svcs = read_services($db);
  my $s = find_service($svc, @svcs) or return no_service($db, $svc);
  ($s->[1], $s->[2], $s->[3]) = ($pref, $avail, $taf);
  return write_services($db, @svcs);
}
sub do_service_remove
{
  my ($db, $svc) = @_;
  print "srvctl remove service -d $db -s $svc\n";
  my @svcs = read_services($db);
  find_service($svc, @svcs) or return no_service($db, $svc);
  return write_services($db, grep { $_->[0] ne $svc } @svcs);
}
sub change_list
{
  my ($cmd, $field, $add, $db, $svc, $inst) = @_;
  $inst = unquote($inst);
  print "srvctl $cmd service -d $db -s $svc" . ($inst eq "" ? "" : " -i $inst") . "\n";
  my @svcs = read_services($db);
  my $s = find_service($svc, @svcs) or return no_service($db, $svc);
  my @all = (split(/,/, $s->[1]), split(/,/, $s->[2]));
  my @targets = ($inst eq "") ? ($field == 4 ? split(/,/, $s->[1]) : @all) : ($inst);
  my %now = map { $_ => 1 } split(/,/, $s->[$field]);
  foreach (@targets) { if ($add) { $now{$_} = 1; } else { delete $now{$_}; } }
  $s->[$field] = join(",", grep { $now{$_} } @all);
  return write_services($db, @svcs);
}
sub do_service_start { my ($db, $svc, $inst) = @_; return change_list("start", 4, 1, $db, $svc, $inst); }
sub do_service_stop { my ($db, $svc, $inst) = @_; return change_list("stop", 4, 0, $db, $svc, $inst); }
sub do_service_enable { my ($db, $svc, $inst) = @_; return change_list("enable", 5, 0, $db, $svc, $inst); }
sub do_service_disable { my ($db, $svc, $inst) = @_; return change_list("disable", 5, 1, $db, $svc, $inst); }
sub do_service_relocate
{
  my ($db, $svc, $from, $to) = @_;
  print "srvctl relocate service -d $db -s $svc -i $from -t $to\n";
  my @svcs = read_services($db);
  my $s = find_service($svc, @svcs) or return no_service($db, $svc);
  my @run = grep { $_ ne $from } split(/,/, $s->[4]);
  $s->[4] = join(",", @run, $to);
  return write_services($db, @svcs);
}

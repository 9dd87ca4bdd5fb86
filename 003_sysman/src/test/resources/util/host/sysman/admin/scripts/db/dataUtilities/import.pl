# The import utility's script on the test host: import() runs imp on the dump file named in
# $script; the dump files here hold what imp SHOW=y lists for them, so it prints that listing.
sub import
{
  my ($user, $password, $role) = @_;
  my ($file) = ($script =~ /FILE=(\S+)/);
  if (!open(DUMP, "<", "$ENV{EMDROOT}$file"))
  {
    print "IMP-00002: failed to open $file for read\n";
    print "Import terminated unsuccessfully\n";
    exit 1;
  }
  print while (<DUMP>);
  close(DUMP);
}
1;

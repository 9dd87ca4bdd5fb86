# The agent's library of the conversion to a storage instance on the test host.
require "$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl";

# "OK:" when the file exists.
sub filesExist
{
  my ($file) = @_;
  return (-e $file) ? "OK:" : "NOK:";
}

# The directory of the file.
sub getDirname
{
  my ($path) = @_;
  $path =~ s|[/\\][^/\\]*$||;
  return $path;
}

# OK when the host user can read and write in the directory.
sub dirPermission
{
  my ($dir) = @_;
  return (-d $dir && -r $dir && -w $dir) ? "OK" : "NOK";
}

1;

# Stand-in for the agent's library of the conversion of a database's files to a storage instance
# (host platform): the database script library's checks (db_common.pl, where a host path is the
# path under the agent's root folder) and the directory of a file.
require "$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl";

# The directory of the file.
sub getDirname
{
  my ($path) = @_;
  $path =~ s|[/\\][^/\\]*$||;
  return $path;
}

1;

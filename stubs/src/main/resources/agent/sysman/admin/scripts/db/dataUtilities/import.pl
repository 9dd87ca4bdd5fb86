# Stand-in for the agent's import script (host platform): import() runs the import utility (imp)
# with the parameters of $script, which list what the dump file (FILE=) holds (SHOW=y): a dump
# file of the agent stand-in's host holds that listing, so it prints the file; a dump file the
# host lacks gives the utility's errors. A host path is the path under the agent's root folder
# (db_common.pl's hostPath).
require "$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl";

sub import
{
  my ($user, $password, $role) = @_;
  my ($file) = ($script =~ /FILE=(\S+)/);
  if (!open(DUMP, "<", hostPath($file)))
  {
    print "IMP-00002: failed to open $file for read\n";
    print "Import terminated unsuccessfully\n";
    exit 1;
  }
  print while (<DUMP>);
  close(DUMP);
}

1;

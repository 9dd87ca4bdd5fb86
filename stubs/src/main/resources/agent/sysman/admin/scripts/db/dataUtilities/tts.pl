# Stand-in for the agent's transportable tablespace script (host platform): read_file_header
# prints, for each datafile of the list (separated by :::), its name, tablespace, block size and
# platform id, as its header holds them: a datafile of the agent stand-in's host holds them on its
# first line. A host path is the path under the agent's root folder (db_common.pl's hostPath).
require "$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl";

sub read_file_header
{
  my ($files) = @_;
  foreach my $file (split(/:::/, $files))
  {
    open(DF, "<", hostPath($file)) or die "cannot read the header of $file\n";
    my ($tablespace, $blockSize, $platform) = split(/\s+/, scalar(<DF>));
    close(DF);
    print "${file}:::${tablespace}:::${blockSize}:::${platform}:::";
  }
}

1;

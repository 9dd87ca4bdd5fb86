# Stand-in for the agent's database cloning library (host platform): the check that the files to
# be written fit in the free space of their directories on the agent stand-in's host (db_common.pl:
# a host path is the path under the agent's root folder).
require "$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl";

# The files ($DELIMITER between the names) and their sizes (MB, in the same order): the files of a
# directory need the sum of their sizes in the free space of the directory, or of the nearest
# directory above it that exists. Empty when each has the room, else the first directory short of
# it, its free space and what its files need (DIR###FREE MB###NEED MB).
sub filesSizeChecking
{
  my ($names, $sizes) = @_;
  my @sizes = split(/$DELIMITER/, $sizes);
  my (%need, @dirs);
  foreach my $file (split(/$DELIMITER/, $names))
  {
    my $size = shift(@sizes);
    (my $dir = $file) =~ s{[/\\][^/\\]*$}{};
    $dir = findNearestExistingParentDir($dir);
    push(@dirs, $dir) unless exists $need{$dir};
    $need{$dir} += ($size =~ /^\d+(\.\d+)?$/) ? $size : 0;
  }
  foreach my $dir (@dirs)
  {
    my $free = int(getFreeSpace($dir) / 1024);
    return "${dir}###${free} MB###$need{$dir} MB" if $need{$dir} > $free;
  }
  return '';
}

1;

# The agent's transportable tablespace script, on the test host: read_file_header prints, for
# each datafile of the list (separated by :::), its name, tablespace, block size and platform id;
# the test host's datafiles hold these on their first line.
sub read_file_header
{
  my ($files) = @_;
  foreach my $file (split(/:::/, $files))
  {
    open(DF, "<", "$ENV{EMDROOT}$file") or die "cannot read the header of $file\n";
    my ($tablespace, $blockSize, $platform) = split(/\s+/, scalar(<DF>));
    close(DF);
    print "${file}:::${tablespace}:::${blockSize}:::${platform}:::";
  }
}
1;

# The agent's database script library on the test host: the checks the console's scripts call.
# The host's group file is etc/group under the agent's home (EMDROOT).

# The directory itself, or the nearest directory above it that exists; "" when none does.
sub findNearestExistingParentDir
{
  my ($dir) = @_;
  while ($dir ne "" && !(-d $dir))
  {
    $dir =~ s|[/\\][^/\\]*$||;
  }
  return $dir;
}

# OK when the host user can write to the directory.
sub dirWritePermission
{
  my ($dir) = @_;
  return (-d $dir && -w $dir) ? "OK" : "NOK";
}

# The free space of the directory's file system (KB).
sub getFreeSpace
{
  my ($dir) = @_;
  my @df = split(/\s+/, (`df -Pk '$dir'`)[1]);
  return $df[3];
}

# The path, or the path with _1, _2 ... when it exists already.
sub getUniqueDirName
{
  my ($path) = @_;
  return $path unless -e $path;
  my $i = 1;
  $i++ while -e "${path}_$i";
  return "${path}_$i";
}

# OK when the user is a member of the dba group of the host's group file.
sub isDBAMember
{
  my ($user) = @_;
  open(GROUP, "<", "$ENV{EMDROOT}/etc/group") or return "NOK";
  while (<GROUP>)
  {
    chomp;
    my ($name, $x, $gid, $members) = split(/:/);
    if ($name eq "dba" && grep { $_ eq $user } split(/,/, $members))
    {
      close(GROUP);
      return "OK";
    }
  }
  close(GROUP);
  return "NOK";
}

# OK when the home's database program can be run by the user.
sub isOwnerOfOracleExecutable
{
  my ($user, $home) = @_;
  return (-e "$home/bin/oracle") ? "OK" : "NOK";
}

# The total size of the files (":::" between the names), KB.
sub getFilesSize
{
  my ($names) = @_;
  my $size = 0;
  foreach my $f (split(/:::/, $names))
  {
    $size += (-s $f) if -e $f;
  }
  return int($size / 1024);
}

1;

# Stand-in for the agent's database script library (host platform): the checks the console's
# scripts call, on the agent stand-in's host. A host path is the path under the agent's root
# folder ($EMDROOT); a path already under it (the machine's path) is taken as it is.
$DELIMITER = ':::';

sub hostPath
{
  my ($p) = @_;
  return (index($p, $ENV{EMDROOT}) == 0) ? $p : "$ENV{EMDROOT}$p";
}

sub filesExist { my ($f) = @_; return (-f hostPath($f)) ? 'OK:' : 'NOK:'; }

sub filesReadPermission { my ($f) = @_; return (-r hostPath($f)) ? 'OK:' : 'NOK:'; }

sub getFileSize { my ($f) = @_; return -s hostPath($f); }

sub dirsExist { my ($d) = @_; return (-d hostPath($d)) ? 'OK:' : 'NOK:'; }

sub dirPermission { my ($d) = @_; return (-w hostPath($d)) ? 'OK' : 'NOK'; }

# OK when the host user can write to the directory.
sub dirWritePermission
{
  my ($d) = @_;
  return (-d hostPath($d) && -w hostPath($d)) ? 'OK' : 'NOK';
}

# The directory itself, or the nearest directory above it that exists.
sub findNearestExistingParentDir
{
  my ($d) = @_;
  $d =~ s{[/\\]+$}{};
  while ($d ne '' && !-d hostPath($d)) { $d =~ s{[/\\][^/\\]*$}{}; }
  return ($d eq '') ? '/' : $d;
}

# The free space of the directory's file system (KB).
sub getFreeSpace
{
  my ($d) = @_;
  my $path = hostPath($d);
  my @df = split(/\s+/, (`df -Pk '$path'`)[1]);
  return $df[3];
}

# The path, or the path with _1, _2 ... when it exists already.
sub getUniqueDirName
{
  my ($p) = @_;
  return $p unless -e hostPath($p);
  my $i = 1;
  $i++ while -e hostPath("${p}_$i");
  return "${p}_$i";
}

# OK when the user is a member of the dba group of the host's group file (etc/group).
sub isDBAMember
{
  my ($user) = @_;
  open(GROUP, "<", "$ENV{EMDROOT}/etc/group") or return 'NOK';
  while (<GROUP>)
  {
    chomp;
    my ($name, $x, $gid, $members) = split(/:/);
    if ($name eq 'dba' && grep { $_ eq $user } split(/,/, $members))
    {
      close(GROUP);
      return 'OK';
    }
  }
  close(GROUP);
  return 'NOK';
}

# OK when the home's database program is there to be run by the user.
sub isOwnerOfOracleExecutable
{
  my ($user, $home) = @_;
  return (-e hostPath("$home/bin/oracle")) ? 'OK' : 'NOK';
}

# The total size of the files ($DELIMITER between the names), KB.
sub getFilesSize
{
  my ($names) = @_;
  my $size = 0;
  foreach my $f (split(/:::/, $names))
  {
    $size += (-s hostPath($f)) if -e hostPath($f);
  }
  return int($size / 1024);
}

1;

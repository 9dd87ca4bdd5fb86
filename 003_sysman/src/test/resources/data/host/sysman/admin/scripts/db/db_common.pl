# The agent's common script of the database checks, on the test host: a host path is the path
# under the agent's root folder ($EMDROOT).
$DELIMITER = ':::';

sub hostPath { my ($p) = @_; return "$ENV{EMDROOT}$p"; }

sub filesExist { my ($f) = @_; return (-f hostPath($f)) ? 'OK:' : 'NOK:'; }

sub filesReadPermission { my ($f) = @_; return (-r hostPath($f)) ? 'OK:' : 'NOK:'; }

sub getFileSize { my ($f) = @_; return -s hostPath($f); }

sub dirsExist { my ($d) = @_; return (-d hostPath($d)) ? 'OK:' : 'NOK:'; }

sub dirPermission { my ($d) = @_; return (-w hostPath($d)) ? 'OK' : 'NOK'; }

sub findNearestExistingParentDir
{
  my ($d) = @_;
  $d =~ s{/+$}{};
  while ($d ne '' && !-d hostPath($d)) { $d =~ s{/[^/]*$}{}; }
  return ($d eq '') ? '/' : $d;
}
1;

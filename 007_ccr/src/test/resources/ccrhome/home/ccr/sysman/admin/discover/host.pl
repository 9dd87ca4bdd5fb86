# Discovers this host. Arguments: the collector folder and the host name.
my ($ccrHome, $host) = @ARGV;
print "<Target TYPE=\"host\" NAME=\"$host\">\n";
print "  <Property NAME=\"OS\" VALUE=\"$^O\"/>\n";
print "  <Property NAME=\"CollectorHome\" VALUE=\"$ENV{CCR_HOME}\"/>\n";
print "</Target>\n";
